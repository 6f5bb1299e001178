/*
 * A visitor-login screen with two actions: the bind button opens visitorUrl in SDKActivity's
 * common web view, and the join button passes control to OnJoinGameListener.
 */
package com.zy.game.sdk.view.user;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zy.game.common.util.UtilResources;
import com.zy.game.sdk.activity.SDKActivity;
import com.zy.game.sdk.util.data.SdkPosition;

/**
 * 游客登录界面
 *
 */
public class VisitorLoginView extends FrameLayout implements View.OnClickListener{
    private Activity activity;
    /**
     * The page the bind button opens, fixed when the view is built.
     */
    private String visitorUrl;
    private Button bindButton;
    private Button joinGameButton;
    private OnJoinGameListener joinGameListener;

    public VisitorLoginView(Activity activity,String visitorUrl,OnJoinGameListener joinGameListener) {
        super(activity);
        this.activity = activity;
        this.visitorUrl = visitorUrl;
        this.joinGameListener = joinGameListener;
        initView();
    }

    private void initView(){
        inflate(activity, UtilResources.getLayoutId("zy_login_visitor_view"),this);
        bindButton = (Button)findViewById(UtilResources.getId("btn_bindVisitorSubmit"));
        joinGameButton = (Button)findViewById(UtilResources.getId("btn_loginVisitorGameSuccessSubmit"));
        bindButton.setOnClickListener(this);
        joinGameButton.setOnClickListener(this);
        TextView bindTextView = (TextView)findViewById(UtilResources.getId("tv_bindPromptContent"));
        // The prompt string resource is parsed as HTML, so any markup in it appears as styled
        // text.
        bindTextView.setText(Html.fromHtml(activity.getResources().getString(UtilResources.getStringId("zy_bind_phone_prompt"))));
    }

    @Override
    public void onClick(View v) {
        if(v == bindButton){
            Intent intent = new Intent(activity,SDKActivity.class);
            intent.putExtra(SdkPosition.KEY_POSITION, SdkPosition.POSITION_COMMON_WEBVIEW);
            // Same extras the forgot-password link in UserLoginView uses, with visitorUrl as the
            // page.
            intent.putExtra("intent_key_web_view_url", visitorUrl);
            activity.startActivity(intent);
        }else if(v == joinGameButton){
            // What happens after a visitor join is left entirely to the listener given in the
            // constructor.
            joinGameListener.onJoinGame();
        }
    }

    public interface OnJoinGameListener{
        void onJoinGame();
    }
}
