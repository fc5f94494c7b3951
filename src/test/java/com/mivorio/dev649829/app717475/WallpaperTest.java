/*
 * Tests setting a photo as wallpaper from the index's context menu and from the viewer's menu and
 * page long-press. With storage permission, each photo is copied under a fresh name into a folder
 * of the public Pictures directory. The copy is registered in the LegacyMediaStore installed
 * before each test, then offered through a Set as chooser. Without permission, the screens ask
 * with request code 2, showing a rationale after a denial. The later tests cover the picker or a
 * direct write when no Set as app exists, the Wallpaper set toast, and devices that forbid setting
 * wallpapers.
 */
package com.mivorio.dev649829.app717475;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    /**
     * These arrays are the permission and result in the form onRequestPermissionsResult takes.
     */
    static final String[] STORAGE = { WRITE_EXTERNAL_STORAGE };
    static final int[] GRANTED = { PackageManager.PERMISSION_GRANTED };

    /**
     * This is a new store for each test. paths.get(i) is the file of row i + 1, as the first test
     * checks for row 2.
     */
    LegacyMediaStore media;

    @Before
    public void forgetLoadedPhotosAndInstallMediaStore() throws Exception {
        PhotoLoading.reset();
        media = LegacyMediaStore.install();
    }

    /**
     * Copies are named wallpaper.jpg, then wallpaper1.jpg, wallpaper2.jpg and so on.
     */
    static File saved(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Pixel Art City Wallpaper/" + name);
    }

    static void setFromIndex(Gallery118032 index, int position) {
        // Item 0 of the long-press menu is Set as wallpaper, present only where the device allows
        // it.
        shadowOf(ShareTest.longPress(index.recyclerView.getChildAt(position))).performItemClick(0);
    }

    /** Asserts that the screen offered the saved copy of the photo to a "set as" chooser. */
    static void assertSetAs(Activity screen, String savedName, String photo, Uri row) throws Exception {
        // The saved copy must match the asset byte for byte.
        assertArrayEquals(ShareTest.read(screen.getAssets().open(ShareTest.PHOTOS + photo)),
                ShareTest.read(new FileInputStream(saved(savedName))));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Set as", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser carries FLAG_ACTIVITY_NEW_TASK. It wraps an ATTACH_DATA intent whose data is
        // the MediaStore row, not a file URI.
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(row, attach.getData());
    }

    @Test
    public void withPermissionBothScreensSaveUniqueCopiesAndOfferThemToSetAs() throws Exception {
        // Granting first skips the request, so each set goes straight to saving.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Gallery118032 index = GalleryIndexTest.startFromLauncher();

        // Names and rows count up across both screens: yellow becomes wallpaper.jpg and row 1, and
        // red becomes wallpaper1.jpg and row 2. Blue, set twice from the viewer, becomes
        // wallpaper2.jpg and row 3, then wallpaper3.jpg and row 4.
        setFromIndex(index, 2);
        assertSetAs(index, "wallpaper.jpg", "yellow.jpg", Uri.parse(images + "/1"));
        setFromIndex(index, 0);
        assertSetAs(index, "wallpaper1.jpg", "red.jpg", Uri.parse(images + "/2"));
        // paths.get(1) is row 2, so that row must point at the second copy's absolute path.
        assertEquals(saved("wallpaper1.jpg").getAbsolutePath(), media.paths.get(1));

        Gallery118032_Content viewer = PhotoViewerTest.viewerAt(4).setup().get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertSetAs(viewer, "wallpaper2.jpg", "blue.jpg", Uri.parse(images + "/3"));
        shadowOf(ShareTest.longPress(PhotoViewerTest.page(viewer, 4).findViewById(R.id.photo))).performItemClick(0);
        assertSetAs(viewer, "wallpaper3.jpg", "blue.jpg", Uri.parse(images + "/4"));
    }

    @Test
    public void anExistingMediaStoreRowIsReused() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // The device's MediaStore already indexes a file at the copy's path, as row 1.
        media.paths.add(saved("wallpaper.jpg").getAbsolutePath());

        Gallery118032 index = GalleryIndexTest.startFromLauncher();
        // Orange still saves as wallpaper.jpg because no file exists there yet. The row already
        // indexed for that path is reused rather than added again, as the size of 1 confirms.
        setFromIndex(index, 1);
        assertSetAs(index, "wallpaper.jpg", "orange.jpg", Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"));
        assertEquals(1, media.paths.size());
    }

    @Test
    public void withoutPermissionItIsAskedForAndAGrantSetsThePhoto() throws Exception {
        Gallery118032 index = GalleryIndexTest.startFromLauncher();
        setFromIndex(index, 3);
        // Without the grant, the set only requests WRITE_EXTERNAL_STORAGE with code 2.
        ShadowActivity.PermissionsRequest first = shadowOf(index).getLastRequestedPermission();
        assertEquals(2, first.requestCode);
        assertArrayEquals(STORAGE, first.requestedPermissions);
        shadowOf(index).clearNextStartedActivities();
        // Neither a denial nor an empty result, which Android gives for a cancelled request, may
        // start the chooser.
        index.onRequestPermissionsResult(2, STORAGE, new int[] { PackageManager.PERMISSION_DENIED });
        index.onRequestPermissionsResult(2, STORAGE, new int[0]);
        assertNull(shadowOf(index).getNextStartedActivity());

        // After a denial the rationale asks first; only its positive button requests.
        shadowOf(index.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        setFromIndex(index, 3);
        // With the rationale flag on, the set shows a dialog with file_save_permission_request
        // instead of requesting at once.
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(index.getString(R.string.file_save_permission_request),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        // The idle runs whatever the click posted. The negative button must leave the first
        // request as the last one.
        rationale.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(first, shadowOf(index).getLastRequestedPermission());
        setFromIndex(index, 3);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button leads to a new request, still with code 2.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(first, shadowOf(index).getLastRequestedPermission());
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);

        // Clearing drops earlier started activities, so assertSetAs reads the chooser that this
        // grant starts.
        shadowOf(index).clearNextStartedActivities();
        // Both the app's permission state and the result array say granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        index.onRequestPermissionsResult(2, STORAGE, GRANTED);
        // The photo last asked for, green at child 3, becomes the first copy and row.
        assertSetAs(index, "wallpaper.jpg", "green.jpg", Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"));

        // The viewer sets the page on screen when the grant comes.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(WRITE_EXTERNAL_STORAGE);
        Gallery118032_Content viewer = PhotoViewerTest.viewerAt(1).setup().get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
        // The grant comes after a move from page 1 to page 5, so purple is saved, not orange. It
        // becomes wallpaper1.jpg and row 2 because green took the first ones.
        viewer.viewPager.setCurrentItem(5, false);
        shadowOf(viewer).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        viewer.onRequestPermissionsResult(2, STORAGE, GRANTED);
        assertSetAs(viewer, "wallpaper1.jpg", "purple.jpg", Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/2"));
    }

    @Test
    public void withoutAnAppForSetAsThePickerOpensOrElseTheWallpaperIsWrittenDirectly() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // checkActivities(true) makes startActivity throw when nothing resolves the intent. With
        // no Set as app installed, the screens must fall back.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WallpaperManager wallpapers = WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
        Gallery118032 index = GalleryIndexTest.startFromLauncher();
        Gallery118032_Content viewer = PhotoViewerTest.viewerAt(4).setup().get();

        // Each screen runs the same round. A wallpaper broadcast before any set shows no toast.
        // Then a set writes the system wallpaper directly, and the broadcast that follows shows
        // Wallpaper set.
        for (Activity screen : new Activity[] { index, viewer }) {
            // Clearing the wallpaper and the toasts undoes the first screen's round, so the second
            // screen checks only its own results.
            wallpapers.clear();
            ShadowToast.reset();
            screen.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
            assertNull("a change that this app did not start", ShadowToast.getLatestToast());

            if (screen == index) {
                setFromIndex(index, 4);
            } else {
                shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
            }
            // With no Set as app and no picker, the bitmap goes straight to WallpaperManager as
            // the system wallpaper.
            assertNotNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));
            screen.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
        }

        // A resolver for ACTION_SET_WALLPAPER makes a picker available, so both screens now start
        // it instead of writing.
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "picker";
        picker.activityInfo.name = "Picker";
        shadowOf(index.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        setFromIndex(index, 4);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(index).getNextStartedActivity().getAction());
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(viewer).getNextStartedActivity().getAction());
    }

    @Test
    public void whereAppsMayNotSetWallpapersNeitherScreenOffersIt() throws Exception {
        shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).setIsSetWallpaperAllowed(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // A plain item titled wallpaper is passed to onContextItemSelected on each screen. Nothing
        // may start, and no copy may be saved.
        MenuItem wallpaperItem = new RoboMenu(RuntimeEnvironment.getApplication()).add(1, 0, 0, "wallpaper");

        Gallery118032 index = GalleryIndexTest.startFromLauncher();
        assertArrayEquals(new String[] { "Share" }, ShareTest.titles(ShareTest.longPress(index.recyclerView.getChildAt(0))));
        index.onContextItemSelected(wallpaperItem);
        assertNull(shadowOf(index).getNextStartedActivity());

        Gallery118032_Content viewer = PhotoViewerTest.viewerAt(0).setup().get();
        // The options menu leaves set_as_wallpaper out entirely, and the page's context menu
        // offers only Share.
        assertNull(shadowOf(viewer).getOptionsMenu().findItem(R.id.set_as_wallpaper));
        assertArrayEquals(new String[] { "Share" },
                ShareTest.titles(ShareTest.longPress(PhotoViewerTest.page(viewer, 0).findViewById(R.id.photo))));
        viewer.onContextItemSelected(wallpaperItem);
        assertNull(shadowOf(viewer).getNextStartedActivity());
        assertFalse(saved("wallpaper.jpg").exists());
    }
}
