package com.belronex.customer.welcome;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen measurements for placing the walkthrough's decor views.
 */
public class ScreenConfig {

    /**
     * Returns the window size in pixels as {width, height}.
     */
    public static int[] getWindowSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
