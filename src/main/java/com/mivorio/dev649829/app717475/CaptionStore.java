/*
 * Serves photos by asset path. loadBitmap answers a hit from an LRU cache straight away; on a miss
 * it returns null, has Glide decode the asset at a size bounded by the display, and later delivers
 * the result through an ImageLoadRequest. One instance per process, created lazily by getInstance,
 * holds the application context and the cache. Every caller shares that cache, so a photo decoded
 * for one screen is a hit for the next.
 */
package com.mivorio.dev649829.app717475;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * The process's cache of decoded photos. Misses are loaded from the assets through Glide, decoded
 * to fit the display and never beyond BitmapLimits.
 */
public final class CaptionStore {

    private static CaptionStore instance;

    private final Context context;

    /**
     * Sized in kilobytes: an eighth of the memory the process may use.
     */
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    // Counted in kilobytes to match the capacity. For example, a 1080 by 1920
                    // ARGB_8888 bitmap counts 1080*1920*4/1024 = 8100, so a 32768 KB cache (a 256
                    // MB heap) holds four of them.
                    return value.getBitmap().getByteCount() / 1024;
                }
            };

    private CaptionStore(Context context) {
        // The application context, so the process-long singleton keeps no activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized CaptionStore getInstance(Context context) {
        // The method is synchronized, so two threads never create two stores.
        if (instance == null) {
            instance = new CaptionStore(context);
        }
        return instance;
    }

    /**
     * Returns the cached drawable, or null after starting a background load that caches the image
     * and hands it to the request.
     */
    public BitmapDrawable loadBitmap(final String assetPath, final ImageLoadRequest request) {
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable != null) {
            return drawable;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Limits of zero mean they have not been read yet, and the display alone bounds the
        // decode; for example, a 1080x1920 display with 4096x4096 limits stays 1080x1920.
        if (BitmapLimits.maxWidth > 0 && BitmapLimits.maxHeight > 0) {
            width = Math.min(width, BitmapLimits.maxWidth);
            height = Math.min(height, BitmapLimits.maxHeight);
        }
        // A second miss for the same path, before the first decode lands, starts another load;
        // both loads deliver, and the later put replaces the entry.
        Glide.with(context)
                .load(Uri.parse("file:///android_asset/" + assetPath))
                .asBitmap()
                .atMost()
                .dontTransform()
                .into(new SimpleTarget<Bitmap>(width, height) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        BitmapDrawable loaded = new BitmapDrawable(context.getResources(), bitmap);
                        cache.put(assetPath, loaded);
                        request.onLoaded(loaded);
                    }
                });
        return null;
    }
}
