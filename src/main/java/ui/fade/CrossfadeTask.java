/*
 * Runnable with two roles chosen by kind: kind 0 reverses the fade on the CrossfadeDrawable
 * reached through the posting task's target, and any other kind runs on the background executor,
 * sleeps and then posts a kind 0 task to the drawable's activity. The chain therefore alternates
 * between the executor and the UI thread.
 */
package ui.fade;

final class CrossfadeTask implements Runnable {
   final Object target;
   public final int kind;

   public CrossfadeTask(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void run() {
      switch(this.kind) {
         case 0: {
            // Runs on the UI thread: reverses the fade direction and restarts it.
            CrossfadeDrawable drawable = (CrossfadeDrawable)((CrossfadeTask)this.target).target;
            // E.g. after a fade up to 255 the next one runs from 255 to 0, and the one after that
            // back up.
            if(drawable.toAlpha == 0) {
               drawable.fromAlpha = 0;
               drawable.toAlpha = 255;
               drawable.alpha = 0;
            } else {
               drawable.fromAlpha = 255;
               drawable.toAlpha = 0;
               drawable.alpha = 255;
            }

            drawable.state = 0;
            drawable.invalidateSelf();
            return;
         }
         default:
            // Waits, then posts the reversal back to the UI thread.
            try {
               Thread.sleep(800L);
               ((CrossfadeDrawable)this.target).activity.runOnUiThread(new CrossfadeTask(0, this));
            } catch (Exception e) {
            }
            return;
      }
   }
}
