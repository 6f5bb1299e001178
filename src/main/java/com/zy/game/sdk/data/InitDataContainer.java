/*
 * Holds the configuration from a successful init response in one lazily created instance.
 * JsonDataParser builds a UserInitRes, initData copies four of its strings here and raises the
 * success flag, and the getters read them afterwards. initData only takes effect when its caller
 * belongs to the SDK's own package, as judged by isSDKInvoke. Until such a call happens, the
 * getters return null and isInitSuc returns false.
 */
package com.zy.game.sdk.data;

import android.text.TextUtils;

import com.zy.game.sdk.data.bean.UserInitRes;

public class InitDataContainer {
    /**
     * Becomes true on the first accepted initData call and nothing here ever sets it back to
     * false.
     */
    private boolean initSuccess=false;
    private static InitDataContainer instance;

    private InitDataContainer(){

    }

    /**
     * Checks for null before and again inside the class lock, so only the first callers pay for
     * synchronization and two racing threads still end up with a single instance.
     */
    public static InitDataContainer getInstance() {

        if (instance == null) {
            synchronized (InitDataContainer.class) {
                if (instance == null)
                    instance = new InitDataContainer();
            }
        }
        return instance;
    }

    private String forgotPwdUrl;
    private String loginFbTips;
    private String bulletinUrl;
    private String sdkTitle;

    public void initData(UserInitRes initResInfo) {
        if(!isSDKInvoke()){
            return;
        }

        // The flag is raised before the fields are copied, and initResInfo must be non-null for
        // the copies to succeed.
        initSuccess = true;
        this.forgotPwdUrl = initResInfo.getForgotPwdUrl();
        this.loginFbTips = initResInfo.getLoginFbTips();
        this.bulletinUrl = initResInfo.getBulletinUrl();
         this.sdkTitle = initResInfo.getSdkTitle();

    }

    public boolean isInitSuc() {

        return initSuccess;

    }

    /**
     * Frame 0 of the fresh stack trace is this method and frame 1 is its caller, so frame 2 is the
     * caller's caller. When initData calls this, frame 2 is whoever called initData, and the check
     * passes only if that class name is empty or starts with the SDK package prefix.
     */
    public static boolean isSDKInvoke(){
        StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();

        // A stack shorter than three frames cannot be judged, so it is accepted.
        if(stackTraceElements.length >= 3){
            String className = stackTraceElements[2].getClassName();
            return TextUtils.isEmpty(className) || className.startsWith("com.zy.game.sdk");
        }
        return true;
    }

    public String getLoginFbTips() {
        return loginFbTips;
    }

    public String getForgotPwdUrl() {
        return forgotPwdUrl;
    }


    public String getBulletinUrl() {
        return bulletinUrl;
    }

    public String getSdkTitle() {
        return sdkTitle;
    }


}
