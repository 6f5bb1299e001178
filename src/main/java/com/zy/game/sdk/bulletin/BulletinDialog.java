/*
 * Shows an announcement web page in a centred dialog unless the user has ticked the do-not-show
 * box earlier the same day. The constructor compares today's date, formatted yyyy-MM-dd, with the
 * date stored in a private SharedPreferences file. On a match it calls the close listener at once,
 * marks itself dismissed and builds no views, so show does nothing. Otherwise it sizes the window,
 * header and footer from the screen width and the SDK's orientation setting, then loads the URL.
 * Links tapped in the announcement open in a full-screen details dialog, and the close listener
 * runs whenever the dialog is dismissed.
 */
package com.zy.game.sdk.bulletin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zy.game.common.util.UtilResources;
import com.zy.game.sdk.SdkManager;
import com.zy.game.sdk.ZyOrientation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 公告对话框
 */
public class BulletinDialog extends Dialog {
    /** 公告静默时间SP KEY */
    private final static String NOT_SHOW_TIME = "not_show_time";

    private Context context;
    /** 公告显示的webView */
    private WebView webView;
    /** 关闭监听器 */
    private OnCloseListener closeListener;
    /** 公告地址 */
    private String url;
    /** 详情页对话框 */
    private Dialog detailsDialog;
    /** 当天已选择不再显示 */
    private boolean dismissed;

    /**
     * Private preference file holding only the date, under NOT_SHOW_TIME, on which the user chose
     * to hide the bulletin.
     */
    private SharedPreferences preferences;
    private RelativeLayout topContainer;
    private FrameLayout footerContainer;

    /**
     * Full display size in pixels, read in the constructor; also used to make the details dialog
     * fill the screen.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Day precision means a saved value matches only on the same calendar day, and the next day
     * the bulletin shows again.
     */
    private SimpleDateFormat dateFormat;

    /**
     * With no listener, neither opting out nor closing notifies anyone.
     */
    public BulletinDialog(Context context, String url) {
        this(context, url, null);
    }

    public BulletinDialog(Context context, String url, OnCloseListener closeListener) {
        super(context, UtilResources.getStyleId("zy_dialog_login"));
        this.context = context;
        /* 判断是否当天不再显示 */
        preferences = context.getSharedPreferences("ll_bulletin_date", Context.MODE_PRIVATE);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // A stored date equal to today means the user opted out today; the listener fires
        // immediately and setup stops, so url, closeListener and every view field stay null and
        // show is blocked through dismissed.
        if (dateFormat.format(new Date()).equals(preferences.getString(NOT_SHOW_TIME, null))) {
            if (null != closeListener) {
                closeListener.onClose();
            }
            dismissed = true;
            return;
        }
        this.closeListener = closeListener;
        this.url = url;
        View view = View.inflate(context, UtilResources.getLayoutId("zy_dialog_bulletin"), null);
        setContentView(view);
        // Must run before the sizing below, because it assigns topContainer and footerContainer,
        // which that code resizes.
        bindViews(view);
        //获取屏幕宽度
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams windowParams = window.getAttributes();

        // Landscape uses a wide box: width is 64% of the screen, height is 64% of that width.
        // For example, a 1920 px screen gives 1228 x 785. The header takes 14% and the footer 11%
        // of the height.
        if (SdkManager.defaultSDK().getLiulianSdkSetting().getOrientation() == ZyOrientation.LANDSCAPE) {
            windowParams.width = (int) (screenWidth * 0.64f);
            windowParams.height = (int) (windowParams.width * 0.64f);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) topContainer.getLayoutParams();
            marginLayoutParams.height = (int) (windowParams.height * 0.14f);
            topContainer.setLayoutParams(marginLayoutParams);
            marginLayoutParams = (ViewGroup.MarginLayoutParams) footerContainer.getLayoutParams();
            marginLayoutParams.height = (int) (windowParams.height * 0.11f);
            footerContainer.setLayoutParams(marginLayoutParams);
        }else {
            // Portrait uses a tall box, 71.5% of the screen wide and 1.4 times that high; a 1080
            // px wide screen gives 772 x 1080, a 103 px header (9.6%) and an 82 px footer (7.6%).
            windowParams.width = (int) (screenWidth * 0.715f);
            windowParams.height = (int) (windowParams.width * 1.4f);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) topContainer.getLayoutParams();
            marginLayoutParams.height = (int) (windowParams.height * 0.096f);
            topContainer.setLayoutParams(marginLayoutParams);
            marginLayoutParams = (ViewGroup.MarginLayoutParams) footerContainer.getLayoutParams();
            marginLayoutParams.height = (int) (windowParams.height * 0.076f);
            footerContainer.setLayoutParams(marginLayoutParams);
            // Only portrait adds mode=1, joined with & when the URL already contains ? and with ?
            // otherwise; for example a URL ending in ?id=3 becomes ?id=3&mode=1.
            if (this.url.contains("?")){
                this.url += "&mode=1";
            }else {
                this.url += "?mode=1";
            }
        }

        window.setAttributes(windowParams);
        // Taps outside the box do not close it; closing goes through the close hot spot or the
        // back key, both of which end in onDismiss.
        setCanceledOnTouchOutside(false);

        // Fires onClose each time the shown dialog is dismissed; in the opted-out case onClose was
        // already called from the constructor and this listener is never set.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (null != BulletinDialog.this.closeListener) {
                    BulletinDialog.this.closeListener.onClose();
                }
            }
        });

        if (SdkManager.defaultSDK().getLiulianSdkSetting().isDEBUG())
            Log.i(SdkManager.LiuLianTag, "mBulletinUrl > " + this.url);
        // Loading starts during construction, not when show is called.
        webView.loadUrl(this.url);
    }

    @Override
    public void show() {
        // Stops the display of a dialog that was never built because the user opted out today.
        if (dismissed) return;
        super.show();
    }

    /**
     * 初始化并绑定视图事件
     */
    private void bindViews(View view) {
        webView = (WebView) view.findViewById(UtilResources.getId("wv_bulletinContent"));
        topContainer = (RelativeLayout) view.findViewById(UtilResources.getId("rl_topContainer"));
        footerContainer = (FrameLayout) view.findViewById(UtilResources.getId("fl_footerContainer"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Every navigation the announcement page attempts is cancelled by returning true and
            // opened instead in a new full-screen details dialog, so the bulletin never leaves its
            // own URL; each tap builds a fresh dialog and overwrites detailsDialog.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (SdkManager.defaultSDK().getLiulianSdkSetting().isDEBUG())
                    Log.i(SdkManager.LiuLianTag, "shouldOverrideUrlLoading > url > " + url);
                View detailsView = View.inflate(context, UtilResources.getLayoutId("zy_dialog_bulletin_details"), null);
                final TextView titleView = (TextView) detailsView.findViewById(UtilResources.getId("zy_tv_dialog_bulletin_title"));
                View close = detailsView.findViewById(UtilResources.getId("iv_close"));
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses whatever detailsDialog refers to when clicked, which is the
                        // most recently built details dialog.
                        detailsDialog.dismiss();
                    }
                });
                WebView wvContent = (WebView) detailsView.findViewById(UtilResources.getId("wv_content"));
                wvContent.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // 在详情页内直接加载链接
                        view.loadUrl(url);
                        return true;
                    }
                });
                wvContent.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                        // The details header follows the title reported by each page the details
                        // view loads.
                        titleView.setText(title);
                    }
                });
                wvContent.loadUrl(url);
                detailsDialog = new Dialog(context, UtilResources.getStyleId("zy_dialog_login"));
                detailsDialog.setContentView(detailsView);
                // 获得Dialog的窗口属性
                WindowManager.LayoutParams windowParams = detailsDialog.getWindow().getAttributes();
                // Fills the whole display instead of a fraction of it as the bulletin does.
                windowParams.width = screenWidth;
                windowParams.height = screenHeight;
                // 设置完Dialog属性后必须重新设置属性，新的属性才会生效
                detailsDialog.getWindow().setAttributes(windowParams);
                detailsDialog.show();
                return true;
            }
        });
        CheckBox showNextDay = (CheckBox) view.findViewById(UtilResources.getId("cb_prompt"));
        showNextDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking stores today's date so a bulletin constructed later the same day is
                // skipped; unchecking removes it. Neither action closes the current dialog, and
                // commit writes the value synchronously.
                if (isChecked) {
                    preferences.edit().putString(NOT_SHOW_TIME, dateFormat.format(new Date())).commit();
                } else {
                    preferences.edit().remove(NOT_SHOW_TIME).commit();
                }
            }
        });
        // Dismissing here triggers the onDismiss listener and thus onClose.
        view.findViewById(UtilResources.getId("view_closeHotSpot")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** 公告关闭时的监听器，实现该接口,当前置条件触发时 , 会回调 onClose 方法 */
    public interface OnCloseListener {
        /** 关闭时的方法 */
        void onClose();
    }
}
