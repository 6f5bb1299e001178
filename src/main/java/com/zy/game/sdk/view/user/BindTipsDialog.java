/*
 * A centred dialog that shows a prompt with a submit button and a close icon; submit opens a web
 * page in SDKActivity. When the prompt text or button label is empty, the layout's own text stays.
 * An optional checkbox writes its state straight to UserCookies under tipsType. Any dismissal is
 * reported through OnCloseListener.
 */
package com.zy.game.sdk.view.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zy.game.common.util.UtilResources;
import com.zy.game.sdk.SdkManager;
import com.zy.game.sdk.ZyOrientation;
import com.zy.game.sdk.activity.SDKActivity;
import com.zy.game.sdk.util.UserCookies;
import com.zy.game.sdk.util.data.SdkPosition;

public class BindTipsDialog extends Dialog implements View.OnClickListener{

    private Activity activity;
    private Button submitButton;
    private ImageView closeButton;
    private OnCloseListener closeListener;

    /**
     * Used only as the key for the don't-show flag stored by the checkbox.
     */
    private int tipsType;//提示类型
    private String tipsText;//提示文本
    private String submitText;//提交按钮的文本
    private String webUrl;//提交时要跳转的地址
    private boolean showPromptCheckbox = false;

    public BindTipsDialog(Activity activity, int tipsType, String tipsText, String submitText, String webUrl, boolean showPromptCheckbox, OnCloseListener closeListener) {
        // The dialog takes its style from the zy_dialog_login resource.
        super(activity, UtilResources.getStyleId("zy_dialog_login"));
        this.activity = activity;
        this.tipsType = tipsType;
        this.tipsText = tipsText;
        this.submitText = submitText;
        this.webUrl = webUrl;
        this.showPromptCheckbox = showPromptCheckbox;
        this.closeListener = closeListener;
        initView();
    }

    private void initView() {
        View v = View.inflate(activity, UtilResources.getLayoutId("zy_bind_tips_view"), null);
        setContentView(v);
        DisplayMetrics metrics = new DisplayMetrics();
        // The screen width in pixels is used below to size the content.
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        Window window = getWindow();
        // A fully transparent window background, so only the layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setGravity(Gravity.CENTER);
        //横版
        FrameLayout.LayoutParams layoutParams;
        // In landscape the content is 62% of the screen width: 1920 px gives (int) 1190.4 = 1190.
        // In portrait it is 94%: 1080 px gives (int) 1015.2 = 1015.
        if (SdkManager.defaultSDK().getLiulianSdkSetting().getOrientation() == ZyOrientation.LANDSCAPE) {
            layoutParams = new FrameLayout.LayoutParams((int) (width * 0.62f), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
        //竖版
            layoutParams = new FrameLayout.LayoutParams((int) (width * 0.94f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.gravity = Gravity.CENTER;
        v.setLayoutParams(layoutParams);
        // The window spans the full width, so the centred content's own width decides how wide the
        // dialog looks.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);

        TextView tipsView = findViewById(UtilResources.getId("tv_bindTips"));

        if (!TextUtils.isEmpty(tipsText)) {
            tipsView.setText(tipsText);
        }

        submitButton = findViewById(UtilResources.getId("btn_bindSub"));
        if (!TextUtils.isEmpty(submitText)) {
            submitButton.setText(submitText);
        }
        submitButton.setOnClickListener(this);

        closeButton = findViewById(UtilResources.getId("iv_close"));
        closeButton.setOnClickListener(this);

        CheckBox cb = findViewById(UtilResources.getId("cb_prompt"));
        // The box's state is saved on every toggle, so unchecking it clears the flag again. This
        // dialog never reads the flag back.
        if (showPromptCheckbox) {
            cb.setVisibility(View.VISIBLE);
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    UserCookies.getInstance(activity).setNotShowTipsDialog(tipsType, isChecked);
                }
            });
        } else {
            cb.setVisibility(View.GONE);
        }

        // closeListener must not be null. It runs for every dismissal, not only for the close
        // icon.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                closeListener.onCloseListener();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            // Submit opens the page in a new SDKActivity and leaves this dialog showing.
            Intent intent = new Intent(activity, SDKActivity.class);
            intent.putExtra(SdkPosition.KEY_POSITION, SdkPosition.POSITION_COMMON_WEBVIEW);
            // The URL travels under the literal key "intent_key_web_view_url", not a SdkPosition
            // constant.
            intent.putExtra("intent_key_web_view_url", webUrl);
            activity.startActivity(intent);
        } else if (v == closeButton) {
            dismiss();

        }
    }

    public interface OnCloseListener{
        void onCloseListener();
    }


}
