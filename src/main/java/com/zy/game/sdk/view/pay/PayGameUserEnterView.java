/*
 * Collects a custom recharge amount in a dialog, checks it, and opens SDKActivity at the
 * pay-game-main position with that amount and the caller's pay parameters. The view lives inside
 * the SdkDialog passed in, and every way out dismisses that dialog. The dialog's dismiss listener
 * always finishes the host activity, and it reports a cancel to the SDK pay listener unless
 * payStarted was set. payStarted is the state that tells a confirmed payment apart from a close.
 */
package com.zy.game.sdk.view.pay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zy.game.common.util.UtilResources;
import com.zy.game.sdk.SdkManager;
import com.zy.game.sdk.activity.SDKActivity;
import com.zy.game.sdk.util.Utils;
import com.zy.game.sdk.util.data.PayBundleKey;
import com.zy.game.sdk.util.data.SdkPosition;
import com.zy.game.sdk.widget.SdkDialog;

public class PayGameUserEnterView extends RelativeLayout implements View.OnClickListener {

    private Activity activity;
    private View rootView;
    private LinearLayout exitLayout;
    private EditText valueInput;
    private Button cancelButton;
    private Button confirmButton;
    private SdkDialog dialog;
    private Bundle payParams;
    private float money;

    /**
     * 是否点击了充值按钮
     */
    private boolean payStarted = false;

    public PayGameUserEnterView(Context context) {
        super(context);
    }

    /**
     * sdkDialog must not be null, because initViews always registers a dismiss listener on it.
     */
    public PayGameUserEnterView(Activity activity, SdkDialog sdkDialog, Bundle payParams) {
        super(activity.getApplicationContext());
        this.activity = activity;
        this.dialog = sdkDialog;
        this.payParams = payParams;
        initViews();
    }

    private void initViews() {

        rootView = View.inflate(activity, UtilResources.getLayoutId("zy_recharge_user_enter"), null);
        addView(rootView);

        exitLayout = (LinearLayout) rootView.findViewById(UtilResources.getId("zy_recharge_user_enger_exit"));
        valueInput = (EditText) rootView.findViewById(UtilResources.getId("zy_user_enter_value"));
        cancelButton = (Button) rootView.findViewById(UtilResources.getId("zy_cancel_button"));
        confirmButton = (Button) rootView.findViewById(UtilResources.getId("zy_confirm_button"));

        exitLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Runs on every dismissal, including the one after confirm. The cancel callback uses code
        // 221 with the zy_pay_cancel string, and the activity is finished in both cases.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!payStarted) {
                    SdkManager.defaultSDK().getOnPayListener().callBack(221,
                            activity.getResources().getString(UtilResources.getStringId("zy_pay_cancel")));
                }
                activity.finish();
            }
        });

    }

    @Override
    public void onClick(View view) {

        if (view == cancelButton || view == exitLayout) {

            // Cleared so that the dismiss listener reports a cancel for the cancel button and the
            // exit area alike.
            payStarted = false;
            dialog.dismiss();

        } else if (view == confirmButton) {

            String s = valueInput.getText().toString();

            //充值金额为空
            if (s == null || s.length() == 0 || ".".equals(s)) {
                Utils.getInstance().toast(activity, "充值金额不能为空");
                return;
            }

            //如果输入的金额大于两位小数，只取前两位数字
            if (s.indexOf(".") != -1 && s.length() - s.indexOf(".") > 2) {
                s = s.substring(0, s.indexOf(".") + 3);
            }

            // This float is the value sent under KEY_MONEY.
            money = Float.parseFloat(s);

            //充值金额最低不能小于0.01
            if (money <= 0) {
                Utils.getInstance().toast(activity, "充值金额最低不能小于0.01元");
                return;
            }

            //充值金额最大不能大于10000
            if (money >= 10000) {
                Utils.getInstance().toast(activity, "最大充值金额不能超过一万元");
                return;
            }

            //携带参数跳转
            Intent intent = new Intent(activity, SDKActivity.class);
            intent.putExtra(SdkPosition.KEY_POSITION, SdkPosition.POSITION_PAY_GAME_MAIN);
            intent.putExtra(PayBundleKey.KEY_MONEY, money);
            intent.putExtra(PayBundleKey.KEY_PRDUCTNAME, payParams.getString(PayBundleKey.KEY_PRDUCTNAME));
            intent.putExtra(PayBundleKey.KEY_EXTINFO, payParams.getString(PayBundleKey.KEY_EXTINFO));
            intent.putExtra(PayBundleKey.KEY_SERVERID, payParams.getString(PayBundleKey.KEY_SERVERID));
            intent.putExtra(PayBundleKey.KEY_ROLEID, payParams.getString(PayBundleKey.KEY_ROLEID));
            intent.putExtra(PayBundleKey.KEY_ROLENAME, payParams.getString(PayBundleKey.KEY_ROLENAME));
            activity.startActivity(intent);

            // payStarted is set only when this call really dismisses the dialog. Otherwise no
            // dismiss event follows and the flag doesn't matter.
            if (dialog != null && dialog.isShowing()) {
                payStarted = true;
                dialog.dismiss();
            }

        }
    }
}
