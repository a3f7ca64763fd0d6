// Stand-in for flipboard ImagePickerSheetView (com.flipboard:bottomsheet-commons, not served): a titled grid of tiles (camera, picker, then the latest images on the device) that reports the tile picked.
package com.flipboard.bottomsheet.commons;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerSheetView extends LinearLayout {

    public interface ImageProvider {
        void onProvideImage(ImageView imageView, Uri imageUri, int size);
    }

    public interface OnTileSelectedListener {
        void onTileSelected(ImagePickerTile selectedTile);
    }

    public static class ImagePickerTile {

        public static final int IMAGE = 1;
        public static final int CAMERA = 2;
        public static final int PICKER = 3;

        protected final Uri imageUri;
        protected final int tileType;

        ImagePickerTile(Uri imageUri) {
            this(imageUri, IMAGE);
        }

        ImagePickerTile(int tileType) {
            this(null, tileType);
        }

        ImagePickerTile(Uri imageUri, int tileType) {
            this.imageUri = imageUri;
            this.tileType = tileType;
        }

        public Uri getImageUri() {
            return imageUri;
        }

        public boolean isImageTile() {
            return tileType == IMAGE;
        }

        public boolean isCameraTile() {
            return tileType == CAMERA;
        }

        public boolean isPickerTile() {
            return tileType == PICKER;
        }
    }

    public static class Builder {

        final Context context;
        int maxItems = 25;
        String title;
        boolean showCameraOption = true;
        boolean showPickerOption = true;
        ImageProvider imageProvider;
        OnTileSelectedListener onTileSelectedListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMaxItems(int maxItems) {
            this.maxItems = maxItems;
            return this;
        }

        public Builder setTitle(int title) {
            this.title = context.getString(title);
            return this;
        }

        public Builder setShowCameraOption(boolean showCameraOption) {
            this.showCameraOption = showCameraOption;
            return this;
        }

        public Builder setShowPickerOption(boolean showPickerOption) {
            this.showPickerOption = showPickerOption;
            return this;
        }

        public Builder setImageProvider(ImageProvider imageProvider) {
            this.imageProvider = imageProvider;
            return this;
        }

        public Builder setOnTileSelectedListener(OnTileSelectedListener onTileSelectedListener) {
            this.onTileSelectedListener = onTileSelectedListener;
            return this;
        }

        public ImagePickerSheetView create() {
            return new ImagePickerSheetView(this);
        }
    }

    protected ImagePickerSheetView(Builder builder) {
        super(builder.context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        int tileSize = (int) (96 * density);

        TextView titleView = new TextView(context);
        titleView.setText(builder.title);
        titleView.setPadding(padding, padding, padding, padding / 2);
        addView(titleView);

        List<ImagePickerTile> tiles = new ArrayList<>();
        if (builder.showCameraOption) {
            tiles.add(new ImagePickerTile(ImagePickerTile.CAMERA));
        }
        if (builder.showPickerOption) {
            tiles.add(new ImagePickerTile(ImagePickerTile.PICKER));
        }
        for (Uri uri : latestImages(context, builder.maxItems - tiles.size())) {
            tiles.add(new ImagePickerTile(uri));
        }

        GridLayout grid = new GridLayout(context);
        // The grid has a fixed three columns of 96dp tiles, whereas the library works out its
        // column count from the sheet's width.
        grid.setColumnCount(3);
        grid.setPadding(padding / 2, 0, padding / 2, padding);
        for (final ImagePickerTile tile : tiles) {
            ImageView tileView = new ImageView(context);
            tileView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = tileSize;
            lp.height = tileSize;
            lp.setGravity(Gravity.CENTER);
            lp.setMargins(padding / 4, padding / 4, padding / 4, padding / 4);
            if (tile.isCameraTile()) {
                tileView.setImageResource(android.R.drawable.ic_menu_camera);
                tileView.setScaleType(ImageView.ScaleType.CENTER);
            } else if (tile.isPickerTile()) {
                tileView.setImageResource(android.R.drawable.ic_menu_gallery);
                tileView.setScaleType(ImageView.ScaleType.CENTER);
            } else if (builder.imageProvider != null) {
                builder.imageProvider.onProvideImage(tileView, tile.getImageUri(), tileSize);
            }
            tileView.setOnClickListener(v -> {
                if (builder.onTileSelectedListener != null) {
                    builder.onTileSelectedListener.onTileSelected(tile);
                }
            });
            grid.addView(tileView, lp);
        }
        addView(grid);
    }

    private static List<Uri> latestImages(Context context, int limit) {
        List<Uri> uris = new ArrayList<>();
        if (limit <= 0) {
            return uris;
        }
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext() && uris.size() < limit) {
                uris.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
            }
        } catch (RuntimeException e) {
            // No permission to read the images: the sheet shows the camera and picker tiles only.
        }
        return uris;
    }
}
