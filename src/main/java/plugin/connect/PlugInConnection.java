/*
 * Holds the binding to the plug-in service and sends Bundle requests over it. Binding events set
 * or clear the service. sendRequest passes each request and its optional callback to the service
 * and returns the reply Bundle. The newest instance is kept in a static field for callers such as
 * ContactsAdapter.
 */
package plugin.connect;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import callback.PlugInCallback;
import app.plugin.PlugInService;
import app.plugin.PlugInServiceStub;

public final class PlugInConnection implements ServiceConnection {
    /**
     * Set by the constructor, so getInstance returns null until a connection object exists, and
     * the newest one after that.
     */
    private static PlugInConnection instance;
    private PlugInService service;

    public static PlugInConnection getInstance() {
        return instance;
    }

    public PlugInConnection() {
        instance = this;
    }

    /**
     * Asks the plug-in whether the given value is in its list; the answer is the boolean under
     * "chrl.dt" in the reply, false when there is no reply.
     */
    public final boolean checkInCtlist(String chrl_dt2) {
        Bundle data = new Bundle();
        data.putString("com.melrabex.action", "inCtlist");
        data.putString("chrl.dt2", chrl_dt2);
        Bundle reply = sendRequest(data, null);
        return reply != null && reply.getBoolean("chrl.dt");
    }

    /**
     * Returns null when the service is not bound or the call throws, so callers must treat null as
     * no answer.
     */
    public final Bundle sendRequest(Bundle data, PlugInCallback callback) {
        try {
            PlugInService mService = this.service;
            if (mService != null) {
                Log.i("PlugIn", "service not null!");
                return mService.exchangeBundle(data, callback);
            }
            Log.i("PlugIn", "service null!!");
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName name, IBinder service) {
        Log.i("PlugIn", "onService Connected");
        this.service = PlugInServiceStub.asInterface(service);
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName name) {
        Log.i("PlugIn", "onService Disconnected");
        this.service = null;
    }
}
