/*
 * Holds one history entry parsed by Gson. Each @SerializedName maps a JSON key such as "id",
 * "start_datetime" or "fee" onto a differently named property, and the speaker and social lists
 * are nested inside. Date, result and fee stay as raw strings and are formatted only for display.
 */
package com.misavo.app.ui.screens.history.model

import com.google.gson.annotations.SerializedName
import com.misavo.app.ui.screens.detailcourse.model.ItemSocials
import com.misavo.app.ui.screens.detailcourse.model.ItemSpeakers

data class ItemHistory(
    @SerializedName("id")
    var idCourse: Int,
    @SerializedName("name")
    var nameCourse: String,
    @SerializedName("address")
    var address: String,
    @SerializedName("start_datetime")
    var dateTime: String,
    @SerializedName("account")
    var listUser: ArrayList<ItemSpeakers> = arrayListOf(),
    @SerializedName("socials")
    var listSocials: ArrayList<ItemSocials> = arrayListOf(),
    @SerializedName("result_evaluation")
    var result: String,
    @SerializedName("fee")
    var price: String
)
