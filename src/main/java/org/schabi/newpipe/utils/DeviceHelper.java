/*
 * Two static device lookups that log failures instead of throwing. getSystemTime fetches a JSON
 * reply over HTTP. When its code field is 200, it stores the long data field as the app's server
 * timestamp and returns true. getEthernetMacAddress returns the trimmed first line of the kernel's
 * eth0 address file.
 */
package org.schabi.newpipe.utils;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.schabi.newpipe.App;
import org.schabi.newpipe.network.HttpHelper;

public class DeviceHelper {

    private static String TAG = "DeviceHelper";

    //从服务器获取系统时间
    public static boolean getSystemTime() {
        boolean ret = false;
        try {
            // The cyantube.time.url system property overrides the URL; the literal is only the
            // fallback.
            String strURL = System.getProperty("cyantube.time.url", "http://time.server.example/wesing/youtube/get-system-time");
            String result = HttpHelper.getInstance().doGet(strURL);
            // A blank reply, a non-200 code or any parse exception leaves ret false.
            if (!StringUtil.Companion.isBlank(result)) {
                JSONObject object = JSON.parseObject(result);
                int code = object.getIntValue("code");
                if (code == 200) {
                    long sec = object.getLong("data");
                    App.setServerTimeStamp(sec);
                    ret = true;
                }

            }
        } catch (Exception e) {
            Log.e(TAG, "getServerTime -> failed: " + e.getLocalizedMessage());
        }
        return ret;
    }

    //获取设备的eth0网口的mac地址
    public static String getEthernetMacAddress() {
        // Stays the empty string when reading the file throws an IOException.
        String mac = "";
        try {
            String macSerial = "";
            BufferedReader input =
                    new BufferedReader(new FileReader("/sys/class/net/eth0/address"));
            macSerial = input.readLine().trim();
            input.close();
            mac = macSerial;
            Log.d(TAG, "mac的地址是" + mac);

        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return mac;
    }
}
