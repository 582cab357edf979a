/*
 * Converts an IBinder into a PlugInService. A binder in this process that registered the same
 * descriptor is cast and used directly. Any other binder is wrapped in PlugInServiceProxy, which
 * marshals each call.
 */
package app.plugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class PlugInServiceStub extends Binder implements PlugInService
{

    public PlugInServiceStub()
    {
    }

    public static PlugInService asInterface(IBinder ibinder)
    {
        if (ibinder == null) {return null;}
        // queryLocalInterface returns non-null only for a binder in this process attached with
        // this descriptor; a null binder already returned null above.
        IInterface iinterface = ibinder.queryLocalInterface("com.melrabex.chatroulette.plugin.IPlugInServicePlus");
        if (iinterface != null && (iinterface instanceof PlugInService)) {return (PlugInService)iinterface;}
        return new PlugInServiceProxy(ibinder);
    }

    public static final int DEFAULT_CODE = 0;

}
