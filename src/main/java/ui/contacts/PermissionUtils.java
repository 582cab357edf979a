/*
 * Activity helpers for the contacts permission and for closing a screen. checkContactsPermission
 * returns true when contacts can be read now; otherwise it shows a dialog whose allow button,
 * through PermissionRequestListener, requests the permission with REQUEST_CONTACTS, and returns
 * false, so the caller must wait for the permission result. finishWithTransition closes the
 * activity and picks slide animations mirrored for right-to-left layouts.
 */
package ui.contacts;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.mojo.contactsfinder.R;

public abstract class PermissionUtils {
   /**
    * Request code sent by PermissionRequestListener with the contacts permission request.
    */
   public static final int REQUEST_CONTACTS = 1;

   public static boolean checkContactsPermission(Activity activity) {
      // Stays CUPCAKE if the version lookup throws, taking the pre-23 path.
      int sdk = Build.VERSION_CODES.CUPCAKE;
      try {
         sdk = Build.VERSION.SDK_INT;
      } catch (NumberFormatException e) {
      }

      // Below Marshmallow permissions are granted at install, so no runtime check is needed.
      if(sdk < Build.VERSION_CODES.M) {
         return true;
      }

      // asks for the permission in a dialog when it has not been granted yet
      if(ContextCompat.checkSelfPermission(activity, "android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED) {
         AlertDialog.Builder builder = new AlertDialog.Builder(activity);
         builder.setTitle(R.string.contacts_permission_title);
         builder.setMessage(R.string.contacts_permission_message);
         builder.setPositiveButton(R.string.contacts_permission_allow, new PermissionRequestListener(activity));
         builder.create().show();
         return false;
      } else {
         return true;
      }
   }

   public static void finishWithTransition(Activity activity) {
      int sdk = Build.VERSION_CODES.CUPCAKE;
      try {
         sdk = Build.VERSION.SDK_INT;
      } catch (NumberFormatException e) {
      }

      // finishAfterTransition exists from Lollipop on; older levels finish directly.
      if(sdk < Build.VERSION_CODES.LOLLIPOP) {
         activity.finish();
      } else {
         activity.finishAfterTransition();
      }

      if(ImageUtils.isRightToLeft(activity)) {
         activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
      } else {
         activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
      }
   }
}
