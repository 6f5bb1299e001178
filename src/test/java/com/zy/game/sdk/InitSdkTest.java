package com.zy.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.zy.game.common.util.UtilResources;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class InitSdkTest extends SdkTestBase {

    @Test
    public void initShowsTheSplashAndPostsInit() throws Exception {
        SdkManager.defaultSDK().initSDK(game, setting(), listener);
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        assertNotNull(splash.findViewById(UtilResources.getId("zy_init_bg")));
        assertEquals("游戏SDK初始化成功", waitFor(101));
        assertTrue(server.requests().contains("/init"));
        assertTrue(!splash.isShowing());
    }
}
