/*
 * Base class for the Robolectric tests. Every SDK callback lands in the parallel lists codes and
 * messages. waitFor and until turn the SDK's asynchronous work into blocking steps by running the
 * main looper and its clock. Tests call initSdk first, then openLogin or guestLogin. Those rely on
 * openSdkActivity, because Robolectric only records started activities and does not launch them.
 */
package com.zy.game.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zy.game.common.util.UtilResources;
import com.zy.game.sdk.activity.SDKActivity;
import com.zy.game.sdk.data.InitDataContainer;
import com.zy.game.sdk.data.LoginDataContainer;
import com.zy.game.stub.SdkServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs each test as a game would: a fresh server stand-in on a free port, a fresh game activity,
 * and the SDK's singletons dropped as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static final String APPID = "1001";
    protected static final String APPKEY = "test-key";

    protected SdkServerStub server;
    protected Activity game;
    /**
     * codes and messages grow in step, so a code's index in codes is its message's index in
     * messages; neither is cleared during a test.
     */
    protected final List<Integer> codes = new ArrayList<Integer>();
    protected final List<String> messages = new ArrayList<String>();
    protected final SDKCallBackListener listener = new SDKCallBackListener() {
        @Override
        public void callBack(int flag, String msg) {
            codes.add(flag);
            messages.add(msg);
        }
    };

    @Before
    public void startGame() throws Exception {
        // Nulls the static field named instance in each class so no singleton from a previous test
        // survives; a class without that field makes setup throw NoSuchFieldException.
        for (Class<?> type : new Class<?>[]{SdkManager.class, InitDataContainer.class, LoginDataContainer.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        server = new SdkServerStub(APPID);
        // Port 0 takes any free port, and start points SdkUrl.BASE_URL at it so the SDK's requests
        // reach this server.
        server.start(0);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected ZySdkSetting setting() {
        ZySdkSetting setting = new ZySdkSetting();
        setting.setAppid(APPID);
        setting.setAppkey(APPKEY);
        // The server refuses /init unless the appid sent matches the APPID it was built with.
        setting.setOrientation(1);
        return setting;
    }

    /** initSDK as a game calls it, until 101. */
    protected void initSdk() throws Exception {
        SdkManager.defaultSDK().initSDK(game, setting(), listener);
        // If init ends with a code other than 101, waitFor fails after its time limit.
        waitFor(101);
    }

    /** The message of the last callback with this code, once it came. */
    protected String waitFor(final int code) throws Exception {
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return codes.contains(code);
            }
        });
        // lastIndexOf picks the newest message when a code came more than once, as 215 does twice
        // in UserCentreTest.
        return messages.get(codes.lastIndexOf(code));
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most 30 s of clock. */
    protected void until(Callable<Boolean> condition) throws Exception {
        // Runs at most 300 rounds. Each sleeps 5 ms of real time so background threads such as
        // HTTP calls can progress, then moves the looper clock 100 ms; 300 × 100 ms makes the 30 s
        // limit.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Checks once more so that a timeout fails the test instead of returning quietly.
        assertTrue("condition not met", condition.call());
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the SDKActivity that the last call asked for, as Android would. */
    protected Activity openSdkActivity(Activity from) {
        // getNextStartedActivity consumes the recorded intent, so each start can be opened only
        // once; with none recorded it gives null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(SDKActivity.class, intent).setup().get();
    }

    protected View view(Dialog dialog, String id) {
        return dialog.findViewById(UtilResources.getId(id));
    }

    protected void click(Dialog dialog, String id) {
        // Idling before the click settles pending posts; idling after runs what the click posted.
        idle();
        view(dialog, id).performClick();
        idle();
    }

    /** A guest login through the real dialog, its bind-phone tips closed, until 210. */
    protected void guestLogin() throws Exception {
        final Dialog d = openLogin();
        click(d, "tv_loginRegister");
        // The success view exists only once the guest registration has answered, so the test polls
        // for it.
        until(() -> view(d, "btn_loginVisitorGameSuccessSubmit") != null);
        click(d, "btn_loginVisitorGameSuccessSubmit");
        // Auto-registered accounts have no phone, so the server sends bind-phone tips; the latest
        // dialog here is taken to be those tips.
        click(ShadowDialog.getLatestDialog(), "iv_close");
        waitFor(210);
    }

    /** login() through SDKActivity: the login dialog. */
    protected Dialog openLogin() throws Exception {
        SdkManager.defaultSDK().login(game, listener);
        openSdkActivity(game);
        idle();
        // The login dialog is taken as the latest dialog Robolectric recorded.
        return ShadowDialog.getLatestDialog();
    }
}
