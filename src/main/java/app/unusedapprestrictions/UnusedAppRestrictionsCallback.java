package app.unusedapprestrictions;

import android.os.IInterface;

/**
 * Callback binder that UnusedAppRestrictionsService.registerCallback receives.
 */
public interface UnusedAppRestrictionsCallback extends IInterface {
}
