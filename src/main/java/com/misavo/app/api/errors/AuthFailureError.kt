/*
 * Authentication failure tied to a request id, with an overridable default message.
 */
package com.misavo.app.api.errors

import com.misavo.base.api.errors.BaseError

data class AuthFailureError(
    override val requestId: String,
    override val response: String = "Authentication Failure"
) : BaseError(requestId, response)
