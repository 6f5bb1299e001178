/*
 * Robolectric tests of the returning-player login screens. A phone registration is first driven
 * through the dialog, so the account history holds known accounts and passwords. The account view,
 * the history picker and the timed auto login are then checked against those accounts. The helpers
 * reach the choose view, fill and read dialog fields by resource id, and move the main looper's
 * clock. Each test calls initSdk before register. register empties codes and messages, so later
 * assertions see only callbacks from the step under test.
 */
package com.zy.game.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zy.game.common.util.UtilResources;
import com.zy.game.sdk.activity.SDKActivity;
import com.zy.game.sdk.data.LoginHistoryService;
import com.zy.game.sdk.data.bean.LoginHistory;
import com.zy.game.sdk.util.SdkUrl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class AccountLoginTest extends SdkTestBase {
    /**
     * The SDK activity opened by choose, kept so the forgot-password check can read the intent it
     * starts.
     */
    private Activity sdk;

    /** login() up to the choose view: "switch account" when the auto view shows. */
    private Dialog choose() throws Exception {
        SdkManager.defaultSDK().login(game, listener);
        sdk = openSdkActivity(game);
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // Once an account is stored, the auto-login view comes first and carries tv_switchAccount,
        // and clicking it reaches the choose view. On a fresh install that view is absent and the
        // dialog is already on choose.
        if (view(d, "tv_switchAccount") != null) click(d, "tv_switchAccount");
        return d;
    }

    private String text(Dialog d, String id) {
        return ((TextView) view(d, id)).getText().toString();
    }

    private void set(Dialog d, String id, String s) {
        ((TextView) view(d, id)).setText(s);
    }

    /** Phone registration through the screens: a returning player with a known password. */
    private void register(String phone, String pwd) throws Exception {
        Dialog d = choose();
        click(d, "tv_loginPhone");
        set(d, "edt_loginPhone", phone);
        click(d, "btn_phoneResendVerify");
        // The resend button stops being clickable once the code request has gone out. Only then
        // can the server's last code for this phone be read.
        until(() -> !view(d, "btn_phoneResendVerify").isClickable());
        set(d, "edt_loginPhoneVerify", server.lastPhoneCode(phone));
        set(d, "edt_loginPhonePassword", pwd);
        click(d, "btn_loginPhone");
        // Waits for the 210 that ends registration, then empties both lists so the caller's checks
        // start from nothing.
        waitFor(210);
        codes.clear();
        messages.clear();
    }

    private Dialog accountView() throws Exception {
        Dialog d = choose();
        click(d, "tv_loginUser");
        // The username is prefilled from history after the click, not at once, so this polls until
        // the field has text.
        until(() -> text(d, "edt_loginUserUsername").length() > 0);
        return d;
    }

    private void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private List<String> stored() throws Exception {
        List<String> names = new ArrayList<String>();
        // Reads the saved history from storage in the order getAll returns it, keeping only the
        // account names.
        for (LoginHistory h : new LoginHistoryService(game).getAll()) names.add(h.getAccount());
        return names;
    }

    @Test
    public void accountLoginPrefillsWrongPasswordForgotAndLogsIn() throws Exception {
        initSdk();
        register("13800000001", "secret1");
        Dialog d = accountView();
        assertEquals("13800000001", text(d, "edt_loginUserUsername"));
        assertEquals("secret1", text(d, "edt_loginUserPassword"));

        set(d, "edt_loginUserPassword", "wrong12");
        // A wrong password only raises the wrong-password toast; no listener callback fires, so
        // codes stays empty.
        click(d, "btn_loginUserSubmit");
        until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(codes.isEmpty());

        click(d, "zy_forgetPassword");
        // Forgot-password starts SDKActivity with position 4 and the forgot_pwd URL. Building the
        // activity from that same intent shows a WebView as the content's first child, loaded with
        // that URL.
        Intent forgot = shadowOf(sdk).getNextStartedActivity();
        String url = SdkUrl.BASE_URL + "/page/forgot_pwd";
        assertEquals(4, forgot.getIntExtra("KEY_POSITION", 0));
        assertEquals(url, forgot.getStringExtra("intent_key_web_view_url"));
        Activity web = Robolectric.buildActivity(SDKActivity.class, forgot).setup().get();
        View page = ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf((WebView) page).getLastLoadedUrl());

        set(d, "edt_loginUserPassword", "secret1");
        // With the right password the submit ends in a 210 whose text holds the success message,
        // and the login dialog closes.
        click(d, "btn_loginUserSubmit");
        assertTrue(waitFor(210).contains("登录成功"));
        assertFalse(d.isShowing());
    }

    @Test
    public void historyPickerFillsAndDeletes() throws Exception {
        initSdk();
        register("13800000001", "secret1");
        register("13800000002", "secret2");
        Dialog d = accountView();
        // The most recent registration, ...02, is the one prefilled.
        assertEquals("13800000002", text(d, "edt_loginUserUsername"));

        click(d, "zy_selectName");
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView list = (ListView) view(picker, "zy_account");
        idle();
        // Both accounts are listed newest first, so row 1 holds ...01. Clicking it closes the
        // picker and fills in both its account and its password.
        assertEquals(2, list.getChildCount());
        assertEquals("13800000001", ((TextView) list.getChildAt(1).findViewById(
                UtilResources.getId("zy_name"))).getText().toString());
        list.performItemClick(list.getChildAt(1), 1, 1);
        idle();
        assertFalse(picker.isShowing());
        assertEquals("13800000001", text(d, "edt_loginUserUsername"));
        assertEquals("secret1", text(d, "edt_loginUserPassword"));

        click(d, "zy_selectName");
        picker = ShadowDialog.getLatestDialog();
        list = (ListView) view(picker, "zy_account");
        idle();
        // Deleting row 1 removes it from the list and from stored history, leaving only ...02.
        list.getChildAt(1).findViewById(UtilResources.getId("zy_delete")).performClick();
        idle();
        assertEquals(1, list.getChildCount());
        assertEquals(List.of("13800000002"), stored());
    }

    @Test
    public void returningUserIsLoggedInAfterThreeSecondsOrSwitches() throws Exception {
        initSdk();
        register("13800000001", "secret1");
        // The count of requests so far. The next one recorded must be the auto login's /login,
        // with nothing sent before it.
        int logins = server.requests().size();
        SdkManager.defaultSDK().login(game, listener);
        openSdkActivity(game);
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(text(d, "tv_loginAccount").contains("13800000001"));
        // At 2900 ms the auto login has not fired yet, since the same dialog is still the latest.
        // Its 210 comes once the three seconds are up.
        advance(2900);
        assertSame(d, ShadowDialog.getLatestDialog());
        assertTrue(waitFor(210).contains("登录成功"));
        assertEquals("/login", server.requests().get(logins));

        SdkManager.defaultSDK().login(game, listener);
        openSdkActivity(game);
        idle();
        d = ShadowDialog.getLatestDialog();
        // Switching replaces the auto view with the choose view. Five more seconds bring no login,
        // so codes still holds only the first 210.
        click(d, "tv_switchAccount");
        assertNull(view(d, "tv_loginAccount"));
        assertNotNull(view(d, "tv_loginUser"));
        advance(5000);
        assertSame(d, ShadowDialog.getLatestDialog());
        assertEquals(1, codes.size());
    }
}
