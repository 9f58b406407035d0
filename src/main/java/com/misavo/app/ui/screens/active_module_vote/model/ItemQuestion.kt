/*
 * Holds one question that Gson reads from JSON through the serialized names, and that Android can
 * pass between components as a Parcelable. The JSON key "question" fills detailCourse.
 */
package com.misavo.app.ui.screens.active_module_vote.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.misavo.app.ui.screens.practice.model.ItemAnswer
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ItemQuestion(
    @SerializedName("id")
    var id: Int,
    @SerializedName("nameCourse")
    var nameCourse: String,
    @SerializedName("question")
    var detailCourse: String,
    @SerializedName("avatar")
    var avatar: String,
    @SerializedName("timeout")
    var timeOut: Long,
    @SerializedName("type")
    var type: String,
    @SerializedName("is_vote")
    var is_vote: Int,
    @SerializedName("isBlock")
    val isBlock:String,
    @SerializedName("answer")
    var listAnswer: ArrayList<ItemAnswer> = arrayListOf()
) : Parcelable{

    /**
     * Returns only the course name, so anything that turns the item into text shows just that
     * name.
     */
    override fun toString(): String {
        return nameCourse
    }

}
