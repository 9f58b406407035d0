/*
 * Gson maps a social group's ids, integer type and name between JSON and this class.
 */
package com.misavo.app.ui.screens.social_networking_group.model

import com.google.gson.annotations.SerializedName

/**
 * All fields are non-nullable, unlike ItemGroupSocialResponse.
 */
data class ItemGroupSocial(
    @SerializedName("account_id") var account_id: Int,
    @SerializedName("event_timeline_id") var event_timeline_id: Int,
    @SerializedName("social_id") var social_id: Int,
    @SerializedName("type") var type: Int,
    @SerializedName("name") var name: String
)
