/*
 * Keeps decoded asset drawables in one process-wide LRU cache measured in kilobytes. On a miss,
 * the cache starts the caller's ImageLoadTask, which later puts the result back here. So a caller
 * either shows the drawable at once or waits for that task to set it.
 */
package com.JalteTix.bk1design;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

/**
 * The app's one memory cache of decoded photos, by asset path, bounded to an eighth of the memory
 * the app may use.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> drawables;

    private ImageCache() {
        // With a 256 MB heap limit, this is 262144 KB / 8 = 32768 KB of bitmaps.
        int maxKilobytes = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        drawables = new LruCache<String, BitmapDrawable>(maxKilobytes) {
            @Override
            protected int sizeOf(String assetPath, BitmapDrawable drawable) {
                // The size must be in kilobytes, the same unit as the limit, for eviction to
                // respect the budget; a bitmap under 1 KB counts as 0.
                return drawable.getBitmap().getByteCount() / 1024;
            }
        };
    }

    /**
     * Synchronized so that two threads cannot each build a cache on first use.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * Returns the cached drawable, or null after starting the task that loads it.
     */
    public BitmapDrawable getDrawable(String assetPath, ImageLoadTask task) {
        BitmapDrawable drawable = drawables.get(assetPath);
        if (drawable == null) {
            task.execute();
        }
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        drawables.put(assetPath, drawable);
    }
}
