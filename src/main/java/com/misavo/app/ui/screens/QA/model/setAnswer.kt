package com.misavo.app.ui.screens.QA.model

import com.google.gson.annotations.SerializedName

/**
 * Reply body; the dialog sends the question id and user type.
 */
data class setAnswer (
  @SerializedName("id")
  var id: Int,
  @SerializedName("answer")
  var answer: String,
  @SerializedName("type")
  var type: Int
)
