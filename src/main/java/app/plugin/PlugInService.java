/*
 * Defines one binder call, exchangeBundle, that sends a Bundle and a callback binder to a service
 * and gets a Bundle back.
 */
package app.plugin;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import callback.PlugInCallback;

public interface PlugInService
    extends IInterface
{

    public abstract Bundle exchangeBundle(Bundle bundle, PlugInCallback icallback)
        throws RemoteException;
}
