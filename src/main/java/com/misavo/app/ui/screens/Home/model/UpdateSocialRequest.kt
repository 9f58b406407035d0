/*
 * Gson request body whose two fields serialize under snake_case social_id and social_url keys.
 */
package com.misavo.app.ui.screens.Home.model

import com.google.gson.annotations.SerializedName

data class UpdateSocialRequest(
    @SerializedName("social_id")
    var social_id: Int,
    @SerializedName("social_url")
    var social_url: String
)
