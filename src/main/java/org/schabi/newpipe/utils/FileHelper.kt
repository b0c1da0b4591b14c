/*
 * File utilities for the app's storage: reading and writing text, recursive sizes, existence and
 * delete checks, MD5 of file contents, asset reading and working-directory paths.
 * writeStringToFile writes to a .bak sibling and then renames it into place. The readers join
 * lines without separators. getApkFilePath builds an upgrade APK path under workDir2, keyed by the
 * URL's hash and the version code, and creates the folder when it is missing.
 */
package org.schabi.newpipe.utils

import android.os.Build
import android.os.Environment
import android.util.Log
import org.schabi.newpipe.App
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.io.InputStreamReader
import java.security.MessageDigest

class FileHelper {
    companion object {
        const val TAG = "WS-FileUtils"

        /**
         * Returns true if the parent already is a directory or mkdirs creates it. Returns false
         * for a path with no parent component, or when creation fails.
         */
        private fun makeParentDirs(file: File): Boolean {
            return if (file.parentFile != null) {
                if (file.parentFile!!.exists() && file.parentFile!!.isDirectory){
                    true
                } else {
                    file.parentFile!!.mkdirs()
                }
            } else false
        }

        /**
         * write string to file
         */
        fun writeStringToFile(file: File, content: String): Boolean {
            // Write to a ".bak" file first, then rename it over the target file
            val backup = File(file.absolutePath + ".bak")
            // This stays false unless the rename succeeds, so an IOException, a failed
            // createNewFile or a failed rename all return false. Example: /data/x.txt is first
            // written as /data/x.txt.bak and then renamed to /data/x.txt.
            var writeSuccess = false

            if (makeParentDirs(backup)) {
                try {
                    // A .bak left over from an earlier call is removed first, because
                    // createNewFile returns false for an existing file.
                    if (backup.exists()) {
                        if (!backup.delete()) {
                            return false
                        }
                    }
                    if (backup.createNewFile()) {
                        // Kotlin's toByteArray encodes as UTF-8. use closes the stream on any exit.
                        FileOutputStream(backup).use { fileOutputStream ->
                            fileOutputStream.write(content.toByteArray())
                        }
                        writeSuccess = backup.renameTo(file)
                    }
                } catch (e: IOException) {
                    Log.d(TAG, e.toString())
                }
            }
            return writeSuccess
        }

        /**
         * read string in the file
         */
        fun readStringFromFile(file: File?): String {
            val readString = StringBuilder()

            // Line terminators are dropped, so a file holding the lines a and b reads as "ab". A
            // missing or unreadable file logs the IOException and returns whatever was read so
            // far, possibly an empty string.
            try {
                val bufferedReader = BufferedReader(FileReader(file))
                bufferedReader.forEachLine {
                    readString.append(it)
                }

                bufferedReader.close()
            } catch (e: IOException) {
                Log.d(TAG, e.toString())
            }
            return readString.toString()
        }

        /**
         * get file/dir size
         */
        fun size(file: File): Long {
            var size = 0L
            // Sums file lengths recursively through all subdirectories. A directory that cannot
            // be listed counts as empty.
            if (file.isDirectory) {
                for (child in file.listFiles() ?: emptyArray()) {
                    size += size(child)
                }
            } else {
                size = file.length()
            }
            return size
        }

        fun size(path: String): Long {
            // A path that does not exist yields 0, the same result as an empty file.
            if (File(path).exists()) {
                val file = File(path)
                return size(file)
            }
            return 0
        }

        /**
         * file exist
         */
        fun fileExist(filePath: String): Boolean {
            val file = File(filePath)
            return file.exists()
        }

        /**
         * delete the file if it exists
         */
        fun fileDelete(filePath: String): Boolean {
            try {
                // Returns false both when the file is missing and when delete fails.
                if (fileExist(filePath)) {
                    val file = File(filePath)
                    return file.delete()
                }
            } catch (e: java.lang.Exception) {
                Log.e(TAG, e.toString())
            }
            return false
        }

        /**
         * get the workDir
         */
        @Suppress("DEPRECATION")
        fun workDir2(): String {
            var workPath = ""
            val context = App.getContext().applicationContext

            // From API 30 this is the app-specific external Documents directory. Below API 30 it
            // is a folder named after the package at the external storage root. The !! throws if
            // getExternalFilesDir returns null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                workPath = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!.absolutePath
                Log.d(TAG, "路径1$workPath")
            } else {
                workPath = (Environment.getExternalStorageDirectory()).toString() + File.separator + App.getContext().packageName
                Log.d(TAG, "路径2$workPath")
            }

            return workPath
        }

        fun workDir(): String {
            val workPath =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)!!.absolutePath + File.separator  + "com.example.advertplayback"
                } else {
                    @Suppress("DEPRECATION")
                    File(Environment.getExternalStorageDirectory(), "Documents").absolutePath + File.separator + "com.example.advertplayback"
                }
            return workPath
        }

        fun md5(filePath: String): String {
            val file = File(filePath)
            // Reads the file in 4096-byte chunks, so it is never held in memory whole. The result
            // is 32 lowercase hex characters, two per digest byte. A missing file makes
            // inputStream throw.
            val digest = MessageDigest.getInstance("MD5")
            file.inputStream().use { fis ->
                val buffer = ByteArray(4096)
                var bytesRead: Int
                while (fis.read(buffer).also { bytesRead = it } != -1) {
                    digest.update(buffer, 0, bytesRead)
                }
            }
            return digest.digest().joinToString("") { "%02x".format(it) }
        }

        fun readFromAssets(fileName: String): String {
            val context = App.getContext().applicationContext
            // AssetManager.open throws if the asset is absent. As in readStringFromFile, lines are
            // joined without separators.
            val bufReader = BufferedReader(InputStreamReader(context.assets.open(fileName)))
            val sb = StringBuilder()
            bufReader.use {
                var line: String? = bufReader.readLine()
                while (line != null) {
                    sb.append(line)
                    line = bufReader.readLine()
                }
            }
            return sb.toString()
        }

        // upgrade
        fun getApkFilePath(url: String, versionCode: String): String {
            val parentPath = workDir2() + File.separator + "upgrade"
            val parent = File(parentPath)
            if (!parent.exists()) {
                parent.mkdirs()
            }
            // Example: versionCode 12 gives <workDir2>/upgrade/<md5 of url>.12.apk, so the same
            // URL and version always map to the same file.
            val fileName = StringUtil.md5(url) + "." + versionCode + ".apk"
            return parent.absolutePath + File.separator + fileName
        }

    }
}
