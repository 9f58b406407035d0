/*
 * Holds the detail of one event as parsed from JSON: Gson maps each key named in a SerializedName
 * annotation onto a property, including a list of ItemSocials and two optional ItemQuestion
 * objects.
 */
package com.misavo.app.ui.screens.detailcourse.model

import com.google.gson.annotations.SerializedName
import com.misavo.app.ui.screens.active_module_vote.model.ItemQuestion

/**
 * Every property is a var, so code holding a parsed instance can change it in place. listSocials
 * is the only property whose name differs from its JSON key, which is group_socials.
 * multiple_choice and evaluate are the only nullable properties and default to null.
 */
data class DetailContentEventsResponse(
    @SerializedName("id")
    var id: Int,
    @SerializedName("name")
    var name: String = "",
    @SerializedName("address")
    var address: String = "",
    @SerializedName("start_datetime")
    var start_datetime: String = "",
    @SerializedName("start_time")
    var start_time: String = "",
    @SerializedName("fullname")
    var fullname: String = "",
    @SerializedName("position")
    var position: String = "",
    @SerializedName("story")
    var story: String,
    @SerializedName("account_avatar")
    var account_avatar: String = "",
    @SerializedName("content")
    var content: String = "",
    @SerializedName("type")
    var type: Int,
    @SerializedName("is_qa")
    var is_qa: Int,
    @SerializedName("content_avatar")
    var content_avatar: String = "",
    @SerializedName("description")
    var description: String = "",
    @SerializedName("live_stream_yt")
    var live_stream_yt: String = "",
    @SerializedName("live_stream_fb")
    var live_stream_fb: String = "",
    @SerializedName("path_pdf")
    var path_pdf: String = "",
    @SerializedName("path_video")
    var path_video: String = "",
    @SerializedName("path_audio")
    var path_audio: String = "",
    @SerializedName("path_slide")
    var path_slide: String = "",
    @SerializedName("group_socials")
    var listSocials: ArrayList<ItemSocials>,
    @SerializedName("multiple_choice")
    var multiple_choice: ItemQuestion?=null,
    @SerializedName("evaluate")
    var evaluate: ItemQuestion?=null,
)
