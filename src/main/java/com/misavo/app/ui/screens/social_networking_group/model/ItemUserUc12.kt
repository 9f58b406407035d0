/*
 * Holds one user that Gson parses; the JSON key mobile fills phone, and isAddFriends defaults to
 * true.
 */
package com.misavo.app.ui.screens.social_networking_group.model

import com.google.gson.annotations.SerializedName

data class ItemUserUc12(
    @SerializedName("id") var id: Int,
    @SerializedName("name") var name: String,
    @SerializedName("avatar") var avatar: String,
    @SerializedName("mobile") var phone: String,
    var isAddFriends: Boolean = true
)
