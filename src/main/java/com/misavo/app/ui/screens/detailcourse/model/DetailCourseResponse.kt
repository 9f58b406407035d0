/*
 * Holds a course detail JSON payload that Gson maps onto one object, with each property filled
 * from the key in its @SerializedName, so some Kotlin names differ from the JSON keys.
 */
package com.misavo.app.ui.screens.detailcourse.model

import com.google.gson.annotations.SerializedName

/**
 * The "avatar" key fills logo, and the "guest" key fills listguest, whose entries use ItemPartner,
 * the same type as the partner list.
 */
data class DetailCourseResponse(
        @SerializedName("id")
        var id: Int,
        @SerializedName("address")
        var address: String,
        @SerializedName("name")
        var name: String,
        @SerializedName("avatar")
        var logo: String,
        @SerializedName("content")
        var content: String,
        @SerializedName("start_datetime")
        var start_datetime: String,
        @SerializedName("end_datetime")
        var end_datetime: String,
        @SerializedName("timeout")
        var timeOut: Long,
        @SerializedName("start_datetime_app")
        var start_datetime_app: String,
        @SerializedName("partner")
        var listPartner: ArrayList<ItemPartner>,
        @SerializedName("speakers")
        var listSpeakers: ArrayList<ItemSpeakers>,
        @SerializedName("guest")
        var listguest: ArrayList<ItemPartner>,
        @SerializedName("content_event")
        var listEvent: ArrayList<ItemEvent>
)
