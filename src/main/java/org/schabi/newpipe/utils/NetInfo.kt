/*
 * Holds one interface record parsed from the Api's JSON. netName labels eth0 and eth1 as wired,
 * wlan0 as wireless, and any other name as no network.
 */
package org.schabi.newpipe.utils

class NetInfo {
    var msgType: String? = null
    var name: String? = null
    var status: String? = null
    var ip: String? = null
    var mac = "00:00:00:00"
    var broadcast: String? = null

    val netName: String
        get() = when (name) {
            "eth0", "eth1" -> "有线网络"
            "wlan0" -> "无线网络"
            else -> "无网络"
        }

    override fun toString(): String {
        return "NetInfo(msgType=$msgType, name=$name, status=$status, ip=$ip, mac='$mac', broadcast=$broadcast)"
    }

}
