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
        LoadAvatarRunnable loader = this.loader;
        loader.buddy.showAvatar(loader.activity, loader.view, this.bitmap);
    }
}
