/*
 * Starts APK installation through the system package installer, launched from the main activity
 * held by AppBiz. From Android O, installationPermissions first checks whether the app may request
 * installs. If it may, it hands the file to installAPK; otherwise it opens the unknown-sources
 * settings screen for this package. installApk and installAPK both build an ACTION_VIEW intent
 * with the APK MIME type. They use a FileProvider content URI from Android N and a plain file URI
 * before it. colorFromRGBA converts colour strings separately.
 */
package org.schabi.newpipe.utils

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.content.FileProvider
import org.schabi.newpipe.App
import org.schabi.newpipe.biz.AppBiz
import java.io.File

class SystemUtils {
    companion object {
        val TAG = "SystemUtils"

        fun installApk(apkFile: File) {
            val intent = Intent(Intent.ACTION_VIEW)

            val uri: Uri
            val activity = AppBiz.getInstance().mainActivity
            // From Android N the APK is exposed through the FileProvider whose authority is the
            // package name plus .file_provider. The read grant lets the installer open that
            // content URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // android7.0+ 方式
                uri = FileProvider.getUriForFile(
                    activity,
                    activity.applicationContext.packageName + ".file_provider",
                    apkFile
                )
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                uri = Uri.fromFile(apkFile)
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        }

        fun installationPermissions(file: File) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // When installs are not allowed, only the settings screen is opened, and this call
                // does not install the APK.
                if (App.getContext().packageManager.canRequestPackageInstalls()) {
                    if (file.exists()) {
                        Log.i(TAG, "installationPermissions: 2")
                    }
                    Log.i(TAG, "installationPermissions: 1")
                    installAPK(App.getContext(), file)
                } else {
                    @Suppress("DEPRECATION")
                    val intent = Intent(
                        "android.settings.MANAGE_UNKNOWN_APP_SOURCES",
                        Uri.parse("package:" + App.getContext().packageName)
                    )
                    intent.putExtra("resultCode", Manifest.permission.REQUEST_INSTALL_PACKAGES)
                    val activity = AppBiz.getInstance().mainActivity
                    activity.startActivity(intent)
                }
            } else {
                installAPK(App.getContext(), file)
            }
        }

        fun installAPK(context: Context?, packageFile: File) {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                val uriForFile = FileProvider.getUriForFile(
                    context!!, "org.schabi.newpipe.file_provider", File(packageFile.path)
                )
                intent.setDataAndType(uriForFile, "application/vnd.android.package-archive")
            } else {
                intent.setDataAndType(
                    Uri.fromFile(packageFile),
                    "application/vnd.android.package-archive"
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            val activity = AppBiz.getInstance().mainActivity
            activity.startActivity(intent)
        }

        /**
         * 十六进制颜色转成Color可识别的颜色
         */
        fun colorFromRGBA(colorStr: String): Int {
            // Expects #RRGGBBAA and reorders it to #AARRGGBB for parseColor, so #FF000080 becomes
            // #80FF0000. A 7-character #RRGGBB gives an empty alpha and parses as opaque. Input
            // shorter than 7 characters makes substring throw.
            val r = colorStr.substring(1, 7)
            val a = colorStr.substring(7)
            return Color.parseColor("#$a$r")
        }
    }
}
