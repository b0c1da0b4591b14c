/*
 * Receives the interface chosen by the listener overload of getCurNetInfo.
 */
package org.schabi.newpipe.utils

interface NetInfoGetListener {
   fun getNetInfo(netInfo: NetInfo)
}
