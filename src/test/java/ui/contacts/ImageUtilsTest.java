/*
 * Tests ImageUtils' bitmap cache, URL parsing, country codes from phone numbers, toasts and SMS
 * intents, as well as ErrorLog's log texts and the first entry of AttrIds.ATTRS.
 */
package ui.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import app.ids.AttrIds;
import com.mojo.contactsfinder.R;
import flows.Screen;
import java.util.Arrays;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** ImageUtils, ErrorLog and AttrIds. */
@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void bitmapCacheFirstWins() {
        Bitmap first = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // A null bitmap is not stored, so the lookup after it gives null.
        ImageUtils.cacheBitmap("cache-key", null);
        assertNull(ImageUtils.getCachedBitmap("cache-key"));
        ImageUtils.cacheBitmap("cache-key", first);
        // A second bitmap under a key already cached does not replace the first.
        ImageUtils.cacheBitmap("cache-key", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        assertSame(first, ImageUtils.getCachedBitmap("cache-key"));
    }

    @Test
    public void toUrlAndCountryCode() {
        assertEquals("http://example.org:8080/a", ImageUtils.toUrl("http://example.org:8080/a").toString());
        // Text that is not a URL gives null.
        assertNull(ImageUtils.toUrl("no url"));
        assertEquals("DE", ImageUtils.getCountryCode(activity, "+4915112345678"));
        assertEquals("US", ImageUtils.getCountryCode(activity, "+12025550143"));
        // A number with no international prefix falls back to the default locale's country.
        assertEquals(Locale.getDefault().getCountry(), ImageUtils.getCountryCode(activity, "0301234"));
    }

    @Test
    public void sendSmsSeparatorPerMakerOrToast() {
        // Nothing handles SENDTO with smsto yet, so only the no-data toast appears.
        ImageUtils.sendSms(activity, "hi", Arrays.asList("1", "2"));
        assertEquals(activity.getString(R.string.error_no_data), ShadowToast.getTextOfLatestToast());
        Screen.installSmsApp();
        ImageUtils.sendSms(activity, "hi", Arrays.asList("1", "2", "3"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("smsto:1;2;3", intent.getDataString());
        assertEquals("hi", intent.getStringExtra("sms_body"));
        // With this manufacturer, the numbers are joined by ", " instead of ";".
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
        ImageUtils.sendSms(activity, "hi", Arrays.asList("1", "2"));
        assertEquals("smsto:1, 2", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void toastErrorLogAndAttrs() {
        ImageUtils.showToast(activity, R.string.error_try_later);
        assertEquals(activity.getString(R.string.error_try_later), ShadowToast.getTextOfLatestToast());
        ErrorLog.logError("tagA", new Exception("boom"));
        assertEquals("ERROR! boom", ShadowLog.getLogsForTag("tagA").get(0).msg);
        ErrorLog.logErrorMessage("tagB", "failed", new Exception());
        // The message is followed by a run of exclamation marks.
        assertEquals("failed!!!!!!!!!!!!!!!!", ShadowLog.getLogsForTag("tagB").get(0).msg);
        assertEquals(R.attr.splitter_drawable, AttrIds.ATTRS[0]);
    }
}
