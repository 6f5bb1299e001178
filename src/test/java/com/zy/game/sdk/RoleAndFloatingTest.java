/*
 * Checks role reporting and the floating button. reportGameRole calls SdkManager.reportGameRole
 * before init, after init, and with an empty roleId, then reads what the server recorded. The
 * floating-button test logs in as a guest and follows the button through pause, resume, the tap
 * menu, opening the gift item, hiding, and showing it again. floating() searches the views
 * Robolectric's window manager holds, so null means the button is not attached.
 */
package com.zy.game.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.zy.game.common.util.UtilResources;
import com.zy.game.sdk.data.bean.GameRoleInfo;
import com.zy.game.sdk.task.liulian.UpdateGameRoleTask;
import com.zy.game.sdk.util.SdkUrl;
import com.zy.game.sdk.widget.floating.FloatingView;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;

public class RoleAndFloatingTest extends SdkTestBase {

    private FloatingView floating() {
        ShadowWindowManagerImpl wm = Shadow.extract(game.getApplicationContext().getSystemService("window"));
        for (View v : wm.getViews()) if (v instanceof FloatingView) return (FloatingView) v;
        return null;
    }

    private void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        // A single-pointer event at (10, 10) with no meta state; the idle afterwards runs whatever
        // the touch posted.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
        idle();
    }

    @Test
    public void reportGameRole() throws Exception {
        // Clears UpdateGameRoleTask's static instance by reflection, since SdkTestBase resets only
        // SdkManager and the two data containers.
        Field f = UpdateGameRoleTask.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        GameRoleInfo role = new GameRoleInfo();
        role.setServerId("s1");
        role.setRoleId("r1");
        role.setRoleName("Hero");
        SdkManager.defaultSDK().reportGameRole(game, role, listener);
        // Before initSDK the report must be refused with code 222.
        assertEquals("SDK未初始化成功", waitFor(222));
        initSdk();
        SdkManager.defaultSDK().reportGameRole(game, role, listener);
        assertEquals("玩家角色录入成功", waitFor(231));
        // The server keeps the last accepted role, so this proves the roleId actually reached it.
        assertEquals("r1", server.lastRole().get("roleId"));
        role.setRoleId("");
        SdkManager.defaultSDK().reportGameRole(game, role, listener);
        // An empty roleId must end in callback 232 with this message.
        assertEquals("roleId不能为空", waitFor(232));
    }

    @Test
    public void floatingButtonShowsMenuAndOpensItems() throws Exception {
        initSdk();
        guestLogin();
        SdkManager sdk = SdkManager.defaultSDK();
        sdk.showFloatingButton(game);
        idle();
        FloatingView fv = floating();
        assertNotNull(fv);
        // Pausing detaches the button; resuming must reattach the same instance, not a new one.
        sdk.onPause(game);
        assertNull(floating());
        sdk.onResume(game);
        assertSame(fv, floating());
        // menuPopup is private, and reading it lets the test check the menu's state directly.
        Field f = FloatingView.class.getDeclaredField("menuPopup");
        f.setAccessible(true);
        PopupWindow menu = (PopupWindow) f.get(fv);
        // A down and then an up at the same point count as the tap that opens the menu.
        touch(fv, MotionEvent.ACTION_DOWN);
        touch(fv, MotionEvent.ACTION_UP);
        assertTrue(menu.isShowing());
        // Items are found by the names the server's floatingItems give. The server sets newMsg
        // only on the gift item, so only its dot may show.
        View user = menu.getContentView().findViewWithTag("用户中心");
        View gift = menu.getContentView().findViewWithTag("礼包");
        int dot = UtilResources.getId("zy_viewNewMsgTips");
        assertEquals(View.GONE, user.findViewById(dot).getVisibility());
        assertEquals(View.VISIBLE, gift.findViewById(dot).getVisibility());
        // Tapping the gift item must close the menu, clear its dot and start SDKActivity on the
        // item's link.
        gift.findViewById(UtilResources.getId("zy_itemContainer")).performClick();
        idle();
        assertFalse(menu.isShowing());
        assertEquals(View.GONE, gift.findViewById(dot).getVisibility());
        // The page WebView is expected as the first child of the activity's content view.
        WebView page = (WebView) ((ViewGroup) openSdkActivity(game).findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(SdkUrl.BASE_URL + "/page/gift", shadowOf(page).getLastLoadedUrl());
        // After hideFloatingButton, a later onResume must not bring the button back.
        sdk.hideFloatingButton();
        assertNull(floating());
        sdk.onResume(game);
        assertNull(floating());
        WindowManager wm = (WindowManager) game.getApplicationContext().getSystemService("window");
        // With the button already attached by hand, showFloatingButton is expected to throw
        // IllegalStateException rather than swallow the second add.
        wm.addView(fv, new WindowManager.LayoutParams());
        try {
            sdk.showFloatingButton(game);
            fail("a view added twice");
        } catch (IllegalStateException rejected) {
        }
        wm.removeView(fv);
        idle();
        // After a pause, showFloatingButton must reuse the same FloatingView instance.
        sdk.onPause(game);
        sdk.showFloatingButton(game);
        assertSame(fv, floating());
    }
}
