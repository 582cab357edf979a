/*
 * Static helpers that write an exception's message, or a caller's message, at error level under a
 * tag and then print the stack trace.
 */
package ui.contacts;

import android.util.Log;

import storage.CacheDirs;

public abstract class ErrorLog {
   public static final int defaultLevel;

   static {
      defaultLevel = 0;
      // makes sure CacheDirs is initialized together with this class
      String dir = CacheDirs.path;
   }

   public static void logError(String tag, Exception e) {
      Log.e(tag, "ERROR! " + e.getMessage());
      e.printStackTrace();
   }

   public static void logErrorMessage(String tag, String message, Exception e) {
      Log.e(tag, message.concat("!!!!!!!!!!!!!!!!"));
      e.printStackTrace();
   }
}
