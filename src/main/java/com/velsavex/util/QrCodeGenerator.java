/*
 * Encodes text with ZXing as a square black-and-white QR bitmap and shows it in an ImageView,
 * sized from the view or a fallback.
 */
package com.velsavex.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws QR codes.
 */
public class QrCodeGenerator {

    /**
     * Edge length in pixels, used while the view has no size yet.
     */
    private static final int DEFAULT_SIZE = 512;

    /**
     * Shows the text as a QR code in the view, sized to the view once it is laid out. Null or
     * empty text clears the view.
     */
    public static void generate(String text, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        if (text == null || text.isEmpty()) {
            imageView.setImageDrawable(null);
            return;
        }
        // Before layout both sides are 0, so DEFAULT_SIZE applies; a 300x240 view gets a 300-pixel
        // square.
        int size = Math.max(imageView.getWidth(), imageView.getHeight());
        imageView.setImageBitmap(createBitmap(text, size > 0 ? size : DEFAULT_SIZE));
    }

    public static Bitmap createBitmap(String text, int size) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // UTF-8 lets non-ASCII text be encoded, and a one-module quiet zone keeps the code close
        // to the edges.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            // The dimensions are read back from the matrix rather than taken from size.
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major fill: pixel (x, y) sits at y * width + x.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            // Rethrown as an unchecked exception, so callers need no catch; the message carries
            // the text.
            throw new IllegalArgumentException("cannot encode as QR code: " + text, e);
        }
    }
}
