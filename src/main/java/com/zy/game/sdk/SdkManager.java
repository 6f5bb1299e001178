/*
 * Central singleton the game calls to drive the SDK: initSDK stores the settings and activity,
 * resolves a platform SDK (auto-injected when none is set) and derives the channel. login, pay and
 * reportGameRole each first check that init succeeded, then open SDKActivity at a screen position
 * or send role data. Listeners for init, login, pay and logout are kept in fields that outlive the
 * call and are exposed through getters. Host activity lifecycle calls are forwarded to the
 * platform SDK's lifecycle object, and onDestroy drops every reference, including the singleton.
 */
package com.zy.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.zy.game.common.util.UtilResources;
import com.zy.game.common.util.ChannelUtil;
import com.zy.game.sdk.activity.SDKActivity;
import com.zy.game.sdk.autosdf.AutoSdkPlugin;
import com.zy.game.sdk.bulletin.BulletinDialog;
import com.zy.game.sdk.data.InitDataContainer;
import com.zy.game.sdk.data.LoginDataContainer;
import com.zy.game.sdk.data.bean.GameRoleInfo;
import com.zy.game.sdk.platform.IPlatformSdk;
import com.zy.game.sdk.platform.PlatformInit;
import com.zy.game.sdk.task.liulian.UpdateGameRoleTask;
import com.zy.game.sdk.util.SdkUrl;
import com.zy.game.sdk.util.UserCookies;
import com.zy.game.sdk.util.Utils;
import com.zy.game.sdk.util.data.PayBundleKey;
import com.zy.game.sdk.util.data.SdkPosition;
import com.zy.game.sdk.widget.floating.FloatingViewWindow;

import java.lang.reflect.Method;

public class SdkManager {
    // 版本代码 唯一标识的
    public static final int SDK_VERSION_CODE = 1;
    // 版本名称 v1.0.0
    public static final String SDK_VERSION_NAME = "v1.0.0";

    /**
     * 支付最小间隔
     */
    private static final long PAY_INTERVAL_MILLIS = 3000;

    // 上下文
    private Activity activity;
    /**
     * Settings from initSDK; while null, login fails its checks and the floating-button methods
     * skip their work.
     */
    private ZySdkSetting setting;
    // 初始化
    private SDKCallBackListener initListener;
    // 登录
    private SDKCallBackListener loginListener;
    //用户注销的监听
    private SDKCallBackListener logoutListener;
    // 支付
    private SDKCallBackListener payListener;

    public static String LiuLianTag = "liulianSdk";
    private FloatingViewWindow floatingWindow;
    /**
     * Channel SDK adapter, taken from AutoSdkPlugin in initSDK when still null; it may stay null,
     * so every use checks it first.
     */
    private IPlatformSdk platformSdk;
    /**
     * Created lazily by defaultSDK and reset to null by onDestroy, after which the next defaultSDK
     * call builds a fresh manager with no settings.
     */
    private static SdkManager instance;
    /**
     * Default platform name, kept when the platform SDK is absent or reports an empty name; also
     * the last fallback for the channel.
     */
    private String platformName = "yxchannelmain";// 对应具体的渠道（platform）
    /**
     * Static so the static getChannel can return it; onDestroy does not clear it.
     */
    private static String channel;
    /**
     * Whether the game last asked for the floating button; onPause hides the view without clearing
     * it, so onResume can show it again.
     */
    private boolean floatingShown = false;
    /**
     * Time of the last pay call that passed the interval check; it starts at 0, so the first call
     * always passes.
     */
    private long lastPayTime;

    private SdkManager() {

    }


    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test stops two threads from each building one.
     */
    public static SdkManager defaultSDK() {
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }


    /**
     * 初始化
     *
     * @param activity     上下文
     * @param liulianSetup Liulian SDK参数配置
     * @param lis
     */
    public void initSDK(Activity activity, ZySdkSetting liulianSetup, SDKCallBackListener lis) throws SDKCallbackListenerNullException {
        Log.i(LiuLianTag, "initSDK -> " + SDK_VERSION_NAME);
        //检查回调监听器是否为空
        if (null == lis) {
            throw new SDKCallbackListenerNullException("回调侦听器（listener）为空");
        }

        // Once the listener is known, bad input is reported through it with code 103 instead of
        // being thrown.
        if (activity == null) {
            lis.callBack(103, "Context 上下文不存在");
            return;
        }

        if (null == liulianSetup) {
            lis.callBack(103, "LiulianSdkSetting不能为空");
            return;
        }

        // Settings, activity and listener are stored before the platform steps below, which read
        // them; this class itself never calls initListener.
        this.setting = liulianSetup;
        // Copies the debug flag into the static SdkUrl switch, so it applies to every user of
        // SdkUrl.
        SdkUrl.DEBUG = liulianSetup.isDEBUG();
        this.activity = activity;
        this.initListener = lis;
        // 网络状态检测
        Utils.getInstance().checkNet(this.activity);
        // 初始化资源
        UtilResources.initResourcesContext(this.activity);

        if (null == platformSdk) {
            //如果平台SDK未注入，就使用自动注入机制
            platformSdk = AutoSdkPlugin.getInstance().getAutoPlatformSdk();
        }

        // The platform name replaces the default only when a platform exists and reports a
        // non-empty name.
        if ((null != platformSdk) && (!TextUtils.isEmpty(platformSdk.getPlatformName()))) {
            //获得需要接入的SDK的渠道名
            this.platformName = platformSdk.getPlatformName();
        }
        // Must run after platformName is settled, because an empty channel from ChannelUtil falls
        // back to that name.
        initChannel();
        Log.i(LiuLianTag, "platformName = " + platformName + " _ channel = " + channel);

        //给渠道SDK设置监听
        if (null != platformSdk) {
            // A logout listener registered before initSDK is handed to the platform here;
            // setOnLogoutListener covers the reverse order.
            if (null != logoutListener) {
                platformSdk.setOnLogoutListener(logoutListener);
            }
        }

        PlatformInit platformInit = new PlatformInit(activity, liulianSetup, platformSdk);

        platformInit.initPlatform(new PlatformInit.OnLiuLianInitCompleteListener() {
            @Override
            public void onLiuLianInitComplete() {
                if (null != platformSdk) {
                    // Runs when PlatformInit reports completion and passes the activity field as
                    // it is at that moment, which later calls such as login or pay may have
                    // replaced.
                    platformSdk.onLiuLianInitComplete(SdkManager.this.activity, setting);
                }
            }
        });
    }

    /**
     * 登录
     *
     * @param activity 上下文
     * @param lis
     */
    public void login(Activity activity, final SDKCallBackListener lis) throws SDKCallbackListenerNullException {
        // Stored before the listener check, so the activity is replaced even when the call then
        // throws.
        this.activity = activity;
        if (lis == null) {
            throw new SDKCallbackListenerNullException("登录回调侦听器（listener）为空！");
        }
        this.loginListener = lis;

        // Login needs settings with app id and app key, a channel (set only by initSDK) and the
        // init-success flag; any gap ends with code 211.
        if (null == setting
                || Utils.getInstance().isEmpty(setting.getAppid())
                || Utils.getInstance().isEmpty(setting.getAppkey())
                || Utils.getInstance().isEmpty(getChannel())
                || !InitDataContainer.getInstance().isInitSuc()) {
            this.loginListener.callBack(211, "未初始化SDK！");
            return;
        }

        // Unlike in initSDK, the network check decides here: no network ends the flow with code
        // 211.
        if (!Utils.getInstance().checkNet(activity)) {
            this.loginListener.callBack(211, "网络不可用");
            return;
        }

        String bulletinUrl = InitDataContainer.getInstance().getBulletinUrl();

        // With no bulletin URL the login screen opens at once; otherwise the bulletin dialog is
        // shown first and the login screen opens only when it closes.
        if (TextUtils.isEmpty(bulletinUrl)) {
            this.activity.startActivity(new Intent(this.activity, SDKActivity.class)
                    .putExtra(SdkPosition.KEY_POSITION, SdkPosition.POSITION_LOGIN));
        } else {
            new BulletinDialog(this.activity, bulletinUrl, new BulletinDialog.OnCloseListener() {
                @Override
                public void onClose() {
                    SdkManager.this.activity.startActivity(new Intent(SdkManager.this.activity, SDKActivity.class)
                            .putExtra(SdkPosition.KEY_POSITION, SdkPosition.POSITION_LOGIN));
                }
            }).show();
        }
    }

    /**
     * 支付
     *
     * @param activity  上下文
     * @param money     金额 元
     * @param orderName 订单描述 游戏币
     * @param serverId  区服ID
     * @param roleId    角色ID
     * @param roleName  角色名
     * @param extra     同步返回原样返回
     * @param lis
     */
    public void pay(Activity activity, float money, String orderName, String serverId, String roleId, String roleName, String extra, SDKCallBackListener lis) throws SDKCallbackListenerNullException {
        // Example: a call at t=10000 ms records lastPayTime; one at t=12000 ms sees 2000 < 3000
        // and returns without calling any listener; one at t=13000 ms proceeds. The time is
        // recorded before the checks below, so a call rejected later still starts a new window.
        if (System.currentTimeMillis() - lastPayTime < PAY_INTERVAL_MILLIS) {
            return;
        }
        lastPayTime = System.currentTimeMillis();

        if (null == lis) {
            throw new SDKCallbackListenerNullException("回调侦听器（listener）为空");
        }

        if (!InitDataContainer.getInstance().isInitSuc()) {
            lis.callBack(222, "SDK未初始化成功");
            return;
        }

        if (activity == null) {
            lis.callBack(222, "Context 上下文不存在");
            return;
        }
        // The activity field is replaced only after the null check above.
        this.activity = activity;

        if (!Utils.getInstance().checkNet(activity)) {
            // 非网络状态
            lis.callBack(222, "网络不可用");
            return;
        }

        // Pay requires a logged-in user according to UserCookies; every rejection in this method
        // reports code 222.
        if (!UserCookies.getInstance(activity).isLogin()) {
            // 未登录
            lis.callBack(222, "玩家未登录");
            return;
        }

        // Stored only once every check passes, so a rejected call leaves the previous pay listener
        // in place.
        this.payListener = lis;
        // Order data travels to SDKActivity as intent extras keyed by PayBundleKey, and the
        // position extra selects the pay screen.
        Intent payIntent = new Intent(activity, SDKActivity.class);
        payIntent.putExtra(SdkPosition.KEY_POSITION, SdkPosition.POSITION_PAY_GAME_MAIN);
        payIntent.putExtra(PayBundleKey.KEY_MONEY, money);
        payIntent.putExtra(PayBundleKey.KEY_PRDUCTNAME, orderName);
        payIntent.putExtra(PayBundleKey.KEY_EXTINFO, extra);
        payIntent.putExtra(PayBundleKey.KEY_SERVERID, serverId);
        payIntent.putExtra(PayBundleKey.KEY_ROLEID, roleId);
        payIntent.putExtra(PayBundleKey.KEY_ROLENAME, roleName);
        activity.startActivity(payIntent);
    }

    /**
     * Sends role data to UpdateGameRoleTask and then to the platform SDK; a null role object
     * throws the same listener exception type as a null listener.
     */
    public void reportGameRole(Activity activity, GameRoleInfo gameRoleInfo, SDKCallBackListener lis) throws SDKCallbackListenerNullException {
        if (lis == null) {
            throw new SDKCallbackListenerNullException("登录回调侦听器（listener）为空！");
        }

        if (gameRoleInfo == null) {
            throw new SDKCallbackListenerNullException("角色信息对象为空（gameRoleInfo）为空！");
        }

        if (!InitDataContainer.getInstance().isInitSuc()) {
            lis.callBack(222, "SDK未初始化成功");
            return;
        }

        // The listener goes only to this task; the platform commit below gets a null callback, so
        // lis reports on this step alone.
        UpdateGameRoleTask.getInstance(activity).updateGameRole(lis, gameRoleInfo.getServerId()
                , gameRoleInfo.getServerName()
                , gameRoleInfo.getRoleId()
                , gameRoleInfo.getRoleName()
                , gameRoleInfo.getRoleLevel());

        //渠道提交
        if (null != platformSdk) {
            platformSdk.commitGameRole(gameRoleInfo, null);
        }
    }


    public void showFloatingButton(Activity activity) {
        if (!InitDataContainer.getInstance().isInitSuc()) {
            Log.i(LiuLianTag, "游戏SDK未初始化成功，不执行 showFloatingButton");
            return;
        }
        // Stored before updateFloatingView, which builds and shows the window with this activity.
        this.activity = activity;

        updateFloatingView(true);
        // Set even when updateFloatingView returned early (not logged in, or status not 1), so
        // onResume will try the show again.
        floatingShown = true;

        // Still null when no show has ever got past the login check.
        if (null != floatingWindow) {
            //刷新Item数据
            floatingWindow.refItemsData();
        }

        //渠道浮标
        if (null != platformSdk && null != setting) {
            // Status 2 hands the floating button to the platform SDK; status 1 is handled by
            // updateFloatingView.
            if (setting.getLockFloatingCannelStatus() == 2) {
                //显示浮标
                platformSdk.showFloatView(activity);
            }
        }
    }

    public void hideFloatingButton() {
        if (!InitDataContainer.getInstance().isInitSuc()) {
            Log.i(LiuLianTag, "游戏SDK未初始化成功，不执行 hideFloatingButton");
            return;
        }
        updateFloatingView(false);
        floatingShown = false;
        //渠道浮标
        if (null != platformSdk && null != setting) {
            // This method takes no activity, so the platform view is closed with the one stored by
            // the last call that set it.
            if (setting.getLockFloatingCannelStatus() == 2) {
                //关闭浮标
                platformSdk.closeFloatView(activity);
            }
        }
    }

    /**
     * Does nothing unless settings exist and the floating status is 1. Showing needs a logged-in
     * user and a floating item list from LoginDataContainer; hiding is skipped when no window was
     * ever created.
     */
    private void updateFloatingView(boolean show) {
        if (null != setting) {
            if (setting.getLockFloatingCannelStatus() != 1) {
                return;
            }
            if (show) {
                Log.i(LiuLianTag, "开始悬浮框调用");
                if (!UserCookies.getInstance(activity).isLogin() || null == LoginDataContainer.getInstance().getFloatingItemList()) {
                    Log.i(LiuLianTag, "悬浮框调用异常:请先登录");
                    return;
                }
                if (floatingWindow == null) {
                    // Built with the activity current at the first show and reused afterwards,
                    // even if later calls store a different activity.
                    floatingWindow = new FloatingViewWindow(activity);
                }
                floatingWindow.showFloatingView();
            } else {
                if (floatingWindow == null) {
                    Log.i(LiuLianTag, "悬浮框隐藏失败（当前没有显示）");
                    return;
                }
                floatingWindow.hideFloatingView();
            }
        }
    }

    /**
     * 生命周期回调
     */
    public void onPause(Activity activity) {
        Log.i(LiuLianTag, "SDK Lifecycle ->  onPause");
        // Hides only the SDK's own window (status 1); floatingShown stays set and the platform
        // float view is left alone.
        updateFloatingView(false);

        if (null != platformSdk && null != platformSdk.getLifecycle()) {
            platformSdk.getLifecycle().onPause(activity);
        }
    }

    public void onResume(Activity activity) {
        Log.i(LiuLianTag, "SDK Lifecycle -> onResume... isUserShowFloatingView = " + floatingShown);

        // Restores the window only if the game's last call was showFloatingButton rather than
        // hideFloatingButton.
        if (floatingShown) {
            updateFloatingView(true);
        }

        if (null != platformSdk && null != platformSdk.getLifecycle()) {
            platformSdk.getLifecycle().onResume(activity);
        }
    }

    public void onRestart(Activity activity) {
        Log.i(LiuLianTag, "SDK Lifecycle -> onRestart");
        if (null != platformSdk && null != platformSdk.getLifecycle()) {
            platformSdk.getLifecycle().onRestart(activity);
        }
    }

    public void onStart(Activity activity) {
        Log.i(LiuLianTag, "SDK Lifecycle ->  onStart");

        if (null != platformSdk && null != platformSdk.getLifecycle()) {
            try {
                // 通过反射调用，平台生命周期可能没有 onStart
                Method onStartMethod = platformSdk.getLifecycle().getClass().getMethod("onStart", Activity.class);
                onStartMethod.invoke(platformSdk.getLifecycle(), activity);
            } catch (Exception e) {
                Log.i(LiuLianTag, "call onStart > e = " + e.toString());
            }
        }
    }

    public void onStop(Activity activity) {
        Log.i(LiuLianTag, "SDK Lifecycle ->  onStop");


        if (null != platformSdk && null != platformSdk.getLifecycle()) {
            platformSdk.getLifecycle().onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        Log.i(LiuLianTag, "SDK Lifecycle ->  onDestroy");
        if (null != platformSdk) {
            if (null != platformSdk.getLifecycle()) {
                platformSdk.getLifecycle().onDestroy(activity);
            }
        }

        // Drops every held reference and the singleton; the static channel is kept, and login on
        // the new instance from defaultSDK fails its settings check until initSDK runs again.
        this.activity = null;
        initListener = null;
        loginListener = null;
        logoutListener = null;
        payListener = null;
        platformSdk = null;
        instance = null;

        UtilResources.destroy();
    }

    public void onNewIntent(Activity activity, Intent intent) {
        Log.i(LiuLianTag, "SDK Lifecycle ->  onNewIntent");
        if (null != platformSdk && null != platformSdk.getLifecycle()) {
            platformSdk.getLifecycle().onNewIntent(activity, intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(LiuLianTag, "SDK Lifecycle ->  onActivityResult");
        if (null != platformSdk && null != platformSdk.getLifecycle()) {
            platformSdk.getLifecycle().onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setOnLogoutListener(SDKCallBackListener onLogoutListener) {
        Log.i(LiuLianTag, "SDK ->  setOnLogoutListener");
        // Stored so initSDK can pass it to a platform SDK resolved later, and passed now if one
        // already exists, so either call order works.
        this.logoutListener = onLogoutListener;
        if (null != platformSdk) {
            platformSdk.setOnLogoutListener(onLogoutListener);
        }
    }

    public void exitGame(Activity activity, SDKCallBackListener exitCallBackListener) {
        Log.i(LiuLianTag, "SDK ->  exitGame");
        // Without a platform SDK the exit listener is called directly with code 243 and a null
        // message; a null listener is skipped.
        if (null != platformSdk) {
            platformSdk.exitGame(activity, exitCallBackListener);
        } else {
            if (null != exitCallBackListener) {
                exitCallBackListener.callBack(243, null);
            }
        }
    }

    /**
     * Null until initSDK has called initChannel.
     */
    public static String getChannel() {
        return channel;
    }

    public ZySdkSetting getLiulianSdkSetting() {
        return setting;
    }

    /**
     * Returns the listener stored by initSDK; SdkManager never calls it itself.
     */
    public SDKCallBackListener getOnInitListener() {
        return initListener;
    }

    public SDKCallBackListener getOnLoginListener() {
        return loginListener;
    }

    public SDKCallBackListener getOnPayListener() {
        return payListener;
    }

    public SDKCallBackListener getOnLogoutListener() {
        return logoutListener;
    }


    public String getPlatformName() {
        return platformName;
    }


    private void initChannel() {
        // Needs the activity stored first. Example: if ChannelUtil yields null or "" and no
        // platform reported a name, channel becomes "yxchannelmain".
        channel = ChannelUtil.readChannel(activity);
        if (TextUtils.isEmpty(channel)) {
            channel = platformName;
        }
    }

}
