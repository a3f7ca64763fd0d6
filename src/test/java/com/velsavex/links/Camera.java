package com.velsavex.links;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera.CameraInfo;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.camera.CameraInstance;
import com.journeyapps.barcodescanner.camera.CameraManager;

import com.velsavex.Host;

import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/**
 * The device's back camera under Robolectric: the scanner's preview surface comes up, and the
 * camera hands the scanner preview frames (NV21) that show a QR code, as a real camera does.
 */
public final class Camera {

    private Camera() {
    }

    /** A device with a back camera. */
    public static void install() {
        CameraInfo info = new CameraInfo();
        info.facing = CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 0;
        ShadowCamera.addCameraInfo(0, info);
    }

    /** Points the screen's camera at a QR code of the text until the screen closes. */
    public static void show(Activity screen, String text) {
        show(screen, text, screen::isFinishing);
    }

    /** Points the screen's camera at a QR code of the text until the condition holds. */
    public static void show(Activity screen, String text, BooleanSupplier until) {
        BarcodeView view = Host.find(screen.getWindow().getDecorView(), BarcodeView.class);
        TextureView surface = Host.find(view, TextureView.class);
        if (surface.getSurfaceTexture() == null) {
            // the preview surface comes up once, with the screen
            SurfaceTexture texture = new SurfaceTexture(0);
            surface.setSurfaceTexture(texture);
            surface.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, surface.getWidth(), surface.getHeight());
        }
        android.hardware.Camera[] camera = new android.hardware.Camera[1];
        Host.waitFor(() -> (camera[0] = cameraOf(view)) != null && shadowOf(camera[0]).isPreviewing());
        android.hardware.Camera.Size size = camera[0].getParameters().getPreviewSize();
        byte[] frame = frame(text, size.width, size.height);
        Host.waitFor(() -> {
            shadowOf(camera[0]).invokePreviewCallback(frame);
            return until.getAsBoolean();
        });
    }

    /** An NV21 frame, grey, with the QR code dark on white in its middle. */
    static byte[] frame(String text, int width, int height) {
        int side = Math.min(width, height) / 3;
        BitMatrix code;
        try {
            code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 128);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                frame[(top + y) * width + left + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    private static android.hardware.Camera cameraOf(BarcodeView view) {
        try {
            CameraInstance instance = view.getCameraInstance();
            if (instance == null) {
                return null;
            }
            Method manager = CameraInstance.class.getDeclaredMethod("getCameraManager");
            manager.setAccessible(true);
            return ((CameraManager) manager.invoke(instance)).getCamera();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

}
