/*
 * Supplies two left-side Int resources: a normal one and an empty one.
 */
package com.misavo.base.actionBar.views

interface LeftViewInfo {
    val leftResource: Int
    val leftEmptyResource: Int
}
