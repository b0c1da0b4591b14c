/*
 * Runs queued DownloadRequests one at a time, each in its own FileDownloadTask, and relays results
 * to a DownloaderListener. Callers enqueue with enqueueDownload and then call startDownload. Each
 * completion or failure callback from the task starts the next request, so the queue drains in
 * order. downloadComplete fires when the last queued request finishes, and
 * updateDownloadStatus(tag, true) fires when a poll finds the queue empty.
 */
package org.schabi.newpipe.network

import android.util.Log

import java.io.File
import java.util.concurrent.LinkedBlockingQueue

import org.schabi.newpipe.utils.FileHelper

class FileDownloader(private val listener: DownloaderListener) : FileDownloadTask.FileDownloadListener {
    interface DownloaderListener {
        fun downloadProgress(fileUrl: String?, filePath: String?, progress: Int)
        fun downloadComplete(tag: Any?)
        fun updateDownloadStatus(tag: Any?, status: Boolean)
    }

    companion object {
        const val TAG = "WS-FileDownloader"
    }
    private val downloadQueue: LinkedBlockingQueue<DownloadRequest> = LinkedBlockingQueue()
    private var currentDownloadTask: FileDownloadTask? = null
    /**
     * Stays true from the first task until a poll finds the queue empty. While it is true,
     * startDownload only replaces the tag.
     */
    private var isDownloading = false
    private var tag: Any? = null
    private var progressCur = -1

    /**
     * The cancelled task deletes its partial file itself. Queued requests are dropped without
     * callbacks.
     */
    fun cancelAllDownloads() {
        downloadQueue.clear()
        if (currentDownloadTask != null) {
            currentDownloadTask!!.cancel(true)
        }
    }

    fun enqueueDownload(url: String, path: String) {
        Log.d(TAG, "enqueueDownload -> [${url}]:[${path}]")
        downloadQueue.offer(DownloadRequest(url, path))
    }

    fun startDownload(tag: Any?) {
        this.tag = tag
        if (!isDownloading) {
            startNextDownload()
        }
    }

    private fun startNextDownload() {
        val nextRequest = downloadQueue.poll()
        nextRequest?.let {
            Log.d(TAG, "startNextDownload -> [${it.fileUrl}]:[${it.filePath}]")
            val file = File(nextRequest.filePath)
            // A file already on disk counts as done with no network call: status false for it,
            // then onDownloadCompleted recurses here for the next request, so a finished queue
            // still ends with status true.
            if (file.exists()) {
                listener.updateDownloadStatus(tag, false)
                onDownloadCompleted(nextRequest.fileUrl, nextRequest.filePath, true);
                return
            }
        }
        if (nextRequest != null) {
            isDownloading = true
            currentDownloadTask = FileDownloadTask(nextRequest, this)
            currentDownloadTask?.execute()
        } else {
            listener.updateDownloadStatus(tag, true)
            isDownloading = false
        }
    }

    override fun onDownloadStarted(fileUrl: String, filePath: String) {
        Log.d(TAG, "onDownloadStarted -> [${fileUrl}] [${filePath}]")
    }

    override fun onProgressUpdate(fileUrl: String, filePath: String, progress: Int) {
        // Throttles only the log, not the listener: 40 and 45 are logged, 41 is not, and every
        // distinct value from 96 to 100 is.
        if (progressCur != progress && (progress > 95 || progress % 5 == 0)) {
            progressCur = progress
            Log.d(TAG, "onProgressUpdate -> [${fileUrl}]:[${filePath}] $progress")
        }
        listener.downloadProgress(fileUrl, filePath, progress)
    }

    override fun onDownloadCompleted(fileUrl: String, filePath: String,alreadyExist: Boolean) {
        Log.d(TAG, "onDownloadCompleted -> [${fileUrl}]:[${filePath}]")
        // Checked before polling, so it is true only when the request that just finished was the
        // last one. With two queued, only the second completion fires downloadComplete.
        if (downloadQueue.isEmpty()) {
            listener.downloadComplete(tag)
        }
        startNextDownload()
    }

    override fun onDownloadFailed(fileUrl: String, filePath: String) {
        Log.d(TAG, "onDownloadFailed -> [${fileUrl}]:[${filePath}]")
        // Removing the partial file matters because startNextDownload treats any existing path as
        // already downloaded.
        if (FileHelper.fileExist(filePath)) {
            FileHelper.fileDelete(filePath)
        }
        if (downloadQueue.isEmpty()) {
            listener.downloadComplete(tag)
        }
        startNextDownload()
    }
}
