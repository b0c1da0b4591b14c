/*
 * Null-tolerant string checks plus an MD5 helper that returns 32 lowercase hex characters of the
 * UTF-8 bytes. isBlank trims first, so whitespace-only strings count as blank.
 */
package org.schabi.newpipe.utils

import java.security.MessageDigest

class StringUtil {

    companion object {
        fun isEmpty(str: String?): Boolean {
            return str == null || str == ""
        }

        fun isBlank(str: String?): Boolean {
            return str == null || str.trim() == ""
        }

        fun md5(input: String): String {
            val md = MessageDigest.getInstance("MD5")
            return md.digest(input.toByteArray()).joinToString("") { "%02x".format(it) }
        }
    }
}
