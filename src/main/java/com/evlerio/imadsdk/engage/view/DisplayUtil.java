package com.evlerio.imadsdk.engage.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.DisplayMetrics;

/**
 * Screen measures for laying out ads.
 */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    public static final class Helper {

        private Helper() {
        }

        /**
         * Screen width in pixels.
         */
        public static int getWidth(Context context) {
            return metrics(context).widthPixels;
        }

        /**
         * Screen height in pixels.
         */
        public static int getHeight(Context context) {
            return metrics(context).heightPixels;
        }

        /**
         * Screen width in dp, e.g. 1080 px at density 3 is 360 dp.
         */
        public static int getWidthInDp(Context context) {
            DisplayMetrics metrics = metrics(context);
            return Math.round(metrics.widthPixels / metrics.density);
        }

        public static int getHeightInDp(Context context) {
            DisplayMetrics metrics = metrics(context);
            return Math.round(metrics.heightPixels / metrics.density);
        }

        /**
         * The Activity behind context, looking through wrappers; null when there is none.
         */
        public static Activity getActivity(Context context) {
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }

        private static DisplayMetrics metrics(Context context) {
            return context.getResources().getDisplayMetrics();
        }
    }
}
