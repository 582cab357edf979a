/*
 * Draws a contact placeholder: initials in white text over a colored circle, or over a full color
 * fill when not in circle mode. The constructor derives the initials from the name and picks one
 * of twelve palette colors from a sum over the key's first characters, so the same key always maps
 * to the same color. setSize, run at construction and on every bounds change, recomputes the
 * center, radius and text size that draw reads.
 */
package ui.contacts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import java.util.Locale;
import java.util.regex.Pattern;

public final class InitialsDrawable extends Drawable {
   private static final int[] COLORS;
   private static final Pattern NON_UPPERCASE_PATTERN;
   private static final Pattern SPLIT_PATTERN;
   private static final Pattern UPPERCASE_PATTERN;
   private final Point center = new Point(0, 0);
   private int color = 0;
   private int height;
   private String initials;
   private final Paint paint;
   private int radius = 0;
   private boolean useCircle = true;
   private int width;

   static {
      COLORS = new int[]{Color.parseColor("#fe914f"), Color.parseColor("#819df9"), Color.parseColor("#38b5fd"), Color.parseColor("#30ccc2"), Color.parseColor("#3695ff"), Color.parseColor("#6ed773"), Color.parseColor("#b37dfd"), Color.parseColor("#f5b6d3"), Color.parseColor("#9cd7a6"), Color.parseColor("#ffc600"), Color.parseColor("#7fb6ea"), Color.parseColor("#f58b83")};
      // Words split on hyphen, period, apostrophe, at sign or whitespace.
      SPLIT_PATTERN = Pattern.compile("[-.'@\\s]");
      UPPERCASE_PATTERN = Pattern.compile("[\\p{Lu}]+");
      NON_UPPERCASE_PATTERN = Pattern.compile("[^\\p{Lu}]+");
   }

   public InitialsDrawable(String colorKey, String name) {
      this.initials = null;
      this.paint = new Paint();
      StringBuilder builder = new StringBuilder(20);
      this.paint.setStyle(Paint.Style.FILL);
      this.paint.setColor(Color.WHITE);
      this.paint.setTextAlign(Paint.Align.CENTER);
      this.paint.setTypeface(Typeface.DEFAULT);
      this.paint.setAntiAlias(true);
      this.initials = "";
      builder.delete(0, builder.length());
      if(name != null) {
         String[] words = SPLIT_PATTERN.split(name);

         // first letter of each word, plus the start of each capitalized part inside mixed-case words
         for(String word : words) {
            if(word.length() > 0) {
               builder.append(word.charAt(0));
               // An all-capitals word such as NASA contributes only its first letter; otherwise
               // each run of capitals after the first character adds its first letter, so McDonald
               // gives M then D.
               if(!UPPERCASE_PATTERN.matcher(word).matches()) {
                  for(String part : NON_UPPERCASE_PATTERN.split(word.substring(1))) {
                     if(part.length() > 0) {
                        builder.append(part.charAt(0));
                     }
                  }
               }
            }
         }

         this.initials = builder.toString();
         // If the collected letters hold no capitals, e.g. j and d from john doe, they become JD
         // in the default locale; mixed results keep their case.
         if(NON_UPPERCASE_PATTERN.matcher(this.initials).matches()) {
            this.initials = this.initials.toUpperCase(Locale.getDefault());
         }

         // More than five letters keep the first two and the last three, e.g. ABCDEFG becomes
         // ABEFG.
         if(this.initials.length() > 5) {
            String head = this.initials.substring(0, 2);
            String current = this.initials;
            this.initials = head + current.substring(current.length() - 3, this.initials.length());
         }
      }

      int colorIndex = 0;
      if(colorKey != null) {
         // Char values of up to the first 15 key characters are added with 16-bit wraparound,
         // offset by 2 and reduced over the 12 colors; e.g. key AB sums 65 + 66 = 131 and (131 +
         // 2) % 12 = 1, the second color. A null key uses index 0.
         int count = Math.min(15, colorKey.length());
         char sum = 0;

         for(int i = 0; i < count; ++i) {
            sum = (char)(colorKey.charAt(i) + sum);
         }

         colorIndex = (sum + 2) % COLORS.length;
      }

      this.color = COLORS[colorIndex];
      // The radius is still 0 here; setSize just below recomputes the text size from the real
      // radius.
      this.updateTextSize();
      this.setSize(100, 100);
   }

   private void setSize(int width, int height) {
      this.width = width;
      this.height = height;
      this.center.set(width / 2, height / 2);
      // At the default 100 by 100 this is min(72, 44) = 44. The radius sizes only the text, while
      // draw uses half the shorter side for the circle.
      this.radius = Math.min(width * 8 / 11, height * 4 / 9);
      this.updateTextSize();
   }

   private void updateTextSize() {
      if(this.initials != null) {
         float textSize;
         if(this.initials.length() > 3) {
            // More than three letters shrink the text to 70 percent of the radius, e.g. 44 gives
            // 30.
            textSize = (float)(this.radius * 7 / 10);
         } else {
            textSize = (float)this.radius;
         }

         this.paint.setTextSize(textSize);
      }
   }

   @Override
   public final void draw(Canvas canvas) {
      if(this.initials != null) {
         boolean circle = this.useCircle;
         Point center = this.center;
         Paint paint = this.paint;
         if(circle) {
            paint.setColor(this.color);
            canvas.drawCircle((float)center.x, (float)center.y, (float)Math.min(this.width / 2, this.height / 2), paint);
         } else {
            canvas.drawColor(this.color);
         }

         paint.setColor(Color.WHITE);
         String text = this.initials;
         float x = (float)center.x;
         float y = (float)center.y;
         float ascent = paint.ascent();
         // Shifting the baseline by half of descent plus ascent (ascent is negative) centers the
         // glyphs vertically on the center point.
         canvas.drawText(text, x, y - (paint.descent() + ascent) / 2.0F, paint);
      }
   }

   @Override
   public final int getOpacity() {
      return PixelFormat.TRANSLUCENT;
   }

   @Override
   protected final void onBoundsChange(Rect bounds) {
      super.onBoundsChange(bounds);
      this.setSize(bounds.width(), bounds.height());
   }

   @Override
   public final void setAlpha(int alpha) {
   }

   @Override
   public final void setColorFilter(ColorFilter filter) {
   }
}
