package com.velsavex.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts a screen in place of the current task, for deep links that replace what was open.
 */
final class IntentLauncher {

    private IntentLauncher() {
    }

    static void start(Activity activity, Intent intent) {
        if (intent == null) {
            return;
        }
        intent.putExtra("FROM_DEEP_LINK", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
