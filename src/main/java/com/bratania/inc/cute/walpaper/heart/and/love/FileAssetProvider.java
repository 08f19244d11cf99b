/*
 * Serves files packaged in the app's assets through a content provider, using the URI path without
 * its leading slash as the asset name. openAssetFile and openTypedAssetFile open that asset with
 * AssetManager.openFd and turn any IOException into a FileNotFoundException with a localized
 * message. query answers with a one-row cursor of display name, optional size, MIME type and
 * _data. Every file is reported as image/jpeg, and the insert, update and delete methods change
 * nothing. assetManager is set in onCreate, which must run before any open or query.
 */
package com.bratania.inc.cute.walpaper.heart.and.love;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    private AssetManager assetManager;

    private static String describeFailure(Uri uri) {
        // Formats the unable_to_open_file string with the URI, through the application singleton
        // rather than this provider's context.
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // No writes are supported: delete and update report zero rows and insert returns null.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // The type is fixed and does not depend on the URI.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Drops the leading slash: a path "/images/a.jpg" becomes the asset name "images/a.jpg".
        // openFd throws IOException for compressed assets, which is reported here as
        // FileNotFoundException.
        String path = uri.getPath().substring(1);
        AssetFileDescriptor assetFileDescriptor = null;
        if (path != null) {
            try { assetFileDescriptor = assetManager.openFd(path); } catch (IOException e) {
                throw new FileNotFoundException(describeFailure(uri));
            }
        } else {
            throw new FileNotFoundException(describeFailure(uri));
        }
        return assetFileDescriptor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // Plain file descriptor requests get null; content is opened only through the asset-file
        // methods.
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Same lookup as openAssetFile; mimeTypeFilter and opts are not used.
        String path = uri.getPath().substring(1);
        AssetFileDescriptor assetFileDescriptor = null;
        if (path != null) {
            try { assetFileDescriptor = assetManager.openFd(path); } catch (IOException e) {
                throw new FileNotFoundException(describeFailure(uri));
            }
        } else {
            throw new FileNotFoundException(describeFailure(uri));
        }
        return assetFileDescriptor;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // figure out the file size
        long length = 0;
        // length stays 0 when the asset is missing, cannot be opened as a descriptor, or is empty;
        // every failure is swallowed so query still returns a row.
        String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                AssetFileDescriptor assetFileDescriptor = assetManager.openFd(path);
                if (assetFileDescriptor != null) {
                    length = assetFileDescriptor.getLength();
                    try { assetFileDescriptor.close(); } catch (IOException e) {
                        // close operation failed; ignore.
                    }
                }
            } catch (IOException e) {
                // something failed; ignore.
            }
        }
        // create and return the cursor
        String[] columnNames = length == 0 ? new String[]{"_display_name", "mime_type", "_data"} : new String[]{"_display_name", "_size", "mime_type", "_data"};
        // A zero length drops the _size column rather than reporting 0. For example, a 5000-byte
        // asset "a.jpg" yields the row "a.jpg", 5000, "image/jpeg", "a.jpg", where _data holds
        // only the last path segment.
        MatrixCursor cursor = new MatrixCursor(columnNames);
        cursor.addRow(length == 0 ? new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()} : new Object[]{uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment()});
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
