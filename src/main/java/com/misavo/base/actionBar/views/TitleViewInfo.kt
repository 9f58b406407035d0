package com.misavo.base.actionBar.views

/**
 * Fragment Host Implementation for Title
 */
interface TitleViewInfo {
    val actionbarTitle: String
}
