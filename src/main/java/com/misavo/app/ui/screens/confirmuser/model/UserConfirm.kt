/*
 * Gson model of one user entry with ids, name, phone, avatar, two confirmation flags and an
 * evaluation result; userName, phone and result are read from fullname, mobile and
 * result_evaluation.
 */
package com.misavo.app.ui.screens.confirmuser.model

import com.google.gson.annotations.SerializedName

data class UserConfirm (
    @SerializedName("id")
    var id:Int,
    @SerializedName("question_id")
    var question_id:Int,
    @SerializedName("fullname")
    var userName:String,
    @SerializedName("mobile")
    var phone:String,
    @SerializedName("avatar")
    var avatar:String,
    @SerializedName("isConfirm_professional")
    var isConfirm_professional:String,
    @SerializedName("isConfirm_presentation")
    var isConfirm_presentation:String,
    @SerializedName("result_evaluation")
    var result:String
)
