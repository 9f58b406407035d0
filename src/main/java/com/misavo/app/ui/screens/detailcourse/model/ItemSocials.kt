/*
 * Maps one social entry from JSON via Gson: an integer type code, a name and a logo.
 */
package com.misavo.app.ui.screens.detailcourse.model

import com.google.gson.annotations.SerializedName

data class ItemSocials(
    @SerializedName("type_social")
    var type: Int,
    @SerializedName("name")
    var name: String = "",
    @SerializedName("logo")
    var logo: String = ""
)
