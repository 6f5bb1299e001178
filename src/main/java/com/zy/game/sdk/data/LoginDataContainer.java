/*
 * Keeps the per-login URLs, the user token and the floating-menu entries in one lazily created
 * instance. The login response arrives as a map of plain objects, and initData turns it into
 * fields and FloatingItemInfo objects. initData is ignored unless its caller belongs to the SDK
 * package, as decided by isSDKInvoke.
 */
package com.zy.game.sdk.data;

import android.text.TextUtils;

import com.zy.game.sdk.data.bean.FloatingItemInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoginDataContainer {

    private static LoginDataContainer instance;
    /**
     * Stays null until a response carries a non-empty floatingItems list. A later response without
     * such a list keeps the earlier entries, because nothing clears them.
     */
    private List<FloatingItemInfo> floatingItems;
    private String webViewUrl;
    private String payWebViewUrl;
    private String aliPayNotifyUrl;
    private String aliPayCoinNotifyUrl;
    private String userToken;

    private LoginDataContainer(){

    }

    /**
     * Null check before and inside the class lock, so concurrent first calls still share one
     * instance.
     */
    public static LoginDataContainer getInstance() {

        if (instance == null) {
            synchronized (LoginDataContainer.class) {
                if (instance == null)
                    instance = new LoginDataContainer();
            }
        }

        return instance;

    }

    public void initData(Map<String, Object> resMap) {

        if(!isSDKInvoke()){
            return;
        }

        // All five keys must be present with non-null values, because toString is called on each
        // one directly.
        this.webViewUrl = resMap.get("webViewUrl").toString();
        this.payWebViewUrl = resMap.get("payWebViewUrl").toString();
        this.aliPayNotifyUrl = resMap.get("aliPayNotifyUrl").toString();
        this.aliPayCoinNotifyUrl = resMap.get("aliPayCoinNotifyUrl").toString();
        this.userToken = resMap.get("userToken").toString();

        // A missing key yields null, and null fails the instanceof test, so absent and wrongly
        // typed values both skip the menu update.
        if(resMap.containsKey("floatingItems")&&resMap.get("floatingItems") instanceof List) {

            @SuppressWarnings("unchecked")
            List<Map<String,Object>> items = (List<Map<String,Object>>)resMap.get("floatingItems");
            // An empty list is treated like a missing one and leaves any earlier entries in place.
            if(!items.isEmpty()) {

                this.floatingItems = new ArrayList<FloatingItemInfo>();

                for (Map<String, Object> itemMap:items) {

                    FloatingItemInfo item = new FloatingItemInfo();
                    // Every item map must hold name, icon, linkUrl and newMsg with non-null
                    // values.
                    item.setName(itemMap.get("name").toString());
                    item.setIcon(itemMap.get("icon").toString());
                    item.setLinkUrl(itemMap.get("linkUrl").toString());
                    // parseBoolean accepts only "true" in any letter case. For example, a value of
                    // "1" or "yes" ends up as false.
                    item.setHasNewMsg(Boolean.parseBoolean(itemMap.get("newMsg").toString()));
                    this.floatingItems.add(item);

                }
            }
        }

    }


    /**
     * Same caller check as in InitDataContainer: frame 2 is the class that called initData, and it
     * must be empty or fall under the SDK package prefix. A stack with fewer than three frames is
     * accepted.
     */
    public static boolean isSDKInvoke(){
        StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();

        if(stackTraceElements.length >= 3){
            String className = stackTraceElements[2].getClassName();
            return TextUtils.isEmpty(className) || className.startsWith("com.zy.game.sdk");
        }
        return true;
    }

    /**
     * Returns null when no non-empty list has been received.
     */
    public List<FloatingItemInfo> getFloatingItemList() {

        return floatingItems;

    }

    public String getWebViewUrl() {
        return webViewUrl;
    }

    public String getPayWebViewUrl() {
        return payWebViewUrl;
    }

    public String getAliPayNotifyUrl() {
        return aliPayNotifyUrl;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getAliPayCoinNotifyUrl() {
        return aliPayCoinNotifyUrl;
    }


}
