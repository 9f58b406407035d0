/*
 * Sorts every Retrofit reply into exactly one call of apiSuccess or apiError, always passing
 * requestId back so the caller can tell which request answered. onResponse checks in a fixed
 * order: a body wins, then 401 or 403 become AuthFailureError, then any other success code becomes
 * ParserError, and everything else becomes ServerError. onFailure covers replies that never
 * produced a response, splitting JSON parse failures from all other exceptions.
 */
package com.misavo.app.api

import android.os.Handler
import android.os.Looper
import com.google.gson.JsonParseException
import com.misavo.app.api.errors.AuthFailureError
import com.misavo.app.api.errors.ParserError
import com.misavo.app.api.errors.ServerError
import com.misavo.base.api.errors.BaseError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Hands a Retrofit answer to apiSuccess, or a failure to apiError, on the main thread, where the
 * screens update.
 */
class RetrofitCallback<T>(
    private val requestId: String,
    private val apiError: (String, BaseError) -> Unit,
    private val apiSuccess: (String, T) -> Unit
) : Callback<T> {
    /**
     * Each callback owns a Handler on the main looper, so both lambdas run on the main thread
     * whichever thread Retrofit calls back on.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onResponse(call: Call<T>, response: Response<T>) {
        val body = response.body()
        mainHandler.post {
            when {
                body != null -> apiSuccess(requestId, body)
                // Retrofit leaves body() null for every non-2xx reply, so these codes reach here
                // and only an empty reply can fall through to the next branches.
                response.code() == 401 || response.code() == 403 -> apiError(requestId, AuthFailureError(requestId))
                // A 2xx without a body lands here, for example a 204 reply, and is treated as
                // unreadable data rather than as success.
                response.isSuccessful -> apiError(requestId, ParserError(requestId))
                else -> apiError(requestId, ServerError(requestId))
            }
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        // Gson's parse exceptions, subclasses included, count as bad data; any other throwable,
        // such as an IOException, becomes a ServerError with its message, or "Server error" when
        // it has none.
        val error = if (t is JsonParseException) ParserError(requestId) else ServerError(requestId, t.message ?: "Server error")
        mainHandler.post { apiError(requestId, error) }
    }
}
