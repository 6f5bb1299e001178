/*
 * Shows the saved account being logged in, with a three-second countdown on a button, then
 * triggers auto login unless the user acts first. Tapping the button skips the wait and logs in at
 * once. Tapping the switch-account text stops the countdown and hands control to the switch
 * listener. The timer is cancelled in both click paths and on detach, so onFinish cannot start a
 * second login later.
 */
package com.zy.game.sdk.view.user;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zy.game.common.util.UtilResources;
import com.zy.game.sdk.util.UserCookies;

import java.util.Locale;

public class AutoLoginView extends FrameLayout implements View.OnClickListener {

    private Activity activity;
    private TextView switchAccountText;
    private OnSwitchAccountListener switchAccountListener;
    private OnAutoLoginListener autoLoginListener;
    private CountDownTimer countDownTimer;
    private Button switchButton;

    public AutoLoginView(Activity activity, OnAutoLoginListener autoLoginListener, OnSwitchAccountListener switchAccountListener) {
        super(activity);
        this.activity = activity;
        this.autoLoginListener = autoLoginListener;
        this.switchAccountListener = switchAccountListener;
        initView();
    }

    private void initView() {
        inflate(activity, UtilResources.getLayoutId("zy_login_auto_view"), this);
        // The account comes from UserCookies and is shown through the format "玩家账号 %s 登录中...".
        String account = UserCookies.getInstance(activity).getAccount();
        TextView accountText = findViewById(UtilResources.getId("tv_loginAccount"));
        switchAccountText = findViewById(UtilResources.getId("tv_switchAccount"));
        switchAccountText.setOnClickListener(this);
        accountText.setText(String.format(Locale.getDefault(), "玩家账号 %s 登录中...",account));
        switchButton = findViewById(UtilResources.getId("btn_switchLoginAccountSubmit"));
        switchButton.setOnClickListener(this);
        // The button reads 3 before the first tick arrives. The zy_login_switch_account string
        // takes the seconds as an int format argument.
        switchButton.setText(activity.getResources().getString(UtilResources.getStringId("zy_login_switch_account"), 3));
        // Ticks come about once a second. Integer division truncates, so 2995 ms left shows 2.
        // Math.abs has no effect, because the remaining time is not negative.
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                switchButton.setText(activity.getResources().getString(UtilResources.getStringId("zy_login_switch_account"),(int)Math.abs(millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                // Shows 0, then starts the auto login exactly once, unless the timer was cancelled
                // first.
                switchButton.setText(activity.getResources().getString(UtilResources.getStringId("zy_login_switch_account"),0));
                autoLoginListener.onAutoLoginListener();
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here keeps a view that is removed before the three seconds end from firing
        // the login afterward.
        countDownTimer.cancel();
    }

    @Override
    public void onClick(View view) {
        if (view == switchButton) {
            countDownTimer.cancel();
            autoLoginListener.onAutoLoginListener();
        } else if (view == switchAccountText) {
            countDownTimer.cancel();
            switchAccountListener.onSwitchAccountListener();
        }
    }

    public interface OnAutoLoginListener {
        void onAutoLoginListener();
    }

    public interface OnSwitchAccountListener {
        void onSwitchAccountListener();
    }
}
