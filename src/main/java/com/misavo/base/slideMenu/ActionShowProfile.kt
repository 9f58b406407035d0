package com.misavo.base.slideMenu

/**
 * Interface for slide menu action/implementation
 */
interface ActionShowProfile {
    fun show()
}
