/*
 * Declares the three notification side-channel calls, notify, cancel and cancelAll, each keyed by
 * a package name.
 */
package app.sidechannel;

import android.app.Notification;
import android.os.IInterface;

public interface NotificationSideChannel extends IInterface {

    void cancel(int id, String tag, String packageName);

    void cancelAll(String packageName);

    void notify(String packageName, int id, String tag, Notification notification);
}
