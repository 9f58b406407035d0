/*
 * Holds one menu entry: a mutable id and name, plus a fixed type.
 */
package com.misavo.app.ui.models

data class ItemMenu(
    var idMenu: Int,
    var nameMenu: String,
    val type: Int
)
