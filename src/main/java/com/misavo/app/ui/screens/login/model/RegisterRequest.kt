/*
 * Holds the registration form values and turns them into a multipart form body, with the avatar
 * file added as one more part only when it is set. The Gson annotations name the keys for JSON,
 * but makeRequestBody does not read them; it writes the same key names again by hand as form-data
 * parts.
 */
package com.misavo.app.ui.screens.login.model

import com.google.gson.annotations.SerializedName
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

data class RegisterRequest(@SerializedName("fullname")
                           var  fullname : String,
                           @SerializedName("email")
                           var  email : String,
                           @SerializedName("password")
                           var  password : String,
                           @SerializedName("password_confirmation")
                           var  password_confirmation : String,
                           @SerializedName("gender")
                           var  gender : String,
                           @SerializedName("job")
                           var  job : String,
                           @SerializedName("mobile")
                           var  mobile : String,
                           @SerializedName("BOD")
                           var  bod : String,
                           @SerializedName("avatar")
                           var  avatar : File?) {

    /**
     * Builds a new body on each call from the current field values, which are all vars and may
     * change between calls; the bod field is sent under the key "BOD".
     */
    fun makeRequestBody(): RequestBody {
        val bodyBuilder = MultipartBody.Builder()
            .addFormDataPart("fullname", fullname)
            .addFormDataPart("email", email)
            .addFormDataPart("password", password)
            .addFormDataPart("password_confirmation", password_confirmation)
            .addFormDataPart("gender", gender)
            .addFormDataPart("job", job)
            .addFormDataPart("mobile", mobile)
            .addFormDataPart("BOD",bod)

        // The value is copied to a local val because avatar is a mutable property; the local lets
        // the null check smart-cast it to File.
        val avatar = this.avatar
        if(avatar != null) {
            bodyBuilder.addFormDataPart("avatar", "${System.currentTimeMillis()}.png",
                RequestBody.create(MediaType.parse("image/*"), avatar))
        }

        // Without FORM the OkHttp builder defaults to multipart/mixed rather than
        // multipart/form-data.
        bodyBuilder.setType(MultipartBody.FORM)
        return bodyBuilder.build()
    }
}
