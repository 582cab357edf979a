package app.plugin;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import callback.PlugInCallback;

/**
 * Client side of the binder call. It marshals the arguments and sends transaction code 2 to the
 * remote object.
 */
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
        Parcel parcel;
        Parcel parcel1;
        Bundle bundle2;
        parcel1 = Parcel.obtain();
        parcel = Parcel.obtain();
        Bundle bundle1 = null;

        try
        {
        parcel1.writeInterfaceToken("com.melrabex.chatroulette.plugin.IPlugInServicePlus");
        // The 1 marks that a bundle follows. A null bundle throws NullPointerException here.
        parcel1.writeInt(1);
        bundle.writeToParcel(parcel1, 0);
        IBinder binder;
        // A null callback is sent as a null binder.
        if (icallback != null) {binder = icallback;} else {binder = null;}

        parcel1.writeStrongBinder(binder);
        if (!remote.transact(2, parcel1, parcel, 0)) {
           int code = PlugInServiceStub.DEFAULT_CODE;
        }
        // Rethrows an exception reported by the remote side before any reply data is read.
        parcel.readException();
        // 0 in the reply means no bundle, returned as null.
        if (parcel.readInt() != 0)
        {
            bundle2 = (Bundle)android.os.Bundle.CREATOR.createFromParcel(parcel);
        } else {bundle2=bundle1;}
        return bundle2;
        }   finally {parcel.recycle();
                     parcel1.recycle();}
    }

    @Override
    public final IBinder asBinder()
    {
        return remote;
    }

    private IBinder remote;
}
