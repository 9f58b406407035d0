/*
 * Gson-mapped comparison criteria and quota title; both must be passed, having no defaults.
 */
package com.misavo.app.ui.screens.assessment.model

import com.google.gson.annotations.SerializedName

data class DataRequest(
    @SerializedName("comparison_criteria") var comparison_criteria : String,
    @SerializedName("quota_title") var quota_title : String
)
