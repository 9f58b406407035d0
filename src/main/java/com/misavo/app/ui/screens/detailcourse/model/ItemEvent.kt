/*
 * Describes one event read by Gson, each property bound to its SerializedName key, and Parcelable
 * so it can travel in an Intent or Bundle with its nested ItemSpeakers list.
 */
package com.misavo.app.ui.screens.detailcourse.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the parcel writing and reading for every constructor property.
 */
@Parcelize
data class ItemEvent(
    @SerializedName("id")
    var id: Int,
    @SerializedName("name")
    var eventName: String?,
    @SerializedName("content")
    var content: String?,
    @SerializedName("avatar")
    var image: String? = "",
    @SerializedName("start_datetime")
    var dateTime: String?,
    @SerializedName("start_time")
    var start_time: String?,
    @SerializedName("address")
    var address: String?,
    @SerializedName("result_evaluation")
    var result: String?,
    @SerializedName("isConfirm")
    var isConfirm:String?,
    @SerializedName("description")
    var description:String?,
    @SerializedName("training_workshop_name")
    var training_workshop_name:String?,
    @SerializedName("training_workshop_website")
    var training_workshop_website:String?,
    @SerializedName("training_workshop_logo")
    var training_workshop_logo:String?,
    @SerializedName("speakers")
    var listSpeakers:ArrayList<ItemSpeakers>?
) : Parcelable {
    /**
     * Yields the event name, or an empty string when the name is null.
     */
    override fun toString(): String {
        return eventName ?: ""
    }
}
