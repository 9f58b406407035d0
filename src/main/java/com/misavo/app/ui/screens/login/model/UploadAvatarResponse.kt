/*
 * Maps the JSON key filePath onto imagePath.
 */
package com.misavo.app.ui.screens.login.model

import com.google.gson.annotations.SerializedName

data class UploadAvatarResponse(
    @SerializedName("filePath")
    var imagePath: String
)
