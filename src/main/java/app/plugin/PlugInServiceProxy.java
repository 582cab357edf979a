/*
 * Client side of exchangeBundle for a binder in another process. It writes the descriptor token, a
 * presence flag, the Bundle and the callback binder into a Parcel, then sends transaction code 2.
 * It reads the reply's exception status before the payload. Both parcels are recycled in the
 * finally block on every exit path.
 */
package app.plugin;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import callback.PlugInCallback;

final class PlugInServiceProxy implements PlugInService
{

    PlugInServiceProxy(IBinder ibinder)
    {
        remote = ibinder;
    }

    @Override
    public final Bundle exchangeBundle(Bundle bundle, PlugInCallback icallback)
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try
        {
        data.writeInterfaceToken("com.melrabex.chatroulette.plugin.IPlugInServicePlus");
        // The int 1 is a presence flag ahead of the Bundle; the reply uses the same
        // flag-then-Bundle layout.
        data.writeInt(1);
        bundle.writeToParcel(data, 0);
        data.writeStrongBinder(icallback);
        remote.transact(2, data, reply, 0);
        // Rethrows any exception the remote side wrote into the reply, so the flag and Bundle are
        // read only after a successful call.
        reply.readException();
        // A zero flag in the reply means no Bundle, which is returned as null.
        if (reply.readInt() != 0)
        {
            return Bundle.CREATOR.createFromParcel(reply);
        }
        return null;
        }   finally {reply.recycle();
                     data.recycle();}
    }

    @Override
    public final IBinder asBinder()
    {
        return remote;
    }

    private IBinder remote;
}
