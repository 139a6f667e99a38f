/*
 * Classifies the device by its smallest screen width in dp: 600 or more is a tablet, so 411 counts
 * as a handset.
 */
package com.melnelin.analytics;

import android.content.Context;

public class ScreenUtils {
    public static boolean isTablet(Context context) {
        return smallestWidth(context) >= 600;
    }

    public static boolean isHandset(Context context) {
        return !isTablet(context);
    }

    public static int smallestWidth(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp;
    }
}
