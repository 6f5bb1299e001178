/*
 * Passes the Application to UtilResources.initResourcesContext, the only setup done here.
 */
package com.zy.game.common;

import android.app.Application;

import com.zy.game.common.util.UtilResources;

/**
 * 初始化需要 Application 的公共工具。
 */
public class CommonInit {

    public static void init(Application app) {
        UtilResources.initResourcesContext(app);
    }
}
