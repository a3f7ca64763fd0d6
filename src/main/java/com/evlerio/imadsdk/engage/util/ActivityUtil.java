package com.evlerio.imadsdk.engage.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/**
 * Finds the Activity a view belongs to, looking through context wrappers.
 */
public final class ActivityUtil {

    private ActivityUtil() {
    }

    /**
     * Null for a null view or one whose context leads to no Activity.
     */
    public static Activity getActivity(View view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
