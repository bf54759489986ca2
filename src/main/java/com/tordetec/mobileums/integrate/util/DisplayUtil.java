/*
 * Converts dp or sp values to pixels with the screen's display metrics. The int cast truncates, so
 * 1.5 px becomes 1.
 */
package com.tordetec.mobileums.integrate.util;

import android.content.Context;
import android.util.TypedValue;

public class DisplayUtil {
    public static int getPixelToDP(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int getPixelToSP(Context context, int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
