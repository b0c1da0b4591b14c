// Stand-in for the TV box vendor's device SDK (com.wesing.sdk.Api): network reports from this machine's interfaces; shutdown and reboot do nothing here.
package com.wesing.sdk;

import com.alibaba.fastjson.JSONObject;

import java.net.Inet4Address;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;

public final class Api {
    /** The box's interfaces, each reported once per getNetInfo call. */
    private static final String[] NAMES = {"eth0", "eth1", "wlan0"};

    public interface NetInfoCallback {
        void onNetInfo(String json);
    }

    private Api() {
    }

    /**
     * Reports each of the box's interfaces as a JSON object (msgType, name, status, ip, mac,
     * broadcast), one per call, from this machine's interface of that name; one it lacks is
     * reported down with no address.
     */
    public static void getNetInfo(NetInfoCallback callback) {
        for (String name : NAMES) {
            JSONObject info = new JSONObject();
            info.put("msgType", "netInfo");
            info.put("name", name);
            info.put("status", "down");
            info.put("ip", "");
            info.put("mac", "00:00:00:00:00:00");
            info.put("broadcast", "");
            try {
                NetworkInterface nif = NetworkInterface.getByName(name);
                if (nif != null) {
                    info.put("status", nif.isUp() ? "up" : "down");
                    byte[] mac = nif.getHardwareAddress();
                    if (mac != null) {
                        StringBuilder text = new StringBuilder();
                        for (byte b : mac) {
                            text.append(text.length() == 0 ? "" : ":").append(String.format("%02x", b));
                        }
                        info.put("mac", text.toString());
                    }
                    for (InterfaceAddress address : nif.getInterfaceAddresses()) {
                        if (address.getAddress() instanceof Inet4Address) {
                            info.put("ip", address.getAddress().getHostAddress());
                            if (address.getBroadcast() != null) {
                                info.put("broadcast", address.getBroadcast().getHostAddress());
                            }
                        }
                    }
                }
            } catch (SocketException e) {
                // reported down
            }
            callback.onNetInfo(info.toJSONString());
        }
    }

    public static void shutDownMachine(int delay) {
    }

    public static void rebootMachine(int delay) {
    }
}
