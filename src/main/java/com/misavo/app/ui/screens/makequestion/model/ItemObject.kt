/*
 * Holds one account record read through Gson; each property maps to the JSON key named in its
 * annotation, with the snake_case and upper-case names kept as-is.
 */
package com.misavo.app.ui.screens.makequestion.model

import com.google.gson.annotations.SerializedName

data class ItemObject (
    @SerializedName("account_id")
    var account_id: Int,
    @SerializedName("name")
    var name: String,
    @SerializedName("BOD")
    var BOD: String,
    @SerializedName("avatar")
    var avatar: String,
    @SerializedName("position")
    var position: String,
    @SerializedName("type")
    var type: Int,
    @SerializedName("academic_rank")
    var academic_rank: String
)
