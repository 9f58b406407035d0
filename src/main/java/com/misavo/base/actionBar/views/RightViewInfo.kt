package com.misavo.base.actionBar.views

interface RightViewInfo {
    fun getRightEmptyResource(): Int
}
