/*
 * Shared helpers for the viewer, share and wallpaper tests. reset gives each test an empty Glide,
 * an empty CaptionStore and unset bitmap limits. assertShows checks one decoded pixel against a
 * colour. idleUntil lets background decodes finish while it runs what they post to the main
 * looper.
 */
package com.mivorio.dev649829.app717475;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Glide decodes on its own threads and answers on the main looper, which Robolectric empties after
 * each test; a load left unanswered there would hold every later load of the same photo.
 */
final class PhotoLoading {

    /** Starts each test with no Glide, no CaptionStore and no bitmap limits. */
    static void reset() throws ReflectiveOperationException {
        // Both singletons are static fields, so set(null, null) with a null receiver works.
        // setAccessible lets the write through whatever access the field declares.
        for (Field singleton : new Field[] {
                Glide.class.getDeclaredField("glide"), CaptionStore.class.getDeclaredField("instance") }) {
            singleton.setAccessible(true);
            singleton.set(null, null);
        }
        // Zero is the unset state. hardwareCanvasLimitsTheDecodedSize expects it until a hardware
        // canvas has drawn.
        BitmapLimits.maxWidth = 0;
        BitmapLimits.maxHeight = 0;
    }

    /** Asserts that the view shows a loaded photo of about that colour (JPEG shifts it a little). */
    static void assertShows(int rgb, ImageView view) {
        // A view with no drawable throws NullPointerException and a non-bitmap drawable throws
        // ClassCastException, so an unloaded view fails here.
        int pixel = ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1);
        // Shifts 0, 8 and 16 select blue, green and red, and each may differ by at most 8. For
        // 0xFBC02D, a pixel of 0xF8C430 passes with differences 3, 4 and 3.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertTrue(Math.abs((rgb >> shift & 0xFF) - (pixel >> shift & 0xFF)) <= 8);
        }
    }

    /** Runs the main looper until the condition holds, for two seconds at most. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // This runs at most 100 rounds of a 20 ms real sleep plus 20 ms of looper time. On timeout
        // it returns quietly, so the caller's next assertion reports the failure.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
