/*
 * A WebView that loads the payment page for one order and lets that page's script call back into
 * the SDK. The constructor reads the order fields from the Bundle, configures the view, builds the
 * URL from the common SDK parameters plus those fields, and loads it. The page then drives the
 * flow through the appAndroidJS bridge: cancel, success, the Alipay path, going back, clipboard
 * copy and an installed-app check. Cancel and success report to the SDK pay listener and finish
 * the host activity. Bridge methods run off the UI thread, so most of them post their work through
 * a Handler.
 */
package com.zy.game.sdk.view.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.zy.game.common.util.UtilResources;
import com.zy.game.sdk.SdkManager;
import com.zy.game.sdk.data.LoginDataContainer;
import com.zy.game.sdk.task.NewFetchSdkUrlParams;
import com.zy.game.sdk.task.PayPlatformCallBackListener;
import com.zy.game.sdk.task.alipay.Alipay;
import com.zy.game.sdk.util.SdkUrl;
import com.zy.game.sdk.util.Utils;
import com.zy.game.sdk.util.data.PayBundleKey;
import com.zy.game.sdk.view.web.LiuLianWebChromeClient;
import com.zy.game.sdk.view.web.LiuLianWebViewClient;
import com.zy.game.sdk.view.web.LiuLianWebViewDownLoadListener;

import java.util.Map;

public class PayWebView extends WebView {

    /**
     * PAY_GAME is the type passed to Alipay.doAlipay in androidAliPay.
     */
    public static final int PAY_COIN = 1;
    public static final int PAY_GAME = 2;

    private Activity activity;
    /**
     * A no-argument Handler is bound to the looper of the thread that constructs this view. Bridge
     * callbacks post to it to get back to that thread.
     */
    private Handler handler = new Handler();
    private float money;
    private String productName;
    private String extInfo;
    private String serverId;
    private String roleId;
    private String roleName;
    private ClipboardManager clipboard;

    public PayWebView(Activity activity, Bundle bundle) {
        super(activity);
        this.activity = activity;
        // getFloat yields 0 when the key is absent.
        this.money = bundle.getFloat(PayBundleKey.KEY_MONEY);
        this.productName = bundle.getString(PayBundleKey.KEY_PRDUCTNAME);
        this.extInfo = bundle.getString(PayBundleKey.KEY_EXTINFO);
        this.serverId = bundle.getString(PayBundleKey.KEY_SERVERID);
        this.roleId = bundle.getString(PayBundleKey.KEY_ROLEID);
        this.roleName = bundle.getString(PayBundleKey.KEY_ROLENAME);
        clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        init();
        // When no user token is stored, buildPayUrl shows a toast and returns an empty URL, which
        // is then loaded.
        String url = buildPayUrl();
        // The full URL, including every order parameter, is logged only when the SDK setting
        // reports debug mode.
        if (SdkManager.defaultSDK().getLiulianSdkSetting().isDEBUG()) {
            Log.i(SdkManager.LiuLianTag, "url：" + url);
        }
        loadUrl(url);
    }

    private void init() {
        configureWebView();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void configureWebView() {

        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        WebSettings settings = getSettings();

        //保存表单数据
        settings.setSaveFormData(false);
        //设置自适应屏幕
        settings.setUseWideViewPort(true);
        //设置是否允许webview使用File协议
        settings.setAllowFileAccess(true);

        settings.setJavaScriptEnabled(true);
        //不显示内置缩放控件
        settings.setBuiltInZoomControls(false);

        //不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //开启DOM存储API功能
        settings.setDomStorageEnabled(true);

        // Takes focus so that back-key events reach the OnKeyListener set below.
        requestFocus();

        //清除网页缓存
        clearCache(true);
        //清除历史记录
        clearHistory();
        //清除表单数据
        clearFormData();

        setWebChromeClient(new LiuLianWebChromeClient(activity));
        setWebViewClient(new LiuLianWebViewClient(activity, false, false));
        setDownloadListener(new LiuLianWebViewDownLoadListener(activity));

        // Only ACTION_DOWN of the back key is consumed; the key-up and all other keys fall
        // through. On a page whose URL contains "_6lyx_init_home", the page's own closePayNative()
        // is called instead of navigating back.
        setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    //支付界面返回特殊处理
                    if (getUrl() != null && getUrl().contains("_6lyx_init_home")) {
                        loadUrl("javascript: closePayNative()");
                    } else {
                        goBack();
                    }
                    return true;
                }
                return false;
            }
        });
        // Exposes JSInterfaceObj to page script under the name appAndroidJS, for example
        // appAndroidJS.paySuccess(result).
        addJavascriptInterface(new JSInterfaceObj(), "appAndroidJS");
    }

    private String buildPayUrl() {
        String userToken = LoginDataContainer.getInstance().getUserToken();
        if (TextUtils.isEmpty(userToken)) {
            Utils.getInstance().toast(activity, "没有登录");
            return "";
        }
        // Starts from the common parameters that NewFetchSdkUrlParams returns, then adds the order
        // fields. put replaces any common entry with the same name. The amount is sent as
        // String.valueOf(float), so 12.34f becomes "12.34".
        Map<String, String> fetchParams = new NewFetchSdkUrlParams(activity).fetchParams(null);
        fetchParams.put("serverId", serverId);
        fetchParams.put("orderMoney", String.valueOf(money));
        fetchParams.put("roleId", roleId);
        fetchParams.put("roleName", roleName);
        fetchParams.put("product", productName);
        fetchParams.put("extInfo", extInfo);
        // The base address comes from LoginDataContainer, and the query text after "?" is built by
        // SdkUrl.genParamsStr from the whole map.
        return LoginDataContainer.getInstance().getPayWebViewUrl() + "?" + SdkUrl.genParamsStr(fetchParams, "YOUR_PARAMS_SIGN_KEY");
    }

    /**
     * Finishing goes through the handler, so close can be called from a bridge thread.
     */
    public void close() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    /**
     * Reached from paySuccess through the handler and directly from the Alipay callback. It passes
     * code 223 with the result string unchanged, then finishes the activity.
     */
    private void notifyPaySuccess(String payResult) {
        SdkManager.defaultSDK().getOnPayListener().callBack(223, payResult);
        activity.finish();
    }

    private boolean isAppInstalled(Context context, String packageName) {
        // A null or empty name answers false without asking the PackageManager.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // getApplicationInfo throws NameNotFoundException for a package that isn't installed,
            // and that is the false path.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    class JSInterfaceObj {
        @JavascriptInterface
        public void payCancel() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Uses the same cancel code 221 and zy_pay_cancel string as the custom-amount
                    // dialog does.
                    SdkManager.defaultSDK().getOnPayListener().callBack(221,
                            activity.getResources().getString(UtilResources.getStringId("zy_pay_cancel")));
                    activity.finish();
                }
            });
        }

        @JavascriptInterface
        public void paySuccess(final String payResult) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyPaySuccess(payResult);
                }
            });
        }

        @JavascriptInterface
        public void haveWeChat() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    boolean haveWeChat = isAppInstalled(activity, "com.tencent.mm");
                    // Answers the page by calling its haveWeChat function with 1 when the package
                    // is installed and 2 when it isn't.
                    String js = "javascript: haveWeChat(" + (haveWeChat ? 1 : 2) + ")";
                    loadUrl(js);
                }
            });
        }

        @JavascriptInterface
        public void androidAliPay(String appid, String outTradeNo, String totalAmount) {

            // Unlike the other bridge methods, this one is not posted: the Alipay object is
            // created and started on the bridge thread. Only code 1 leads to success; any other
            // code is ignored, and the page stays open.
            Alipay pay = new Alipay(activity);
            pay.doAlipay(appid, outTradeNo, totalAmount, PAY_GAME, new PayPlatformCallBackListener() {
                @Override
                public void callBack(int code, String msg) {
                    if (code == 1) {
                        notifyPaySuccess(msg);
                    }
                }
            });
        }

        @JavascriptInterface
        public void webGoBack() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (canGoBack()) {
                        // Checked with canGoBack first, so on the first page this does nothing.
                        // PayWebView.super calls WebView's own goBack.
                        PayWebView.super.goBack();
                    }
                }
            });
        }

        @JavascriptInterface
        public void copyText(final String text) {
            // This local Handler on the main looper hides the field, so the clipboard write and
            // the toast always run on the main thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The clip has a null label and carries the page's text as given.
                    ClipData mClipData = ClipData.newPlainText(null, text);
                    clipboard.setPrimaryClip(mClipData);
                    Toast.makeText(activity, "内容复制成功", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
