/*
 * Holds one course record that Gson fills from JSON, with each @SerializedName key mapped onto a
 * property whose Kotlin name may differ from it, such as name becoming nameEvents.
 */
package com.misavo.app.ui.screens.course.model

import com.google.gson.annotations.SerializedName

data class CourseResponse(
    @field:SerializedName("id")
    var idCourse : Int,
    @field:SerializedName("name")
    var nameEvents : String,
    @field:SerializedName("content")
    var contentEvents : String,
    @field:SerializedName("event_logo")
    var imageEvents : String,
    @field:SerializedName("trailer")
    var trailer: String,
    @field:SerializedName("review_pdf")
    var review_pdf: String,
    @field:SerializedName("training_workshop_name")
    var organizationName : String,
    @field:SerializedName("training_workshop_logo")
    var imageOrganization : String,
    @field:SerializedName("website")
    var urlWebsiteOrganization : String,
    @field:SerializedName("phone_number")
    var phoneOrganization : String,
    @field:SerializedName("address")
    var address: String,
    @field:SerializedName("start_datetime")
    var dateTime : String,
    @field:SerializedName("end_datetime")
    var end_datetime: String,
    @field:SerializedName("userCheckedIn")
    var userCheckedIn: Boolean,
    @field:SerializedName("timeout")
    var timeOut: Long
)
