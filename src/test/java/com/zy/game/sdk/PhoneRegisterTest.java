/*
 * Drives phone registration through the login dialog's phone view against the in-memory server.
 * phoneView opens that view after init. requestCode fills in the phone, asks for a code, waits for
 * the resend button's countdown and reads the code the server kept. One test registers with that
 * code. The other checks the local format check, a wrong code, and the resend button coming back
 * once the countdown has run out.
 */
package com.zy.game.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.zy.game.sdk.util.UserCookies;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

public class PhoneRegisterTest extends SdkTestBase {
    static final String PHONE = "13800138000";

    private Dialog phoneView() throws Exception {
        initSdk();
        Dialog d = openLogin();
        click(d, "tv_loginPhone");
        return d;
    }

    private void type(Dialog d, String id, String text) {
        ((EditText) view(d, id)).setText(text);
    }

    private void toast(final String text) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Asks the code for PHONE and waits for the countdown; returns the code. */
    private String requestCode(Dialog d) throws Exception {
        type(d, "edt_loginPhone", PHONE);
        final Button resend = (Button) view(d, "btn_phoneResendVerify");
        click(d, "btn_phoneResendVerify");
        // Polling runs the looper while the request's background work finishes. The server's
        // stored code is read only after the countdown text shows.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return resend.getText().toString().endsWith("秒后重试");
            }
        });
        assertFalse(resend.isClickable());
        return server.lastPhoneCode(PHONE);
    }

    @Test
    public void registersByPhone() throws Exception {
        Dialog d = phoneView();
        type(d, "edt_loginPhoneVerify", requestCode(d));
        type(d, "edt_loginPhonePassword", "secret1");
        click(d, "btn_loginPhone");
        // uid 10001 holds because each test gets a new SdkServerStub, and that stub gives its
        // first account userid 10001.
        JSONObject json = new JSONObject(waitFor(210));
        assertEquals(10001, json.getInt("uid"));
        assertEquals(PHONE, UserCookies.getInstance(game).getAccount());
        assertFalse(d.isShowing());
    }

    @Test
    public void refusesBadPhoneAndWrongCode() throws Exception {
        Dialog d = phoneView();
        type(d, "edt_loginPhone", "2380013800");
        click(d, "btn_phoneResendVerify");
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        // The malformed number is refused on the device, so the server log has no code request.
        assertFalse(server.requests().contains("/register/get_phone"));
        String code = requestCode(d);
        // Picks a code that surely differs from the real one, even when the random code happens to
        // be 000000.
        type(d, "edt_loginPhoneVerify", code.equals("000000") ? "111111" : "000000");
        type(d, "edt_loginPhonePassword", "secret1");
        click(d, "btn_loginPhone");
        toast("验证码错误");
        // A refused code must not send the login callback 210.
        assertFalse(codes.contains(210));
        Button resend = (Button) view(d, "btn_phoneResendVerify");
        // Moves the looper clock 61 s ahead so the countdown can end; the button must then be
        // clickable again and show its first label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(resend.isClickable());
        assertEquals("获取验证码", resend.getText().toString());
    }
}
