/*
 * Gathers device and network facts: connectivity, OS version and model, a device identifier, an
 * external storage folder, the MAC and IPv4 addresses, and whether the screen is tablet-sized.
 * Callers share one lazily created instance through getInstance. The only mutable state is the
 * static toast timestamp that checkNetwork reads and writes. getMacAddress relies on getLocalIp to
 * choose the interface and on bytesToHex to format its address.
 */
package com.zy.game.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.zy.game.common.DeviceUuid;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

public class NetworkUtil {

    public static boolean enabled = false;

    private static NetworkUtil instance = null;

    /**
     * StringCipher falls back to this key when its caller passes an empty key, so both ends of a
     * token must agree on it.
     */
    public static final String defaultKey = "YOUR_CIPHER_KEY";

    /**
     * The folder name that getSdcardDir appends to the external storage root.
     */
    public static final String defaultFolderName = "demogamesdk";

    public static NetworkUtil getInstance() {
        // The null check is repeated inside the lock so that two threads racing past the first
        // check create only one instance.
        if (instance == null) {
            synchronized (NetworkUtil.class) {
                if (instance == null) {
                    instance = new NetworkUtil();
                }
            }
        }
        return instance;
    }

    public void showToast(Context context, String toast) {
        Toast.makeText(context, toast, Toast.LENGTH_LONG).show();
    }

    public boolean checkNetwork(Context context) {
        if (isNetworkConnected(context)) {
            return true;
        }
        // Shows the no-network toast at most once per 3000 ms. lastToastTime is static, so every
        // caller shares the limit, and because it starts at 0 the first failure always shows the
        // toast.
        if (System.currentTimeMillis() - lastToastTime > 3 * 1000) {
            showToast(context, "无网络连接...");
            lastToastTime = System.currentTimeMillis();
        }
        return false;
    }

    private static long lastToastTime;

    public boolean isNetworkConnected(Context context) {
        // Returns false for a null context, a missing service or no active network. Otherwise it
        // reports whether that active network is connected.
        if (context != null) {

            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            }

            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                // 网络不可用
                return false;
            }
            return networkInfo.isConnected();
        }
        return false;
    }

    public String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public String getPhoneModel() {
        return android.os.Build.MODEL;
    }

    public String getDeviceId(Context context) {
        // Builds "ll_" followed by the first non-empty of: the telephony device ID, "sn" plus the
        // SIM serial, or "uuid" plus DeviceUuid.getUuid. For example, device ID 123 gives
        // "ll_123", and if all three are empty the result is just "ll_".
        StringBuilder deviceId = new StringBuilder();
        deviceId.append("ll_");
        try {

            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            String imei = tm.getDeviceId();
            if (imei == null || "".equals(imei)) {
                String simserialno = tm.getSimSerialNumber();
                if (simserialno != null && !"".equals(simserialno)) {
                    deviceId.append("sn");
                    deviceId.append(simserialno);
                } else {
                    String androidId = DeviceUuid.getUuid(context);
                    if (androidId != null && !"".equals(androidId)) {
                        deviceId.append("uuid");
                        deviceId.append(androidId);
                    }
                }
            } else {
                deviceId.append(imei);
            }
        } catch (Exception e) {

            e.printStackTrace();
            // Any exception from the telephony calls, such as one from a null manager, falls back
            // to the uuid form.
            deviceId.append("uuid").append(DeviceUuid.getUuid(context));
        }

        return deviceId.toString();
    }

    public String getSdcardDir() {
        boolean sdcardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if (sdcardExist) {
            File sdDir = Environment.getExternalStorageDirectory();//获取根目录
            File path = new File(sdDir + "/" + defaultFolderName);
            // The path is returned whether or not mkdirs succeeds. null means only that external
            // storage is not in the mounted state.
            if (!path.exists()) {
                try {
                    path.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return path.toString();
        } else
            return null;
    }

    @SuppressLint("NewApi")
    public String getMacAddress(Context context) {
        String macAddress = "";
        try {
            // Looks up the interface that owns the address from getLocalIp. Any failure, such as
            // no matching interface or no hardware address, is caught and leaves "".
            NetworkInterface networkInterface = NetworkInterface.getByInetAddress(InetAddress
                    .getByName(getLocalIp()));
            macAddress = bytesToHex(networkInterface.getHardwareAddress());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macAddress;

    }

    public String bytesToHex(byte[] in) {
        final StringBuilder builder = new StringBuilder();
        String s = "";
        for (byte b : in) {
            // Uses the same two-digit lowercase formatting as StringCipher.toHex, so 0x0a becomes
            // "0a".
            s = Integer.toHexString(b & 0xFF);
            if (s.length() == 1) {
                builder.append("0").append(s);
            } else {
                builder.append(s);
            }
        }  //for循环结束
        return String.valueOf(builder);

    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order. IPv6 addresses
     * are skipped, and null comes back when there is no such address or the interfaces cannot be
     * listed.
     */
    public String getLocalIp() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface
                    .getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
                        if (isIPv4)
                            return sAddr;
                    }
                }
            }

        } catch (SocketException ex) {
            // 取不到网卡时返回 null
        }
        return null;
    }

    public boolean isTablet(Context context) {
        // Masks out the screen-size bits. Because the size constants increase with size, the
        // comparison counts both large and extra-large layouts as tablets.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

}
