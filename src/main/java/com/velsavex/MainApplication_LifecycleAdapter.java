/*
 * Routes process lifecycle events to MainApplication: ON_START calls onLifecycleStart and ON_STOP
 * calls onMoveToBackground. The any-event pass and all other events do nothing.
 */
package com.velsavex;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Generated adapter for the {@link MainApplication} lifecycle observer.
 */
public class MainApplication_LifecycleAdapter implements GeneratedAdapter {

    final MainApplication app;

    MainApplication_LifecycleAdapter(MainApplication app) {
        this.app = app;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // With a logger present, the call runs only if the logger approves this method name
            // for the event.
            if (!hasLogger || logger.approveCall("onLifecycleStart", 1)) {
                app.onLifecycleStart();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onMoveToBackground", 1)) {
                app.onMoveToBackground();
            }
            return;
        }
    }
}
