// Stand-in for Huawei HMS Maps (not served): the Maps SDK's log, written to logcat.
package com.huawei.hms.maps.util;

import android.util.Log;

public final class LogM {

    private LogM() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
