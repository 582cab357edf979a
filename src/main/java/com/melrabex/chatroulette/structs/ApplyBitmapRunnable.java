/*
 * Carries a decoded bitmap back to the UI thread, where run() passes it, with the loader's
 * activity and view, to Buddy.showAvatar.
 */
package com.melrabex.chatroulette.structs;

import android.graphics.Bitmap;

final class ApplyBitmapRunnable implements Runnable {
    final LoadAvatarRunnable loader;
    final Bitmap bitmap;

    ApplyBitmapRunnable(LoadAvatarRunnable loader, Bitmap bitmap) {
        this.loader = loader;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        this.loader.buddy.showAvatar(this.loader.activity, this.loader.view, this.bitmap);
    }
}
