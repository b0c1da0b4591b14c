/*
 * Follows one app update from the system DownloadManager through to a verified copy in private
 * storage, and reports progress and outcome back to the profile activity. pollDownload reads the
 * download's row every 750 ms on the main thread until it succeeds, fails or disappears. On
 * success it hands off to verifyDownload. That method works on an io thread: it checks the
 * SHA-256, copies the file into a private "updates" directory as a ".part" file and checks it
 * again. It then requires the same package name and a superset of the installed signing
 * certificates before renaming it into place. The shared fields downloadId, downloadedFile and
 * updateInfo must be set before polling starts, and verifiedFile is written only on the main
 * thread after every check has passed.
 */
package org.schabi.newpipe.account.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.schabi.newpipe.R;

final class CyanTubeUpdateManager {
    public final Context context;
    public final AccountProfileActivity listener;
    public final DownloadManager downloadManager;
    /**
     * Bound to the main looper, so every delayed pollDownload rerun happens on the UI thread where
     * the listener's views are touched.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Collects the verification subscriptions so they can be disposed together.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * A negative id means no download is being tracked, and pollDownload then does nothing.
     */
    public long downloadId = -1L;
    public File downloadedFile;
    /**
     * Points at the renamed file inside the private updates directory, and is set only after
     * checksum and signature checks have passed.
     */
    public File verifiedFile;
    public UpdateInfo updateInfo;

    public CyanTubeUpdateManager(AccountProfileActivity activity, AccountProfileActivity listener) {
        context = activity.getApplicationContext();
        this.listener = listener;
        downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public final void pollDownload() {
        if (downloadId < 0) {
            return;
        }
        final var query = new DownloadManager.Query().setFilterById(downloadId);
        try (Cursor cursor = downloadManager.query(query)) {
            // No row means the download manager no longer knows this id.
            if (!cursor.moveToFirst()) {
                new IllegalStateException("Update download disappeared");
                listener.onError();
                return;
            }
            final int status = cursor.getInt(
                    cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            final long written = cursor.getLong(
                    cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            final long total = cursor.getLong(
                    cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            // The total column is -1 while the size is still unknown, so the listener can see
            // written > total.
            listener.onDownloadProgress(written, total);
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                verifyDownload();
            } else if (status == DownloadManager.STATUS_FAILED) {
                new IllegalStateException("Update download failed");
                listener.onError();
            } else {
                // Pending, running and paused downloads are re-polled; each call schedules at most
                // one follow-up, so the loop stops at success, failure or a missing row.
                handler.postDelayed(this::pollDownload, 750L);
            }
        }
    }

    public final void verifyDownload() {
        // Snapshotting the fields gives the background callable stable values even if the fields
        // are reassigned meanwhile.
        final UpdateInfo info = updateInfo;
        final File downloaded = downloadedFile;
        if (info == null || downloaded == null) {
            return;
        }
        final Context ctx = context;
        disposables.add(Single.fromCallable(() -> {
            final String expectedChecksum = info.sha256;
            final String filename = info.fileName;
            // Checking the downloaded file first avoids copying bytes that are already wrong.
            if (!verifyFileSha256(downloaded.getAbsolutePath(), expectedChecksum)) {
                throw new SecurityException("APK checksum mismatch");
            }

            final File updateDir = new File(ctx.getFilesDir(), "updates");
            if (!updateDir.exists() && !updateDir.mkdirs()) {
                Log.e(TAG, "Unable to create private update directory");
                // A null result makes Single.fromCallable signal a NullPointerException, so the
                // error handler below runs and deletes the download.
                return null;
            }
            final File destination = new File(updateDir, filename);
            final File staged = new File(updateDir, filename + ".part");
            // Canonical paths reject a file name with ".." or separators, for example "../x.apk",
            // that would resolve outside updateDir.
            if (!isInsideDirectory(updateDir, destination)
                    || !isInsideDirectory(updateDir, staged)) {
                throw new SecurityException("Update file name outside update directory");
            }
            if (staged.exists() && !staged.delete()) {
                Log.e(TAG, "Unable to replace staged update");
                return null;
            }

            boolean promoted = false;
            try {
                copyFile(downloaded, staged);
                // The staged copy is hashed again, so the checks below and the rename act on bytes
                // that match the expected checksum.
                if (!verifyFileSha256(staged.getAbsolutePath(), expectedChecksum)) {
                    throw new SecurityException("Private APK checksum mismatch");
                }

                final var packageManager = ctx.getPackageManager();
                // Signing certificates are only available from API 28; older versions fall back to
                // the legacy signatures field.
                final int packageFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                        ? PackageManager.GET_SIGNING_CERTIFICATES
                        : PackageManager.GET_SIGNATURES;
                final PackageInfo candidate = packageManager.getPackageArchiveInfo(
                        staged.getAbsolutePath(), packageFlags);
                boolean signatureMatches = false;
                if (candidate != null && ctx.getPackageName().equals(candidate.packageName)) {
                    try {
                        Set<String> installed = signingCertificates(packageManager
                                .getPackageInfo(ctx.getPackageName(), packageFlags));
                        Set<String> update = signingCertificates(candidate);
                        // Every installed certificate must appear in the update, for example
                        // installed {A} with update {A, B} passes but update {B} fails; an empty
                        // installed set never passes.
                        signatureMatches = !installed.isEmpty() && update.containsAll(installed);
                    } catch (final PackageManager.NameNotFoundException ignored) {
                        // Treated as a signature mismatch.
                    }
                }
                if (!signatureMatches) {
                    throw new SecurityException("APK package or signing certificate mismatch");
                }

                if (destination.exists() && !destination.delete()) {
                    throw new IOException("Unable to replace verified update");
                }
                if (!staged.renameTo(destination)) {
                    throw new IOException("Unable to promote verified update");
                }
                // Marks the staged file as consumed so the finally block leaves the promoted
                // update alone.
                promoted = true;
                //noinspection ResultOfMethodCallIgnored
                downloaded.delete();
                return destination;
            } finally {
                // Any thrown check or copy failure removes the partial ".part" file.
                if (!promoted) {
                    //noinspection ResultOfMethodCallIgnored
                    staged.delete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(verified -> {
                    verifiedFile = verified;
                    listener.binding.profileUpdateProgress.setVisibility(View.GONE);
                    listener.binding.profileUpdateStatus
                            .setText(listener.getString(R.string.update_ready,
                                    info.version));
                    listener.binding.profileUpdateActions.setVisibility(View.VISIBLE);
                }, error -> {
                    //noinspection ResultOfMethodCallIgnored
                    downloaded.delete();
                    listener.onError();
                }));
    }

    /**
     * Maps a null native result to an empty string.
     */
    public static String normalizedManifestOrEmpty(@Nullable final String manifest) {
        // 55 is the installed version code.
        final String normalized = normalizeUpdateManifest(manifest, 55L);
        return normalized == null ? "" : normalized;
    }

    /**
     * On API 28+ with signingInfo, uses the current signers when there are several, otherwise the
     * rotation history, so earlier rotated certificates also count. Each signature becomes its hex
     * char string, and the set is empty when none are present.
     */
    public static HashSet<String> signingCertificates(@NonNull final PackageInfo packageInfo) {
        Signature[] signatures = packageInfo.signatures;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && packageInfo.signingInfo != null) {
            signatures = packageInfo.signingInfo.hasMultipleSigners()
                    ? packageInfo.signingInfo.getApkContentsSigners()
                    : packageInfo.signingInfo.getSigningCertificateHistory();
        }
        final HashSet<String> values = new HashSet<>();
        if (signatures != null) {
            for (final Signature signature : signatures) {
                values.add(signature.toCharsString());
            }
        }
        return values;
    }

    public static void copyFile(@NonNull final File source, @NonNull final File destination)
            throws IOException {
        try (FileInputStream input = new FileInputStream(source);
             FileOutputStream output = new FileOutputStream(destination)) {
            final byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            // Forces the copied bytes to storage before the streams close, ahead of hashing and
            // renaming the file.
            output.getFD().sync();
        }
    }

    private static boolean isInsideDirectory(@NonNull final File base, @NonNull final File file) {
        try {
            // The trailing separator stops a sibling such as "/files/updates2/a.apk" from matching
            // base "/files/updates".
            final String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (final IOException e) {
            // A path that cannot be resolved is treated as outside the directory.
            return false;
        }
    }

    private static native String normalizeUpdateManifest(String manifest, long installedVersion);
    private static native boolean verifyFileSha256(String filePath, String expectedSha256);

    private static final String TAG = "CyanTubeUpdate";

    static {
        // Runs once at class load, before either native method can be called.
        System.loadLibrary("cyantube_android_bridge");
    }

    public interface Listener {}
}
