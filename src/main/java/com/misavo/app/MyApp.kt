package com.misavo.app

import android.app.Application
import com.misavo.app.api.RetrofitApi
import com.misavo.base.api.Api

class MyApp : Application() {
    // Built on first use, after the server address setting has been read.
    val api: Api by lazy { RetrofitApi() }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        private lateinit var instance: MyApp

        fun get(): MyApp = instance
    }
}
