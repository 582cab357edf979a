/*
 * LRU bitmap cache whose entries are weighed in kilobytes of pixel data.
 */
package ui.contacts;

import android.graphics.Bitmap;

import android.util.LruCache;

final class BitmapMemoryCache extends LruCache {
   BitmapMemoryCache(int maxSize) {
      super(maxSize);
   }

   // size of an entry in kilobytes
   @Override
   protected final int sizeOf(Object key, Object value) {
      Bitmap bitmap = (Bitmap)value;
      int rowBytes = bitmap.getRowBytes();
      // E.g. 100 rows of 400 bytes give 40000 bytes, and >> 10 rounds that down to 39 KB.
      return bitmap.getHeight() * rowBytes >> 10;
   }
}
