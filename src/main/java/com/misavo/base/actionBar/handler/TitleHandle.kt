/*
 * Declares actionTitle, a title action that returns a Boolean result.
 */
package com.misavo.base.actionBar.handler

interface TitleHandle {
    fun actionTitle(): Boolean
}
