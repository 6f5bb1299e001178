/*
 * Robolectric tests of several helpers. They cover the string cipher round trip, the Alipay RSA
 * signature, the device id fallbacks, the network check toast, the SIM operator mapping,
 * ZySdkSetting through a Parcel, and retry backoff. Some tests change shadow telephony and
 * connectivity state, and one resets a private static field through reflection.
 */
package com.zy.game.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.telephony.TelephonyManager;

import com.zy.game.common.code.impl.StringCipher;
import com.zy.game.common.net.DefaultRetryPolicy;
import com.zy.game.common.net.NetworkException;
import com.zy.game.common.util.NetworkUtil;
import com.zy.game.common.util.SimInfo;
import com.zy.game.sdk.ZySdkSetting;
import com.zy.game.sdk.task.alipay.AlipayBase64;
import com.zy.game.sdk.task.alipay.AlipaySignUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void stringCipherRoundTripsAndRejectsWrongKey() {
        StringCipher c = new StringCipher();
        String[] pads = {"", "==", "="};
        // The inputs cover lengths 1 to 3, which exercise padding, plus '+', '%' and multi-byte
        // characters.
        for (String plain : new String[]{"a", "ab", "abc", "pass1234", "Sale+50off", "100%Pass", "新密码abc123"}) {
            String enc = c.encode(plain, "ll_key");
            if (plain.length() < 4) {
                // For lengths 1, 2 and 3 the expected endings are "", "==" and "=", each with no
                // extra '='. So "a" must end without '=', and "ab" must end in "==" but not "===".
                assertTrue(enc.endsWith(pads[plain.length() - 1]) && !enc.endsWith(pads[plain.length() - 1] + "="));
            }
            assertEquals(plain, c.decode(enc, "ll_key"));
            // The test expects a wrong key to give the fixed string "ffgame", not an error, for
            // every input.
            assertEquals("ffgame", c.decode(enc, "other"));
        }
    }

    @Test
    public void alipaySignatureVerifiesWithThePublicKey() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        // Each run makes a new 1024-bit pair, so the test does not depend on a stored key.
        KeyPair kp = g.generateKeyPair();
        byte[] priv = kp.getPrivate().getEncoded();
        String key = AlipayBase64.encode(priv);
        // This checks that AlipayBase64 matches standard Base64 on the PKCS8 bytes that
        // AlipaySignUtils.sign expects.
        assertEquals(Base64.getEncoder().encodeToString(priv), key);
        String content = "partner=\"2088\"&subject=\"宝石\"&total_fee=\"6.00\"";
        String sign = AlipaySignUtils.sign(content, key);
        // Verifying with SHA1WithRSA and the public key shows that sign used that algorithm over
        // the UTF-8 bytes, including the Chinese subject.
        Signature v = Signature.getInstance("SHA1WithRSA");
        v.initVerify(kp.getPublic());
        v.update(content.getBytes("UTF-8"));
        assertTrue(v.verify(AlipayBase64.decode(sign)));
    }

    @Test
    public void deviceIdFromImeiSerialOrStableUuid() {
        Application app = RuntimeEnvironment.getApplication();
        NetworkUtil n = NetworkUtil.getInstance();
        String id = n.getDeviceId(app);
        // Without a device id or SIM serial, the id must be "ll_uuid" followed by something, and
        // the second call must return the same value.
        assertTrue(id, id.startsWith("ll_uuid") && id.length() > 7);
        assertEquals(id, n.getDeviceId(app));
        ShadowTelephonyManager tm = shadowOf(app.getSystemService(TelephonyManager.class));
        tm.setSimSerialNumber("89860");
        // Once a SIM serial exists, the result becomes "ll_sn" plus the serial.
        assertEquals("ll_sn89860", n.getDeviceId(app));
        tm.setDeviceId("865001");
        // The device id takes precedence over the SIM serial that is still set.
        assertEquals("ll_865001", n.getDeviceId(app));
    }

    @Test
    public void networkCheckToastsWhenOffline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NetworkUtil n = NetworkUtil.getInstance();
        Field f = NetworkUtil.class.getDeclaredField("lastToastTime");
        f.setAccessible(true);
        // lastToastTime is static, so it is set on null and zeroed so an earlier toast cannot hold
        // back this one.
        f.setLong(null, 0);
        assertTrue(n.checkNetwork(app));
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(n.isNetworkConnected(app));
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(n.checkNetwork(app));
        // The first offline check shows exactly this toast.
        assertEquals("无网络连接...", ShadowToast.getTextOfLatestToast());
        assertFalse(n.checkNetwork(app));
        // The second offline check right after shows no new toast, so the count stays at 1.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void simOperatorFromSubscriberId() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager tm = shadowOf(app.getSystemService(TelephonyManager.class));
        // Each id is paired by index with the operator constant in ops. The expected value for the
        // unrecognized prefix and for null is 0.
        String[] ids = {"460001234", "460011234", "460031234", "310261234", null, "460071234", "460061234", "460111234"};
        int[] ops = {SimInfo.OPERATOR_MOBILE, SimInfo.OPERATOR_UNICOM, SimInfo.OPERATOR_TELECOM, 0, 0,
                SimInfo.OPERATOR_MOBILE, SimInfo.OPERATOR_UNICOM, SimInfo.OPERATOR_TELECOM};
        for (int i = 0; i < ids.length; i++) {
            tm.setSubscriberId(ids[i]);
            // The id is passed as the assertion message, so a failure names the input.
            assertEquals(ids[i], ops[i], new SimInfo(app).getOperatorType());
        }
    }

    @Test
    public void settingSurvivesParcel() {
        ZySdkSetting s = new ZySdkSetting();
        s.setDEBUG(true);
        s.setAppid("1001");
        s.setAppkey("k");
        s.setOrientation(1);
        s.setLockFloatingCannelStatus(2);
        Parcel p = Parcel.obtain();
        s.writeToParcel(p, 0);
        // The read position must be reset to 0 before reading, or createFromParcel would start at
        // the end of the written data.
        p.setDataPosition(0);
        ZySdkSetting r = ZySdkSetting.CREATOR.createFromParcel(p);
        assertTrue(r.isDEBUG());
        assertEquals("1001", r.getAppid());
        assertEquals("k", r.getAppkey());
        assertEquals(1, r.getOrientation());
        assertEquals(2, r.getLockFloatingCannelStatus());
    }

    @Test
    public void retryPolicyBacksOffThenRethrows() throws Exception {
        // With a 1000 ms start, 2 retries and multiplier 1, each retry adds timeout * 1, so the
        // timeout goes 1000, 2000, 4000.
        DefaultRetryPolicy p = new DefaultRetryPolicy(1000, 2, 1f);
        NetworkException e = new NetworkException("x");
        p.retry(e);
        assertEquals(2000, p.getCurrentTimeout());
        p.retry(e);
        assertEquals(4000, p.getCurrentTimeout());
        assertEquals(2, p.getCurrentRetryCount());
        for (DefaultRetryPolicy q : new DefaultRetryPolicy[]{p, new DefaultRetryPolicy()}) {
            try {
                // p has used both of its retries and the default-constructed policy is expected to
                // allow none, so each must rethrow the exact same exception object.
                q.retry(e);
                fail();
            } catch (NetworkException t) {
                assertSame(e, t);
            }
        }
    }
}
