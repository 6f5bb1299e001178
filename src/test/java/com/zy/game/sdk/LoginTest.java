/*
 * Tests the login dialog. Login before init fails with 211; after init it opens LoginMainDialog
 * with guest, phone and account choices. A guest login holds back its 210 until the bind tips
 * dialog closes, then saves cookies and one history row. Ticking the tips checkbox makes the next
 * login finish by itself without tips. Back leaves a sub view first and, on the choose view,
 * cancels with 212.
 */
package com.zy.game.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;

import com.zy.game.sdk.data.LoginDataContainer;
import com.zy.game.sdk.data.LoginHistoryService;
import com.zy.game.sdk.data.bean.LoginHistory;
import com.zy.game.sdk.util.UserCookies;
import com.zy.game.sdk.view.user.BindTipsDialog;
import com.zy.game.sdk.view.user.LoginMainDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class LoginTest extends SdkTestBase {

    @Test
    public void loginBeforeInitIs211ThenOpensTheChoices() throws Exception {
        SdkManager.defaultSDK().login(game, listener);
        // Nothing is started before init.
        assertEquals("未初始化SDK！", waitFor(211));
        assertNull(shadowOf(game).getNextStartedActivity());
        initSdk();
        Dialog d = openLogin();
        assertTrue(d instanceof LoginMainDialog && d.isShowing());
        for (String id : new String[]{"tv_loginRegister", "tv_loginPhone", "tv_loginUser"}) assertTrue(view(d, id).isShown());
    }

    /** Guest login up to the tips dialog, which it returns open. */
    private BindTipsDialog guestTips(final Dialog d) throws Exception {
        click(d, "tv_loginRegister");
        until(new Callable<Boolean>() {
            public Boolean call() {
                // Polls until the guest success view and its submit button appear, which needs the
                // server's answer.
                return view(d, "btn_loginVisitorGameSuccessSubmit") != null;
            }
        });
        click(d, "btn_loginVisitorGameSuccessSubmit");
        return (BindTipsDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void guestLoginSavesHistoryAndCookiesAfterTheTips() throws Exception {
        initSdk();
        Dialog d = openLogin();
        BindTipsDialog tips = guestTips(d);
        assertTrue(tips.isShowing());
        assertEquals(View.VISIBLE, view(tips, "cb_prompt").getVisibility());
        // While the tips are open, the 210 has not been sent yet.
        assertFalse(codes.contains(210));
        click(tips, "iv_close");
        // The 210 message is JSON holding the uid and, as sid, the token kept in
        // LoginDataContainer.
        JSONObject json = new JSONObject(waitFor(210));
        assertEquals(10001, json.getInt("uid"));
        assertEquals(LoginDataContainer.getInstance().getUserToken(), json.getString("sid"));
        assertFalse(d.isShowing());
        assertFalse(codes.contains(212));
        UserCookies cookies = UserCookies.getInstance(game);
        assertTrue(cookies.isLogin());
        // Guest accounts are g followed by eight digits, e.g. g12345678, and the single history
        // row holds that same account.
        assertTrue(cookies.getAccount().matches("g\\d{8}"));
        List<LoginHistory> rows = new LoginHistoryService(game).getAll();
        assertEquals(1, rows.size());
        assertEquals(cookies.getAccount(), rows.get(0).getAccount());
    }

    @Test
    public void tickedTipsAreSkippedAtTheNextLogin() throws Exception {
        initSdk();
        BindTipsDialog tips = guestTips(openLogin());
        click(tips, "cb_prompt");
        click(tips, "iv_close");
        waitFor(210);
        // The second login finishes on its own: two 210s arrive and a /login request is sent,
        // while only one BindTipsDialog was ever shown.
        openLogin();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return Collections.frequency(codes, 210) == 2;
            }
        });
        assertTrue(server.requests().contains("/login"));
        int shown = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog instanceof BindTipsDialog) shown++;
        assertEquals(1, shown);
    }

    @Test
    public void backLeavesSubViewThenCancels() throws Exception {
        initSdk();
        Dialog d = openLogin();
        click(d, "tv_loginPhone");
        // Back from the phone view returns to the choose view without closing the dialog or
        // cancelling.
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(d.isShowing() && view(d, "tv_loginUser").isShown());
        assertFalse(codes.contains(212));
        // With the server stopped, the guest login fails with a retry toast. Back on the choose
        // view then closes the dialog and reports 212 with the cancel message, never 210.
        server.stop();
        click(d, "tv_loginRegister");
        until(new Callable<Boolean>() {
            public Boolean call() {
                return "登录失败，请重试(2)...".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals("取消登录", waitFor(212));
        assertFalse(d.isShowing());
        assertFalse(codes.contains(210));
    }
}
