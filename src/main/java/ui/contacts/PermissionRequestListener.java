package ui.contacts;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

/**
 * Dialog click handler: ignores which button was pressed and passes the read-contacts permission
 * to ActivityCompat.requestPermissions.
 */
final class PermissionRequestListener implements DialogInterface.OnClickListener {
   final Activity activity;

   PermissionRequestListener(Activity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      String[] permissions = new String[]{"android.permission.READ_CONTACTS"};
      ActivityCompat.requestPermissions(this.activity, permissions, PermissionUtils.REQUEST_CONTACTS);
   }
}
