/*
 * Exercises SDKActivity's user centre page from the JavaScript side. openCentre starts SDKActivity
 * at position 4 with the logged-in user's web view URL, as the floating menu does. js calls a
 * method on the object registered as appAndroidJS by reflection, then idles the looper. Each test
 * first inits and logs in as a guest. The tests cover account actions, page helpers, and how the
 * WebView clients handle links, file choosers and downloads.
 */
package com.zy.game.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.view.ViewGroup;

import com.alipay.sdk.app.PayTask;
import com.zy.game.common.code.impl.StringCipher;
import com.zy.game.sdk.activity.SDKActivity;
import com.zy.game.sdk.data.LoginDataContainer;
import com.zy.game.sdk.data.LoginHistoryService;
import com.zy.game.sdk.util.UserCookies;
import com.zy.game.sdk.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

public class UserCentreTest extends SdkTestBase {
    private Activity centre;
    private WebView page;

    /** The user centre as the floating menu opens it. */
    private void openCentre() {
        // The URL comes from the login data that the guest login filled, which the server sets to
        // /page/user.
        Intent i = new Intent(game, SDKActivity.class).putExtra("KEY_POSITION", 4)
                .putExtra("intent_key_web_view_url", LoginDataContainer.getInstance().getWebViewUrl());
        centre = Robolectric.buildActivity(SDKActivity.class, i).setup().get();
        page = (WebView) ((ViewGroup) centre.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(com.zy.game.sdk.util.SdkUrl.BASE_URL + "/page/user", shadowOf(page).getLastLoadedUrl());
    }

    private void js(String name, String... args) throws Exception {
        Object js = shadowOf(page).getJavascriptInterface("appAndroidJS");
        // Looks up the overload that takes one String per argument, so js("x") finds x() and
        // js("x", a, b) finds x(String, String).
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = js.getClass().getMethod(name, types);
        m.setAccessible(true);
        m.invoke(js, (Object[]) args);
        idle();
    }

    private String decode(String enc) {
        // Stored passwords are encoded with the device id as key, so decoding with that key gives
        // the plain text.
        return new StringCipher().decode(enc, Utils.getInstance().getDeviceId(game));
    }

    @Test
    public void accountActions() throws Exception {
        initSdk();
        guestLogin();
        openCentre();
        UserCookies cookies = UserCookies.getInstance(game);
        String account = cookies.getAccount(), pwd = cookies.getPwd();
        // A password change for some other account must leave the stored password untouched.
        js("onPwdChange", "someone_else", "other123");
        assertEquals(pwd, cookies.getPwd());
        js("onPwdChange", account, "newPwd123");
        // After a change for the logged-in account, both the cookie and the login history must
        // hold the new password in encoded form.
        assertEquals("newPwd123", decode(cookies.getPwd()));
        assertEquals("newPwd123", decode(new LoginHistoryService(game).findByAccount(account).getPassword()));

        js("changeAccount");
        // changeAccount must reopen SDKActivity at position 1 with auto login off and finish the
        // centre. The session must stay logged in, with no callback 215.
        Intent login = shadowOf(centre).getNextStartedActivity();
        assertEquals(SDKActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("KEY_POSITION", 0));
        assertTrue(login.getBooleanExtra("KEY_IS_NOT_AUTO_LOGIN", false));
        assertTrue(centre.isFinishing());
        assertTrue(cookies.isLogin());
        assertFalse(codes.contains(215));

        // With a logout listener set, userExit must report 215, clear the login state and empty
        // the account.
        SdkManager.defaultSDK().setOnLogoutListener(listener);
        openCentre();
        js("userExit");
        assertEquals("用户退出", waitFor(215));
        assertFalse(cookies.isLogin());
        assertEquals("", cookies.getAccount());
        assertTrue(centre.isFinishing());
        openCentre();
        js("changeAccount");
        // Once logged out, changeAccount sends 215 again instead of opening login, so 215 has now
        // come twice and no activity starts.
        assertEquals(2, codes.stream().filter(c -> c == 215).count());
        assertNull(shadowOf(centre).getNextStartedActivity());
    }

    @Test
    public void pageHelpers() throws Exception {
        initSdk();
        guestLogin();
        openCentre();
        js("copyText", "GIFT-CODE-1");
        ClipboardManager cm = (ClipboardManager) centre.getSystemService("clipboard");
        assertEquals("GIFT-CODE-1", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("内容复制成功", ShadowToast.getTextOfLatestToast());
        js("haveWeChat");
        // The answer reaches the page as a javascript: URL calling haveWeChat with 2 on this
        // device.
        assertEquals("javascript: haveWeChat(2)", shadowOf(page).getLastLoadedUrl());
        // Two history entries make going back possible, so webGoBack must call goBack exactly
        // once.
        shadowOf(page).pushEntryToHistory("a");
        shadowOf(page).pushEntryToHistory("b");
        js("webGoBack");
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        // With the flag off, PayTask answers with a cancel and the page must get payFail for order
        // C1. That result comes asynchronously, so the test polls for it.
        PayTask.setPaid(false);
        js("androidAliPay", "coin", "6", "C1");
        until(() -> "javascript: payFail(\"C1\")".equals(shadowOf(page).getLastLoadedUrl()));
    }

    @Test
    public void linksChooserDownload() throws Exception {
        initSdk();
        guestLogin();
        openCentre();
        ShadowActivity sc = shadowOf(centre);
        String[][] links = {{"tel:10086", Intent.ACTION_DIAL}, {"weixin://dl/chat", Intent.ACTION_VIEW},
                {"alipays://platformapi/startapp", Intent.ACTION_VIEW}};
        for (String[] l : links) {
            // Each non-web scheme must be taken over and turned into an intent: tel: with
            // ACTION_DIAL, the others with ACTION_VIEW, carrying the same URI.
            assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, l[0]));
            Intent i = sc.getNextStartedActivity();
            assertEquals(l[1], i.getAction());
            assertEquals(l[0], i.getDataString());
        }
        // A plain http URL stays in the WebView: it is not overridden and no intent is sent.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://x/y"));
        assertNull(sc.getNextStartedActivity());

        // A one-element array lets the anonymous callback hand the chosen URIs back.
        final Uri[][] got = {null};
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, new ValueCallback<Uri[]>() {
            public void onReceiveValue(Uri[] v) { got[0] = v; }
        }, null);
        Intent chooser = sc.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri pic = Uri.parse("content://media/pic/1");
        // An OK result carrying one data URI must reach the callback as a one-element array.
        sc.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(pic));
        assertArrayEquals(new Uri[]{pic}, got[0]);

        // A download must hand its URL to another app through ACTION_VIEW.
        shadowOf(page).getDownloadListener().onDownloadStart("http://x/app.apk", "ua", "", "application/vnd.android.package-archive", 10);
        Intent dl = sc.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dl.getAction());
        assertEquals("http://x/app.apk", dl.getDataString());
    }
}
