package storage;

import android.os.Environment;

import java.io.File;

/**
 * The avatar folder on external storage: the host writes fetched avatars into it and the app reads
 * them from there.
 */
public abstract class CacheDirs {
    public static final File directory;
    public static final String path;

    static {
        directory = new File(Environment.getExternalStorageDirectory(), "contactsfinder/avatars");
        directory.mkdirs();
        path = directory.getAbsolutePath();
    }
}
