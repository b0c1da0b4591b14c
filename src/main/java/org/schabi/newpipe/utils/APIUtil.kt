/*
 * Reads the device's network interfaces through the Api SDK and passes the device power commands
 * to it. Each Api.getNetInfo callback delivers one interface as a JSON string, which is parsed
 * into NetInfo. The two getCurNetInfo overloads each keep their own map of interfaces by name.
 * Once the map holds three names, they pick one interface by priority and report it. getDevicesMac
 * forwards only the eth0 MAC, and shutdown and reboot pass their delay straight to the Api.
 */
package org.schabi.newpipe.utils

import android.util.Log
import com.alibaba.fastjson.JSON
import com.wesing.sdk.Api
import java.util.concurrent.ConcurrentHashMap

object APIUtil {
    const val TAG = "APIUtil"


    fun getCurNetInfo(listener: NetInfoGetListener) {
        Log.d(TAG, " -> getCurNetInfo")
        var curNetInfo: NetInfo
        val netInfos = ConcurrentHashMap<String, NetInfo>()

        Api.getNetInfo {
            Log.d(TAG, "netInfo1 === $it")
            val netInfo = JSON.parseObject(it, NetInfo::class.java)
            // A record with a missing or blank name is dropped. A repeated name overwrites its
            // earlier entry, so the map counts distinct interfaces.
            if (netInfo?.name?.isNotBlank() == true) {
                netInfos[netInfo.name!!] = netInfo
            }
            //缓存满了，按优先级返回一个IP不为空的
            if (netInfos.size == 3) {
                // The priority is eth0, then eth1, then wlan0, and each is taken only if its ip is
                // non-blank; if none qualifies, an empty NetInfo is reported. The check is size ==
                // 3, so the listener runs on every callback that leaves exactly three names in the
                // map.
                curNetInfo = if (checkNetInfoValid(netInfos["eth0"])) {
                    netInfos["eth0"]!!
                } else if (checkNetInfoValid(netInfos["eth1"])) {
                    netInfos["eth1"]!!
                } else if (checkNetInfoValid(netInfos["wlan0"])) {
                    netInfos["wlan0"]!!
                } else {
                    NetInfo()
                }
                listener.getNetInfo(curNetInfo)
            }
        }
    }

    fun checkNetInfoValid(netInfo: NetInfo?): Boolean {
        return netInfo != null && netInfo.ip?.isNotBlank() == true
    }

    fun getDevicesMac(macGetListener: MacGetListener) {
        Log.d(TAG, " -> getDevicesMac")
        Api.getNetInfo {
            Log.d(TAG, "netInfo === $it")
            val netInfo = JSON.parseObject(it, NetInfo::class.java)
            // Records for any other interface are ignored, so the listener is never called unless
            // an eth0 record arrives.
            if (netInfo?.name == "eth0"){
                macGetListener.getMac(netInfo.mac)
            }
        }
    }

    fun getCurNetInfo(callback: (NetInfo) -> Unit) {
        Log.d(TAG, " -> getCurNetInfo")
        var curNetInfo: NetInfo
        val netInfos = ConcurrentHashMap<String, NetInfo>()

        Api.getNetInfo {
            Log.d(TAG, "netInfo2 === $it")
            val netInfo = JSON.parseObject(it, NetInfo::class.java)
            if (netInfo?.name?.isNotBlank() == true) {
                netInfos[netInfo.name!!] = netInfo
            }
            //缓存满了，按优先级返回一个IP不为空的
            if (netInfos.size == 3) {
                // Uses the same priority and empty-NetInfo fallback as the listener overload
                // above.
                curNetInfo = if (checkNetInfoValid(netInfos["eth0"])) {
                    netInfos["eth0"]!!
                } else if (checkNetInfoValid(netInfos["eth1"])) {
                    netInfos["eth1"]!!
                } else if (checkNetInfoValid(netInfos["wlan0"])) {
                    netInfos["wlan0"]!!
                } else {
                    NetInfo()
                }
                callback.invoke(curNetInfo)
            }
        }
    }


    fun deviceSwitch(delay: Int = 0) {
        Log.d(TAG, " -> deviceSwitch")
        Api.shutDownMachine(delay)
    }

    fun rebootMachine(delay: Int = 0) {
        Log.d(TAG, " -> rebootMachine")
        Api.rebootMachine(delay)
    }

}
