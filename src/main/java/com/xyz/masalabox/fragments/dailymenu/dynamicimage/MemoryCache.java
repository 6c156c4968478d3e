package com.xyz.masalabox.fragments.dailymenu.dynamicimage;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps by URL, least recently used first out once they pass an eighth of the heap.
 */
public class MemoryCache {

    /** Sizes in kilobytes, so the limit fits an int on any heap. */
    private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String id, Bitmap bitmap) {
            // Kilobytes rounded down, so a bitmap under 1 KB counts as 0. For example, a 100×100
            // ARGB_8888 bitmap is 40000 bytes and counts as 39.
            return bitmap.getByteCount() / 1024;
        }
    };

    public Bitmap get(String id) {
        // Null when the URL was never cached or has been evicted.
        return cache.get(id);
    }

    /**
     * A null bitmap (a failed load) drops the entry, so the next request loads again.
     */
    public void put(String id, Bitmap bmp) {
        if (bmp == null) {
            cache.remove(id);
        } else {
            cache.put(id, bmp);
        }
    }
}
