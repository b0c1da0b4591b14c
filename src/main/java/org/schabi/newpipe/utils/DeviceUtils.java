/*
 * Static helpers that report device facts. They cover storage and memory sizes from StatFs and
 * ActivityManager, build and package versions, network type and addresses, a serial-like
 * identifier and shell command output. Addresses come two ways: getHostIp and getAllNetworks walk
 * Java's NetworkInterface list. getNetworkInfo instead parses the text of the ip a command into a
 * name to "ip#mac" map, which the eth0 and wlan0 getters split back apart. Several methods reach
 * the context through App.getContext. Failures mostly become empty, zero or placeholder values
 * rather than exceptions.
 */
package org.schabi.newpipe.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.schabi.newpipe.App;

public class DeviceUtils {
    public static final String TAG = "WS-DeviceUtils";

    /**
     * get current timestamp
     *
     * @return timestamp in milliseconds.
     */
    public static long getTimeStamp() {
        // Wall-clock time, which moves if the device clock is changed; getSystemRuntime gives
        // monotonic time since boot instead.
        return System.currentTimeMillis();
    }

    /**
     * Get total storage size.
     *
     * @return byte.
     */
    public static Long getStorageTotal() {
        // Measures the volume holding the primary external storage directory.
        StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        long bc = sf.getBlockSizeLong();
        long size = sf.getBlockCountLong();
        // Multiplied in long: 4096-byte blocks times 7,812,500 blocks is 32,000,000,000 bytes,
        // beyond int range.
        bc *= size;
        Log.d(TAG, "Total size: " + bc + " bytes");
        return bc;
    }

    /**
     * Get available storage size.
     *
     * @return byte.
     */
    public static Long getStorageAvailable() {
        StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        long bc = sf.getBlockSizeLong();
        // Counts only blocks available to applications, so this can be smaller than the volume's
        // free space.
        long size = sf.getAvailableBlocksLong();
        bc *= size;
        Log.d(TAG, "Available size: " + bc + " bytes");
        return bc;
    }


    /**
     * Make storage size to human readable simplified string.
     *
     * @param size in byte
     * @param std  0: KiB = 1024B; otherwise: KB = 1000B
     * @return human readable string
     */
    public static String getStorageHuman(long size, int std) {
        float r;
        String d = "G";
        // Any std other than 0 means decimal units, yet the unit letters are the same for both
        // bases, so the caller has to know which was used.
        float base = 1000L;
        if (std == 0) {
            base = 1024L;
        }
        // Thresholds are strict: with std 1, 1,500,000 is above 1000² but not 1000³, so r = 1.5
        // and the result is 1.5M; exactly 1000 bytes prints as 1000.0B.
        if (size > base * base * base) {
            r = size / (base * base * base);
            d = "G";
        } else if (size > base * base) {
            r = size / (base * base);
            d = "M";
        } else if (size > base) {
            r = size / base;
            d = "K";
        } else {
            r = size;
            d = "B";
        }
        // The pattern keeps exactly one decimal and no forced integer digit, so 0.5 formats as .5.
        DecimalFormat df = new DecimalFormat("#.0");
        String size_str = df.format(r) + d;
        return size_str;
    }

    /**
     * Get total physical memory size.
     *
     * @param context Context
     * @return byte
     */
    public static long getMemTotal(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = ContextCompat.getSystemService(context, ActivityManager.class);
        long total = 0;
        // A null service leaves the result 0, which callers cannot tell apart from a real reading.
        if (am != null) {
            am.getMemoryInfo(info);
            total = info.totalMem;
        }
        return total;
    }

    /**
     * Get system available physical memory size.
     *
     * @param context Context
     * @return byte
     */
    public static long getMemAvail(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = ContextCompat.getSystemService(context, ActivityManager.class);
        long avail = 0;
        if (am != null) {
            am.getMemoryInfo(info);
            avail = info.availMem;
        }
        return avail;
    }


    private static String getArch() {
        String str = "";
        try {
            // If SUPPORTED_ABIS were empty, indexing [0] throws and the catch returns only the
            // first line built so far.
            str += "Supported ABIs: " + Arrays.toString(Build.SUPPORTED_ABIS) + "\n";
            str += "CPU architecture: " + Build.SUPPORTED_ABIS[0] + "\n";
            str += "CPU cores: " + Runtime.getRuntime().availableProcessors() + "\n";
        } catch (Exception e) {
            Log.e(TAG, "Error getting CPU info: " + e.getMessage());
        }
        return str;
    }

    /**
     * Shorten a string longer than newLen to its first and last characters around "...", 13 of
     * each at most; for a newLen of 3 or more the result is no longer than newLen.
     *
     * @param str    A string.
     * @param newLen New length.
     * @return a string.
     */
    public static String limitString(String str, int newLen) {
        String s;
        if (str.length() > newLen) {
            int e, b;
            // Example: a 40-character string with newLen 20 gives e = 8, keeping characters 0 to
            // 7, "...", then the last 8, 19 in all; a newLen below 3 gives e = 0 and just "...".
            e = Math.max(0, Math.min(13, (newLen - 3) / 2));
            b = str.length() - e;
            s = str.substring(0, e) + "..." + str.substring(b);
        } else {
            s = str;
        }

        return s;
    }

    /**
     * Get device manufacturer.
     *
     * @return manufacturer.
     */
    public static String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    /**
     * Get the android system version number first
     *
     * @return like Android 5.1, Android 6.0
     */
    public static String getSystemVersion() {
        //增加友好的系统版本信息
        String version_for_show = "";
        // Only API levels 21 to 33 are mapped; any other level, older or newer, yields "Android
        // UNKNOWN", while getFirmwareVersion returns the platform's own release string.
        int sdk_int = android.os.Build.VERSION.SDK_INT;
        if (sdk_int == 21) {
            version_for_show = "5.0";
        } else if (sdk_int == 22) {
            version_for_show = "5.1";
        } else if (sdk_int == 23) {
            version_for_show = "6.0";
        } else if (sdk_int == 24) {
            version_for_show = "7.0";
        } else if (sdk_int == 25) {
            version_for_show = "7.1";
        } else if (sdk_int == 26) {
            version_for_show = "8.0";
        } else if (sdk_int == 27) {
            version_for_show = "8.1";
        } else if (sdk_int == 28) {
            version_for_show = "9.0";
        } else if (sdk_int == 29) {
            version_for_show = "10.0";
        } else if (sdk_int == 30) {
            version_for_show = "11.0";
        } else if (sdk_int == 31) {
            version_for_show = "12.0";
        } else if (sdk_int == 32) {
            version_for_show = "12L";
        } else if (sdk_int == 33) {
            version_for_show = "13.0";
        } else {
            version_for_show = "UNKNOWN";
        }
        return "Android " + version_for_show;
    }

    /**
     * Get the firmware version number.
     *
     * @return firmware version.
     */
    public static String getFirmwareVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * Get firmware build id
     *
     * @return firmware build id
     */
    public static String getFirmwareBuildId() {
        return android.os.Build.ID;
    }

    /**
     * Get firmware fingerprint.
     *
     * @return firmware fingerprint.
     */
    public static String getFirmwareFingerprint() {
        return android.os.Build.FINGERPRINT;
    }

    /**
     * Get App version name
     *
     * @param context Context
     * @return version name
     */
    public static String getVersionName(Context context) {
        String v_name = "";
        PackageManager pkg_manager = context.getPackageManager();
        try {
            // On NameNotFoundException this logs and returns the empty string; getVersionCode
            // likewise falls back to 0.
            v_name = pkg_manager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, e.toString());
        }
        return v_name;
    }

    /**
     * Get App version code
     *
     * @param context Context
     * @return version code
     */
    public static int getVersionCode(Context context) {
        int v_code = 0;
        PackageManager pkg_manager = context.getPackageManager();
        try {
            v_code = pkg_manager.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, e.toString());
        }
        return v_code;
    }

    /**
     * Get App version. Format: name(code)
     *
     * @param context Context
     * @return App version: name(code)
     */
    public static String getVersion(Context context) {
        // Example: name 1.2.3 and code 45 give 1.2.3(45); if both lookups fail the result is (0).
        String version = getVersionName(context) + "(" + getVersionCode(context) + ")";
        return version;
    }

    /**
     * 判断当前网络是否正常
     *
     * @return true/false
     */
    public static boolean hasConnectNetWork() {
        int type = getAPNType();
        // Only checks that an active network is reported, not that it is connected, unlike
        // isConnectedToNetwork.
        return type != -1;
    }


    /**
     * 获取网络类型。
     **/
    public static int getAPNType() {
        // Codes: -1 for no active network, 0 Ethernet, 1 Wi-Fi, 2 to 5 for mobile generations as
        // marked below; any other connection type keeps -1.
        Context context = App.getContext();
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        int netType = -1;
        if (networkInfo == null) {
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_ETHERNET) {
            netType = 0;
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = 1;
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            int nSubType = networkInfo.getSubtype();
            // The roaming checks use this service: LTE while roaming matches none of the branches
            // before the last one and is graded 2.
            TelephonyManager mTelephony = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (nSubType == TelephonyManager.NETWORK_TYPE_NR) {
                netType = 5; // 5G
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_LTE && !mTelephony.isNetworkRoaming()) {
                netType = 4; // 4G
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    && !mTelephony.isNetworkRoaming()) {
                netType = 3; // 3G
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                    || nSubType == TelephonyManager.NETWORK_TYPE_EDGE) {
                netType = 2; // 2G
            } else {
                // Every mobile subtype not matched above, including unknown ones, is graded 2.
                netType = 2; // 其他类型均按2G处理
                if (nSubType == TelephonyManager.NETWORK_TYPE_CDMA
                        && !mTelephony.isNetworkRoaming()) {
                    netType = 2; // 电信2G(Code Division Multiple
                    // Access,ANSI-95,ANSI-95A,ANSI-95B)
                }
            }
        }
        return netType;
    }

    /**
     * IP address
     */
    public static String getHostIp() {
        // Returns the first non-loopback IPv4 address in interface enumeration order, whichever
        // interface that is; with none found, or if the lookup throws, it returns 0.0.0.0.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface nif = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = nif.getInetAddresses(); enumIpAddr
                        .hasMoreElements(); ) {
                    InetAddress mInetAddress = enumIpAddr.nextElement();
                    if (!mInetAddress.isLoopbackAddress()
                            && mInetAddress instanceof Inet4Address) {
                        return mInetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception localException) {
        }
        return "0.0.0.0";
    }

    /**
     * Wifi地址Mac
     *
     * @param context Context
     * @return Mac
     */
    @SuppressLint("MissingPermission")
    public static String getWifiMacAddress(Context context) {
        // No null check on the WifiManager or WifiInfo, so the Wi-Fi service must exist on the
        // device.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo.getMacAddress();
    }

    // 解析 "ip a" 的输出，返回 网卡名 -> "ip#mac"
    public static LinkedHashMap<String, String> getNetworkInfo() {
        LinkedHashMap<String, String> networks = new LinkedHashMap<>();

        try {
            String cmd = "ip a";
            String line;
            String ip = null;
            String name = null;
            String mac = null;

            // The command is split on spaces into its program and argument and started directly,
            // without a shell.
            ProcessBuilder pb = new ProcessBuilder(cmd.split(" "));
            Process process = pb.start();
            InputStream inputStream = process.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

            // Parsing relies on the ip a layout: a numbered header line per interface, followed by
            // a "link/..." line with the MAC and "inet <ip>/<prefix> ..." lines.
            while ((line = bufferedReader.readLine()) != null) {
                line = line.stripLeading();
                String[] lines = line.split(": ");
                // Header lines such as "2: eth0: <...> mtu ..." split on ": " into three or more
                // parts. Starting a new interface resets ip and mac so nothing carries over. The
                // lo header starts no interface; when it comes first, its addresses are dropped
                // because name is still null.
                if (lines.length > 2 && !lines[1].equals("lo")) {
                    name = lines[1];
                    ip = null;
                    mac = null;
                } else {
                    lines = line.split(" ");
                    // A MAC is taken only when the token is 17 characters, like aa:bb:cc:dd:ee:ff;
                    // other link types leave mac null.
                    if (lines.length > 2 && lines[0].startsWith("link") && lines[1].length() == 17) {
                        mac = lines[1];
                    } else if (lines.length > 2 && lines[0].startsWith("inet") && !lines[0].startsWith("inet6") && isValidIP(lines[1])) {
                        ip = lines[1].split("/")[0];
                        if (ip != null && mac != null && name != null) {
                            networks.put(name, ip + "#" + mac);
                        }
                    }
                }
            }

            bufferedReader.close();
            inputStreamReader.close();
            inputStream.close();

        } catch (IOException e) {
            Log.e(TAG, e.toString());
            // On a read failure partial results are dropped, so callers get either the full map or
            // an empty one.
            networks.clear();
        }

        return networks;
    }

    public static String getEtherMac() {
        LinkedHashMap<String, String> networks = getNetworkInfo();
        // Each of these four getters reruns getNetworkInfo, so reading both IP and MAC starts ip a
        // twice; a missing entry or a value without exactly one # gives the placeholder.
        String addr = networks.get("eth0");
        if (addr != null) {
            String[] a = addr.split("#");
            if (a.length == 2) return a[1];
        }
        return "00:00:00:00:00:00";
    }

    public static String getEtherIp() {
        LinkedHashMap<String, String> networks = getNetworkInfo();
        String addr = networks.get("eth0");
        if (addr != null) {
            String[] a = addr.split("#");
            if (a.length == 2) return a[0];
        }
        return "0.0.0.0";
    }

    public static String getWlanMac() {
        LinkedHashMap<String, String> networks = getNetworkInfo();
        String addr = networks.get("wlan0");
        if (addr != null) {
            String[] a = addr.split("#");
            if (a.length == 2) return a[1];
        }
        return "00:00:00:00:00:00";
    }

    public static String getWlanIp() {
        LinkedHashMap<String, String> networks = getNetworkInfo();
        String addr = networks.get("wlan0");
        if (addr != null) {
            String[] a = addr.split("#");
            if (a.length == 2) return a[0];
        }
        return "0.0.0.0";
    }

    public static boolean isValidIP(String ip) {
        String pattern = "^(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\." +
                "(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\." +
                "(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\." +
                "(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)" +
                "(\\/(\\d|[1-2]\\d|3[0-2]))?$";

        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(ip);
        return m.matches();
    }

    public static void getAllNetworks() {
        StringBuilder interfaceInfo = new StringBuilder();
        try {
            for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                // Cleared for each interface so every log line holds only that interface's name
                // and IPv4 addresses.
                interfaceInfo.setLength(0);
                NetworkInterface intf = (NetworkInterface) en.nextElement();
                interfaceInfo.append("[").append(intf.getName()).append("]");
                for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                    if (inetAddress.getClass().equals(Inet4Address.class)) {
                        interfaceInfo.append(inetAddress.getHostAddress()).append(", ");
                    }
                }
                Log.d(TAG, "getAllNetworks -> " + interfaceInfo);
            }
        } catch (SocketException e) {
            // Unlike the other lookups here, a SocketException is rethrown unchecked rather than
            // swallowed.
            throw new RuntimeException(e);
        }
    }

    public static boolean isConnectedToNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) App.getContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /*
     * 调用cmd命令
     * @param String cmd
     * @return String
     */

    public static String callCmd(String cmd) {
        StringBuilder msg = new StringBuilder();
        try {
            // Runtime.exec splits cmd on whitespace itself, with no shell, so pipes or
            // redirections reach the program as plain arguments.
            Process process = Runtime.getRuntime().exec(cmd);
            InputStreamReader rd = new InputStreamReader(process.getInputStream());
            BufferedReader rb = new BufferedReader(rd);
            String line;
            while ((line = rb.readLine()) != null) {
                // Lines are joined with no separator, and on any failure the text read so far is
                // returned.
                msg.append(line);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return msg.toString();
    }


    /*
     * 获取系统运行时间，从开机开始计时，单位为毫秒
     * @return long
     */

    public static long getSystemRuntime() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * 序列号
     *
     * @param context 上下文
     * @return 序列号
     *
     * 在Android 10中无法访问Build.SERIAL获得真实的序列号，被一串固定的值代替。
     * ANDROID_ID 表示设备首次启动时随机生成的 64 位数字，
     * 并且在设备首次启动后一直保持不变。
     */
    @SuppressLint("HardwareIds")
    public static String getSerialNumber(Context context) {
        String serial;
        // From API 29 on, ANDROID_ID replaces Build.SERIAL, so a device upgraded across that level
        // reports a different value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            serial = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            serial = Build.SERIAL;
        }

        return serial;
    }


    public static int getSystemSdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }
}
