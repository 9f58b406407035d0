package com.misavo.app.api

import com.misavo.app.pref.UserPrefs

import okhttp3.Interceptor
import okhttp3.Response

// Sets the JSON content type and, when a token is stored, the bearer authorization header.
internal object AuthInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val requestBuilder = original.newBuilder()
        requestBuilder.header("Content-Type", "application/json")
        if (UserPrefs.getInstance().token.isNotEmpty()) {
            requestBuilder.addHeader("Authorization", "Bearer ${UserPrefs.getInstance().token}")
        }
        return chain.proceed(requestBuilder.build())
    }
}
