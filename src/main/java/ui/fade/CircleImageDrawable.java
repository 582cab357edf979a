/*
 * Draws a bitmap clipped to a rounded shape through a clamped bitmap shader, with an optional
 * badge bitmap in the bottom-right corner. The intrinsic size is the bitmap's shorter side, and
 * onBoundsChange sets the rectangle that draw fills. Badge bitmaps are decoded once per resource
 * id and kept in a static cache shared by every instance.
 */
package ui.fade;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

public final class CircleImageDrawable extends Drawable {
   /**
    * Keyed by badge resource id and shared across instances; nothing in this class removes
    * entries.
    */
   private static final SparseArray badgeCache = new SparseArray();
   private final int badgeResId;
   private final int badgeX;
   private final int badgeY;
   private final float radius;
   private final Paint paint;
   private final RectF rect = new RectF();
   private int size;

   public CircleImageDrawable(Context context, Bitmap bitmap, int badgeResId) {
      BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
      // Fixed at 1, which draw treats as the full-circle marker rather than a 1-pixel corner.
      this.radius = 1;
      this.paint = new Paint();
      this.paint.setAntiAlias(true);
      this.paint.setShader(shader);
      this.paint.setFilterBitmap(true);
      // E.g. a 120 by 80 bitmap gives size 80, used as both intrinsic width and height.
      this.size = Math.min(bitmap.getWidth(), bitmap.getHeight());
      // A badge id of -1 means no badge.
      if(badgeResId != -1) {
         this.badgeResId = badgeResId;
      } else {
         this.badgeResId = -1;
      }

      if(this.badgeResId != -1) {
         // Decoded on first use and stored, so later drawables with the same badge id take it from
         // the cache.
         Bitmap badge = (Bitmap)badgeCache.get(this.badgeResId);
         if(badge == null) {
            badge = BitmapFactory.decodeResource(context.getResources(), this.badgeResId);
            badgeCache.put(this.badgeResId, badge);
         }

         // the badge sits in the bottom-right corner
         this.badgeX = this.size - badge.getWidth();
         // E.g. size 80 with a 24 by 24 badge places it at (56, 56).
         this.badgeY = this.size - badge.getHeight();
      } else {
         this.badgeY = 0;
         this.badgeX = 0;
      }
   }

   @Override
   public final void draw(Canvas canvas) {
      RectF bounds = this.rect;
      Paint paint = this.paint;
      float radius = this.radius;
      // a radius of 1 means a full circle
      if(radius == 1.0F) {
         // The corner radius is half the size, e.g. 40 for size 80, which gives a circle when the
         // bounds are size by size.
         canvas.drawRoundRect(bounds, (float)(this.size >> 1), (float)(this.size >> 1), paint);
      } else {
         canvas.drawRoundRect(bounds, radius, radius, paint);
      }

      int badge = this.badgeResId;
      if(badge != -1) {
         // The badge uses the same paint, so alpha and a color filter set on this drawable apply
         // to it as well.
         canvas.drawBitmap((Bitmap)badgeCache.get(badge), (float)this.badgeX, (float)this.badgeY, paint);
      }
   }

   @Override
   public final int getIntrinsicHeight() {
      return this.size;
   }

   @Override
   public final int getIntrinsicWidth() {
      return this.size;
   }

   @Override
   public final int getOpacity() {
      // Corners outside the circle stay transparent.
      return PixelFormat.TRANSLUCENT;
   }

   @Override
   protected final void onBoundsChange(Rect bounds) {
      super.onBoundsChange(bounds);
      // The rectangle keeps the bounds' size but starts at 0, 0.
      this.rect.set(0.0F, 0.0F, (float)bounds.width(), (float)bounds.height());
   }

   @Override
   public final void setAlpha(int alpha) {
      // Alpha and the color filter go to the one paint used for both the image and the badge.
      this.paint.setAlpha(alpha);
   }

   @Override
   public final void setColorFilter(ColorFilter filter) {
      this.paint.setColorFilter(filter);
   }
}
