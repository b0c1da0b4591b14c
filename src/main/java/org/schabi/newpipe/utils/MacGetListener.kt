/*
 * Receives the eth0 MAC address reported by getDevicesMac.
 */
package org.schabi.newpipe.utils

interface MacGetListener {
    fun getMac(mac: String)
}
