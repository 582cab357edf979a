/*
 * Receives binder transactions for the unused-app-restrictions service and dispatches them to
 * registerCallback, which a subclass implements. Code 1 carries a callback binder. That binder is
 * turned into a callback object before registration: the local object when caller and service
 * share a process, and an UnusedAppRestrictionsProxy otherwise.
 */
package app.unusedapprestrictions;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class UnusedAppRestrictionsStub extends Binder implements UnusedAppRestrictionsService {
    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this;
    }

    public UnusedAppRestrictionsStub() {
        attachInterface(this, "androidx.core.app.unusedapprestrictions.IUnusedAppRestrictionsBackportService");
    }

    @Override // android.os.Binder
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        UnusedAppRestrictionsCallback callback;
        if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface("androidx.core.app.unusedapprestrictions.IUnusedAppRestrictionsBackportService");
        }
        switch (code) {
            case 1:
                IBinder binder = data.readStrongBinder();
                // A null binder registers a null callback rather than failing.
                if (binder == null) {
                    callback = null;
                } else {
                    // queryLocalInterface returns an object only when the binder lives in this
                    // process and was attached under this descriptor; the instanceof check guards
                    // the cast.
                    IInterface local = binder.queryLocalInterface("androidx.core.app.unusedapprestrictions.IUnusedAppRestrictionsBackportCallback");
                    if (local != null && (local instanceof UnusedAppRestrictionsCallback)) {
                        callback = (UnusedAppRestrictionsCallback) local;
                    } else {
                        // A remote binder gets a thin proxy wrapper.
                        callback = new UnusedAppRestrictionsProxy(binder);
                    }
                }
                registerCallback(callback);
                return true;
            // Replies with the descriptor only.
            case IBinder.INTERFACE_TRANSACTION:
                reply.writeString("androidx.core.app.unusedapprestrictions.IUnusedAppRestrictionsBackportService");
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
