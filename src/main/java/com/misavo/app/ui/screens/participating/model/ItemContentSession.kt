/*
 * Describes one content entry of a session, filled by Gson from snake_case JSON keys and made
 * Parcelable through Parcelize so it can be passed between Android components.
 */
package com.misavo.app.ui.screens.participating.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ItemContentSession (
    @SerializedName("content_id")
    var content_id : Int,
    @SerializedName("account_name")
    var account_name : String,
    @SerializedName("account_position")
    var account_position : String,
    @SerializedName("content_avatar")
    var content_avatar : String,
    @SerializedName("content_name")
    var content_name : String,
    @SerializedName("event_id")
    var event_id : Int,
    @SerializedName("content_time")
    var content_time : String
): Parcelable {
    /**
     * Returns just the content name, falling back to an empty string when it is null, so string
     * conversion never yields the text null.
     */
    override fun toString(): String {
        // Gson may leave the field null despite the declared type
        return content_name ?: ""
    }
}
