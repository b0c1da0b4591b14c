/*
 * Shows a two-button dialog with a transparent window background and no data of its own. Love
 * dismisses the dialog and then calls back() on the MyDialogInterface set through setDiaInterface.
 * If none was set, it does nothing more. Later only dismisses.
 */
package org.schabi.newpipe.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.Button

import org.schabi.newpipe.R
import org.schabi.newpipe.interf.MyDialogInterface
import org.schabi.newpipe.utils.ViewExpand.setOnSingleClickListener

class SelectAngleDialog2(context: Context) : Dialog(context) {
    private val TAG = "SelectAngleDialog2"
    private var dialogInterface: MyDialogInterface? = null
    private var diaLove: Button
    private var diaLater: Button
    init {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.layout_dialog_select_angle2)
        diaLove = findViewById(R.id.main_dia_love)
        diaLater = findViewById(R.id.main_dia_later)
        // The dialog is dismissed before back() runs, the reverse of the order used by
        // SelectAngleDialog.
        diaLove.setOnSingleClickListener {
            dismiss()
            dialogInterface?.back()
        }
        diaLater.setOnSingleClickListener {
            dismiss()
        }
    }

    override fun show() {
        super.show()
    }

    /**
     * Must be called before a click for Love to reach the listener.
     */
    fun setDiaInterface(dialogInterface: MyDialogInterface) {
        this.dialogInterface = dialogInterface
    }
}
