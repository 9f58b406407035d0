/*
 * Gson request body pairing an account id with its isConfirm_presentation value, both sent as
 * strings.
 */
package com.misavo.app.ui.screens.confirmuser.model

import com.google.gson.annotations.SerializedName

data class ConfirmUserRequest (
    @SerializedName("accountId")
    var account_id:String,
    @SerializedName("isConfirm_presentation")
    var isConfirm_presentation:String
)
