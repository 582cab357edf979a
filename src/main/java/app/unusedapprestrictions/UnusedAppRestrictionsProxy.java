/*
 * Wraps a callback binder from another process; asBinder hands back that same binder.
 */
package app.unusedapprestrictions;

import android.os.IBinder;

final class UnusedAppRestrictionsProxy implements UnusedAppRestrictionsCallback {
    private IBinder remote;

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this.remote;
    }

    UnusedAppRestrictionsProxy(IBinder local) {
        this.remote = local;
    }
}
