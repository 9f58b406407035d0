/*
 * Holds one friend entry mapped from JSON by Gson.
 */
package com.misavo.app.ui.screens.social_networking_group.model

import com.google.gson.annotations.SerializedName

/**
 * JSON fullname fills nameFriends and name fills typeGroup.
 */
data class ItemFriends(

    @SerializedName("id") var id: Int,
    @SerializedName("fullname") var nameFriends: String,
    @SerializedName("name") var typeGroup: String,
    @SerializedName("avatar") var avatar:String,
    @SerializedName("isJoin") var isJoin:Int
)
