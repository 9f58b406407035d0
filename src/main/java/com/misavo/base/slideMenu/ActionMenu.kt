package com.misavo.base.slideMenu

import com.misavo.base.activities.WActivity

/**
 * Interface for slide menu action/implementation
 */
interface ActionMenu {
    fun initialize(activity: WActivity)
    /**
     * AppActivityController checks this on back, so an open menu closes first.
     */
    fun isShow(): Boolean
    fun hide()
    fun show()
    fun destroy()
}
