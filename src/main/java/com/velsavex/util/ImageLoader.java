package com.velsavex.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.velsavex.R;

/**
 * Loads images into views through Glide.
 */
public class ImageLoader {

    public static final RequestOptions DEFAULT_OPTIONS = new RequestOptions().fitCenter();
    public static final RequestOptions CENTER_CROP = new RequestOptions().centerCrop();

    /** Loads with a placeholder while loading and on failure. */
    public static void load(Context context, String url, ImageView imageView) {
        load(context, url, imageView, true);
    }

    public static void load(Context context, String url, ImageView imageView, boolean showPlaceholder) {
        load(context, url, imageView, DEFAULT_OPTIONS, false, false,
                showPlaceholder ? getPlaceholder(context) : null);
    }

    public static void load(Context context, String url, ImageView imageView, Drawable placeholder) {
        load(context, url, imageView, DEFAULT_OPTIONS, false, false, placeholder);
    }

    public static void load(Context context, Uri uri, ImageView imageView) {
        Glide.with(context).load(uri).apply(CENTER_CROP).placeholder(getPlaceholder(context)).into(imageView);
    }

    /**
     * Loads with the given options; crossFade fades the image in and circleCrop cuts it to a
     * circle. The placeholder, if any, also shows on failure.
     */
    public static void load(Context context, String url, ImageView imageView, RequestOptions options,
                            boolean crossFade, boolean circleCrop, Drawable placeholder) {
        RequestBuilder<Drawable> request = Glide.with(context).load(url).apply(options);
        if (circleCrop) {
            request = request.circleCrop();
        }
        if (crossFade) {
            request = request.transition(DrawableTransitionOptions.withCrossFade());
        }
        if (placeholder != null) {
            request = request.placeholder(placeholder).error(placeholder);
        }
        request.into(imageView);
    }

    /** Shows the placeholder in place of an image. */
    public static void loadPlaceholder(Context context, ImageView imageView) {
        Glide.with(context).clear(imageView);
        imageView.setImageDrawable(getPlaceholder(context));
    }

    /** Cancels a pending load and empties the view. */
    public static void clear(Context context, ImageView imageView) {
        Glide.with(context).clear(imageView);
    }

    private static Drawable getPlaceholder(Context context) {
        return new ColorDrawable(ContextCompat.getColor(context, R.color.place_holder_dark));
    }
}
