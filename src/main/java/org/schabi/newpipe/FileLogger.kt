/*
 * Writes each message on its own line after a millisecond timestamp, opening and closing the file
 * on every append.
 */
package org.schabi.newpipe

import android.content.Context
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Appends timestamped lines to an app-private log file. Called from the UI thread and from
 * network threads, so each append is synchronized.
 */
class FileLogger(context: Context) {
    private val file = File(context.filesDir, "app_log.txt")

    fun log(message: String) {
        // A new formatter is made on every call because SimpleDateFormat is not thread-safe.
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())
        // Locking on the class rather than the instance also serializes appends from separate
        // FileLogger objects that write this same file.
        synchronized(FileLogger::class.java) {
            file.appendText("$time $message\n")
        }
    }
}
