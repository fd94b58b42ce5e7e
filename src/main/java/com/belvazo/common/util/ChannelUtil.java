/*
 * Reads a channel tag from the installed APK by scanning its zip entries for the first name
 * starting with META-INF/info-. It returns the third to fifth dash-separated parts of that name,
 * joined by dashes. It returns an empty string when the APK can't be read, when no such entry
 * exists, or when the name has fewer than five parts.
 */
package com.belvazo.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtil {
    // 渠道标记
    private static final String CHANNEL_KEY = "info-";

    public static String getChannelFromApk(Context context) {
        Log.i("ChannelUtil", "getChannelFromApk channelKey = " + CHANNEL_KEY);

        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        ZipFile zipfile = null;
        String channel = "";
        try {
            // Opens the APK file itself from sourceDir; the finally block closes it whether or not
            // the scan throws.
            zipfile = new ZipFile(sourceDir);
            Enumeration e = zipfile.entries();
            while (e.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) e.nextElement();
                String entryName = entry.getName();
                if (entryName.startsWith("META-INF/" + CHANNEL_KEY)) {
                    channel = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            Log.i("ChannelUtil", "getChannelFromApk IOException = " + e.getMessage());
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String sdkChannel = "";
        //解析表
        String[] table = channel.split("-");

        if (table.length > 0) {
            for (int i = 0; i < table.length; i++) {
               Log.i("ChannelUtil", "table = " + table[i]);
            }
        }
        //解析sdk-渠道号-子渠道号
        try {
            // For META-INF/info-a-b-c the split gives META, INF/info, a, b, c, so the result is
            // a-b-c; the dash inside META-INF is why the useful parts start at index 2. With no
            // entry the empty name splits into one element, and the index error is caught, leaving
            // an empty string.
            sdkChannel = table[2] + "-" + table[3] + "-" + table[4];
        } catch (Exception exception) {
            Log.i("ChannelUtil", " 解析出错 " + exception.getMessage());
        }

        Log.i("ChannelUtil", "getChannelFromApk channel = " + sdkChannel);

        return sdkChannel;
    }

}
