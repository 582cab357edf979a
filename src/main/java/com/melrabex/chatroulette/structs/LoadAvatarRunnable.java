/*
 * Decodes an avatar file off the UI thread and stores the bitmap in the shared cache under the
 * buddy's key. It then posts an ApplyBitmapRunnable so the view is updated on the activity's UI
 * thread.
 */
package com.melrabex.chatroulette.structs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import ui.contacts.ErrorLog;
import ui.contacts.ImageUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

final class LoadAvatarRunnable implements Runnable {
    final Buddy buddy;
    final File file;
    final Activity activity;
    final ImageView view;

    @Override
    public final void run() {
        try {
            BufferedInputStream stream = new BufferedInputStream(new FileInputStream(this.file));
            Bitmap bitmap = BitmapFactory.decodeStream(stream);

            try {
                stream.close();
            } catch (Exception ignored) {
            }

            // A null decode result skips both the cache and the view update, so the view keeps its
            // drawable.
            if (bitmap != null) {
                ImageUtils.cacheBitmap(this.buddy.key, bitmap);
                this.activity.runOnUiThread(new ApplyBitmapRunnable(this, bitmap));
            }
        } catch (Exception ex) {
            // A missing file makes FileInputStream throw; that error is logged here.
            ErrorLog.logError("Buddy", ex);
        }
    }

    LoadAvatarRunnable(Buddy buddy, File file, Activity activity, ImageView view) {
        this.buddy = buddy;
        this.file = file;
        this.activity = activity;
        this.view = view;
    }
}
