/*
 * Holds the files and live-stream links for updating one content item and turns them into a
 * multipart form body. Fields are mutable and are read only when makeRequestBody runs, so they
 * should be set before that call.
 */
package com.misavo.app.ui.screens.update_document.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

@Parcelize
data class ItemUpdateDocument(
    @SerializedName("contentId") var contentId: Int,
    @SerializedName("pdf_path") var pdf_path: File?,
    @SerializedName("audio_path") var audio_path: File?,
    @SerializedName("clip_path") var clip_path: File?,
    @SerializedName("slide_path") var slide_path: File?,
    @SerializedName("live_stream_yt") var live_stream_yt :String?,
    @SerializedName("live_stream_fb") var live_stream_fb :String?,
) : Parcelable {

    // Builds a multipart form with the content id and only the parts that are set
    fun makeRequestBody(): RequestBody {
        // The server receives contentId under the form key "contentId". That part is always
        // present, even when no file or link is set.
        val builder = MultipartBody.Builder()
            .addFormDataPart("contentId", contentId.toString())

        // Each file part's filename is a millisecond clock reading followed by the file's own
        // name: a reading of 12345 and notes.pdf give 12345notes.pdf. Each part reads the clock
        // separately, so the prefixes may differ.
        pdf_path?.let {
            builder.addFormDataPart(
                "pdf_path",
                "${System.currentTimeMillis()}${it.name}",
                RequestBody.create(MediaType.parse("application/pdf"), it)
            )
        }
        audio_path?.let {
            builder.addFormDataPart(
                "audio_path",
                "${System.currentTimeMillis()}${it.name}",
                RequestBody.create(MediaType.parse("audio/*"), it)
            )
        }

        clip_path?.let {
            builder.addFormDataPart(
                "clip_path",
                "${System.currentTimeMillis()}${it.name}",
                RequestBody.create(MediaType.parse("video/*"), it)
            )
        }

        // Slide files are always labelled text/plain, whatever their real format.
        slide_path?.let {
            builder.addFormDataPart(
                "slide_path",
                "${System.currentTimeMillis()}${it.name}",
                RequestBody.create(MediaType.parse("text/plain"), it)
            )
        }

        // A null link leaves the part out, while an empty string still sends the part with an
        // empty value.
        live_stream_yt?.let {
            builder.addFormDataPart(
                "live_stream_yt", it
            )
        }

        live_stream_fb?.let {
            builder.addFormDataPart(
                "live_stream_fb", it
            )
        }

        // FORM makes the body multipart/form-data. The builder refuses to build with no parts, but
        // contentId is always added, so that case cannot occur here.
        builder.setType(MultipartBody.FORM)
        return builder.build()
    }
}
