/*
 * Lets the user pick one of three login methods and reports the choice to the listener as an int
 * constant. The view performs no login itself; it only maps each tapped text view to a type.
 */
package com.zy.game.sdk.view.user;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zy.game.common.util.UtilResources;

public class ChooseLoginView extends FrameLayout implements View.OnClickListener {

    /**
     * These are the values passed to onLoginClickListener. Note that the register text maps to
     * LOGIN_TYPE_VISITOR.
     */
    public static final int LOGIN_TYPE_VISITOR = 1;
    public static final int LOGIN_TYPE_PHONE = 2;
    public static final int LOGIN_TYPE_LIU_LIAN = 3;

    private Activity activity;
    private TextView registerText;
    private TextView phoneText;
    private TextView userText;
    private OnLoginClickListener loginClickListener;

    public ChooseLoginView(Activity activity, OnLoginClickListener loginClickListener) {
        super(activity);
        this.activity = activity;
        this.loginClickListener = loginClickListener;
        initView();
    }

    private void initView() {
        inflate(activity, UtilResources.getLayoutId("zy_login_choose_view"), this);
        registerText = findViewById(UtilResources.getId("tv_loginRegister"));
        phoneText = findViewById(UtilResources.getId("tv_loginPhone"));
        userText = findViewById(UtilResources.getId("tv_loginUser"));
        registerText.setOnClickListener(this);
        phoneText.setOnClickListener(this);
        userText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // tv_loginUser maps to 3, tv_loginPhone to 2 and tv_loginRegister to 1. Any other view is
        // ignored.
        if (view == userText) {
            loginClickListener.onLoginClickListener(LOGIN_TYPE_LIU_LIAN);
        } else if (view == phoneText) {
            loginClickListener.onLoginClickListener(LOGIN_TYPE_PHONE);
        } else if (view == registerText) {
            loginClickListener.onLoginClickListener(LOGIN_TYPE_VISITOR);
        }
    }

    /**
     * The listener must not be null. It is called once per tap, with no debouncing.
     */
    public interface OnLoginClickListener {
        void onLoginClickListener(int type);
    }
}
