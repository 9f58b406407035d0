/*
 * A dialog fragment that takes a typed reply to one question and posts it through the app's API.
 * newInstance puts the question id in the arguments, and onCreate reads it back. The send button
 * builds a setAnswer from that id, the trimmed text and the stored user type, then hands it to
 * sendQuestion. sendQuestion calls api.sendAnswer with one callback for errors and one for
 * responses. A successful response notifies the listener registered through setListener and
 * dismisses the dialog. onStart fixes the window width once the dialog is showing.
 */
package com.misavo.app.ui.screens.QA.view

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
import com.misavo.app.pref.UserPrefs
import com.misavo.app.ui.screens.QA.model.setAnswer
import com.misavo.base.dialog.WDialogFragment
import com.misavo.base.util.FileUtils

class DialogQuestionReply: WDialogFragment() {
    companion object {
        /**
         * newInstance writes the question id under this key and onCreate reads it back, so both
         * must use the same constant.
         */
        const val KEY_QUESTION_ID = "key.content"

        fun newInstance(questionId: Int): DialogQuestionReply {
            val dialog = DialogQuestionReply()
            val bundle = Bundle()
            bundle.putInt(KEY_QUESTION_ID, questionId)
            dialog.arguments = bundle
            return dialog
        }
    }



    override fun onStart() {
        super.onStart()
        // Integer math takes nine tenths of the first value from getScreenSize, so 1080 gives 972;
        // the height follows the content.
        val width = (FileUtils.getScreenSize(context!!)[0] * 9 / 10)
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    interface onReload {
        fun Reload()
    }
    /**
     * Set through setListener. A dialog re-created by the system (e.g. after a rotation) has none,
     * and a successful send then reloads nothing.
     */
    private var reloadListener: onReload? = null

    fun setListener(listener: onReload) {
        this.reloadListener = listener
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // This runs before the inflated view becomes the dialog's content, because a window
        // feature cannot be requested after content is set.
        dialog!!.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(false)
        // The transparent window background lets only the inflated layout's own background show
        // around the content.
        dialog!!.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return inflater.inflate(R.layout.reply_quesion, container, false)

    }
    private var questionId = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The value falls back to -1 only when there are no arguments; a bundle without the key
        // yields 0 from getInt.
        questionId = arguments?.getInt(KEY_QUESTION_ID) ?: -1
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.btnSend).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                val inputQuestion1 = requireView().findViewById<EditText>(R.id.inputQuestion1)
                // Input made only of whitespace counts as empty, so it shows the prompt toast and
                // nothing is sent.
                if (inputQuestion1.text.trim().isNotEmpty()) {
                    sendQuestion(setAnswer(questionId,inputQuestion1.text.trim().toString(),
                    UserPrefs.getInstance().userType))
                }
                else {
                    Toast.makeText(context, "Mời bạn nhập câu hỏi !", Toast.LENGTH_LONG)
                        .show()
                }

            }
        })
        requireView().findViewById<TextView>(R.id.btnCancel).setOnClickListener(object :
                View.OnClickListener {
            override fun onClick(v: View?) {
                // Cancel closes the dialog without sending anything or calling the reload
                // listener.
                dismiss()
            }
        })
    }
    private fun sendQuestion(answer: setAnswer) {
        // The taskId passed to both callbacks is not used; the error path logs the error response
        // and shows a toast.
        MyApp.get().api.sendAnswer(
                "", answer,
                { taskId, error ->
                    // Xử lý lỗi
                    Log.e("", error.response)
                    Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show()
                },
                { taskId, response ->
                    // Xử lý response
                    if (response.isSuccess) {
                        Toast.makeText(context, "Gửi câu hỏi thành công !", Toast.LENGTH_LONG)
                                .show()
                        // The parent reloads and the dialog closes only on success; on an error
                        // the message is shown and the dialog stays open.
                        reloadListener?.Reload()
                        dismiss()
                    } else {
                        Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()
                    }
                }
        )
    }

}
