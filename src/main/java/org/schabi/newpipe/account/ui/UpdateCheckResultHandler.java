/*
 * Takes the result of an update check from an Rx chain and turns it into status text and an APK
 * download. With kind 0 the value is the manifest text. A null or blank text shows the unavailable
 * status. Otherwise the JSON fills the update manager's updateInfo, old files are removed, the APK
 * is enqueued with the system DownloadManager and the manager starts polling. Any other kind only
 * reports an error to the activity. The manager's updateInfo, verifiedFile, downloadedFile and
 * downloadId are written here and read by the manager afterwards.
 */
package org.schabi.newpipe.account.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import io.reactivex.rxjava3.functions.Consumer;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.schabi.newpipe.R;

/**
 * kind 0 handles the manifest string with target as the manager. Any other kind treats target as
 * the activity and reports an error.
 */
public final class UpdateCheckResultHandler implements Consumer {
    /**
     * Picks the branch in accept and also decides how target is cast, so a kind that does not
     * match the target's class fails with ClassCastException.
     */
    public final int kind;
    public final Object target;

    public UpdateCheckResultHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object value) throws JSONException {
        switch (kind) {
            case 0: {
                // A value that is not a String throws ClassCastException here; a null value passes
                // the cast and is handled by the check below.
                CyanTubeUpdateManager manager = (CyanTubeUpdateManager) target;
                String manifest = (String) value;
                // The activity's binding receives every status change below, including the
                // unavailable text after the loop.
                AccountProfileActivity listener = manager.listener;
                // A missing or blank manifest means no update is available.
                if (manifest != null) {
                    int length = manifest.length();
                    int codePoint;
                    // Walks the string by code points. The first non-whitespace one parses and
                    // returns, so a null or blank manifest falls through to the "unavailable"
                    // status.
                    for (int index = 0; index < length; index += Character.charCount(codePoint)) {
                        codePoint = manifest.codePointAt(index);
                        if (!Character.isWhitespace(codePoint)) {
                            // getString throws JSONException when version, apk, filename or sha256
                            // is missing, and accept passes it on. size is optional and defaults
                            // to "".
                            JSONObject json = new JSONObject(manifest);
                            // updateInfo is replaced before any file work, so the manager keeps
                            // the new manifest's info even when a later step returns early.
                            manager.updateInfo = new UpdateInfo(
                                    json.getString("version"),
                                    json.getString("apk"),
                                    json.getString("filename"),
                                    json.optString("size", ""),
                                    json.getString("sha256"));
                            listener.binding.profileUpdateStatus.setText(
                                    listener.getString(R.string.update_available,
                                            manager.updateInfo.version));
                            Context context = manager.context;
                            if (manager.updateInfo == null) {
                                return;
                            }
                            // Null when shared storage is unavailable.
                            File downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                            if (downloadDir == null) {
                                new IllegalStateException("External files directory unavailable");
                                listener.onError();
                                return;
                            }
                            // The earlier verified file is deleted before a new download.
                            // verifiedFile is cleared only after that succeeds.
                            File verifiedFile = manager.verifiedFile;
                            if (verifiedFile != null && verifiedFile.exists()
                                    && !manager.verifiedFile.delete()) {
                                new IllegalStateException("Old verified update could not be removed");
                                listener.onError();
                                return;
                            }
                            // Cleared even when there was no old file, so the manager holds no
                            // verified file while the new download is pending.
                            manager.verifiedFile = null;
                            // Example: a fileName of update.apk gives downloadDir/update.apk,
                            // while ../x.apk resolves outside downloadDir and is rejected by the
                            // check below.
                            File candidateFile = new File(downloadDir,
                                    manager.updateInfo.fileName);
                            // The filename comes from the manifest and must resolve inside the
                            // download directory.
                            if (!isInsideDirectory(downloadDir, candidateFile)) {
                                new IllegalStateException("Update file name outside download directory");
                                listener.onError();
                                return;
                            }
                            // Stored before the delete attempt, so downloadedFile names the target
                            // path even when that delete fails and the method returns.
                            manager.downloadedFile = candidateFile;
                            // An existing file is removed first, so the download lands at the path
                            // held in downloadedFile.
                            if (manager.downloadedFile.exists() && !manager.downloadedFile.delete()) {
                                new IllegalStateException("Old update file could not be removed");
                                listener.onError();
                                return;
                            }
                            // The destination uses the same directory type and fileName as
                            // candidateFile, so the download is written to the path checked above.
                            // Metered networks are allowed, roaming is not, and the notification
                            // stays after completion.
                            DownloadManager.Request request = new DownloadManager.Request(
                                    Uri.parse(manager.updateInfo.apkUrl))
                                    .setTitle("CyanTube " + manager.updateInfo.version)
                                    .setDescription(manager.updateInfo.fileName)
                                    .setNotificationVisibility(
                                            DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                                    .setAllowedOverMetered(true)
                                    .setAllowedOverRoaming(false)
                                    .setDestinationInExternalFilesDir(context,
                                            Environment.DIRECTORY_DOWNLOADS,
                                            manager.updateInfo.fileName);
                            // The returned id is what pollDownload queries. Polling starts right
                            // after enqueueing.
                            manager.downloadId = manager.downloadManager.enqueue(request);
                            // Starts indeterminate. pollDownload reports byte counts from then on.
                            listener.binding.profileUpdateProgress.setIndeterminate(true);
                            listener.binding.profileUpdateStatus.setText(listener.getString(
                                    R.string.update_downloading, manager.updateInfo.version));
                            manager.pollDownload();
                            return;
                        }
                    }
                }
                // An empty string has length 0 and skips the loop, coming here like null or
                // whitespace; the progress bar is hidden along with the status change.
                listener.binding.profileUpdateProgress.setVisibility(View.GONE);
                listener.binding.profileUpdateStatus.setText(R.string.app_update_unavailable_toast);
                return;
            }
            // The value is ignored on this path; target has to be the activity.
            default: {
                ((AccountProfileActivity) target).onError();
                return;
            }
        }
    }

    /**
     * Same check as the manager's helper: the separator stops a sibling directory with the same
     * prefix from matching.
     */
    private static boolean isInsideDirectory(File base, File file) {
        try {
            // Example: with base /x/Download the prefix is /x/Download/, so /x/Download/a.apk
            // matches and /x/Download-old/a.apk does not. Canonical paths resolve .. segments and
            // symbolic links before the comparison.
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside, so the download is refused.
            return false;
        }
    }
}
