/*
 * Fades its top layer in and out over the bottom one, driven by its own draw calls. Nothing
 * animates until reset starts a 300 ms fade from transparent to opaque; draw then derives the
 * alpha from elapsed uptime and keeps invalidating until the fade ends. At the end it hands a
 * CrossfadeTask to ImageUtils.EXECUTOR, which waits and posts the reversed fade back to the
 * activity's UI thread, so the cycle continues for as long as the drawable is drawn.
 */
package ui.fade;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.view.animation.LinearInterpolator;

import ui.contacts.ImageUtils;

/**
 * Layer 1 fades over layer 0. State 0 starts the fade on the next draw, 1 animates, and 2 is
 * idle: the start, or a finished fade waiting for its reversal.
 */
public final class CrossfadeDrawable extends LayerDrawable {
   private final LinearInterpolator interpolator;
   private long startTime;
   int alpha;
   int fromAlpha;
   final Activity activity;
   private int duration;
   int state;
   private LinearInterpolator currentInterpolator;
   int toAlpha;

   public CrossfadeDrawable(Activity activity, Drawable first, Drawable second) {
        super(new Drawable[]{first, second});
        state = 2;
        this.alpha = 0;
        this.interpolator = new LinearInterpolator();
        this.currentInterpolator = this.interpolator;
        this.activity = activity;
    }

   @Override
   public final void draw(Canvas canvas) {
      int currentState = this.state;
      boolean finished;
      if(currentState != 0) {
         // Idle state 2 also counts as finished, but since the end branch skips state 2 it just
         // draws the layers at the current alpha without invalidating.
         if(currentState != 1 || this.startTime < 0L) {
            finished = true;
         } else {
            // E.g. 150 ms into a 300 ms fade gives progress 0.5, and with from 0 and to 255 the
            // alpha becomes 127.
            float progress = (float)(SystemClock.uptimeMillis() - this.startTime) / (float)this.duration;
            if(progress >= 1.0F) {
               finished = true;
            } else {
               finished = false;
            }

            progress = Math.min(progress, 1.0F);
            float interpolation = this.currentInterpolator.getInterpolation(progress);
            int from = this.fromAlpha;
            this.alpha = (int)((float)(this.toAlpha - from) * interpolation + (float)from);
         }
      } else {
         // The first draw after reset or a reversal stamps the start time and draws at the
         // starting alpha.
         this.startTime = SystemClock.uptimeMillis();
         this.state = 1;
         finished = false;
      }

      int currentAlpha = this.alpha;
      if(finished && this.state != 2) {
         this.getDrawable(0).draw(canvas);
         // At the end the top layer is drawn only if it finished fully opaque.
         if(currentAlpha == 255) {
            this.getDrawable(1).draw(canvas);
         }

         // State 2 until the reversal runs, so a redraw meanwhile queues no second one.
         this.state = 2;
         ImageUtils.EXECUTOR.execute(new CrossfadeTask(1, this));
         return;
      }

      this.getDrawable(0).draw(canvas);
      if(currentAlpha > 0) {
         Drawable top = this.getDrawable(1);
         top.setAlpha(currentAlpha);
         top.draw(canvas);
         // The alpha applies only to this draw and is restored to 255 afterwards.
         top.setAlpha(255);
      }

      if(!finished) {
         // Requests another frame until the fade completes.
         this.invalidateSelf();
      }
   }

   public final void reset() {
      this.fromAlpha = 0;
      this.toAlpha = 255;
      this.alpha = 0;
      // The only place duration is set; reversals from CrossfadeTask keep this 300 ms.
      this.duration = 300;
      this.state = 0;
      this.currentInterpolator = this.interpolator;
      this.invalidateSelf();
   }
}
