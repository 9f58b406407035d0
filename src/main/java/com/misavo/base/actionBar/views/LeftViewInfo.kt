package com.misavo.base.actionBar.views

interface LeftViewInfo {
    fun getLeftResource(): Int
    fun getLeftEmptyResource(): Int
}
