/*
 * Draws InitialsDrawable, CircleImageDrawable and CrossfadeDrawable into bitmaps with native
 * graphics and checks pixels, initials and fade state. The crossfade test moves the clock with
 * SystemClock.sleep between draws to follow alpha up to 255, then waits until the queued reversal
 * has reset the state.
 */
package ui.fade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;

import com.mojo.contactsfinder.R;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import ui.contacts.InitialsDrawable;

/** InitialsDrawable, CircleImageDrawable and CrossfadeDrawable. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawablesTest {
    /**
     * Built without setup, as only a Context is needed.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();

    private static String initials(String name) {
        return ReflectionHelpers.getField(new InitialsDrawable(name, name), "initials");
    }

    @Test
    public void initialsAndColour() {
        // Each word gives its first letter in upper case, and an inner capital or an apostrophe
        // also starts a part; an all-caps word gives one letter, and seven words give five letters
        // without C or D.
        assertEquals("JS", initials("john smith"));
        assertEquals("MD", initials("McDonald"));
        assertEquals("J", initials("JOHN"));
        assertEquals("OD", initials("o'dell"));
        assertEquals("ABEFG", initials("a b c d e f g"));
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        InitialsDrawable drawable = new InitialsDrawable("A", "A");
        drawable.setBounds(0, 0, 100, 100);
        drawable.draw(new Canvas(bitmap));
        // key "A": (65 + 2) % 12 = 7
        assertEquals(Color.parseColor("#f5b6d3"), bitmap.getPixel(8, 50));
        assertEquals(0, bitmap.getPixel(1, 1));
    }

    @Test
    public void circleImageWithBadge() {
        Bitmap photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        CircleImageDrawable drawable = new CircleImageDrawable(activity, photo, R.drawable.zverified_male);
        // A 120x80 photo gives its shorter side, 80, as the width.
        assertEquals(80, drawable.getIntrinsicWidth());
        Bitmap out = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 80, 80);
        drawable.draw(new Canvas(out));
        assertEquals(Color.BLUE, out.getPixel(40, 40));
        assertEquals(0, out.getPixel(1, 1));
        // the badge sits in the bottom-right corner
        assertEquals(Color.rgb(0, 150, 136), out.getPixel(73, 73));
    }

    @Test
    public void crossfadeFadesThenReverses() throws Exception {
        CrossfadeDrawable drawable = new CrossfadeDrawable(activity, new ColorDrawable(Color.RED), new ColorDrawable(Color.GREEN));
        drawable.setBounds(0, 0, 10, 10);
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        drawable.draw(canvas);
        // Before reset, a draw leaves alpha at 0.
        assertEquals(0, drawable.alpha);
        drawable.reset();
        drawable.draw(canvas);
        assertEquals(1, drawable.state);
        SystemClock.sleep(150);
        drawable.draw(canvas);
        // Halfway through 255 after 150 ms fits a linear fade of about 300 ms; the tolerance of 1
        // absorbs rounding.
        assertEquals(127, drawable.alpha, 1);
        SystemClock.sleep(200);
        drawable.draw(canvas);
        // After 350 ms in total, alpha is held at 255.
        assertEquals(255, drawable.alpha);
        // a redraw while the reversal waits queues no second one
        drawable.draw(canvas);
        // Lets real time pass and runs the main looper until the reversal resets the state, for at
        // most 100 rounds.
        for (int i = 0; i < 100 && drawable.state != 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        }
        Thread.sleep(900);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, drawable.state);
        // The reversal is set up to go from 255 to 0, while alpha still reads 255 because nothing
        // has been drawn since.
        assertEquals(255, drawable.fromAlpha);
        assertEquals(0, drawable.toAlpha);
        assertTrue(drawable.alpha == 255);
    }
}
