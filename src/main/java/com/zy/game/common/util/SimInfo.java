/*
 * Reads SIM details through a TelephonyManager obtained once in the constructor. getPhoneNumber
 * returns the line number with "+86" removed, and getOperatorType picks an operator code from the
 * subscriber ID prefix.
 */
package com.zy.game.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Sim卡相关信息类
 *
 */
public class SimInfo {

    /**
     * 中国电信
     */
    public static final int OPERATOR_TELECOM = 1;
    /**
     * 中国移动
     */
    public static final int OPERATOR_MOBILE = 2;
    /**
     * 中国联通
     */
    public static final int OPERATOR_UNICOM = 3;

    private TelephonyManager telephonyManager;
    private String subscriberId;

    public SimInfo(Context context) {
        telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 获得Sim卡号，若没有则返回 ""
     *
     * @return
     */
    public String getPhoneNumber() {
        String phoneNumber = telephonyManager.getLine1Number();
        if (phoneNumber == null)
            return "";

        // replace removes every "+86" in the string, not only the leading one, so "+86123" becomes
        // "123".
        if (phoneNumber.startsWith("+86")) {
            phoneNumber = phoneNumber.replace("+86", "");
        }

        return phoneNumber;
    }

    /**
     * 获得SIM卡运营商
     *
     * @return 返回OPERATOR_TELECOM 或 OPERATOR_MOBILE 或 OPERATOR_UNICOM 或
     * 0(无法识别)
     */
    public int getOperatorType() {
        // Each call overwrites the subscriberId field, while getSubscriberId below queries the
        // manager again instead of reading the field. Prefixes are tested in the order written, so
        // an ID beginning 46001 returns OPERATOR_UNICOM.
        subscriberId = telephonyManager.getSubscriberId();
        if (subscriberId == null)
            return 0;
        else if (subscriberId.startsWith("46000")
                || subscriberId.startsWith("46002")
                || subscriberId.startsWith("46004")
                || subscriberId.startsWith("46007")
                || subscriberId.startsWith("46008"))
            return OPERATOR_MOBILE;
        else if (subscriberId.startsWith("46001")
                || subscriberId.startsWith("46006")
                || subscriberId.startsWith("46009"))
            return OPERATOR_UNICOM;
        else if (subscriberId.startsWith("46003")
                || subscriberId.startsWith("46005")
                || subscriberId.startsWith("46011"))
            return OPERATOR_TELECOM;
        // A null ID, or one matching none of the listed prefixes, gives 0.
        return 0;
    }

    public String getSubscriberId() {
        return telephonyManager.getSubscriberId();
    }

}
