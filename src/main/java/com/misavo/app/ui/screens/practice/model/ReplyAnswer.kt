/*
 * Reply linking a question id and answer id with content text, serialized by Gson keys and
 * parcelable between components.
 */
package com.misavo.app.ui.screens.practice.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ReplyAnswer(
    @SerializedName("question_id") var question_id: String,
    @SerializedName("answer_id") var answer_id: String,
    @SerializedName("content") var content: String
) : Parcelable
