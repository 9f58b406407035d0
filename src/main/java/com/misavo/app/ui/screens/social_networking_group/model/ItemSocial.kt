/*
 * Holds one social network entry that Gson builds from the JSON keys id, name, logo and source.
 */
package com.misavo.app.ui.screens.social_networking_group.model

import com.google.gson.annotations.SerializedName

data class ItemSocial(
    @SerializedName("id") var id: Int,
    @SerializedName("name") var name: String,
    @SerializedName("logo") var logo: String,
    @SerializedName("source") var source: String
) {
    var isEnable = false
}
