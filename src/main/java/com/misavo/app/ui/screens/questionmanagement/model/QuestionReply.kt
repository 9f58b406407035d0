/*
 * Holds one question-and-answer record parsed by Gson, where each @SerializedName ties a property
 * to its snake_case JSON key so the Kotlin names can differ from the wire names.
 */
package com.misavo.app.ui.screens.questionmanagement.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is a var with a non-null type, so fields can be changed after parsing and are
 * read without null checks.
 */
data class QuestionReply(
    @SerializedName("id")
    var id: Int,

    @SerializedName("content_id")
    var content_id: Int,

    @SerializedName("question")
    var question: String,

    @SerializedName("type")
    var type: Int,

    @SerializedName("question_date")
    var question_date: String,

    @SerializedName("answer")
    var answer: String,

    @SerializedName("answer_date")
    var answer_date: String,

    @SerializedName("parent_id")
    var parent_id: Int,

    @SerializedName("account_id")
    var account_id: Int,

    @SerializedName("object_id")
    var object_id: Int,

    @SerializedName("is_show")
    var is_show: Int,

    @SerializedName("avatar")
    var avatar: String,

    @SerializedName("account_name")
    var account_name: String,

    @SerializedName("account_avatar")
    var account_avatar: String,

    @SerializedName("answer_type")
    var answer_type: Int
)
