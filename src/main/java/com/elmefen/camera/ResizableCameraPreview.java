package com.elmefen.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera preview for the selfie ads. takePreviewPicture grabs the next preview frame as a
 * picture, turned upright and mirrored for the front camera as the user saw it, and hands it
 * to the TakenPictureListener together with the layout the preview sits in.
 */
@SuppressWarnings("deprecation")
public class ResizableCameraPreview extends CameraPreview {

    private static final String TAG = "ResizableCameraPreview";

    public interface TakenPictureListener {
        void onComplete(Bitmap picture, View previewView);
    }

    private final boolean addReversedSizes;
    private TakenPictureListener takenPictureListener;

    /**
     * With addReversedSizes, each supported size is also offered turned by 90 degrees when the
     * preview size is chosen.
     */
    public ResizableCameraPreview(Activity activity, int cameraId, LayoutMode layoutMode, boolean addReversedSizes) {
        super(activity, cameraId, layoutMode);
        this.addReversedSizes = addReversedSizes;
    }

    public void setTakenPictureListener(TakenPictureListener takenPictureListener) {
        this.takenPictureListener = takenPictureListener;
    }

    @Override
    protected Camera.Size choosePreviewSize(List<Camera.Size> sizes, int width, int height, boolean portrait) {
        if (!addReversedSizes || sizes == null || camera == null) {
            return super.choosePreviewSize(sizes, width, height, portrait);
        }
        List<Camera.Size> all = new ArrayList<Camera.Size>(sizes);
        for (Camera.Size size : sizes) {
            all.add(camera.new Size(size.height, size.width));
        }
        Camera.Size best = super.choosePreviewSize(all, width, height, portrait);
        // Only sizes the camera supports can be set, so a reversed pick is turned back.
        if (best != null && !sizes.contains(best)) {
            best = camera.new Size(best.height, best.width);
        }
        return best;
    }

    public void takePreviewPicture(final RelativeLayout previewLayout) {
        if (camera == null) {
            Log.e(TAG, "no camera to take a picture with");
            return;
        }
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera frameCamera) {
                try {
                    Camera.Size size = frameCamera.getParameters().getPreviewSize();
                    YuvImage yuv = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);
                    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                    yuv.compressToJpeg(new Rect(0, 0, size.width, size.height), 90, jpeg);
                    byte[] bytes = jpeg.toByteArray();
                    Bitmap frame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    Matrix matrix = new Matrix();
                    matrix.postRotate(displayOrientation);
                    if (isFrontCamera()) {
                        matrix.preScale(-1, 1);
                    }
                    Bitmap picture = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, true);
                    if (picture != frame) {
                        frame.recycle();
                    }
                    if (takenPictureListener != null) {
                        takenPictureListener.onComplete(picture, previewLayout);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "taking the picture failed: " + e);
                }
            }
        });
    }

    /**
     * Stops the preview and releases the camera for other apps.
     */
    public void killCamera() {
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
            } catch (Exception ignored) {
            }
            camera.release();
            camera = null;
        }
    }
}
