/*
 * Models a session that Gson parses from JSON, with its times, address and the ItemContentSession
 * entries read from the contents key.
 */
package com.misavo.app.ui.screens.participating.model

import com.google.gson.annotations.SerializedName

data class ItemSession (
    @SerializedName("id")
    var id : Int,
    @SerializedName("name")
    var name : String,
    @SerializedName("start_time")
    var start_time : String,
    @SerializedName("end_time")
    var end_time : String,
    @SerializedName("address_other")
    var address_other : String,
    @SerializedName("contents")
    var contents : ArrayList<ItemContentSession>
)
