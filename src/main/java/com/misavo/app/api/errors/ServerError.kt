/*
 * Server-side failure tied to a request id, with a default message.
 */
package com.misavo.app.api.errors

import com.misavo.base.api.errors.BaseError

data class ServerError(
    override val requestId: String,
    override val response: String = "Server error"
) : BaseError(requestId, response)
