package com.velsavex.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows a server message as a short toast; an empty message shows nothing.
 */
final class Toaster {

    private Toaster() {
    }

    static void show(Context context, String message) {
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
