/*
 * Pairs an integer account_id with an integer group_id for Gson JSON mapping.
 */
package com.misavo.app.ui.screens.social_networking_group.model

import com.google.gson.annotations.SerializedName

data class ItemAddAccount(
    @SerializedName("account_id") var account_id: Int,
    @SerializedName("group_id") var group_id: Int
)
