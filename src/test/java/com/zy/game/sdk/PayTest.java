/*
 * Tests payment. pay checks init and login and refuses a call made too soon after the previous
 * one. It then opens SDKActivity with a WebView whose URL carries signed order parameters. The
 * page's result reaches the listener through the appAndroidJS interface, which js invokes by
 * reflection. An amount of zero opens a dialog that asks for one first. unthrottle resets the
 * private lastPayTime before each pay, so the throttle does not block tests that pay more than
 * once.
 */
package com.zy.game.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.zy.game.sdk.data.LoginDataContainer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.TreeMap;

public class PayTest extends SdkTestBase {

    private void unthrottle() throws Exception {
        Field last = SdkManager.class.getDeclaredField("lastPayTime");
        last.setAccessible(true);
        // A last pay time of zero makes the next pay count as far from any previous one.
        last.set(SdkManager.defaultSDK(), 0L);
    }

    private Activity pay(float money) throws Exception {
        unthrottle();
        SdkManager.defaultSDK().pay(game, money, "60 gold", "s1", "r1", "Hero", "x1", listener);
        Activity a = openSdkActivity(game);
        idle();
        return a;
    }

    private WebView page(Activity a) {
        return (WebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Calls every public method of that name on the page's interface object with the given
     * arguments. It then idles, so results posted to the main looper are delivered.
     */
    private void js(Activity a, String name, Object... args) throws Exception {
        Object js = shadowOf(page(a)).getJavascriptInterface("appAndroidJS");
        for (Method m : js.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                m.invoke(js, args);
            }
        }
        idle();
    }

    @Test
    public void payRefusedBeforeInitOrLoginAndThrottled() throws Exception {
        SdkManager.defaultSDK().pay(game, 6f, "g", "s1", "r1", "Hero", "x", listener);
        // The second call comes straight after the first and yields no callback, so only one 222
        // is recorded.
        SdkManager.defaultSDK().pay(game, 6f, "g", "s1", "r1", "Hero", "x", listener);
        assertEquals("[222]", codes.toString());
        assertEquals("SDK未初始化成功", messages.get(0));
        initSdk();
        unthrottle();
        SdkManager.defaultSDK().pay(game, 6f, "g", "s1", "r1", "Hero", "x", listener);
        // After init but with no login, pay fails with 222 and starts nothing.
        assertEquals("玩家未登录", waitFor(222));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void payPageLoadsSignedUrlAndReportsResult() throws Exception {
        initSdk();
        guestLogin();
        Activity a = pay(6f);
        Uri url = Uri.parse(shadowOf(page(a)).getLastLoadedUrl());
        // Without its query, the loaded URL is the pay URL kept in LoginDataContainer; the query
        // holds the order fields and a sign.
        assertEquals(LoginDataContainer.getInstance().getPayWebViewUrl(), url.buildUpon().clearQuery().toString());
        TreeMap<String, String> p = new TreeMap<String, String>();
        for (String k : url.getQueryParameterNames()) p.put(k, url.getQueryParameter(k));
        String sign = p.remove("sign");
        assertEquals("6.0", p.get("orderMoney"));
        assertEquals("r1", p.get("roleId"));
        assertEquals(APPID, p.get("appid"));
        assertEquals(LoginDataContainer.getInstance().getUserToken(), p.get("userToken"));
        String plain = "";
        // The sign is rebuilt to check it. Every parameter except sign is sorted by key through
        // the TreeMap and joined as k=v with &, e.g. appid=...&orderMoney=6.0&.... The key string
        // is appended and hashed with MD5, written as 32 lowercase hex digits with zero padding.
        for (String k : p.keySet()) plain += "&" + k + "=" + p.get(k);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(
                (plain.substring(1) + "YOUR_PARAMS_SIGN_KEY").getBytes("UTF-8"));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), sign);
        // With activity checking on, Robolectric throws for an intent no activity handles. The
        // weixin and alipays links must still be taken over by the client (true) without that
        // exception escaping.
        shadowOf(game.getApplication()).checkActivities(true);
        for (String app : new String[]{"weixin://wap/pay?id=1", "alipays://platformapi/startapp?id=1"}) {
            assertTrue(shadowOf(page(a)).getWebViewClient().shouldOverrideUrlLoading(page(a), app));
        }
        js(a, "paySuccess", "paid");
        // paySuccess passes its text on as 223 and finishes the activity; payCancel gives 221 with
        // the cancel message.
        assertEquals("paid", waitFor(223));
        assertTrue(a.isFinishing());
        Activity b = pay(6f);
        js(b, "payCancel");
        assertEquals("支付取消", waitFor(221));
        assertTrue(b.isFinishing());
    }

    @Test
    public void aliPayReachesPaymentStandIn() throws Exception {
        initSdk();
        guestLogin();
        Activity a = pay(6f);
        PayTask.setPaid(true);
        try {
            // With setPaid(true), the ali pay call for order o1 reports a 223 whose text contains
            // out_trade_no="o1". finally resets it so it cannot leak into later steps.
            js(a, "androidAliPay", APPID, "o1", "6.0");
            assertTrue(waitFor(223).contains("out_trade_no=\"o1\""));
        } finally {
            PayTask.setPaid(false);
        }
        assertTrue(a.isFinishing());
        Activity b = pay(6f);
        js(b, "androidAliPay", APPID, "o2", "6.0");
        // The second order, o2, runs with setPaid false. Sleeping and idling 30 times gives any
        // background work time to post, yet no second 223 arrives and the activity stays open.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(1, Collections.frequency(codes, 223));
        assertFalse(b.isFinishing());
    }

    @Test
    public void payWithoutAmountAsksForIt() throws Exception {
        initSdk();
        guestLogin();
        Activity a = pay(0f);
        Dialog d = ShadowDialog.getLatestDialog();
        EditText input = (EditText) view(d, "zy_user_enter_value");
        // An empty amount, 0 and 10000 are each refused with their own toast, and the dialog stays
        // open.
        String[][] refused = {{"", "充值金额不能为空"}, {"0", "充值金额最低不能小于0.01元"}, {"10000", "最大充值金额不能超过一万元"}};
        for (String[] r : refused) {
            input.setText(r[0]);
            click(d, "zy_confirm_button");
            assertEquals(r[1], ShadowToast.getTextOfLatestToast());
            assertTrue(d.isShowing());
        }
        // 12.345 is accepted and passed on as 12.34 along with the role id. The dialog closes
        // without a 221, and this activity finishes as the next one starts.
        input.setText("12.345");
        click(d, "zy_confirm_button");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(12.34f, next.getFloatExtra("KEY_MONEY", 0), 0f);
        assertEquals("r1", next.getStringExtra("KEY_ROLEID"));
        assertFalse(d.isShowing());
        assertFalse(codes.contains(221));
        assertTrue(a.isFinishing());
    }
}
