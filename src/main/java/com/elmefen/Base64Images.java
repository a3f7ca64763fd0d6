/*
 * Draws a fixed set of small images on demand with Canvas, sized in dp times the display density,
 * then compresses each one to PNG and returns it as single-line Base64 text. getBase64Image checks
 * a process-wide cache keyed by image name before calling draw, and it stores only images that
 * were drawn. Each known key is therefore drawn once per process, while an unknown key goes
 * through draw on every call and yields "".
 */
package com.elmefen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's own small images (close button, logos, player icons), drawn once per process at the
 * screen density and handed out as Base64 PNG text, the form Commons.getImageBitmap decodes.
 */
final class Base64Images {

    /**
     * Keyed by image name only, so an image keeps the density of the first call that drew it.
     * Access is guarded by the synchronized getBase64Image.
     */
    private static final Map<String, String> CACHE = new HashMap<String, String>();

    private Base64Images() {
    }

    /**
     * Returns the image for key, or "" for an unknown key (which decodes to no bitmap).
     */
    static synchronized String getBase64Image(Context context, String key) {
        String cached = CACHE.get(key);
        if (cached != null) {
            return cached;
        }
        float density = context.getResources().getDisplayMetrics().density;
        // A non-positive density would give zero-sized bitmaps, which createBitmap rejects; 1
        // keeps the baseline dp sizes as pixel sizes.
        if (density <= 0) {
            density = 1;
        }
        Bitmap bitmap = draw(key, density);
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect. The bitmap is recycled right
        // away because only the encoded bytes are kept.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        bitmap.recycle();
        // NO_WRAP keeps the whole encoding on one line with no line breaks.
        String encoded = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        // Only drawn images reach the cache; the empty result for an unknown key is never stored.
        CACHE.put(key, encoded);
        return encoded;
    }

    /**
     * Returns a new ARGB bitmap for a known key, or null otherwise. Sizes are dp values times
     * density; for example, closeButton at density 2.0 is (int)(30*2.0) = 60 px square.
     */
    private static Bitmap draw(String key, float density) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if ("closeButton".equals(key)) {
            int size = (int) (30 * density);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            paint.setColor(Color.argb(200, 0, 0, 0));
            canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(3 * density);
            // The cross spans 30% to 70% of the side. At 60 px it runs from (18,18) to (42,42) and
            // from (42,18) to (18,42).
            float inset = size * 0.3f;
            canvas.drawLine(inset, inset, size - inset, size - inset, paint);
            canvas.drawLine(size - inset, inset, inset, size - inset, paint);
            return bitmap;
        }
        if ("icon_play".equals(key)) {
            int size = (int) (32 * density);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            paint.setColor(Color.WHITE);
            Path triangle = new Path();
            triangle.moveTo(size * 0.25f, size * 0.15f);
            triangle.lineTo(size * 0.85f, size * 0.5f);
            triangle.lineTo(size * 0.25f, size * 0.85f);
            triangle.close();
            canvas.drawPath(triangle, paint);
            return bitmap;
        }
        if ("icon_stop".equals(key)) {
            int size = (int) (32 * density);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            paint.setColor(Color.WHITE);
            // Draws two vertical bars spanning 20% to 80% of the height. Each bar is 17% of the
            // side wide, with a 16% gap between them.
            canvas.drawRect(size * 0.25f, size * 0.2f, size * 0.42f, size * 0.8f, paint);
            canvas.drawRect(size * 0.58f, size * 0.2f, size * 0.75f, size * 0.8f, paint);
            return bitmap;
        }
        if ("pixel_bar".equals(key)) {
            int width = (int) (120 * density);
            int height = (int) (4 * density);
            // A density below 0.25 would truncate 4*density to 0, so Math.max keeps at least one
            // pixel row.
            Bitmap bitmap = Bitmap.createBitmap(width, Math.max(height, 1), Bitmap.Config.ARGB_8888);
            new Canvas(bitmap).drawColor(Color.rgb(0xE5, 0x39, 0x35));
            return bitmap;
        }
        if ("mobileLogo".equals(key) || "pixel_logo".equals(key)) {
            boolean large = "pixel_logo".equals(key);
            String label = large ? "PIXELS" : "Ad";
            paint.setTextSize((large ? 28 : 12) * density);
            paint.setFakeBoldText(true);
            float textWidth = paint.measureText(label);
            int padding = (int) (4 * density);
            int width = (int) Math.ceil(textWidth) + 2 * padding;
            // The bitmap fits the measured label plus padding on each side. For example, "Ad" at
            // density 2 has a text size of 24 px and padding of 8 px, so the height is 24+16 = 40
            // px.
            int height = (int) Math.ceil(paint.getTextSize()) + 2 * padding;
            Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The large logo has a transparent background, so only its dark gray text shows; the
            // small one sits on a translucent black rounded box.
            background.setColor(large ? Color.TRANSPARENT : Color.argb(160, 0, 0, 0));
            canvas.drawRoundRect(new RectF(0, 0, width, height), 3 * density, 3 * density, background);
            paint.setColor(large ? Color.DKGRAY : Color.WHITE);
            // The baseline is raised above the bottom padding by half the descent, so descenders
            // stay inside the box.
            canvas.drawText(label, padding, height - padding - paint.descent() / 2, paint);
            return bitmap;
        }
        return null;
    }
}
