/*
 * A Gson-mapped, Parcelable record of one content item: its name and address, optional text
 * fields, paths for PDF, audio, clip and slide files, YouTube and Facebook live-stream links, a
 * start time and a list of speakers. Only name, address and the speaker list are non-null.
 */
package com.misavo.app.ui.screens.update_document.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.misavo.app.ui.screens.detailcourse.model.ItemSpeakers
import kotlinx.android.parcel.Parcelize

/**
 * Only the two live-stream links have defaults, so Kotlin callers may omit them, while every other
 * argument must be passed even when null. The speaker list is read from the JSON key "speaker".
 */
@Parcelize
data class ItemContentQuestion (
    @SerializedName("name") var name: String,
    @SerializedName("address") var address: String,
    @SerializedName("content_name") var content_name: String?,
    @SerializedName("content") var content: String?,
    @SerializedName("description") var description: String?,
    @SerializedName("pdf_path") var pdf_path: String?,
    @SerializedName("audio_path") var audio_path: String?,
    @SerializedName("clip_path") var clip_path: String?,
    @SerializedName("slide_path") var slide_path: String?,
    @SerializedName("live_stream_yt") var live_stream_yt :String? = "",
    @SerializedName("live_stream_fb") var live_stream_fb :String? = "",
    @SerializedName("start_datetime") var start_datetime: String?,
    @SerializedName("speaker") var listSpeaker: ArrayList<ItemSpeakers>,
) : Parcelable
