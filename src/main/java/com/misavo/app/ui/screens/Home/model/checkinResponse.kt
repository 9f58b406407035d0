/*
 * Gson model holding an event id and a type string, serialized as event_id and type.
 */
package com.misavo.app.ui.screens.Home.model

import com.google.gson.annotations.SerializedName

data class checkinResponse (
    @SerializedName("event_id")
    var event_id: Int,
    @SerializedName("type")
    var type: String

        )
