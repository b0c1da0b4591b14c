/*
 * Downloads one DownloadRequest over HTTP on an AsyncTask worker thread and reports to a
 * FileDownloadListener on the main thread. onPreExecute announces the start. doInBackground
 * streams the response body to the target path in 4096-byte chunks while publishing percent
 * progress. onPostExecute turns a non-empty returned path into completion and a null into failure.
 * Cancellation stops the copy between chunks and deletes the partial file.
 */
package org.schabi.newpipe.network

import android.os.AsyncTask
import android.util.Log

import java.io.File
import java.io.IOException

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import okio.buffer
import okio.sink

import org.schabi.newpipe.utils.FileHelper

/**
 * An AsyncTask instance can be executed only once, so FileDownloader builds a new one per request.
 */
class FileDownloadTask(private val request: DownloadRequest, private val listener: FileDownloadListener) : AsyncTask<Void, Int, String?>() {

    companion object {
        private const val DEFAULT_BUFFER_SIZE = 4096
    }

    override fun onPreExecute() {
        listener.onDownloadStarted(request.fileUrl, request.filePath)
    }

    override fun doInBackground(vararg params: Void?): String? {
        var response: Response? = null
        try {
            val url = request.fileUrl
            val filePath = request.filePath

            val client = OkHttpClient()
            val request = Request.Builder().url(url).build()
            response = client.newCall(request).execute()

            // Any status outside 200 to 299 becomes an exception and so a null result.
            if (!response.isSuccessful) {
                throw IOException("Unexpected HTTP response: ${response.code}")
            }

            val responseBody = response.body ?: throw IOException("Response body is null")
            // contentLength is -1 when the length is unknown; no progress is published then.
            val contentLength = responseBody.contentLength()
            val file = File(filePath)
            if (file.exists()) {
                file.createNewFile()
            }
            // sink() opens without append, so an existing file is overwritten from the start.
            // use closes it on every path.
            file.sink().buffer().use { sink ->
                var downloaded: Long = 0
                val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                while (true) {
                    val read = responseBody.source().read(buffer)
                    // read returns -1 at end of stream. cancel(true) is also noticed here, once
                    // per chunk, which leaves a partial file.
                    if (read == -1 || isCancelled) {
                        break
                    }
                    sink.write(buffer, 0, read)
                    downloaded += read
                    if (contentLength > 0) {
                        // Example: 4096 of 10000 bytes gives 409600 / 10000 = 40. Multiplying
                        // first keeps integer division from rounding to 0.
                        publishProgress(((downloaded * 100) / contentLength).toInt())
                    }
                }
                sink.flush()
                sink.close()
            }

            return file.absolutePath
        } catch (e: Exception) {
            Log.e("FileDownloadTask", "Error downloading file: ${e.message}")
            // onPostExecute reports the failure once, on the main thread.
            return null
        } finally {
            response?.close()
            // A cancelled task removes whatever it wrote, even if the copy had already finished.
            if (isCancelled) {
                FileHelper.fileDelete(request.filePath)
            }
        }
    }

    override fun onProgressUpdate(vararg values: Int?) {
        values[0]?.let {
            listener.onProgressUpdate(request.fileUrl, request.filePath, it)
        }
    }

    /**
     * Runs only when the task was not cancelled. AsyncTask hands a cancelled task's result to
     * onCancelled instead.
     */
    override fun onPostExecute(filePath: String?) {
        listener.run {
            if (!filePath.isNullOrEmpty()) {
                onDownloadCompleted(request.fileUrl, filePath, false)
            } else {
                onDownloadFailed(request.fileUrl, request.filePath)
            }
        }
    }

    // 定义下载监听器接口
    interface FileDownloadListener {
        fun onDownloadStarted(fileUrl: String, filePath: String)
        fun onProgressUpdate(fileUrl: String, filePath: String, progress: Int)
        fun onDownloadCompleted(fileUrl: String, filePath: String,alreadyExist: Boolean)
        fun onDownloadFailed(fileUrl: String, filePath: String)
    }
}
