/*
 * Supplies rightEmptyResource, a single Int resource for the right side.
 */
package com.misavo.base.actionBar.views

interface RightViewInfo {
    val rightEmptyResource: Int
}
