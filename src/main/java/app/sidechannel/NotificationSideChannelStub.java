/*
 * Receives binder transactions for the notification side channel and turns each one into a call on
 * the abstract notify, cancel or cancelAll method that a subclass supplies. The constructor
 * registers this object under the descriptor, so a client in the same process gets it back
 * directly. onTransact checks that descriptor for call codes and reads the arguments in the order
 * the sender wrote them. It writes nothing back for codes 1 to 3.
 */
package app.sidechannel;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class NotificationSideChannelStub extends Binder implements NotificationSideChannel {
    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this;
    }

    public NotificationSideChannelStub() {
        attachInterface(this, "android.support.v4.app.INotificationSideChannel");
    }

    @Override // android.os.Binder
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface("android.support.v4.app.INotificationSideChannel");
        }
        switch (code) {
            case 1:
                String packageName = data.readString();
                int id = data.readInt();
                String tag = data.readString();
                // A leading int of zero means no notification follows, and null is passed on; any
                // other value means a parcelled Notification comes next.
                Notification notification = data.readInt() != 0 ? Notification.CREATOR.createFromParcel(data) : null;
                notify(packageName, id, tag, notification);
                return true;
            case 2:
                String cancelPackageName = data.readString();
                int cancelId = data.readInt();
                String cancelTag = data.readString();
                // The fields are read as package, id, tag, while cancel takes id, tag, package;
                // reading them in any other order would misparse the parcel.
                cancel(cancelId, cancelTag, cancelPackageName);
                return true;
            case 3:
                String allPackageName = data.readString();
                cancelAll(allPackageName);
                return true;
            // Answers with the descriptor and has no request fields.
            case IBinder.INTERFACE_TRANSACTION:
                reply.writeString("android.support.v4.app.INotificationSideChannel");
                return true;
            default:
                // Unknown codes fall through to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
