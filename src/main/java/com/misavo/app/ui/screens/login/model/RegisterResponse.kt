/*
 * Gson target for the registration reply; gender is read as an Int here though RegisterRequest
 * sends it as a String, and created_at stays an unparsed string.
 */
package com.misavo.app.ui.screens.login.model

import com.google.gson.annotations.SerializedName

data class RegisterResponse(
    @SerializedName("id")
    var id: Int,
    @SerializedName("fullname")
    var fullname: String,
    @SerializedName("email")
    var email: String,
    @SerializedName("gender")
    var gender: Int,
    @SerializedName("job")
    var job: String,
    @SerializedName("BOD")
    var bod: String,
    @SerializedName("created_at")
    var created_at: String
)
