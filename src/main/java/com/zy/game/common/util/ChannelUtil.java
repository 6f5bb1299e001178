/*
 * Reads the channel name from the installed APK, where it is carried only as the name of an entry
 * under META-INF, by scanning the archive's entries and returning the part after the prefix. Any
 * failure while opening or reading the archive leaves the result empty, and the archive is always
 * closed.
 */
package com.zy.game.common.util;

import android.content.Context;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 渠道号打在 APK 的 META-INF/zychannel_<渠道> 空文件名里。
 */
public class ChannelUtil {

    private static final String CHANNEL_PREFIX = "META-INF/zychannel_";

    /**
     * 没有渠道文件或读取出错时返回 ""。
     */
    public static String readChannel(Context context) {
        String result = "";
        ZipFile zipFile = null;
        try {
            // sourceDir is the path of the app's own installed APK, so this opens the running
            // package as a zip archive.
            zipFile = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // The first matching entry wins: an entry named "META-INF/zychannel_abc" yields
                // "abc", and an entry named exactly the prefix yields "".
                if (name.startsWith(CHANNEL_PREFIX)) {
                    result = name.substring(CHANNEL_PREFIX.length());
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The close happens in finally so the archive is released on both the found and the
            // error paths.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
