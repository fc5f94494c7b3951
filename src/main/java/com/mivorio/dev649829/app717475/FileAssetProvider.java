/*
 * Serves the app's bundled assets as content URIs, taking the URI path without its leading slash
 * as the asset name. query builds a one-row cursor that describes the asset. openAssetFile and
 * openTypedAssetFile return descriptors straight from the AssetManager obtained in onCreate. Every
 * URI reports the type image/jpeg, and delete, insert and update change nothing.
 */
package com.mivorio.dev649829.app717475;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    private AssetManager assetManager;

    private static final String MIME_TYPE_IMAGE = "image/jpeg";

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // do nothing
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Fixed regardless of the URI, so non-JPEG assets are still reported as JPEG.
        return MIME_TYPE_IMAGE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String fileName = uri.getPath();
        fileName = fileName.substring(1, fileName.length());
        long fileSize = 0;
        if (fileName != null) {
            // Any IOException from openFd, such as for a missing asset, leaves fileSize at 0. The
            // descriptor is only used to read the length and is closed right away.
            try {
                AssetFileDescriptor afd = assetManager.openFd(fileName);
                if (afd != null) {
                    fileSize = afd.getLength();
                    afd.close();
                }
            } catch (IOException e) {
                // do nothing
            }
        }

        String[] resultProjection;
        // A size of zero drops the SIZE column entirely instead of reporting 0. Column order must
        // match the row values added below.
        if (fileSize == 0) {
            resultProjection = new String[]{
                    OpenableColumns.DISPLAY_NAME,
                    "mime_type",
                    MediaStore.Images.Media.DATA};
        } else {
            resultProjection = new String[]{
                    OpenableColumns.DISPLAY_NAME,
                    OpenableColumns.SIZE,
                    "mime_type",
                    MediaStore.Images.Media.DATA};
        }
        final MatrixCursor cursor = new MatrixCursor(resultProjection);
        if (fileSize == 0) {
            // The display name and data column both hold just the last path segment, such as
            // "a.jpg", not the full asset path.
            cursor.addRow(new Object[] { uri.getLastPathSegment(), MIME_TYPE_IMAGE, uri.getLastPathSegment() });
        } else {
            cursor.addRow(new Object[] { uri.getLastPathSegment(), fileSize, MIME_TYPE_IMAGE, uri.getLastPathSegment() });
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Ignores mimeType and opts and opens the asset the same way as openAssetFile.
     */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeType, Bundle opts)
            throws FileNotFoundException {
        String fileName = uri.getPath();
        fileName = fileName.substring(1, fileName.length());
        if (fileName == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        try {
            // The caller owns the returned descriptor. The mode argument is not checked.
            return assetManager.openFd(fileName);
        } catch (IOException e) {
            // Wraps the IOException in FileNotFoundException, since that is the only checked
            // exception the override may throw.
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode)
            throws FileNotFoundException {
        String fileName = uri.getPath();
        fileName = fileName.substring(1, fileName.length());
        if (fileName == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        try {
            return assetManager.openFd(fileName);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    private static String buildErrorMessage(Uri uri) {
        // Formats the unable_to_open_file string resource with the URI, using the application-wide
        // context instead of the provider's.
        return MivorioApplication.getAppContext().getString(R.string.unable_to_open_file, uri);
    }
}
