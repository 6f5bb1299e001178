/*
 * Looks up resource ids by name through a single Context held in a static field, so all getters
 * share it. initResourcesContext must run before any getter, and after destroy the getters fail
 * until it is called again.
 */
package com.zy.game.common.util;

import android.content.Context;

/**
 * 按名字查资源 id（getIdentifier），需先 initResourcesContext。
 */
public class UtilResources {

    /**
     * This is null before initResourcesContext and after destroy, and getIdByName then throws a
     * NullPointerException.
     */
    private static Context context;

    public static void initResourcesContext(Context ctx) {
        context = ctx;
    }

    public static void destroy() {
        context = null;
    }

    public static int getLayoutId(String name) {
        return getIdByName(name, "layout");
    }

    public static int getId(String name) {
        return getIdByName(name, "id");
    }

    public static int getStyleId(String name) {
        return getIdByName(name, "style");
    }

    public static int getDrawableId(String name) {
        return getIdByName(name, "drawable");
    }

    public static int getStringId(String name) {
        return getIdByName(name, "string");
    }

    private static int getIdByName(String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists in the context's
        // own package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
