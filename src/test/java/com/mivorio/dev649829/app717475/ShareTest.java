/*
 * Tests sharing a photo from the index's long-press menu, the viewer's long-press menu and the
 * viewer's action bar button, and the FileAssetProvider that serves the asset JPEGs to other apps.
 * The helpers open the context menu, read its item titles, and check the chooser that wraps an
 * ACTION_SEND with a provider URI. WallpaperTest reuses them.
 */
package com.mivorio.dev649829.app717475;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v7.view.menu.ActionMenuItemView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * The path after the authority names a file inside the app's assets. PROVIDER + PHOTOS + a
     * file name is the URI a receiving app reads, as the provider tests confirm byte for byte.
     */
    static final String PROVIDER = "content://com.mivorio.dev649829.app717475.provider.FileAssetProvider/";
    static final String PHOTOS = "Gallery118032/gallery_717475_649829_118032/";

    @Before
    public void forgetLoadedPhotos() throws Exception {
        PhotoLoading.reset();
    }

    /** Long-presses the view and returns the list of the context menu dialog that opens. */
    static ListView longPress(View view) {
        assertTrue(view.performLongClick());
        // getLatestDialog gives the last dialog shown in the test. If the menu never opened, the
        // cast or the title check fails.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Photo", shadowOf(menu).getTitle());
        return menu.getListView();
    }

    static String[] titles(ListView menu) {
        // Each adapter item is the MenuItem itself, so the titles come back in the order shown.
        String[] titles = new String[menu.getAdapter().getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = ((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString();
        }
        return titles;
    }

    static void assertSharesPhoto(Activity screen, String fileName) {
        // getNextStartedActivity consumes the intent, so two shares in a row need two calls, taken
        // in order.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // For blue.jpg, the stream is PROVIDER followed by
        // Gallery118032/gallery_717475_649829_118032/blue.jpg.
        assertEquals(Uri.parse(PROVIDER + PHOTOS + fileName), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void indexLongPressSharesThatPhoto() throws Exception {
        Gallery118032 index = GalleryIndexTest.startFromLauncher();
        // The second child of the grid is orange.jpg, the file the share must name.
        ListView menu = longPress(index.recyclerView.getChildAt(1));
        assertArrayEquals(new String[] { "Set as wallpaper", "Share" }, titles(menu));

        // Item 1 is Share; item 0 is Set as wallpaper.
        shadowOf(menu).performItemClick(1);
        assertSharesPhoto(index, "orange.jpg");
    }

    @Test
    public void viewerSharesThePhotoOnScreenFromTheActionBarAndTheContextMenu() throws Exception {
        Gallery118032_Content viewer = PhotoViewerTest.viewerAt(4).setup().get();
        View shareButton = viewer.findViewById(R.id.share);
        // The share item must sit in the action bar as a visible icon button, not in the overflow.
        assertTrue(shareButton instanceof ActionMenuItemView);
        assertTrue(((ActionMenuItemView) shareButton).getItemData().getIcon() != null);
        assertTrue(shareButton.isShown());

        shareButton.performClick();
        assertSharesPhoto(viewer, "blue.jpg");

        // Page 4 is the current page, blue.jpg, so both routes must name the same file.
        ListView menu = longPress(PhotoViewerTest.page(viewer, 4).findViewById(R.id.photo));
        assertArrayEquals(new String[] { "Set as wallpaper", "Share" }, titles(menu));
        shadowOf(menu).performItemClick(1);
        assertSharesPhoto(viewer, "blue.jpg");
    }

    static byte[] read(InputStream in) throws Exception {
        // The try closes the given stream even when a read throws. Only count bytes are copied on
        // each pass, because the last read may fill the buffer only part way.
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int count; (count = stream.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        }
    }

    @Test
    public void providerAnswersForThePhotosAsAnotherAppWould() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse(PROVIDER + PHOTOS + "green.jpg");
        // The expected bytes come straight from the assets, so the provider must serve the file
        // unchanged.
        byte[] photo = read(RuntimeEnvironment.getApplication().getAssets().open(PHOTOS + "green.jpg"));

        // A query with a null projection gives one row with these four columns in this order.
        // _data holds the bare file name, not a path.
        try (Cursor row = resolver.query(uri, null, null, null, null)) {
            assertEquals(1, row.getCount());
            assertArrayEquals(new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, "mime_type", "_data" },
                    row.getColumnNames());
            row.moveToFirst();
            assertEquals("green.jpg", row.getString(0));
            assertEquals(photo.length, row.getLong(1));
            assertEquals("image/jpeg", row.getString(2));
            assertEquals("green.jpg", row.getString(3));
        }
        assertEquals("image/jpeg", resolver.getType(uri));
        try (AssetFileDescriptor file = resolver.openAssetFileDescriptor(uri, "r")) {
            assertArrayEquals(photo, read(file.createInputStream()));
        }
        try (AssetFileDescriptor file = resolver.openTypedAssetFileDescriptor(uri, "image/*", null)) {
            assertArrayEquals(photo, read(file.createInputStream()));
        }
        // The provider is read-only: insert gives null, and update and delete change 0 rows.
        assertNull(resolver.insert(uri, null));
        assertEquals(0, resolver.update(uri, null, null, null));
        assertEquals(0, resolver.delete(uri, null, null));
    }

    @Test
    public void providerReportsNoSizeAndCannotOpenAMissingAsset() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse(PROVIDER + PHOTOS + "missing.jpg");
        try (Cursor row = resolver.query(uri, null, null, null, null)) {
            // For a missing asset, the SIZE column is left out entirely, so getColumnIndex gives
            // -1. DISPLAY_NAME is still filled from the URI.
            assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
            row.moveToFirst();
            assertEquals("missing.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
        try {
            resolver.openAssetFileDescriptor(uri, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The message must read exactly Unable to open followed by the full URI.
            assertEquals("Unable to open " + uri, e.getMessage());
        }
    }
}
