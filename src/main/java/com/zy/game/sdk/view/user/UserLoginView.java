/*
 * Builds the account-and-password login form, fills it from saved login history and posts the
 * checked credentials to the login endpoint. A worker thread reads every saved LoginHistory into
 * the shared loginHistories field, then messages HistoriesHandler, which on the view's own thread
 * turns on the history picker and fills in the first entry. The picker dialog receives
 * selectHandler and loginHistories, and SelectHandler copies the chosen account and password into
 * the inputs. A response with HTTP 200 and status 1 hands the decoded JSON map and the plain-text
 * password to OnLoginSuccessListener.
 */
package com.zy.game.sdk.view.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zy.game.common.TwitterRestClient;
import com.zy.game.common.code.impl.JsonObjectCoder;
import com.zy.game.common.code.impl.StringCipher;
import com.zy.game.common.util.UtilResources;
import com.zy.game.sdk.SdkManager;
import com.zy.game.sdk.activity.SDKActivity;
import com.zy.game.sdk.data.InitDataContainer;
import com.zy.game.sdk.data.LoginHistoryService;
import com.zy.game.sdk.data.bean.LoginHistory;
import com.zy.game.sdk.task.NewFetchSdkUrlParams;
import com.zy.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.zy.game.sdk.util.SdkUrl;
import com.zy.game.sdk.util.Utils;
import com.zy.game.sdk.util.data.SdkPosition;
import com.zy.game.sdk.widget.SelectHistoriesUserDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 普通用户登录界面
 *
 */
public class UserLoginView extends FrameLayout implements View.OnClickListener{
    private Activity activity;
    private EditText usernameInput,passwordInput;
    private Button submitButton;
    private LinearLayout selectNameLayout;
    private LinearLayout forgetPasswordLayout;
    private OnLoginSuccessListener loginSuccessListener;

    private JsonObjectCoder jsonCoder;
    private StringCipher passwordEncoder;
    /**
     * Written by HistoriesRunnable on its worker thread and read by HistoriesHandler and the
     * picker dialog; it stays null if getAll throws.
     */
    private List<LoginHistory> loginHistories;
    private Handler historiesHandler;
    private Handler selectHandler;

    public UserLoginView(Activity activity,OnLoginSuccessListener loginSuccessListener) {
        super(activity);
        this.activity = activity;
        this.jsonCoder = new JsonObjectCoder();
        this.loginSuccessListener = loginSuccessListener;
        this.passwordEncoder = new StringCipher();
        initView();
    }

    private void initView(){
        // Passing this as the root attaches the inflated layout to this FrameLayout, which the
        // findViewById calls below rely on.
        inflate(activity, UtilResources.getLayoutId("zy_login_user_view"),this);
        usernameInput = (EditText)findViewById(UtilResources.getId("edt_loginUserUsername"));
        passwordInput = (EditText)findViewById(UtilResources.getId("edt_loginUserPassword"));
        submitButton = (Button)findViewById(UtilResources.getId("btn_loginUserSubmit"));
        submitButton.setOnClickListener(this);

        TextView tvQQ = (TextView) findViewById(UtilResources.getId("tv_keFuQQ"));
        TextView tvVersionName = (TextView) findViewById(UtilResources.getId("tv_loginVersionName"));
        // The layout's default text is replaced only when getLoginFbTips returns a non-empty
        // string.
        String qq = InitDataContainer.getInstance().getLoginFbTips();
        if (!TextUtils.isEmpty(qq)){
            tvQQ.setText(qq);
        }
        tvVersionName.setText(SdkManager.SDK_VERSION_NAME);
        this.selectNameLayout = (LinearLayout)findViewById(UtilResources.getId("zy_selectName"));
        this.forgetPasswordLayout = (LinearLayout)findViewById(UtilResources.getId("zy_forgetPassword"));
        this.forgetPasswordLayout.setOnClickListener(this);
        // Both handlers are created here, so they bind to the looper of the thread building the
        // view and their dispatchMessage never runs on the worker thread.
        this.historiesHandler = new HistoriesHandler();
        this.selectHandler = new SelectHandler();
        // 在界面显示历史用户名和密码
        new Thread(new HistoriesRunnable()).start();
    }

    @SuppressLint("HandlerLeak")
    private class HistoriesHandler extends Handler{
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Only now does selectNameLayout get a listener, so the picker cannot open
                    // before the history load has finished or failed.
                    submitButton.setOnClickListener(UserLoginView.this);
                    selectNameLayout.setOnClickListener(UserLoginView.this);
                    if (loginHistories != null && loginHistories.size() > 0){
                        usernameInput.setText(loginHistories.get(0).getAccount());
                        // Only the first record from getAll is used; its stored password is
                        // decoded with the device id as key and shown as plain text.
                        passwordInput.setText(new StringCipher().decode(loginHistories.get(0).getPassword(),Utils.getInstance().getDeviceId(activity)));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private class SelectHandler extends Handler{
        @Override
        public void dispatchMessage(Message msg) {
            // Expects the picker to put the chosen entry under the Bundle keys "account" and
            // "password".
            Bundle bundle = msg.getData();
            String account = bundle.getString("account");
            String password = bundle.getString("password");
            usernameInput.setText(account);
            passwordInput.setText(password);
        }
    }

    /**
     * The message is sent even when loading throws, so the picker is enabled either way, with
     * loginHistories left null.
     */
    private class HistoriesRunnable implements Runnable{
        @Override
        public void run() {
            try {
                LoginHistoryService loginHistoryService = new LoginHistoryService(activity);
                loginHistories = loginHistoryService.getAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Message msg = historiesHandler.obtainMessage();
            msg.what = 1;
            historiesHandler.sendMessage(msg);
        }
    }

    @Override
    public void onClick(View v) {
        if(v == submitButton){
            submitLogin();
        }else if(v == selectNameLayout){
            // The dialog reports the user's choice back through selectHandler.
            SelectHistoriesUserDialog historiesDialog = new SelectHistoriesUserDialog(activity,selectHandler,loginHistories);
            historiesDialog.show();
        }else if (v == forgetPasswordLayout){
            Intent intent = new Intent(activity, SDKActivity.class);
            // Same extras as the visitor bind button in VisitorLoginView; only the URL differs,
            // here the forgot-password URL from InitDataContainer.
            intent.putExtra(SdkPosition.KEY_POSITION, SdkPosition.POSITION_COMMON_WEBVIEW);
            intent.putExtra("intent_key_web_view_url", InitDataContainer.getInstance().getForgotPwdUrl());
            this.activity.startActivity(intent);
        }
    }

    private void submitLogin(){
        final String username = usernameInput.getText().toString();
        final String password = passwordInput.getText().toString();
        final Utils utils = Utils.getInstance();
        // Either check returning false ends the submit with no progress shown and no request sent.
        if(!utils.formatUser(activity, username)){
            return;
        }
        if(!utils.formatPass(activity, password)){
            return;
        }
        // The map holds only userName and userTemp before fetchParams builds the final request
        // parameters from it.
        Map<String,String> params = new HashMap<String, String>();
        params.put("userName", username);
        String key = "YOUR_PASSWORD_KEY";
        // The password is encoded with passwordEncoder before it goes into the request as
        // userTemp; the raw text is kept only for the success callback.
        String userTemp = this.passwordEncoder.encode(password,key);
        params.put("userTemp", userTemp);
        utils.showProgress(activity, "正在登录");
        TwitterRestClient.post(SdkUrl.getNewUserUrl("/login"),new NewFetchSdkUrlParams(activity).fetchParams(params), new SdkAsyncHttpProgressBarResponseHandler(activity){
        	@Override
            public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
            	// The body is decoded as JSON before the status code is checked.
            	Map<String,Object> map = jsonCoder.decode(new String(responseBody),null);
            	if(statusCode == 200){
            		// status is read through toString, so a JSON value of 1 or "1" both reach the
            		// success branch; any other value shows the server's msg text in a toast.
            		int status = Integer.parseInt(map.get("status").toString());
                        if(status == 1){
                            loginSuccessListener.onLoginSuccess(map,password);
                        }else{
                            utils.toast(activity, map.get("msg").toString());
                        }
            	}else{
                    // Any success callback with a code other than 200 shows this generic retry
                    // toast.
                    utils.toast(activity, "登录失败，请重试");
            	}
            }
        });
    }

    public interface OnLoginSuccessListener{
        /**
         * @param password 明文
         */
        void onLoginSuccess(Map<String,Object> userData,String password);
    }
}
