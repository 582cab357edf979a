/*
 * Static helpers shared by the contacts screens, run on the calling thread unless they hand work
 * to EXECUTOR or the UI thread. Decoded bitmaps go into one process-wide memory cache keyed by
 * string. URLs, country codes, layout direction and SMS launching all read the SDK level or device
 * data, and each falls back to a plain default if that read fails. showToast shows a centered long
 * toast and, if that throws, posts a ToastRunnable to the activity's UI thread instead.
 */
package ui.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import android.util.LruCache;

import com.mojo.contactsfinder.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ImageUtils {
   /**
    * Shared pool for background work; CrossfadeDrawable submits its delayed fade reversals here.
    */
   public static final ExecutorService EXECUTOR;
   private static final LruCache bitmapCache;

   static {
      EXECUTOR = Executors.newCachedThreadPool();
      // The budget is one eighth of the heap limit in KB, matching BitmapMemoryCache's kilobyte
      // sizeOf; e.g. a 64 MB limit gives 65536 / 8 = 8192 KB.
      bitmapCache = new BitmapMemoryCache((int)(Runtime.getRuntime().maxMemory() / 1024L / 8L));
   }

   public static void cacheBitmap(String key, Bitmap bitmap) {
      LruCache cache = bitmapCache;
      // The first bitmap stored under a key is kept, so a later call with the same key does not
      // replace it; null bitmaps are ignored.
      if(cache.get(key) == null && bitmap != null) {
         cache.put(key, bitmap);
      }
   }

   public static URL toUrl(String spec) {
      int sdk = Build.VERSION_CODES.CUPCAKE;
      try {
         try {
            sdk = Build.VERSION.SDK_INT;
         } catch (NumberFormatException e) {
         }

         // API levels above Honeycomb take the spec unchanged.
         if(sdk > Build.VERSION_CODES.HONEYCOMB) {
            return new URL(spec);
         }

         // old platforms: pass an explicit port separately
         if(spec.startsWith("http://")) {
            String rest = spec.substring(7);
            int colon = rest.indexOf(":");
            if(colon > -1) {
               int slash = rest.indexOf("/", colon);
               int port = Integer.valueOf(rest.substring(colon + 1, slash));
               return new URL("http", rest.substring(0, colon), port, rest.substring(slash));
            }
         }

         return new URL(spec);
      } catch (Exception e) {
         // Any failure above, such as a non-numeric port, retries the plain spec; null comes back
         // only when that also fails.
         try {
            return new URL(spec);
         } catch (Exception e1) {
            return null;
         }
      }
   }

   public static Bitmap getCachedBitmap(String key) {
      return (Bitmap)bitmapCache.get(key);
   }

   // looks up the country whose calling prefix starts the number; falls back to the device locale
   public static String getCountryCode(Context context, String number) {
      BufferedReader reader = null;
      try {
         AssetManager assets = context.getAssets();
         reader = new BufferedReader(new InputStreamReader(assets.open("mobilecode")));
         String line;
         // Each asset line is a country code, a space, then a calling prefix; the first line whose
         // prefix starts the number wins, so line order settles overlapping prefixes.
         while((line = reader.readLine()) != null) {
            String[] parts = line.split(" ");
            String code = parts[0];
            if(number.startsWith(parts[1])) {
               return code;
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if(reader != null) {
            try {
               reader.close();
            } catch (Exception e) {
            }
         }
      }

      // Reached when no prefix matches or the asset cannot be read or parsed.
      return Locale.getDefault().getCountry();
   }

   public static boolean isRightToLeft(Context context) {
      int sdk = Build.VERSION_CODES.CUPCAKE;
      try {
         sdk = Build.VERSION.SDK_INT;
      } catch (NumberFormatException e) {
      }

      // getLayoutDirection needs API 17.
      return sdk > Build.VERSION_CODES.JELLY_BEAN && context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
   }

   public static void showToast(Activity activity, int messageResId) {
      try {
         Toast toast = Toast.makeText(activity, activity.getString(messageResId), Toast.LENGTH_LONG);
         toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
         toast.show();
      } catch (Exception e) {
         try {
            // If showing the toast on this thread throws, it is retried on the UI thread; a
            // failure there is swallowed too.
            activity.runOnUiThread(new ToastRunnable(activity, messageResId));
         } catch (Exception e1) {
         }
      }
   }

   public static void sendSms(Activity activity, String body, List recipients) {
      String separator;
      // Samsung devices get a comma and space between recipients, others a semicolon; e.g. a, b, c
      // elsewhere becomes smsto:a;b;c.
      if(Build.MANUFACTURER.equalsIgnoreCase("Samsung")) {
         separator = ", ";
      } else {
         separator = ";";
      }

      StringBuilder builder = new StringBuilder();
      int size = recipients.size();

      for(int i = 0; i < size; ++i) {
         builder.append((String)recipients.get(i));
         if(i != size - 1) {
            builder.append(separator);
         }
      }

      Intent intent = new Intent("android.intent.action.SENDTO");
      intent.setData(Uri.parse("smsto:" + builder.toString()));
      intent.putExtra("sms_body", body);
      // The composer starts only if some activity handles the intent; otherwise the no-data error
      // toast is shown.
      if(intent.resolveActivity(activity.getPackageManager()) != null) {
         activity.startActivity(intent);
      } else {
         showToast(activity, R.string.error_no_data);
      }
   }
}
