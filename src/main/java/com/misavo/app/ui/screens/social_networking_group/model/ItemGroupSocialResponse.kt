/*
 * Gson reads one social group from a JSON response into this class, where only id is declared
 * non-nullable.
 */
package com.misavo.app.ui.screens.social_networking_group.model

import com.google.gson.annotations.SerializedName

/**
 * number_of_member is kept as a String in numberUser, and social_logo fills logo.
 */
data class ItemGroupSocialResponse(
    @SerializedName("id") var id: Int,
    @SerializedName("account_id") var account_id: Int?,
    @SerializedName("event_timeline_id") var event_timeline_id: Int?,
    @SerializedName("social_id") var social_id: Int?,
    @SerializedName("type") var type: Int?,
    @SerializedName("name") var name: String?,
    @SerializedName("number_of_member") var numberUser: String?,
    @SerializedName("social_logo") var logo: String?
)
