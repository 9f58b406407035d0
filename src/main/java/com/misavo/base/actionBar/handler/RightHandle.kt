/*
 * Declares onRightHandled, a right-side callback that returns a Boolean result.
 */
package com.misavo.base.actionBar.handler

interface RightHandle {
    fun onRightHandled(): Boolean
}
