/*
 * The layout and the click handling are set up in init, so the dialog is usable as soon as it is
 * built; empty text is passed on unchanged for the listener to judge.
 */
package dialog

import android.app.Activity
import android.app.Dialog
import android.widget.Button
import android.widget.EditText
import cn.tortaren.www.frence.R

/**
 * 发表评论的对话框：发送时把输入的文字交给监听者并关闭
 */
class PostCommentDialog(activity: Activity) : Dialog(activity) {

    interface OnSubmitListener {
        fun onSubmit(content: String)
    }

    private var listener: OnSubmitListener? = null

    init {
        setContentView(R.layout.dialog_post_comment)
        val input = findViewById<EditText>(R.id.input_comment)!!
        findViewById<Button>(R.id.button_send)!!.setOnClickListener {
            listener?.onSubmit(input.text.toString())
            // The field is cleared before dismissing, so reopening this dialog starts empty. With
            // no listener set, the text is simply dropped.
            input.setText("")
            dismiss()
        }
    }

    fun setOnSubmitListener(l: OnSubmitListener) {
        listener = l
    }
}
