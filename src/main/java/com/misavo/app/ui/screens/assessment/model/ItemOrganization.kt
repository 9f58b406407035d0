/*
 * Gson-mapped organization record, Parcelable so it can be passed in Bundles.
 */
package com.misavo.app.ui.screens.assessment.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * All-default parameters give a no-arg constructor, so absent JSON keys keep defaults; explicit
 * nulls still arrive.
 */
@Parcelize
data class ItemOrganization(
        @SerializedName("id") var id: Int = 0,
        @SerializedName("name") var name: String? = "",
        @SerializedName("logo") var logo: String? = "",
        @SerializedName("website") var website: String? = "",
        @SerializedName("phone") var phone: String? = ""
): Parcelable
