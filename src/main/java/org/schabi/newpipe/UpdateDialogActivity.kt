/*
 * Shows an update prompt with an optional message and returns the user's choice to the activity
 * that started it. Both buttons finish with RESULT_OK, so the caller must read the
 * EXTRA_BOOL_CONFIRM boolean to tell confirm from cancel. When UPDATE_FORCE is set, both cancel
 * controls are hidden and confirm is the only button left.
 */
package org.schabi.newpipe

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

/**利用activity 模拟popwindow
 * 更新apk提示控件
 */
class UpdateDialogActivity : Activity() {
    private lateinit var confirmBtn:ImageButton
    private  lateinit var cancelBtn:ImageButton
    private  lateinit var cancelBtn2:TextView
    private  lateinit var tvUpdateMessage:TextView
    private var updateMessage:String?= null

    private var forceUpdate: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dialog_update)
        updateMessage =  intent.getStringExtra(EXTRA_STRING_MESSAGE)
        forceUpdate =  intent.getBooleanExtra(UPDATE_FORCE,false)
        cancelBtn = findViewById(R.id.ib_left_cancel)
        cancelBtn2 = findViewById(R.id.ib_left_cancel2)
        if (!forceUpdate){
            cancelBtn.visibility = View.VISIBLE
            cancelBtn2.visibility = View.VISIBLE
        }else{
            cancelBtn.visibility = View.GONE
            cancelBtn2.visibility = View.GONE
        }

        confirmBtn = findViewById(R.id. ib_right_confirm)
        confirmBtn.requestFocus()

        cancelBtn.setOnClickListener{
            var intent = Intent()
            intent.putExtra(EXTRA_BOOL_CONFIRM,false)
            setResult(RESULT_OK,intent)
            finish()
        }
        confirmBtn.setOnClickListener{
            var intent = Intent()
            intent.putExtra(EXTRA_BOOL_CONFIRM,true)
            setResult(RESULT_OK,intent)
            finish()
        }

        tvUpdateMessage = findViewById(R.id. tv_update_message)

        // Without a message extra, the text view keeps the text the layout gives it.
        updateMessage?.let {
            tvUpdateMessage.setText(it)
        }
    }
    companion object {
        /** extra String = message  */
        const val EXTRA_STRING_MESSAGE ="EXTRA_STRING_MESSAGE"
        /** extra boolean = confirm  */
        const val EXTRA_BOOL_CONFIRM ="RESULT_BOOL_CONFIRM"
        const val UPDATE_FORCE ="UPDATE_FORCE"
    }
}
