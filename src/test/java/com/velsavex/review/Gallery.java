/*
 * Serves a fixed set of JPEG files to the app as media store image rows. install writes the files
 * into a new temp directory, records them in the static photos list and registers this provider
 * under the media store authority. query then builds one cursor row per recorded file. The static
 * list is the only state the two share, so install must run before the app queries, and a later
 * install replaces the earlier set.
 */
package com.velsavex.review;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** The host's part: the device's gallery (MediaStore images) holding JPEG files written here. */
public class Gallery extends ContentProvider {

    /**
     * Static, so it is shared with whatever provider instance Robolectric creates; index i gives a
     * row _ID i + 1 and DATE_ADDED 1000 - i.
     */
    static final List<File> photos = new ArrayList<>();

    /** Writes n small JPEGs and serves them as the media store's images, newest first. */
    static List<String> install(int n) throws IOException {
        // Cleared first so that a second install in the same JVM does not keep the previous test's
        // files.
        photos.clear();
        File dir = Files.createTempDirectory("gallery").toFile();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File f = new File(dir, "IMG_" + i + ".jpg");
            // Each image is (40 + i) by 30 pixels, so for n = 3 the widths are 40, 41 and 42 and
            // no two files are alike.
            ImageIO.write(new BufferedImage(40 + i, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
            photos.add(f);
            paths.add(f.getPath());
        }
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        return paths;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // Rows follow list order, and selection and sortOrder are not consulted. DATE_ADDED falls
        // with the index (1000, 999, 998 for three photos), so the first row is also the newest.
        for (int i = 0; i < photos.size(); i++) {
            File f = photos.get(i);
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                switch (projection[c]) {
                    case MediaStore.Images.Media._ID: row[c] = i + 1; break;
                    case MediaStore.Images.Media.DATA: row[c] = f.getPath(); break;
                    case MediaStore.Images.Media.BUCKET_ID: row[c] = "camera"; break;
                    case MediaStore.Images.Media.BUCKET_DISPLAY_NAME: row[c] = "Camera"; break;
                    case MediaStore.Images.Media.DATE_ADDED: row[c] = 1000L - i; break;
                    case MediaStore.Images.Media.SIZE: row[c] = f.length(); break;
                    // Any requested column not named above comes back null.
                    default: row[c] = null;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
