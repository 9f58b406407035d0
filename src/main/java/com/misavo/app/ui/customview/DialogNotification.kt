/*
 * Shows a modal message dialog with a title, a body text and a close button. newInstance stores
 * both texts in the arguments bundle, onCreate reads them back, and onViewCreated puts them into
 * the layout; the window is set up in onCreateView and sized in onStart.
 */
package com.misavo.app.ui.customview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.misavo.app.R
import com.misavo.base.dialog.WDialogFragment
import com.misavo.base.util.FileUtils

class DialogNotification : WDialogFragment() {

    companion object {
        const val KEY_TITLE = "key.title"
        const val KEY_CONTENT = "key.content"

        fun newInstance(title: String, content: String): DialogNotification {
            val dialog = DialogNotification()
            val args = Bundle()
            args.putString(KEY_TITLE, title)
            args.putString(KEY_CONTENT, content)
            dialog.arguments = args
            return dialog
        }
    }

    private var title = ""
    private var content = ""

    override fun onStart() {
        super.onStart()
        // Width is 90% of the first value from getScreenSize using integer math, e.g. 1080 * 9 /
        // 10 = 972; height wraps the content.
        val size = FileUtils.getScreenSize(context!!)
        dialog?.window?.setLayout((size[0] * 9) / 10, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument leaves an empty string.
        title = arguments?.getString(KEY_TITLE) ?: ""
        content = arguments?.getString(KEY_CONTENT) ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Window features must be requested before the dialog's content is set, so the title bar
        // is removed here; the transparent background lets the layout's own edges show.
        dialog!!.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(false)
        dialog!!.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return inflater.inflate(R.layout.dialog_notification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.txtTitle).text = this.title
        requireView().findViewById<TextView>(R.id.txtContent).text = this.content

        // Touching outside does not close the dialog, so this button is the way to dismiss it.
        requireView().findViewById<TextView>(R.id.btnThoat).setOnClickListener {
            dismiss()
        }
    }

}
