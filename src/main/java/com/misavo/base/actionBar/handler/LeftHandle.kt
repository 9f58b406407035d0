/*
 * Declares actionLeft, a left-side action that returns a Boolean result.
 */
package com.misavo.base.actionBar.handler

interface LeftHandle {
    fun actionLeft(): Boolean
}
