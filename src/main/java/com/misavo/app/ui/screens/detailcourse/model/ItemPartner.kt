/*
 * Maps one partner record from JSON through Gson, each property taking the value under its
 * SerializedName key.
 */
package com.misavo.app.ui.screens.detailcourse.model

import com.google.gson.annotations.SerializedName

data class ItemPartner(
    @SerializedName("partner_id")
    var id: Int,
    @SerializedName("partner_name")
    var userName: String,
    @SerializedName("partner_logo")
    var image: String,
    @SerializedName("nameSponsor")
    var position: String
)
