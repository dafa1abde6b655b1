/*
 * A four-slot code entry built on one EditText. Each typed chunk is moved out of the EditText into
 * codeDigits and the field is cleared, while a delete key-down removes the last entry. Every
 * change then goes through refreshDisplay, which fills the four TextViews, accents the underline
 * of the next slot and tells the listener whether the code is complete. init must inflate and bind
 * the views before the listeners are attached.
 */
package cn.tortaren.www.frence.ui.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import cn.tortaren.www.frence.R

import androidx.core.content.ContextCompat

class CodeInputView : RelativeLayout {

    private var codeEditText: EditText? = null
    /**
     * Holds at most four entries. Each entry is whatever the EditText held when it changed, so
     * pasting several characters at once stores them as a single entry.
     */
    private val codeDigits = mutableListOf<String>()
    private var inputMethodManager: InputMethodManager? = null

    private var digit1: TextView? = null
    private var digit2: TextView? = null
    private var digit3: TextView? = null
    private var digit4: TextView? = null
    private var line1: View? = null
    private var line2: View? = null
    private var line3: View? = null
    private var line4: View? = null

    private var inputListener: OnInputListener? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    private fun init() {
        inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = LayoutInflater.from(context).inflate(R.layout.view_code_input, this)
        bindViews(view)
        setupListeners()
    }

    private fun bindViews(view: View) {
        digit1 = view.findViewById(R.id.tv_code1)
        digit2 = view.findViewById(R.id.tv_code2)
        digit3 = view.findViewById(R.id.tv_code3)
        digit4 = view.findViewById(R.id.tv_code4)
        codeEditText = view.findViewById(R.id.et_code)
        line1 = view.findViewById(R.id.v1)
        line2 = view.findViewById(R.id.v2)
        line3 = view.findViewById(R.id.v3)
        line4 = view.findViewById(R.id.v4)
    }

    private fun setupListeners() {
        codeEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    // Clearing the field runs afterTextChanged again with an empty Editable, which
                    // the isNotEmpty check ignores. Once four entries exist, further input is
                    // still cleared but is not stored.
                    codeEditText?.setText("")
                    if (codeDigits.size < 4) {
                        codeDigits.add(s.toString())
                        refreshDisplay()
                    }
                }
            }
        })

        // Only a delete key-down with at least one stored entry is consumed. Returning false in
        // every other case leaves the key to the EditText.
        codeEditText?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN && codeDigits.isNotEmpty()) {
                codeDigits.removeAt(codeDigits.size - 1)
                refreshDisplay()
                true
            } else {
                false
            }
        }
    }

    private fun refreshDisplay() {
        // Slots past the current size are set to "", so a deletion blanks the slot it emptied.
        val digit1Text = if (codeDigits.size >= 1) codeDigits[0] else ""
        val digit2Text = if (codeDigits.size >= 2) codeDigits[1] else ""
        val digit3Text = if (codeDigits.size >= 3) codeDigits[2] else ""
        val digit4Text = if (codeDigits.size >= 4) codeDigits[3] else ""

        digit1?.text = digit1Text
        digit2?.text = digit2Text
        digit3?.text = digit3Text
        digit4?.text = digit4Text

        updateLineColors()
        notifyCompletion()
    }

    private fun updateLineColors() {
        val grayColor = ContextCompat.getColor(context, R.color.subtitleTextLight)
        val accentColor = ContextCompat.getColor(context, R.color.colorAccent)

        line1?.setBackgroundColor(grayColor)
        line2?.setBackgroundColor(grayColor)
        line3?.setBackgroundColor(grayColor)
        line4?.setBackgroundColor(grayColor)

        when {
            codeDigits.isEmpty() -> line1?.setBackgroundColor(accentColor)
            codeDigits.size == 1 -> line2?.setBackgroundColor(accentColor)
            codeDigits.size == 2 -> line3?.setBackgroundColor(accentColor)
            // With three or four entries the fourth line is accented, so a complete code keeps
            // line4 highlighted. For example, size 2 accents line3 and size 4 accents line4.
            codeDigits.size >= 3 -> line4?.setBackgroundColor(accentColor)
        }
    }

    private fun notifyCompletion() {
        // Runs after every add or delete, so onCodeIncomplete fires on each change below four.
        // Going from 4 to 3 entries reports incomplete, and refilling to 4 reports complete again.
        if (codeDigits.size == 4) {
            inputListener?.onCodeComplete(getPhoneCode())
        } else {
            inputListener?.onCodeIncomplete()
        }
    }

    fun showKeyboardDelayed() {
        if (inputMethodManager != null && codeEditText != null) {
            // Posts the keyboard request 200 ms later on codeEditText. Nothing is posted if either
            // field is null at call time.
            codeEditText?.postDelayed({
                showSoftKeyboard()
            }, 200)
        }
    }

    private fun showSoftKeyboard() {
        inputMethodManager?.showSoftInput(codeEditText, 0)
    }

    fun getPhoneCode(): String {
        // Joins the entries with no separator, so ["1","2","3","4"] gives "1234" and an empty list
        // gives "".
        return codeDigits.joinToString("")
    }

    fun setOnInputListener(listener: OnInputListener?) {
        inputListener = listener
    }

    interface OnInputListener {
        fun onCodeComplete(phoneCode: String?)
        fun onCodeIncomplete()
    }
}
