/*
 * Parcelable, Gson-mapped comparison criteria and quota title; both nullable yet without defaults,
 * so callers must pass them.
 */
package com.misavo.app.ui.screens.assessment.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Professional(
    @SerializedName("comparison_criteria") var comparison_criteria: String?,
    @SerializedName("quota_title") var quota_title: String?
) : Parcelable
