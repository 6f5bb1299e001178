/*
 * Drives the SDK through one scripted game session under Robolectric. It starts SdkServerStub for
 * app id "1001", then runs init, guest login, role report, a cancelled payment, the floating
 * button and exit, in that order. Every SDK call gets the shared print listener, which logs each
 * callback and records its flag in codes. waitFor polls that list while advancing the main looper,
 * so callbacks posted from other threads get to run. Screens the SDK requests are started by hand
 * through open, and dialog buttons are pressed through click.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerImpl;
import android.webkit.WebView;

import com.zy.game.common.util.UtilResources;
import com.zy.game.sdk.SDKCallBackListener;
import com.zy.game.sdk.SdkManager;
import com.zy.game.sdk.ZySdkSetting;
import com.zy.game.sdk.activity.SDKActivity;
import com.zy.game.sdk.data.bean.GameRoleInfo;
import com.zy.game.sdk.widget.floating.FloatingView;
import com.zy.game.stub.SdkServerStub;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's example: a short game run under Robolectric, the Android host here. It starts the
 * server stand-in, then calls the SDK as a game would and prints every callback. Robolectric needs a
 * runner, so main() hands this class to JUnit; it is not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    /**
     * Flags of every callback so far, in arrival order. waitFor only checks membership, so a flag
     * seen in an earlier step also satisfies a later wait for the same flag.
     */
    private final List<Integer> codes = new ArrayList<Integer>();
    /**
     * The single listener given to every SDK call; a result reported through any other listener
     * would never reach codes, and waitFor would time out.
     */
    private final SDKCallBackListener print = new SDKCallBackListener() {
        @Override
        public void callBack(int flag, String msg) {
            System.out.println("callBack " + flag + " " + msg);
            codes.add(flag);
        }
    };

    public static void main(String[] args) {
        // JUnitCore runs play under the RobolectricTestRunner named by @RunWith; failures are
        // printed with their traces, and the exit status is 0 only when every run passed.
        Result result = JUnitCore.runClasses(ExampleGame.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        // The server is started with the same app id, "1001", that the setting below carries.
        SdkServerStub server = new SdkServerStub("1001");
        System.out.println("server stand-in at " + server.start());
        try {
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();
            ZySdkSetting setting = new ZySdkSetting();
            setting.setAppid("1001");
            setting.setAppkey("example-key");
            setting.setOrientation(1);
            SdkManager sdk = SdkManager.defaultSDK();

            // Steps run strictly in sequence: each waitFor blocks until its flag is recorded, or
            // throws AssertionError after 300 rounds.
            sdk.initSDK(game, setting, print);
            waitFor(101);

            sdk.login(game, print);
            // login only requests SDKActivity through an Intent, so open builds that activity
            // here; the dialog it shows is then taken as the latest dialog.
            Activity login = open(game);
            Dialog loginDialog = ShadowDialog.getLatestDialog();
            click(loginDialog, "tv_loginRegister");
            // The success button appears only after the registration answer arrives
            // asynchronously, so it is polled for before being clicked.
            waitForView(loginDialog, "btn_loginVisitorGameSuccessSubmit");
            click(loginDialog, "btn_loginVisitorGameSuccessSubmit");
            // a guest has no phone bound: the server asks for it after login; close the tips
            click(ShadowDialog.getLatestDialog(), "iv_close");
            waitFor(210);
            // The login activity is finished only after flag 210 arrives, so it stays alive while
            // its callbacks are delivered.
            login.finish();

            GameRoleInfo role = new GameRoleInfo();
            role.setServerId("s1");
            role.setServerName("Server 1");
            role.setRoleId("r1");
            role.setRoleName("Hero");
            role.setRoleLevel("10");
            sdk.reportGameRole(game, role, print);
            waitFor(231);

            // Amount 6f and the strings are sample order data; the page this opens is handled
            // below without any payment.
            sdk.pay(game, 6f, "60 gold", "s1", "r1", "Hero", "order-extra", print);
            Activity pay = open(game);
            // The pay activity's content holds the WebView as its first child; the cast fails with
            // ClassCastException if anything else is placed there first.
            WebView payPage = (WebView) ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0);
            System.out.println("pay page " + shadowOf(payPage).getLastLoadedUrl());
            // nothing is paid here: the page answers as an unpaid payment does
            Object js = shadowOf(payPage).getJavascriptInterface("appAndroidJS");
            // The interface object's class is not referenced here, so payCancel is looked up by
            // reflection; setAccessible lets invoke succeed even when that class is not public.
            Method payCancel = js.getClass().getMethod("payCancel");
            payCancel.setAccessible(true);
            payCancel.invoke(js);
            waitFor(221);

            sdk.showFloatingButton(game);
            // The floating button is added as its own window, not into the activity layout, so it
            // is searched for among the views the window manager shadow tracks; "window" is the
            // Context.WINDOW_SERVICE name.
            WindowManagerImpl windows = (WindowManagerImpl) game.getApplicationContext().getSystemService("window");
            ShadowWindowManagerImpl shadowWindows = Shadow.extract(windows);
            for (View window : shadowWindows.getViews()) {
                if (window instanceof FloatingView) {
                    System.out.println("floating button shown");
                }
            }

            sdk.exitGame(game, print);
        } finally {
            // Stopped in finally so the server also shuts down when a wait or a cast fails.
            server.stop();
        }
    }

    /** Starts the SDKActivity that the last call asked for, as Android would. */
    private Activity open(Activity game) {
        // getNextStartedActivity removes the oldest recorded intent from the queue, so each open
        // consumes exactly one start request.
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(SDKActivity.class, intent).setup().get();
    }

    private void click(Dialog dialog, String id) {
        // Idling first runs pending posts so the dialog's views exist; idling after runs whatever
        // the click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(UtilResources.getId(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitFor(int code) throws InterruptedException {
        // At most 300 rounds, each of 10 ms real sleep plus 100 ms of looper time: about 3 s wall
        // time and 30 s of simulated time before giving up.
        for (int i = 0; i < 300 && !codes.contains(code); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        if (!codes.contains(code)) {
            throw new AssertionError("no callback " + code);
        }
    }

    private void waitForView(Dialog dialog, String id) throws InterruptedException {
        // Same 300-round bound as waitFor; returns as soon as the view with that id is found.
        for (int i = 0; i < 300; i++) {
            View view = dialog.findViewById(UtilResources.getId(id));
            if (view != null) {
                return;
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        throw new AssertionError("no view " + id);
    }
}
