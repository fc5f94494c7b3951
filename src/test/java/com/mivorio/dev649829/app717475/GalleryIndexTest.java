/*
 * Drives the index screen as the launcher starts it. startFromLauncher checks that the launcher
 * intent names Gallery118032, builds the screen and waits until the last attached thumbnail has a
 * drawable, so each test sees loaded cells. One test checks the title, the column count and the
 * thumbnails; the other taps a cell with an interstitial that counts its loads.
 */
package com.mivorio.dev649829.app717475;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {

    @Before
    public void forgetLoadedPhotos() throws Exception {
        // Runs before each test, so PhotoLoading starts from its reset state.
        PhotoLoading.reset();
    }

    static Gallery118032 startFromLauncher() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Gallery118032.class.getName(), launch.getComponent().getClassName());
        final Gallery118032 index = Robolectric.buildActivity(Gallery118032.class, launch).setup().get();
        // Waits on the last attached cell; the assertions that follow expect every thumbnail to be
        // filled.
        PhotoLoading.idleUntil(() -> thumbnail(index, index.recyclerView.getChildCount() - 1).getDrawable() != null);
        return index;
    }

    static ImageView thumbnail(Gallery118032 index, int position) {
        // The child index equals the adapter position only while every cell is attached, which the
        // first test checks.
        return index.recyclerView.getChildAt(position).findViewById(R.id.thumbnail);
    }

    @Test
    public void startShowsTitleAndOneLoadedSquareThumbnailPerPhoto() throws Exception {
        Gallery118032 index = startFromLauncher();

        assertEquals("Photo Gallery", index.getSupportActionBar().getTitle());
        String[] photos = index.getResources().getStringArray(R.array.Gallery118032_photo_index_files);
        RecyclerView grid = index.recyclerView;
        // Every photo fits on screen, so there is one child per photo.
        assertEquals(photos.length, grid.getChildCount());
        // The display is 320 px wide: a third of its shorter side is 106, so 4 columns of 80.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        for (int i = 0; i < photos.length; i++) {
            ImageView thumbnail = thumbnail(index, i);
            assertEquals(80, thumbnail.getWidth());
            assertEquals(80, thumbnail.getHeight());
            assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable);
        }
        // Each cell shows its own photo: red first, then orange.
        PhotoLoading.assertShows(0xD32F2F, thumbnail(index, 0));
        PhotoLoading.assertShows(0xF57C00, thumbnail(index, 1));
    }

    @Test
    public void tapOpensViewerAtThatPhotoOnceTheInterstitialRoundIsDone() throws Exception {
        final int[] adLoads = { 0 };
        // Counts loads instead of loading, so the end of the round can be checked.
        AdManager.interstitialHelper = new StandInAdNetwork.Interstitial() {
            @Override
            protected void loadAd() {
                adLoads[0]++;
            }
        };
        try {
            Gallery118032 index = startFromLauncher();
            // The grid needs at least four cells for this tap.
            index.recyclerView.getChildAt(3).performClick();

            Intent started = shadowOf(index).getNextStartedActivity();
            assertEquals(Gallery118032_Content.class.getName(), started.getComponent().getClassName());
            assertEquals(3, started.getIntExtra("index_position", -1));
            // One load: the tap's interstitial round ended exactly once.
            assertEquals(1, adLoads[0]);
        } finally {
            // A fresh helper rather than the one replaced, for the tests that follow.
            AdManager.interstitialHelper = new StandInAdNetwork.Interstitial();
        }
    }
}
