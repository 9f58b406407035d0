/*
 * Gson maps a JSON user record onto this data class, whose fields are all declared as String.
 */
package com.misavo.app.ui.screens.review_user.model

import com.google.gson.annotations.SerializedName

/**
 * JSON key fullname fills userName.
 */
data class ItemUserDanhGia(
    @SerializedName("id")
    var id: String,
    @SerializedName("fullname")
    var userName: String,
    @SerializedName("mobile")
    var mobile: String,
    @SerializedName("avatar")
    var avatar: String,
    @SerializedName("result_evaluation")
var result_evaluation: String
)
