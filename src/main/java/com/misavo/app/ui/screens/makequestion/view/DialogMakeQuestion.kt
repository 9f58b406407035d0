/*
 * Shows a dialog with three question inputs and sends the non-empty ones to the server as one
 * ReplyQuestion. The ids arrive through newInstance's arguments bundle and are read back in
 * onCreate. A send tap makes checkQuestion rebuild contentQuestion, and sendQuestion then posts
 * it, closing the dialog only on a successful response. Since outside touches do not close it, the
 * cancel button is the way out without sending.
 */
package com.misavo.app.ui.screens.makequestion.view

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.misavo.app.MyApp
import com.misavo.app.R
import com.misavo.app.ui.screens.makequestion.model.ReplyQuestion
import com.misavo.base.dialog.WDialogFragment
import com.misavo.base.util.FileUtils

class DialogMakeQuestion : WDialogFragment() {
    /**
     * The ids stay -1 only when the fragment has no arguments bundle at all; see onCreate.
     */
    private var contentId: Int = -1
    private var accountId: Int = -1
    private var type: Int = -1
    /**
     * Rebuilt by checkQuestion on each send tap, then stripped of its final ';' before it is
     * wrapped in a ReplyQuestion.
     */
    private var contentQuestion: String = ""
    override fun onStart() {
        super.onStart()
        // 90% of the screen width
        val width = (FileUtils.getScreenSize(context!!)[0] * 9) / 10;
        // Height follows the content, while the width is applied here, once the dialog window
        // exists.
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        const val KEY_CONTENT_ID = "key.content"
        const val KEY_ACOUNT_ID = "key.account"
        const val KEY_TYPE = "key.type"
        /**
         * The ids go into the arguments bundle, which the framework restores along with the
         * fragment, unlike plain constructor fields.
         */
        fun newInstance(contentId: Int, accountId: Int, type: Int): DialogMakeQuestion {
            val fragment = DialogMakeQuestion()
            val bundle = Bundle()
            bundle.putInt(KEY_CONTENT_ID, contentId)
            bundle.putInt(KEY_ACOUNT_ID, accountId)
            bundle.putInt(KEY_TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt gives 0, not -1, for a key missing from a present bundle, so -1 only appears when
        // arguments is null.
        contentId = arguments?.getInt(KEY_CONTENT_ID) ?: -1
        accountId = arguments?.getInt(KEY_ACOUNT_ID) ?: -1
        type = arguments?.getInt(KEY_TYPE) ?: -1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A window feature has to be requested before the content view is set, so it is done here
        // and not in onViewCreated.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return inflater.inflate(R.layout.dialog_make_quesion, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.btnSend).setOnClickListener {
            if(checkQuestion()) {
                // drop the trailing separator
                val lastIndex = contentQuestion.lastIndexOf(';')
                contentQuestion = contentQuestion.substring(0, lastIndex)
                val question = ReplyQuestion(contentQuestion, contentId, accountId, type)

                sendQuestion(question)
            } else {
                Toast.makeText(context, "Bạn chưa nhập câu hỏi", Toast.LENGTH_LONG).show()
            }
        }

        requireView().findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }
    }

    // Joins the non-empty inputs with ';' into contentQuestion
    private fun checkQuestion() : Boolean {
        var haveQuestion = false
        // Cleared first so that a second tap after a failed send does not append to the previous
        // text.
        contentQuestion = ""

        val inputQuestion1 = requireView().findViewById<EditText>(R.id.inputQuestion1)
        // Whitespace-only input counts as empty and is skipped, while a ';' the user types is kept
        // as-is, so it cannot be told apart from a separator.
        if(inputQuestion1.text.trim().isNotEmpty()) {
            haveQuestion = true
            contentQuestion += (inputQuestion1.text.trim().toString() + ";")
        }

        val inputQuestion2 = requireView().findViewById<EditText>(R.id.inputQuestion2)
        if(inputQuestion2.text.trim().isNotEmpty()) {
            haveQuestion = true
            contentQuestion += (inputQuestion2.text.trim().toString() + ";")
        }

        val inputQuestion3 = requireView().findViewById<EditText>(R.id.inputQuestion3)
        if(inputQuestion3.text.trim().isNotEmpty()) {
            haveQuestion = true
            contentQuestion += (inputQuestion3.text.trim().toString() + ";")
        }

        if(inputQuestion1.text.trim().isEmpty() && inputQuestion2.text.trim().isEmpty() && inputQuestion3.text.trim().isEmpty()) {
            haveQuestion = false
        }

        return haveQuestion
    }

    /**
     * On an API error or an unsuccessful response, only a toast is shown and the inputs stay
     * filled; dismiss runs just on success.
     */
    private fun sendQuestion(question: ReplyQuestion) {
        MyApp.get().api.makeQuestion("", question, apiError = {
            _, error -> Log.e("", error.response)
            Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show()
        },
            apiSuccess = {_, response ->
                if(response.isSuccess) {
                    Toast.makeText(context, "Gửi câu hỏi thành công !", Toast.LENGTH_LONG).show()
                    dismiss()
            } else {
                    Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()
            }
        })
    }
}
