/*
 * Sets up a CursorLoader over the external image media table, returning each image's id, file
 * path, album bucket id and name, date added and size. Only rows whose MIME type matches one of
 * the bound arguments are kept, and rows are sorted by date added, newest first.
 */
package com.velsavex.util;

import android.content.Context;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

/**
 * Queries the device's images, newest first: JPEG, PNG and BMP, and GIF when asked.
 */
public class PhotoCursorLoader extends CursorLoader {

    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.SIZE
    };

    public PhotoCursorLoader(Context context, boolean showGif) {
        super(context);
        setUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        setProjection(PROJECTION);
        // The three placeholders match the three arguments in order. The GIF branch adds a fourth
        // clause, so its four arguments still line up one-for-one.
        String selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or "
                + MediaStore.Images.Media.MIME_TYPE + "=?";
        if (showGif) {
            setSelection(selection + " or " + MediaStore.Images.Media.MIME_TYPE + "=?");
            setSelectionArgs(new String[]{"image/jpeg", "image/png", "image/bmp", "image/gif"});
        } else {
            setSelection(selection);
            setSelectionArgs(new String[]{"image/jpeg", "image/png", "image/bmp"});
        }
        setSortOrder(MediaStore.Images.Media.DATE_ADDED + " DESC");
    }
}
