/*
 * Creates the platform SDK implementation from a class named in configuration rather than a
 * compiled-in reference. A lazily created singleton reads an XML file from the app's assets into
 * AutoSdfPluginConfig once init is called with a Context. getAutoPlatformSdk then loads the named
 * class by reflection and builds it through its no-argument constructor as an IPlatformSdk. A
 * missing asset, parse error, empty name, unknown class or failed construction is logged and
 * yields null, so callers must check the result.
 */
package com.zy.game.sdk.autosdf;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zy.game.sdk.SdkManager;
import com.zy.game.sdk.platform.IPlatformSdk;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AutoSdkPlugin {

    /**
     * Stays null until a read succeeds; a failed read leaves it null, so a later init tries again.
     */
    private AutoSdfPluginConfig config;

    /*
     * 单例实例的静态变量
     */
    private static AutoSdkPlugin instance;

    /*
     * 外部获取实例的静态方法
     */

    public static AutoSdkPlugin getInstance() {
        // 双重验证
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (AutoSdkPlugin.class) {
                if (instance == null) {
                    instance = new AutoSdkPlugin();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        // Once a config has loaded, further calls do nothing.
        if (null == this.config) {
            config = readConfig2Obj(context);
        }
    }

    /**
     * 获取SDK实现
     */
    public IPlatformSdk getAutoPlatformSdk() {
        if (null == config) {
            return null;
        }
        String pluginImplName = config.getPluginImplName();
        Log.i(SdkManager.LiuLianTag, "AutoSdkPlugin > getAutoPlatformSdk() > pluginImplName = " + pluginImplName);
        // A missing pluginImplName element leaves the name null, which skips loading and returns
        // null.
        if(!TextUtils.isEmpty(pluginImplName)) {
            try {
                Class<?> platformSdkImpl = Class.forName(pluginImplName);
                Log.i(SdkManager.LiuLianTag, "AutoSdkPlugin > getAutoPlatformSdk() > platformSdkImpl(Class) = " + platformSdkImpl);
                if (null == platformSdkImpl) {
                    return null;
                }

                IPlatformSdk platformSdk = null;
                try {
                    // Requires a no-argument constructor; a class that is not an IPlatformSdk
                    // throws ClassCastException, and access errors are also caught by the outer
                    // handler.
                    platformSdk = (IPlatformSdk) platformSdkImpl.newInstance();
                } catch (java.lang.InstantiationException e) {
                    Log.i(SdkManager.LiuLianTag, "crash e = " + e.toString());
                }
                return platformSdk;
            } catch (Exception e) {
                Log.i(SdkManager.LiuLianTag, "AutoSdkPlugin > getAutoPlatformSdk() > e = " + e.toString());
            }
        }

        return null;
    }

    /**
     * 解析配置文件到对象
     * @param context
     * @return
     */
    private AutoSdfPluginConfig readConfig2Obj(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open("6l_sdk_plugin_config.xml");

            AutoSdfPluginConfig config = new AutoSdfPluginConfig();
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            Element element = document.getDocumentElement();
            NodeList nodeList = element.getChildNodes();

            // Only direct children of the root element are checked, and the first one named
            // pluginImplName wins; an empty element has no first child, and the resulting
            // exception is caught below, giving null.
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node item = nodeList.item(i);
                if ("pluginImplName".equals(item.getNodeName())) {
                    config.setPluginImplName(item.getFirstChild().getNodeValue());
                    break;
                }
            }

            Log.i(SdkManager.LiuLianTag, "AutoSdkPlugin > readConfig2Obj() > AutoSdfPluginConfig = " + config);
            return config;
        } catch (Exception e) {
            Log.i(SdkManager.LiuLianTag, "AutoSdkPlugin > readConfig2Obj() e = " + e.toString());
        } finally {
            // Runs on every path, including after the return inside the try block.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

}
