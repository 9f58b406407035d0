/*
 * Carries one question submission for Gson: the question text plus content, account and type ids,
 * under camelCase keys.
 */
package com.misavo.app.ui.screens.makequestion.model

import com.google.gson.annotations.SerializedName

data class ReplyQuestion (
    @SerializedName("questions")
    var questions: String,
    @SerializedName("contentId")
    var contentId: Int,
    @SerializedName("accountId")
    var accountId: Int,
    @SerializedName("type")
    var type: Int
)
