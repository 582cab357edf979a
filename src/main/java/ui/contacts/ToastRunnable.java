/*
 * Runnable that shows a long, vertically centered toast with the activity's string for the stored
 * resource id, swallowing any failure; ImageUtils.showToast posts it to the UI thread when showing
 * the toast directly throws.
 */
package ui.contacts;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

final class ToastRunnable implements Runnable {
   final Activity activity;
   final int messageResId;

   ToastRunnable(Activity activity, int messageResId) {
      this.activity = activity;
      this.messageResId = messageResId;
   }

   @Override
   public final void run() {
      try {
         Context context = this.activity;
         Toast toast = Toast.makeText(context, context.getString(this.messageResId), Toast.LENGTH_LONG);
         toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
         toast.show();
      } catch (Exception e) {
      }
   }
}
