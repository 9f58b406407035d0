package com.misavo.base.util

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object ImageUtil {
    private val client = OkHttpClient()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Shows placeholder (when given), then the picture at url once it has downloaded. A recycled
     * view shows only the picture it was last asked for.
     */
    fun loadImage(context: Context, url: String?, placeholder: Int = 0, imageView: ImageView) {
        if (placeholder != 0) imageView.setImageResource(placeholder)
        val httpUrl = url?.let { HttpUrl.parse(it) } ?: return
        imageView.tag = url
        client.newCall(Request.Builder().url(httpUrl).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {}

            override fun onResponse(call: Call, response: Response) {
                val bitmap = response.use { it.body()?.byteStream()?.let(BitmapFactory::decodeStream) } ?: return
                mainHandler.post { if (imageView.tag == url) imageView.setImageBitmap(bitmap) }
            }
        })
    }

    /**
     * Shows a picture picked on the phone.
     */
    fun loadImageRegister(context: Context, uri: Uri, imageView: ImageView) {
        context.contentResolver.openInputStream(uri)?.use { imageView.setImageBitmap(BitmapFactory.decodeStream(it)) }
    }
}
