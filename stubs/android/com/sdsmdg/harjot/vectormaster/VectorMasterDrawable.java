// Stand-in for VectorMaster's VectorMasterDrawable (com.sdsmdg.harjot.vectormaster, not served): draws a vector drawable resource; update() paints it in the fill colour given to its named path.
package com.sdsmdg.harjot.vectormaster;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import com.sdsmdg.harjot.vectormaster.models.PathModel;

import java.util.LinkedHashMap;
import java.util.Map;

public class VectorMasterDrawable extends Drawable {

    private final Drawable vector;
    private final Map<String, PathModel> paths = new LinkedHashMap<>();

    public VectorMasterDrawable(Context context, int resID) {
        Drawable drawable = AppCompatResources.getDrawable(context, resID);
        vector = drawable == null ? null : drawable.mutate();
    }

    /**
     * Unknown names get a new PathModel here; VectorMaster returns null for a path the vector does
     * not have.
     */
    public PathModel getPathModelByName(String name) {
        PathModel path = paths.get(name);
        if (path == null) {
            path = new PathModel(name);
            paths.put(name, path);
        }
        return path;
    }

    public void update() {
        if (vector == null) {
            return;
        }
        // One SRC_IN tint covers the whole image, and the last coloured path wins, while
        // VectorMaster fills only the named path.
        for (PathModel path : paths.values()) {
            if (path.getFillColor() != null) {
                vector.setColorFilter(new PorterDuffColorFilter(path.getFillColor(), PorterDuff.Mode.SRC_IN));
            }
        }
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (vector != null) {
            vector.draw(canvas);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (vector != null) {
            vector.setBounds(bounds);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return vector == null ? -1 : vector.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return vector == null ? -1 : vector.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        if (vector != null) {
            vector.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (vector != null) {
            vector.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
