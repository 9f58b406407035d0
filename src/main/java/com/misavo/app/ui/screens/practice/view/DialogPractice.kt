/*
 * A dialog fragment collects a typed reply to one answer item, sends it to the server and hands
 * the trimmed text back to the calling fragment. newInstance puts the item in the arguments
 * Bundle, onCreate reads it back, and onViewCreated sets the keyboard type and wires the confirm
 * button to replyAnswer. The back key and outside touches cannot close it, so a successful reply,
 * followed by dismiss, is the normal way out. The result goes to the target fragment's
 * onActivityResult under KEY_RESPONSE.
 */
package com.misavo.app.ui.screens.practice.view

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.misavo.app.MyApp
import com.misavo.app.R
import com.misavo.app.ui.screens.practice.model.ItemAnswer
import com.misavo.app.ui.screens.practice.model.ReplyAnswer
import com.misavo.base.dialog.WDialogFragment
import com.misavo.base.util.FileUtils
import kotlinx.android.synthetic.main.dialog_practice.*

class DialogPractice : WDialogFragment() {

    // Filled in onCreate, with a default ItemAnswer when no argument is present, so onViewCreated
    // never reads it uninitialized.
    private lateinit var data : ItemAnswer

    companion object {
        const val KEY_DATA = "key.data"
        const val KEY_RESPONSE = "key.response"

        fun newInstance(data: ItemAnswer): DialogPractice {
            val fragment = DialogPractice()
            val args = Bundle()
            args.putParcelable(KEY_DATA, data)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onStart() {
        super.onStart()

        // The dialog is 90% as wide as the first value from getScreenSize; for example, 1080
        // becomes 1080 * 9 / 10 = 972. Multiplying before dividing keeps the integer result exact.
        val width = (FileUtils.getScreenSize(context!!)[0] * 9) / 10

        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        data = arguments?.getParcelable(KEY_DATA) ?: ItemAnswer()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        // A window feature has to be requested before any content is set, so this must run before
        // the layout is inflated and attached.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                // Back presses are consumed, so the dialog stays open. The toast differs depending
                // on whether the input is empty. All other keys return false and are handled as
                // usual.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    val input = view!!.findViewById<EditText>(R.id.edtInput)
                    if (input.text.isEmpty()) {
                        Toast.makeText(context, "Bạn phải nhập đánh giá !",Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(context, "Bạn phải xác nhận !",Toast.LENGTH_LONG).show()
                    }

                    return true
                }
                return false
            }
        })
        return inflater.inflate(R.layout.dialog_practice, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // quote_type "0" and "1" give a numeric keyboard and "2" gives text. Any other value keeps
        // the input type from the layout.
        if (data.quote_type == "0"){
            edtInput.inputType = InputType.TYPE_CLASS_NUMBER
        }else if (data.quote_type == "1"){
            edtInput.inputType = InputType.TYPE_CLASS_NUMBER
        }else if (data.quote_type == "2"){
            edtInput.inputType = InputType.TYPE_CLASS_TEXT
        }

        view.findViewById<TextView>(R.id.txtUnit).text = data.unit

        view.findViewById<TextView>(R.id.btnXacnhan).setOnClickListener {
            // The text is trimmed first, so input made only of whitespace counts as empty and is
            // not sent.
            if (edtInput.text.trim().length > 0) {
                val request = ReplyAnswer(
                    data.question_id, data.id.toString(), edtInput.text.trim().toString()
                )
                replyAnswer(request)
            } else {
                Toast.makeText(context, "Bạn phải nhập đánh giá !", Toast.LENGTH_SHORT).show()
            }

        }
    }
    private fun replyAnswer(reply: ReplyAnswer) {
        // An API error only shows the exception message and leaves the dialog open. A response
        // that is not successful also leaves it open. The returned text is read again from
        // edtInput at the time of the response.
        MyApp.get().api.userReplyQuestion(requestId = "",
                replyAnswer = reply,
                apiError = { _, ex ->
                    Toast.makeText(context, ex.message, Toast.LENGTH_SHORT).show()
                }, apiSuccess = { _, response ->
            if (response.isSuccess) {
                // With no target fragment set, the reply is still sent and the dialog closes, but
                // no result is delivered.
                if (targetFragment != null) {
                    val intent = Intent()
                    intent.putExtra(KEY_RESPONSE,
                            edtInput.text.trim().toString())

                    targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
                }

                dismiss()
            } else {
                Toast.makeText(context, "Đánh giá không thành công !", Toast.LENGTH_SHORT).show()
            }
        })
    }
}
