/*
 * Holds one speaker that Gson maps from the speaker_id, speaker_name, speaker_position and avatar
 * JSON keys, and is Parcelable so it can travel in bundles.
 */
package com.misavo.app.ui.screens.detailcourse.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ItemSpeakers(
    @SerializedName("speaker_id") var id: String,
    @SerializedName("speaker_name") var userName: String,
    @SerializedName("speaker_position") var position: String,
    @SerializedName("avatar") var image: String
) : Parcelable
