package com.velsavex.item;

import java.io.Serializable;

/**
 * One picture for the photo viewer: its URL or local path, and an optional caption.
 */
public class ImageItem implements Serializable {

    private final String url;

    private final String caption;

    public ImageItem(String url, String caption) {
        this.url = url;
        this.caption = caption;
    }

    public String getUrl() {
        return url;
    }

    public String getCaption() {
        return caption;
    }
}
