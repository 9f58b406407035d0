/*
 * Gson-mapped body carrying an answer id, comparison criteria and quota title; each defaults to
 * empty.
 */
package com.misavo.app.ui.screens.assessment.model

import com.google.gson.annotations.SerializedName

data class AddNormsRequest(
    @SerializedName("answer_id") var answerId: String = "",
    @SerializedName("comparison_criteria") var comparison_criteria : String = "",
    @SerializedName("quota_title") var quota_title : String = ""
)
