/*
 * Static one-line wrappers that reach newer Android window, surface, task and back-navigation APIs
 * through plain static calls; they keep no state.
 */
package com.elmefen;

import android.app.ActivityManager;
import android.view.AttachedSurfaceControl;
import android.view.Surface;
import android.view.SurfaceControl;
import android.window.OnBackInvokedDispatcher;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.android.FlutterView;

public final class FullScreenBrowser$$ExternalSyntheticApiModelOutline0 {
    /**
     * Label, icon resource id and primary color go straight to the task-description constructor.
     */
    public static ActivityManager.TaskDescription m(String str, int i, int i2) {
        return new ActivityManager.TaskDescription(str, i, i2);
    }

    /**
     * Returns the view's root surface control, which can be null while the view is not attached to
     * a window.
     */
    public static AttachedSurfaceControl m(FlutterView flutterView) {
        return flutterView.getRootSurfaceControl();
    }

    public static Surface m(SurfaceControl surfaceControl) {
        return new Surface(surfaceControl);
    }

    public static SurfaceControl.Builder m() {
        return new SurfaceControl.Builder();
    }

    /**
     * Each call returns a new transaction that does nothing until it is applied.
     */
    public static SurfaceControl.Transaction m_3() {
        return new SurfaceControl.Transaction();
    }

    public static OnBackInvokedDispatcher m(FlutterActivity flutterActivity) {
        return flutterActivity.getOnBackInvokedDispatcher();
    }

    public static void m_4() {}

    public static void m$1() {}

    public static void m$2() {}
}
