/*
 * Downloads one file from the URL in the launch intent to the given path, shows its progress in a
 * dialog-like screen and offers to install the finished file as an APK. The activity is the
 * downloader's listener. The progress, completion and failure callbacks only record state and post
 * a message to a main-looper handler, and only the handler callback touches the views. An attempt
 * succeeds only if the target file exists afterwards; otherwise it is retried a bounded number of
 * times before a failure toast appears.
 */
package org.schabi.newpipe

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import java.io.File
import org.schabi.newpipe.network.FileDownloader
import org.schabi.newpipe.utils.FileHelper
import org.schabi.newpipe.utils.SystemUtils

/**利用activity 模拟popwindow<br></br>
 * 下载文件并显示进度，下载完成后安装apk
 */
class DownloadDialogActivity : Activity(), FileDownloader.DownloaderListener {

    /** downloader  */
    private lateinit var mDownloader: FileDownloader

    private lateinit var mDownloadProgressBar: ProgressBar
    private lateinit var mConfirmBtn: ImageButton
    private lateinit var mCancelBtn: ImageButton
    private lateinit var mConfirmTv: TextView
    private lateinit var mCancelLL:FrameLayout

    private lateinit var mProgressTv: TextView
    /**
     * Last progress value reported by the downloader; downloadProgress writes it and the handler
     * reads it when it redraws.
     */
    private var mProgress: Int = 0
    /** dialog activity's context  */
    private lateinit var activity: Activity

    /** 下载文件url  */
    private lateinit var fileUrl: String
    /** file 路径  */
    private lateinit var filePath: String

    /**
     * Set by the cancel button; it stops further retries in setDownloadFailed and picks the cancel
     * toast instead of the failure toast.
     */
    private var mCancelFlag: Boolean = false
    /**
     * Counts failed attempts across retries and is never reset, so one screen gets at most
     * MAX_RETRY retries.
     */
    private var retryCount: Int = 0
    private var forceInstall: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dialog_progress)

        // Both extras are required: if the URL or the path is missing, the non-null assertion
        // throws during creation.
        fileUrl = intent.getStringExtra(EXTRA_STRING_URL)!!
        filePath = intent.getStringExtra(EXTRA_STRING_PATH)!!
        forceInstall = intent.getBooleanExtra(EXTRA_BOOL_FORCE, false)
        mDownloader = FileDownloader(this)
        mCancelBtn = findViewById(R.id.ib_left_cancel)
        mConfirmBtn = findViewById(R.id.ib_right_confirm)
        mCancelLL = findViewById(R.id.cancel_ll)
        mConfirmTv = findViewById(R.id.tv_right_confirm)
        mConfirmBtn.requestFocus()
        // Cancelling stops all downloads, deletes whatever is at the target path and closes the
        // screen, so no partial APK is left to install later.
        mCancelBtn.setOnClickListener {
            mCancelFlag = true
            mDownloader.cancelAllDownloads()
            FileHelper.fileDelete(filePath)
            finish()
        }
        // With forced install the cancel area is hidden, so confirm is the only way out until a
        // final failure shows the area again.
        if (forceInstall){
            mCancelLL.setVisibility(View.GONE)
        }

        mConfirmBtn.setOnClickListener {
            Log.d(TAG, "安装文件路径：" + filePath)
            val file = File(filePath)
            SystemUtils.installApk(file)
            finish()
        }

        //进度显示
        mDownloadProgressBar = findViewById(R.id.pb_progress)
        mDownloadProgressBar.progress = 0

        //确认按钮一开始不可用
        mConfirmBtn.setEnabled(false)
        mConfirmTv.setTextColor(Color.parseColor("#33ffffff"))
        mProgressTv = findViewById(R.id.tv_progress)

        activity = this
        setFinishOnTouchOutside(false)
        startDownload()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Consuming the back key's release keeps Activity's default back handling from running, so
        // this screen closes only through its buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * A download still running stops with the screen (its partial file is deleted); a new
     * instance of the screen starts it again.
     */
    override fun onDestroy() {
        mDownloader.cancelAllDownloads()
        super.onDestroy()
    }

    /**
     * 开始下载
     *
     * @see FileDownloader.startDownload
     */
    private fun startDownload() {

        //delete file
        val file = File(filePath)
        // A file left at the path by an earlier run or attempt is removed first, so the existence
        // check in downloadComplete reflects only this attempt.
        if (file.exists()) {
            file.delete()
        }

        // The request is queued before the downloader is started, and every retry queues the same
        // URL and path again.
        mDownloader.enqueueDownload(fileUrl, filePath)
        mDownloader.startDownload(null)

    }

    /**
     * 设置当前下载进度
     *
     * @param progress 进度
     */
    private fun setCurrentProgress(progress: Int) {
        mDownloadProgressBar.progress = progress
        mProgressTv.text = progress.toString()
    }

    /**
     * 下载完成
     */
    private fun setDownloadComplete() {
        mHandler.sendEmptyMessage(HANDLER_MESSAGE_SUCCESS)
    }

    /**
     * 下载失败
     */
    private fun setShowDownloadFailedMsg() {
        mHandler.sendEmptyMessage(HANDLER_MESSAGE_FAILED)
    }

    /**
     * 重试或显示失败
     */
    private fun setDownloadFailed() {
        // The count rises before the check, so with MAX_RETRY at 3 the first three failures each
        // retry and the fourth shows the message, which makes four attempts in all; after a cancel
        // no retry starts.
        retryCount++
        if (retryCount <= MAX_RETRY && !mCancelFlag) {
            startDownload()
        } else {
            setShowDownloadFailedMsg()
        }
    }

    override fun updateDownloadStatus(tag: Any?, success: Boolean) {
        //no use
    }

    /**
     * 下载完成，文件存在则可安装，否则重试
     */
    override fun downloadComplete(message: Any?) {
        // Success is judged by the file existing at the path, not by the message, so a completion
        // that left no file counts as a failure.
        val file = File(filePath)

        if (file.exists()) {
            setDownloadComplete()
        } else {
            setDownloadFailed()
        }

    }

    /**
     * 更新进度
     *
     * @param progress 进度
     */
    override fun downloadProgress(fileUrl: String?, filePath: String?, progress: Int) {
        // Only changes are posted, so repeated reports of 42 send one message; the handler reads
        // mProgress when it runs, so it shows the latest value.
        if (mProgress != progress) {
            mProgress = progress
            mHandler.sendEmptyMessage(HANDLER_MESSAGE_INVALID)
        }
    }

    /**
     * Runs on the main looper, so views are updated on the UI thread whatever thread the
     * downloader calls from. It must be declared above mHandler, because properties initialize in
     * order and the handler is built with this callback.
     */
    private val callback = Handler.Callback { msg ->
        when (msg.what) {
            HANDLER_MESSAGE_INVALID -> {
                setCurrentProgress(mProgress)
            }
            HANDLER_MESSAGE_SUCCESS -> {
                // On success confirm becomes usable and the bar is set to 100 even if the last
                // reported progress was lower.
                mConfirmBtn.setEnabled(true)
                mConfirmTv.setTextColor(Color.parseColor("#ffffffff"))
                setCurrentProgress(100)
            }
            HANDLER_MESSAGE_FAILED -> {
                if (mCancelFlag){
                    Toast.makeText(activity, "取消安裝", Toast.LENGTH_LONG).show()
                }else{
                    Toast.makeText(activity, "下載失敗！", Toast.LENGTH_LONG).show()
                }

                // The cancel area reappears after a failure, even with forced install, so the user
                // can still leave.
                mCancelLL.visibility =View.VISIBLE
            }
        }
        false
    }

    /**
     * Handler
     */
    private val mHandler = Handler(Looper.getMainLooper(), callback)

    companion object {
        /** TAG Key  */
        const val TAG = "WS-Download"

        /** extra String = download url  */
        const val EXTRA_STRING_URL = "EXTRA_STRING_URL"
        /** extra String = file path  */
        const val EXTRA_STRING_PATH = "EXTRA_STRING_PATH"
        const val EXTRA_BOOL_FORCE = "EXTRA_BOOL_FORCE"
        private const val HANDLER_MESSAGE_INVALID = 10000
        private const val HANDLER_MESSAGE_SUCCESS = 10001
        private const val HANDLER_MESSAGE_FAILED = 10002

        // Number of retries after the first attempt, not the total number of attempts.
        private const val MAX_RETRY = 3
    }
}
