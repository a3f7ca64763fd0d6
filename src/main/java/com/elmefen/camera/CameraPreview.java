/*
 * Shows one camera's live preview on a SurfaceView through the old Camera API. The constructor
 * opens the camera and registers the view as its own surface callback. surfaceCreated attaches the
 * preview, and surfaceChanged stops it, sets the rotation and the closest-ratio preview size, then
 * starts it again; surfaceDestroyed stops it. In FitToParent mode surfaceChanged may instead
 * resize the view and return early, relying on the next surface change to start the preview. When
 * opening fails the camera field stays null, and each surface callback then does nothing.
 */
package com.elmefen.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.util.List;

/**
 * Live preview of one device camera. The preview is turned to the screen orientation and, in
 * FitToParent mode, the view is sized to show the whole preview inside its parent without
 * distortion.
 */
@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "CameraPreview";

    public enum LayoutMode {
        /**
         * The only mode; a null layoutMode keeps the view at the size its parent gives it.
         */
        FitToParent
    }

    protected final Activity activity;
    protected final LayoutMode layoutMode;
    /**
     * May differ from the requested id after the fallback to camera 0.
     */
    protected int cameraId;
    /**
     * Null when the device reports no cameras or opening failed.
     */
    protected Camera camera;
    /**
     * Set by surfaceChanged; null before the first change or when the camera lists no sizes.
     */
    protected Camera.Size previewSize;
    protected int displayOrientation;

    /**
     * Opens camera cameraId (0 is usually the back camera, 1 the front one); a device without that
     * camera falls back to camera 0. A camera that cannot be opened leaves an empty view.
     */
    public CameraPreview(Activity activity, int cameraId, LayoutMode layoutMode) {
        super(activity);
        this.activity = activity;
        this.layoutMode = layoutMode;
        try {
            int count = Camera.getNumberOfCameras();
            // Any id at or above the camera count falls back to 0. With a count of 0 nothing is
            // opened and camera stays null.
            this.cameraId = cameraId < count ? cameraId : 0;
            if (count > 0) {
                camera = Camera.open(this.cameraId);
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot open camera " + cameraId + ": " + e);
            camera = null;
        }
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            Log.e(TAG, "preview display: " + e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera == null) {
            return;
        }
        try {
            // Any failure here is ignored, since the preview may not be running yet.
            camera.stopPreview();
        } catch (Exception ignored) {
        }
        displayOrientation = computeDisplayOrientation();
        camera.setDisplayOrientation(displayOrientation);
        // At 90 or 270 degrees the preview's width and height are swapped relative to the screen.
        boolean portrait = displayOrientation == 90 || displayOrientation == 270;
        Camera.Parameters parameters = camera.getParameters();
        previewSize = choosePreviewSize(parameters.getSupportedPreviewSizes(), width, height, portrait);
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            camera.setParameters(parameters);
            // When the view is resized, starting the preview is skipped. The new layout brings
            // another surfaceChanged, which finds the size already fitting and starts the preview.
            if (layoutMode == LayoutMode.FitToParent && fitToParent(width, height, portrait)) {
                return;
            }
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "start preview: " + e);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Picks the supported size whose aspect ratio is closest to the view's, the larger on ties.
     */
    protected Camera.Size choosePreviewSize(List<Camera.Size> sizes, int width, int height, boolean portrait) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        // The target ratio is taken in the camera's landscape terms. A 1080x1920 portrait view
        // gives 1920/1080 ≈ 1.78, which favors 1920x1080 (1.78) over 640x480 (1.33).
        double target = portrait ? (double) height / width : (double) width / height;
        Camera.Size best = null;
        double bestDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double diff = Math.abs((double) size.width / size.height - target);
            // Ratio differences within 0.01 of the best count as a tie, and the wider size wins.
            // For example, 1920x1080 replaces an earlier 1280x720.
            if (best == null || diff < bestDiff - 0.01 || (Math.abs(diff - bestDiff) <= 0.01 && size.width > best.width)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    /**
     * Resizes the view to the preview's aspect ratio within the given box. Returns true when the
     * size changed, in which case the preview starts again from the next surfaceChanged.
     */
    private boolean fitToParent(int width, int height, boolean portrait) {
        // In portrait the preview dimensions are swapped so they are compared upright with the
        // box.
        double previewWidth = portrait ? previewSize.height : previewSize.width;
        double previewHeight = portrait ? previewSize.width : previewSize.height;
        // The smaller scale fits the whole preview inside the box. For a 1080x2000 portrait box
        // and a 1920x1080 preview (1080x1920 upright), scale = min(1.0, 1.04) = 1.0, so the view
        // becomes 1080x1920.
        double scale = Math.min(width / previewWidth, height / previewHeight);
        int newWidth = (int) (previewWidth * scale);
        int newHeight = (int) (previewHeight * scale);
        // An already fitting size returns false so the caller starts the preview; this ends the
        // resize loop.
        if (newWidth == width && newHeight == height) {
            return false;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        // Without layout params the view is left as it is, and the preview starts at the current
        // size.
        if (params == null) {
            return false;
        }
        params.width = newWidth;
        params.height = newHeight;
        setLayoutParams(params);
        return true;
    }

    private int computeDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras are mirrored, so the angles are summed and then reversed. For example,
            // sensor orientation 270 at rotation 0 gives (360-270)%360 = 90.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // For the back camera, screen rotation is subtracted from sensor orientation and kept in 0
        // to 359. For example, 90 at rotation 90 gives 0.
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * Returns false when the camera info lookup throws as well.
     */
    protected boolean isFrontCamera() {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        } catch (Exception e) {
            return false;
        }
    }
}
