/*
 * Answer option for a practice question, filled by Gson from the serialized JSON keys and passed
 * between Android components as a Parcelable.
 */
package com.misavo.app.ui.screens.practice.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.misavo.app.ui.screens.assessment.model.Professional
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ItemAnswer(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("question_id") var question_id: String = "",
    @SerializedName("answer") var answer: String = "",
    @SerializedName("unit") var unit: String = "",
    @SerializedName("quote_type") var quote_type: String? = "",
    @SerializedName("comparison_criteria") var comparison_criteria: String? = "0",
    @SerializedName("professional") var professional: Professional? = null
) : Parcelable {
    /**
     * Declared outside the constructor, so Parcelize skips it and equality ignores it; unparcelled
     * copies reset to true.
     */
    var isEnable: Boolean = true

    override fun toString(): String {
        return answer
    }
}
