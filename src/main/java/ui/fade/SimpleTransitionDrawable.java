/*
 * TransitionDrawable subclass that only forwards its layers to the superclass constructor.
 */
package ui.fade;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

public final class SimpleTransitionDrawable extends TransitionDrawable {
    public SimpleTransitionDrawable(Drawable[] layers) {
        super(layers);
    }
}
