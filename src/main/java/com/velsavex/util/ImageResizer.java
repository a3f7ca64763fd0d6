/*
 * Decodes a photo at a reduced sample size, scales its longer side down to maxSize, turns it
 * upright by its EXIF orientation, can crop a centred square, and writes the result as a JPEG at
 * quality 90. resize runs these steps and asks getRotation for the angle.
 */
package com.velsavex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scales photos down before upload.
 */
public class ImageResizer {

    /**
     * Writes a JPEG copy of the image whose longer side is at most maxSize pixels, turned upright
     * by its EXIF orientation; with square the copy is also cropped to its centre square.
     */
    public static void resize(Context context, String sourcePath, String targetPath, int maxSize, boolean square)
            throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the dimensions are read, so no pixels are allocated; a file that cannot be decoded
        // leaves them at 0 or below and ends in an IOException.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourcePath, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + sourcePath);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        // Picks the largest power of two that keeps the decoded longer side at or above maxSize:
        // for 4000 px and maxSize 1000, sample goes to 2, then 4, and stops because 4000/8 = 500,
        // so 1000 px are decoded.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, options);

        // The scale never goes above 1, so images are only shrunk; it finishes the sizing that the
        // power-of-two sample could only approach.
        float scale = Math.min(1f, (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(getRotation(sourcePath));
        int x = 0;
        int y = 0;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The crop is taken in decoded-bitmap coordinates, and the matrix then scales and rotates
        // that region.
        if (square) {
            int side = Math.min(width, height);
            x = (width - side) / 2;
            y = (height - side) / 2;
            width = side;
            height = side;
        }
        Bitmap scaled = Bitmap.createBitmap(bitmap, x, y, width, height, matrix, true);
        try (FileOutputStream out = new FileOutputStream(targetPath)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * Flipped and transposed orientations fall to the default and give 0.
     */
    private static int getRotation(String path) throws IOException {
        switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
