/*
 * Gson-mapped pair of email and password under keys of the same names.
 */
package com.misavo.app.ui.screens.login.model

import com.google.gson.annotations.SerializedName

data class LoginRequest(
    @SerializedName("email")
    var email: String,
    @SerializedName("password")
    var password: String,
)
