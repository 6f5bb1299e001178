/*
 * Application subclass that, at process start, runs common setup, installs the crash handler and
 * initializes AutoSdkPlugin, which SdkManager.initSDK later asks for a platform SDK.
 */
package com.zy.game.sdk;

import android.app.Application;

import com.zy.game.common.CommonInit;
import com.zy.game.sdk.autosdf.AutoSdkPlugin;
import com.zy.game.sdk.crash.CrashHandler;

public class ZyApplication extends Application {


    @Override
    public void onCreate() {
        super.onCreate();
        CommonInit.init(this);
        // 设置全局异常类
        CrashHandler.getInstance().init(this);
        AutoSdkPlugin.getInstance().init(this);
    }


}
