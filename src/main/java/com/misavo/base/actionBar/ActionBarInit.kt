package com.misavo.base.actionBar

interface ActionBarInit {
    fun getActionBarLayoutRes():Int
    fun getActionBarController(): ActionBarController
}
