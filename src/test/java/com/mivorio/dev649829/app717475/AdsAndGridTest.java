/*
 * Robolectric tests of the banners, the interstitial's timing, the audio receiver and the column
 * grid. AdManager's helper and the receiver's fields are statics that outlive a single test, so
 * each test sets them first, and the interstitial test restores the helper in finally. The
 * interstitial test drives ScriptedInterstitial through each AdState and compares the events it
 * records.
 */
package com.mivorio.dev649829.app717475;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsAndGridTest {

    /** An interstitial whose state and showing the test sets; it records what happens in order. */
    static final class ScriptedInterstitial extends InterstitialHelperBase {
        /**
         * Kept in call order. run clears this list and returns it, so each result must be compared
         * before the next run.
         */
        final List<String> events = new ArrayList<>();
        int state;
        boolean shows;

        @Override
        protected boolean canShowFrom(Activity activity) {
            return true;
        }

        @Override
        protected int getAdState() {
            return state;
        }

        @Override
        protected boolean isAdAvailable() {
            // Never available, so AdManager.onInterstitialDone always calls loadAd, which records
            // done.
            return false;
        }

        @Override
        protected void loadAd() {
            events.add("done");
        }

        @Override
        protected boolean tryShow() {
            events.add("show");
            return shows;
        }

        /** Asks for the action with that state, then sends what the ad does after showing. */
        List<String> run(int adState, boolean adShows, String... afterwards) {
            state = adState;
            shows = adShows;
            events.clear();
            // The action only records itself; the helper decides whether and when it runs.
            showInterstitial(() -> events.add("action"));
            for (String event : afterwards) {
                // Any word other than failed counts as finished.
                if (event.equals("failed")) {
                    onAdFailed();
                } else {
                    onAdFinished();
                }
            }
            return events;
        }
    }

    /**
     * Builds an expected list that equals can compare with the recorded one.
     */
    static List<String> events(String... events) {
        List<String> list = new ArrayList<>();
        for (String event : events) {
            list.add(event);
        }
        return list;
    }

    @Test
    public void bothScreensShowTheBannerPlacement() {
        Activity[] screens = {
                Robolectric.buildActivity(Gallery118032.class).setup().get(),
                PhotoViewerTest.viewerAt(0).setup().get() };
        for (Activity screen : screens) {
            LinearLayout placement = screen.findViewById(R.id.contentAdLayout);
            // Exactly one child: each setupBanner call on this layout would add another.
            assertEquals(1, placement.getChildCount());
            // The banner's text carries the placement name, CONTENT.
            assertEquals("Ad (CONTENT)", ((TextView) placement.getChildAt(0)).getText().toString());
            assertTrue(placement.getChildAt(0).isShown());
        }
    }

    @Test
    public void interstitialRunsTheActionOnceWhenItsStateSays() {
        ScriptedInterstitial ad = new ScriptedInterstitial();
        InterstitialHelperBase program = AdManager.interstitialHelper;
        // Swapped in so that AdManager's calls reach the scripted helper.
        AdManager.interstitialHelper = ad;
        try {
            // Before-show runs the action and a load before the ad shows; finishing adds one more
            // load.
            assertEquals(events("action", "done", "show", "done"),
                    ad.run(AdState.RUN_BEFORE_SHOW, true, "finished"));
            // After-show runs the action right after a successful show.
            assertEquals(events("show", "action", "done"), ad.run(AdState.RUN_AFTER_SHOW, true));
            // A failed show runs the action at once; the later failed event adds only another
            // load.
            assertEquals(events("show", "action", "done", "done"),
                    ad.run(AdState.RUN_ON_FAILURE, false, "failed"));
            // After a failure, a later finish loads again without running the action a second
            // time.
            assertEquals(events("show", "action", "done", "done"),
                    ad.run(AdState.RUN_ON_FAILURE, true, "failed", "finished"));
            // On-failure with a clean finish never runs the action.
            assertEquals(events("show", "done"), ad.run(AdState.RUN_ON_FAILURE, true, "finished"));
            // Either outcome runs the action, but only the first one does; the second only loads.
            assertEquals(events("show", "action", "done", "done"),
                    ad.run(AdState.RUN_ON_FAILURE_OR_FINISH, true, "finished", "failed"));
            assertEquals(events("show", "action", "done"), ad.run(AdState.RUN_ON_FAILURE_OR_FINISH, true, "failed"));
        } finally {
            AdManager.interstitialHelper = program;
        }
    }

    @Test
    public void audioReceiverKeepsAPausedItemOnlyWhileAwaitingAudio() {
        final AudioItem item = new AudioItem();
        // The receiver's action and extra names are hidden; this event answers to them.
        Intent paused = new Intent("") {
            @Override
            public String getStringExtra(String name) {
                return AudioEvents.PlaybackState.Paused.name();
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T extends Parcelable> T getParcelableExtra(String name) {
                return (T) item;
            }
        };
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        // Static fields, so both are reset before the first check.
        InterstitialHelperBase.pendingAudio = null;
        InterstitialHelperBase.awaitingAudio = false;
        // Not awaiting audio, so the paused item is ignored.
        receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
        assertNull(InterstitialHelperBase.pendingAudio);

        InterstitialHelperBase.awaitingAudio = true;
        receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
        // While awaiting, the item is kept and the wait ends, which leaves awaitingAudio false as
        // in the first case.
        assertSame(item, InterstitialHelperBase.pendingAudio);
        assertFalse(InterstitialHelperBase.awaitingAudio);
    }

    @Test
    @Config(qualifiers = "w2000dp-h1200dp-land-mdpi")
    public void columnGridKeepsPortraitColumnWidthOnAWideView() {
        // w2000dp-h1200dp at mdpi makes dp equal px, so the display is 2000 by 1200.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(1200, DeviceUtils.getReferenceWidth(screen));
        RecyclerView laidOut = new RecyclerView(screen);
        RecyclerView narrow = new RecyclerView(screen);
        // laidOut becomes the content and fills the 2000 px width.
        screen.setContentView(laidOut);
        // A second list, fixed at 600 px wide, beside the full-width one.
        screen.addContentView(narrow, new ViewGroup.LayoutParams(600, 100));
        // Runs the pending layout, so both lists have their widths.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2000, laidOut.getWidth());

        // Columns near 1200 / 3 = 400 wide: 5 on 2000 px; never fewer than asked.
        ColumnGridLayoutManager grid = new ColumnGridLayoutManager(screen, 3);
        laidOut.setLayoutManager(grid);
        assertEquals(5, grid.getSpanCount());
        ColumnGridLayoutManager few = new ColumnGridLayoutManager(screen, 3);
        narrow.setLayoutManager(few);
        // 600 / 400 gives one column, which is raised to the three asked for.
        assertEquals(3, few.getSpanCount());

        // Attached again, it starts from the count asked for, not from the one it last chose.
        laidOut.setLayoutManager(null);
        narrow.setLayoutManager(grid);
        assertEquals(3, grid.getSpanCount());
        narrow.setLayoutManager(null);
        laidOut.setLayoutManager(grid);
        assertEquals(5, grid.getSpanCount());

        // Attached before its first layout, it waits for it.
        RecyclerView fresh = new RecyclerView(screen);
        ColumnGridLayoutManager waiting = new ColumnGridLayoutManager(screen, 3);
        fresh.setLayoutManager(waiting);
        // Made the content only now, so no layout has run when the count is first read.
        screen.setContentView(fresh);
        // The width is still 0, so the requested 3 stands.
        assertEquals(3, waiting.getSpanCount());
        shadowOf(Looper.getMainLooper()).idle();
        // After layout, 2000 / 400 gives 5.
        assertEquals(5, waiting.getSpanCount());
    }
}
