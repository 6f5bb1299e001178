/*
 * Tests SDK initialisation. initSDK shows a splash dialog at once, posts /init and reports 101
 * with a success message. It stores the server's floating-window mode in the setting and the
 * splash image URLs in shared preferences for the next start. Bad arguments give 103 straight
 * away, and a rejected appid gives a single 103 after the request. On a Xiaomi device a notice
 * dialog holds back the 101 until it is closed, and it never shows again.
 */
package com.zy.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Looper;
import android.widget.ImageView;

import com.zy.game.common.util.UtilResources;
import com.zy.game.sdk.util.SdkUrl;
import com.zy.game.sdk.util.UtilSharedPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

public class InitSdkTest extends SdkTestBase {

    @Test
    public void initShowsTheSplashAndPostsInit() throws Exception {
        SdkManager.defaultSDK().initSDK(game, setting(), listener);
        // The splash is shown before the request is answered, so it is already the latest dialog.
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        assertNotNull(splash.findViewById(UtilResources.getId("zy_init_bg")));
        assertEquals("游戏SDK初始化成功", waitFor(101));
        assertTrue(server.requests().contains("/init"));
        assertTrue(!splash.isShowing());
    }

    @Test
    public void initStoresFloatingModeAndSplashForTheNextStart() throws Exception {
        ZySdkSetting s = setting();
        SdkManager.defaultSDK().initSDK(game, s, listener);
        waitFor(101);
        assertEquals(1, s.getLockFloatingCannelStatus());
        UtilSharedPreferences prefs = UtilSharedPreferences.getInstance(game);
        // true selects the portrait URL (_p) and false the landscape one (_h). Both images are
        // then downloaded, which the polling below waits for.
        assertEquals(SdkUrl.BASE_URL + "/img/splash_p.png", prefs.getSplashPicUrl(true));
        assertEquals(SdkUrl.BASE_URL + "/img/splash_h.png", prefs.getSplashPicUrl(false));
        until(new Callable<Boolean>() {
            public Boolean call() {
                return server.requests().contains("/img/splash_p.png") && server.requests().contains("/img/splash_h.png");
            }
        });
        codes.clear();
        messages.clear();
        server.floatingMode(2);
        s = setting();
        SdkManager.defaultSDK().initSDK(game, s, listener);
        // On the second start the splash shows the image saved from the first run, seen as a
        // bitmap 320 pixels high. The setting now holds the server's mode 2.
        final ImageView bg = (ImageView) view(ShadowDialog.getLatestDialog(), "zy_init_bg");
        until(new Callable<Boolean>() {
            public Boolean call() {
                return bg.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) bg.getDrawable()).getBitmap().getHeight() == 320;
            }
        });
        waitFor(101);
        assertEquals(2, s.getLockFloatingCannelStatus());
    }

    @Test
    public void initErrorsGive103() throws Exception {
        // A null context and a null setting each fail at once with 103 and their own message, in
        // call order.
        SdkManager.defaultSDK().initSDK(null, setting(), listener);
        SdkManager.defaultSDK().initSDK(game, null, listener);
        assertEquals(Arrays.asList("Context 上下文不存在", "LiulianSdkSetting不能为空"), messages);
        assertEquals(Arrays.asList(103, 103), codes);
        codes.clear();
        messages.clear();
        ZySdkSetting s = setting();
        s.setAppid("999");
        SdkManager.defaultSDK().initSDK(game, s, listener);
        assertEquals("appid错误", waitFor(103));
        // Three more seconds of looper time bring no second 103, so the failure is reported only
        // once.
        later(3);
        assertEquals(Arrays.asList(103), codes);
    }

    @Test
    public void xiaomiNoticeShowsOnceBefore101() throws Exception {
        // Makes Build report a Xiaomi device for the notice check.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        SdkManager.defaultSDK().initSDK(game, setting(), listener);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return view(ShadowDialog.getLatestDialog(), "zy_notify_close") != null;
            }
        });
        Dialog notice = ShadowDialog.getLatestDialog();
        // After three seconds the notice is still open and no code has been sent, so 101 waits for
        // the notice to close.
        later(3);
        assertTrue(notice.isShowing());
        assertTrue(codes.isEmpty());
        click(notice, "zy_notify_close");
        assertFalse(notice.isShowing());
        waitFor(101);
        codes.clear();
        messages.clear();
        initSdk();
        // The notice shows once; a second init does not show it again.
        assertNull(view(ShadowDialog.getLatestDialog(), "zy_notify_close"));
    }

    /**
     * Runs the main looper's tasks that fall due within this many seconds of virtual time.
     */
    private void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
