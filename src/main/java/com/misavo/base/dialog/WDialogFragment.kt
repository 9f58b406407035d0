package com.misavo.base.dialog

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Base of the app's dialogs.
 */
abstract class WDialogFragment : DialogFragment() {
    // Pages hand over their fragmentManager, which is null once they are detached: nothing shows then
    @JvmName("showIn")
    fun show(manager: FragmentManager?, tag: String?) {
        if (manager != null) super.show(manager, tag)
    }
}
