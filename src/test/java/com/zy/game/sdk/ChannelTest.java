/*
 * Tests the channel plug-in path. supplyChannel packs a config naming the nested Channel class
 * into a small zip and points AutoSdkPlugin at it. From then on SdkManager forwards logout
 * listeners, exit and lifecycle calls to the channel. Channel appends a marker, and sometimes the
 * argument, to the static calls list for each call, so the tests assert the whole sequence in
 * order. dropChannel runs after every test because the plug-in instance and the list are both
 * static and AppStartTest uses them too.
 */
package com.zy.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;

import com.zy.game.sdk.autosdf.AutoSdkPlugin;
import com.zy.game.sdk.data.bean.GameRoleInfo;
import com.zy.game.sdk.platform.IPlatformLifecycle;
import com.zy.game.sdk.platform.IPlatformSdk;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ChannelTest extends SdkTestBase {
    /**
     * Shared by every Channel instance and by AppStartTest; only dropChannel and explicit clears
     * empty it.
     */
    static final List<Object> calls = new ArrayList<Object>();

    /** A channel's SDK, loaded by name through AutoSdkPlugin; records its calls. */
    public static class Channel implements IPlatformSdk, IPlatformLifecycle {
        public String getPlatformName() { return "testchannel"; }
        public void setOnLogoutListener(SDKCallBackListener l) { calls.add(l); }
        public void onLiuLianInitComplete(Activity a, ZySdkSetting s) { calls.add("initComplete"); calls.add(a); }
        public void commitGameRole(GameRoleInfo g, SDKCallBackListener l) { }
        public void showFloatView(Activity a) { }
        public void closeFloatView(Activity a) { }
        public void exitGame(Activity a, SDKCallBackListener l) { calls.add("exit"); calls.add(l); }
        public IPlatformLifecycle getLifecycle() { return this; }
        public void onStart(Activity a) { calls.add("onStart"); }
        public void onPause(Activity a) { calls.add("onPause"); }
        public void onResume(Activity a) { calls.add("onResume"); }
        public void onRestart(Activity a) { calls.add("onRestart"); }
        public void onStop(Activity a) { calls.add("onStop"); }
        public void onDestroy(Activity a) { calls.add("onDestroy"); }
        public void onNewIntent(Activity a, Intent i) { calls.add(i); }
        /**
         * Request and result codes are concatenated, so onActivityResult(1, 2, null) records
         * "result12".
         */
        public void onActivityResult(int req, int res, Intent d) { calls.add("result" + req + res); }
    }

    /** Gives AutoSdkPlugin the channel's assets/6l_sdk_plugin_config.xml, from a small apk as a channel build has it. */
    static void supplyChannel(Context context) throws Exception {
        File apk = new File(context.getCacheDir(), "channel.apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("assets/6l_sdk_plugin_config.xml"));
        zip.write(("<config><pluginImplName>" + Channel.class.getName() + "</pluginImplName></config>").getBytes("UTF-8"));
        zip.close();
        // AssetManager has no public constructor, so it is made by reflection. Its only asset path
        // is the zip, so opening assets/6l_sdk_plugin_config.xml reads the config written above.
        final AssetManager assets = AssetManager.class.newInstance();
        assets.addAssetPath(apk.getPath());
        // The wrapper gives AutoSdkPlugin those assets while every other call goes to the real
        // context.
        AutoSdkPlugin.getInstance().init(new ContextWrapper(context) {
            @Override
            public AssetManager getAssets() { return assets; }
        });
    }

    /** Other tests keep "no channel". */
    @After
    public void dropChannel() throws Exception {
        Field f = AutoSdkPlugin.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        calls.clear();
    }

    @Test
    public void logoutAndExitReachTheChannel() throws Exception {
        initSdk();
        SdkManager.defaultSDK().exitGame(game, listener);
        // Without a channel, exitGame ends in code 243 with a null message. onDestroy then resets
        // the manager, so the next init runs on a fresh one.
        assertEquals(243, (int) codes.get(codes.size() - 1));
        assertNull(messages.get(codes.size() - 1));
        SdkManager.defaultSDK().onDestroy(game);
        codes.clear();
        supplyChannel(game);
        SdkManager.defaultSDK().setOnLogoutListener(listener);
        initSdk();
        SDKCallBackListener later = (f, m) -> { };
        SdkManager.defaultSDK().setOnLogoutListener(later);
        SdkManager.defaultSDK().exitGame(game, listener);
        // A listener set before init reaches the channel first, ahead of the init-complete marker
        // and activity. One set after init passes straight through. Exit is handed to the channel
        // with the game's listener, and no 243 is sent.
        assertEquals(Arrays.asList(listener, "initComplete", game, later, "exit", listener), calls);
        assertFalse(codes.contains(243));
    }

    @Test
    public void lifecycleReachesTheChannelAndDestroyResets() throws Exception {
        supplyChannel(game);
        initSdk();
        // Clears the init calls so that only the lifecycle calls below are compared.
        calls.clear();
        SdkManager sdk = SdkManager.defaultSDK();
        Intent intent = new Intent();
        sdk.onStart(game);
        sdk.onRestart(game);
        sdk.onResume(game);
        sdk.onPause(game);
        sdk.onStop(game);
        sdk.onNewIntent(game, intent);
        sdk.onActivityResult(1, 2, null);
        sdk.onDestroy(game);
        // Each call arrives once and in call order; the intent is passed through as the same
        // object, and onActivityResult becomes result12.
        assertEquals(Arrays.asList("onStart", "onRestart", "onResume", "onPause", "onStop", intent, "result12", "onDestroy"), calls);
        // onDestroy discards the manager, so defaultSDK now returns a different instance.
        assertNotSame(sdk, SdkManager.defaultSDK());
    }
}
