/*
 * Declares the layout resource and controller an action bar uses.
 */
package com.misavo.base.actionBar

interface ActionBarInit {
    val actionBarLayoutRes: Int
    val actionBarController: ActionBarController
}
