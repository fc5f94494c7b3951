/*
 * Tests the photo viewer Gallery118032_Content. It opens at the index_position extra, swipes
 * between pages, and toggles captions from the menu across every page and recreation. The tests
 * also check Up to the index, the detail theme, and the cap a hardware canvas puts on decoded
 * bitmaps. The static helpers build the viewer and reach into its adapter's page fragments;
 * ShareTest and WallpaperTest reuse them.
 */
package com.mivorio.dev649829.app717475;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    /**
     * This only builds the activity; callers run setup() to create, start and resume it. A null
     * position leaves the extra out, and the first test shows that such a viewer opens at page 0.
     */
    static ActivityController<Gallery118032_Content> viewerAt(Integer position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery118032_Content.class);
        if (position != null) {
            intent.putExtra("index_position", position);
        }
        return Robolectric.buildActivity(Gallery118032_Content.class, intent);
    }

    static View page(Gallery118032_Content viewer, int position) {
        // This reads the adapter's pageFragments directly, so it only reaches pages the adapter
        // has built, such as the current one and its neighbours.
        return viewer.adapter.pageFragments.get(position).get().getView();
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static boolean captionShown(View page) {
        // GONE and INVISIBLE both count as not shown.
        return page.findViewById(R.id.caption_panel).getVisibility() == View.VISIBLE;
    }

    /**
     * The reset runs both before and after, so a load one test leaves behind cannot reach the next
     * test, whatever order JUnit picks.
     */
    @Before
    @After
    public void forgetLoadedPhotos() throws Exception {
        PhotoLoading.reset();
    }

    @Test
    public void opensAtTheGivenPhotoAndSwipesToTheNext() throws Exception {
        // setup() carries the activity through to visible, so the pager has laid out its pages
        // before the first assertion.
        Gallery118032_Content viewer = viewerAt(2).setup().get();

        // At once: the pager already stands at page 2, 16 dp (16 px here) between pages.
        assertEquals(2, viewer.viewPager.getCurrentItem());
        assertEquals(16, viewer.viewPager.getPageMargin());
        assertEquals("Yellow", text(page(viewer, 2), R.id.title));
        assertEquals("A plain yellow photo.", text(page(viewer, 2), R.id.caption));
        final ImageView photo = page(viewer, 2).findViewById(R.id.photo);
        // The photo arrives after the text, so the test waits for a drawable before checking its
        // colour.
        PhotoLoading.idleUntil(() -> photo.getDrawable() != null);
        PhotoLoading.assertShows(0xFBC02D, photo);

        final PhotoViewPager pager = viewer.viewPager;
        // A swipe to the left, three quarters of a page long.
        pager.beginFakeDrag();
        // A drag this long makes the pager settle on the next page on release, as the assertions
        // below check.
        pager.fakeDragBy(-pager.getWidth() * 3 / 4f);
        pager.endFakeDrag();
        // Page n rests at scrollX n × (width + margin). With a pager 480 px wide, page 3 sits at 3
        // × 496 = 1488, so the wait ends once the settle animation is over.
        PhotoLoading.idleUntil(() -> pager.getScrollX() == 3 * (pager.getWidth() + 16));
        assertEquals(3, pager.getCurrentItem());
        // The pager's pendingPage field must be cleared once the swipe has settled.
        assertNull(pager.pendingPage);
        assertEquals("Green", text(page(viewer, 3), R.id.title));
        assertEquals("A plain green photo.", text(page(viewer, 3), R.id.caption));

        assertEquals(0, viewerAt(null).setup().get().viewPager.getCurrentItem());
    }

    @Test
    public void captionsItemTogglesEveryPageAndSurvivesRecreation() throws Exception {
        // The controller is kept so that recreate() can destroy and rebuild the activity with its
        // saved state.
        ActivityController<Gallery118032_Content> controller = viewerAt(2).setup();
        Gallery118032_Content viewer = controller.get();

        // Captions start shown, so one click of the captions item hides them.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertFalse(captionShown(page(viewer, 2)));
        assertNull("the current page hides at once", page(viewer, 2).findViewById(R.id.caption_panel).getAnimation());
        assertFalse(captionShown(page(viewer, 1)));
        assertFalse(captionShown(page(viewer, 3)));
        // Jumping without a smooth scroll builds page 5 at once, and a page built later must start
        // hidden too.
        viewer.viewPager.setCurrentItem(5, false);
        assertFalse("a page built later", captionShown(page(viewer, 5)));

        // The hidden state has to come back in the new activity. The viewer reference must be
        // fetched again because recreate() replaces the instance.
        controller.recreate();
        viewer = controller.get();
        assertFalse(captionShown(page(viewer, viewer.viewPager.getCurrentItem())));

        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertTrue(captionShown(page(viewer, viewer.viewPager.getCurrentItem())));
    }

    @Test
    public void restoredStateWithoutCaptionStateShowsCaptions() {
        // An empty Bundle is saved state with no caption entry, and the viewer must then default
        // to shown.
        Gallery118032_Content viewer = viewerAt(1).setup(new Bundle()).get();
        assertTrue(captionShown(page(viewer, 1)));
    }

    @Test
    public void scrollingOnTheLastPageSkipsThePageAfterIt() {
        Gallery118032_Content viewer = viewerAt(5).setup().get();
        // Position 5 with offset 0.5 would reveal a page past the end. The count staying at 6
        // shows that nothing is added there.
        viewer.onPageScrolled(5, 0.5f, 10);
        assertEquals(6, viewer.adapter.getCount());
    }

    @Test
    public void upGoesBackToTheIndexWhichOffersNoUp() throws Exception {
        Gallery118032_Content viewer = viewerAt(1).setup().get();
        // DISPLAY_HOME_AS_UP is one bit of the display options, so the mask tests it alone.
        assertTrue((viewer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        shadowOf(viewer).clickMenuItem(android.R.id.home);
        // Up starts the index as an activity. FLAG_ACTIVITY_CLEAR_TOP means an index already in
        // the task is brought back with the screens above it closed.
        Intent up = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Gallery118032.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        Gallery118032 index = Robolectric.buildActivity(Gallery118032.class).setup().get();
        // The index is the top screen, so its Up bit must be clear.
        assertEquals(0, index.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }

    @Test
    public void viewerRunsUnderThePinnedDetailOverrides() {
        Gallery118032_Content viewer = viewerAt(0).setup().get();
        // The attributes are read from the viewer's own theme, so the detail overrides must apply
        // to it.
        TypedArray attributes = viewer.getTheme().obtainStyledAttributes(
                new int[] { android.R.attr.windowBackground, R.attr.windowActionBarOverlay });
        // If the theme lacks an attribute, the defaults 1 and true come back, and the boolean
        // check then fails.
        assertEquals(viewer.getResources().getColor(R.color.detail_background), attributes.getColor(0, 1));
        assertFalse(attributes.getBoolean(1, true));
        attributes.recycle();
        // The decor view's background must also be that colour, which shows that the window
        // background was applied and not only declared.
        assertEquals(viewer.getResources().getColor(R.color.detail_background),
                ((ColorDrawable) viewer.getWindow().getDecorView().getBackground()).getColor());
    }

    @Test
    public void hardwareCanvasLimitsTheDecodedSize() throws Exception {
        // This draws the pager's parent onto a plain bitmap canvas, which is not hardware
        // accelerated, so no limits get recorded.
        View root = (View) viewerAt(0).setup().get().findViewById(R.id.pager).getParent();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals("a software canvas leaves the limits unset", 0, BitmapLimits.maxWidth);

        // This canvas reports hardware acceleration and a maximum bitmap size of 24 × 16. Drawing
        // the layout on it must copy those values into BitmapLimits.
        Canvas hardware = new Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)) {
            @Override
            public boolean isHardwareAccelerated() {
                return true;
            }

            @Override
            public int getMaximumBitmapWidth() {
                return 24;
            }

            @Override
            public int getMaximumBitmapHeight() {
                return 16;
            }
        };
        new MaxTextureSizeLinearLayout(RuntimeEnvironment.getApplication(), null).draw(hardware);
        assertEquals(24, BitmapLimits.maxWidth);
        assertEquals(16, BitmapLimits.maxHeight);

        // With the limits in place, blue.jpg decoded through CaptionStore must fit within 24 × 16.
        Bitmap photo = load("Gallery118032/gallery_717475_649829_118032/blue.jpg");
        assertTrue(photo.getWidth() <= 24 && photo.getHeight() <= 16);
    }

    @Test
    public void glideDecodesInArgb8888() throws Exception {
        assertEquals(Bitmap.Config.ARGB_8888, load("Gallery118032/gallery_717475_649829_118032/red.jpg").getConfig());
    }

    /**
     * Loads an asset through CaptionStore straight into a new ImageView tagged with the path, and
     * waits up to two seconds. The last line throws if nothing arrived.
     */
    static Bitmap load(String assetPath) throws InterruptedException {
        final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setTag(assetPath);
        CaptionStore.getInstance(RuntimeEnvironment.getApplication()).loadBitmap(assetPath, new ImageLoadRequest(view, assetPath));
        PhotoLoading.idleUntil(() -> view.getDrawable() != null);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }
}
