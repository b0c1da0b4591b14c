/*
 * Stores, reads and removes one session token in a private preferences file of its own; a token
 * never saved, or cleared, reads back as null.
 */
package org.schabi.newpipe.license

import android.content.Context

/** Keeps the licence session token in private preferences. */
class SessionManager(context: Context) {
    private val preferences = context.getSharedPreferences("license_session", Context.MODE_PRIVATE)

    fun getSessionToken(): String? = preferences.getString(KEY_TOKEN, null)

    fun saveSessionToken(token: String) {
        // apply() writes to disk in the background, but the new value can be read from these
        // preferences at once.
        preferences.edit().putString(KEY_TOKEN, token).apply()
    }

    fun clearSessionToken() {
        preferences.edit().remove(KEY_TOKEN).apply()
    }

    private companion object {
        const val KEY_TOKEN = "session_token"
    }
}
