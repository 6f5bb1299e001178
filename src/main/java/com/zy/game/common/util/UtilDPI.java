/*
 * Converts sizes for layouts drawn against a 720 px wide design, scaling by the screen's short
 * edge so the result does not change with orientation, and also offers plain dip-to-px conversion
 * and screen size lookups. getInt and getTextSize share the scale factor from scale.
 */
package com.zy.game.common.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 尺寸换算。设计稿宽 720 px：getInt 把设计稿上的 n 按 屏幕短边 / 720 缩放成像素。
 */
public class UtilDPI {

    private static final float DESIGN_WIDTH = 720f;

    public static int getInt(Context context, int n) {
        // Adding 0.5 before the cast rounds to the nearest pixel for positive values: on a
        // 1080x1920 screen the scale is 1.5, so n = 33 gives 49.5 + 0.5 = 50.
        return (int) (n * scale(context) + 0.5f);
    }

    /**
     * 与 getInt 同样缩放，再除以 scaledDensity 得到 TextView.setTextSize 用的 sp 值。
     */
    public static float getTextSize(Context context, int n) {
        // Example: short edge 1080 and scaledDensity 3 turn n = 30 into 30 * 1.5 / 3 = 15 sp.
        return n * scale(context) / context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int dip2px(Context context, float dip) {
        // This uses the system density only and ignores the 720 design width, so it does not agree
        // with getInt.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    private static float scale(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Taking the smaller side means a rotated screen gives the same factor as the upright one.
        return Math.min(dm.widthPixels, dm.heightPixels) / DESIGN_WIDTH;
    }
}
