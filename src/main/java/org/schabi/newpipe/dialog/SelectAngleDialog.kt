/*
 * Shows a dialog with a transparent window background that offers three actions for one VideoInfo.
 * Play dismisses the dialog and passes the song number and name to the AppBiz singleton's playback
 * jump. Later hands the whole VideoInfo to AppBiz. Love forwards to an optional MyDialogInterface
 * supplied through setDiaInterface. All buttons are wired in init, so they work as soon as the
 * dialog is constructed.
 */
package org.schabi.newpipe.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.Button

import org.schabi.newpipe.R
import org.schabi.newpipe.biz.AppBiz
import org.schabi.newpipe.interf.MyDialogInterface
import org.schabi.newpipe.pojo.VideoInfo
import org.schabi.newpipe.utils.ViewExpand.setOnSingleClickListener

class SelectAngleDialog(context: Context, var videoInfo: VideoInfo) : Dialog(context) {
    private val TAG = "SelectAngleDialog"
    private var dialogInterface: MyDialogInterface? = null
    private var diaPlay: Button
    private var diaLove: Button
    private var diaLater: Button

    init {
        // Clears the window background so only the layout's own drawing is visible.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.layout_dialog_select_angle)
        diaPlay = findViewById(R.id.dia_play)
        diaLove = findViewById(R.id.dia_love)
        diaLater = findViewById(R.id.dia_later)
        diaPlay.setOnSingleClickListener {
            dismiss()
            AppBiz.getInstance().jumpPlayback(videoInfo.songNumber, videoInfo.songName)
        }
        diaLove.setOnSingleClickListener {
            // If setDiaInterface was never called, Love only closes the dialog.
            dialogInterface?.setLove()
            dismiss()
        }
        diaLater.setOnSingleClickListener {
            AppBiz.getInstance().setLaterVideoInfo(videoInfo)
            dismiss()
        }
    }

    override fun show() {
        super.show()
    }

    fun setDiaInterface(dialogInterface: MyDialogInterface) {
        this.dialogInterface = dialogInterface
    }
}
