// Stand-in for Android Image Cropper's CropImageActivity (not served): shows the image with Crop and Cancel; Crop cuts the centre to the aspect ratio asked for, scales it to the requested size and returns the saved file's URI.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    static final String EXTRA_RESIZE = "CROP_IMAGE_EXTRA_RESIZE";

    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        try (InputStream in = uri == null ? null : getContentResolver().openInputStream(uri)) {
            source = in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            source = null;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(this);
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(source);
        root.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout buttons = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        Button crop = new Button(this);
        crop.setText(android.R.string.ok);
        crop.setOnClickListener(v -> cropAndFinish());
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(crop, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);
        setContentView(root);
    }

    private void cropAndFinish() {
        // An unreadable image or a failed save ends with RESULT_CANCELED here, while the library
        // returns its own error result code along with the exception.
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int[] options = getIntent().getIntArrayExtra(CropImage.EXTRA_OPTIONS);
        int width = source.getWidth();
        int height = source.getHeight();
        if (options != null && options[0] == 1 && options[1] > 0 && options[2] > 0) {
            // the largest centred rectangle of the fixed aspect ratio
            if ((long) width * options[2] > (long) height * options[1]) {
                width = height * options[1] / options[2];
            } else {
                height = width * options[2] / options[1];
            }
        }
        // The user cannot move or resize this crop, as they can in the library's crop window.
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        // Only RESIZE_EXACT is applied, and the other size options leave the crop unscaled, while
        // the library also honours them.
        if (options != null && options[3] > 0 && options[4] > 0
                && CropImageView.RequestSizeOptions.RESIZE_EXACT.name().equals(getIntent().getStringExtra(EXTRA_RESIZE))) {
            cropped = Bitmap.createScaledBitmap(cropped, options[3], options[4], true);
        }
        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent result = new Intent();
        result.putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(file));
        setResult(RESULT_OK, result);
        finish();
    }
}
