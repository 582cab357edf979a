package callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder handed to the host with a request; the host answers through transaction 1 (result text,
 * then result code), which becomes an onResult call.
 */
public abstract class PlugInCallback extends Binder implements IInterface {
    public static final String DESCRIPTOR = "com.melrabex.chatroulette.plugin.IPlugInCallback";

    public PlugInCallback() {
        // Lets queryLocalInterface return this object to callers in the same process.
        attachInterface(this, DESCRIPTOR);
    }

    public abstract void onResult(String data, int ret);

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this;
    }

    @Override // android.os.Binder
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface(DESCRIPTOR);
        }
        switch (code) {
            case 1:
                String result = data.readString();
                int ret = data.readInt();
                onResult(result, ret);
                return true;
            // Replies with the descriptor only.
            case IBinder.INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
