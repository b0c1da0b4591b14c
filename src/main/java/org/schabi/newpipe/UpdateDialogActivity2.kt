/*
 * Serves two dialogs, chosen by the IS_MAC extra: a quit confirmation with cancel and confirm
 * buttons, or a not-authorized notice that shows the MAC extra and has no buttons. Both buttons
 * finish with result code 3 and an EXTRA_BOOL_CONFIRM2 boolean, false for cancel and true for
 * confirm. In notice mode back presses and touches are absorbed, so the user cannot dismiss the
 * screen.
 */
package org.schabi.newpipe

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

/**利用activity 模拟popwindow
 * 退出确认及未授权提示控件
 */
class UpdateDialogActivity2 : Activity() {
    private lateinit var confirmBtn:ImageButton
    private  lateinit var cancelBtn:ImageButton

    private  lateinit var headTitle:TextView
    private  lateinit var macText:TextView

    private  lateinit var buttonLayout:RelativeLayout
    private var isMac:Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dialog_update2)
        isMac =  intent.getBooleanExtra(IS_MAC,false)
        // May be null; the string template then shows the word null after the label.
        var mac =  intent.getStringExtra(MAC)

        cancelBtn = findViewById(R.id.ib_left_cancel)
        confirmBtn = findViewById(R.id. ib_right_confirm)
        headTitle = findViewById(R.id.head_title)
        macText = findViewById(R.id.mac_text)
        buttonLayout = findViewById(R.id.button_layout)


        cancelBtn.setOnClickListener{
            var intent = Intent()
            intent.putExtra(EXTRA_BOOL_CONFIRM2,false)
            setResult(3,intent)
            finish()
        }
        confirmBtn.setOnClickListener{
            var intent = Intent()
            intent.putExtra(EXTRA_BOOL_CONFIRM2,true)
            setResult(3,intent)
            finish()
        }

        if (isMac){
            buttonLayout.visibility = View.GONE
            macText.visibility = View.VISIBLE
            headTitle.setText(getResources().getString(R.string.not_authorized))
            macText.setText("MAC= $mac")
        }else{
            macText.visibility = View.GONE
            buttonLayout.visibility = View.VISIBLE
            headTitle.setText(getResources().getString(R.string.quit))
        }

    }

    /**
     * Only the quit dialog closes on back, and it then finishes without calling setResult.
     */
    override fun onBackPressed() {
        if (!isMac) {
            super.onBackPressed()
        }
    }

    /**
     * Returns true in MAC mode so touches count as handled; otherwise it returns false, and
     * Activity's own touch handling is never called.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return if (isMac) true else false
    }

    companion object {
        /** extra boolean = confirm  */
        const val EXTRA_BOOL_CONFIRM2 ="RESULT_BOOL_CONFIRM2"
        const val MAC ="MAC"
        const val IS_MAC ="IS_MAC"
    }
}
