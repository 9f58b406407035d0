package com.misavo.base.api.errors

/**
 * A failed call: requestId names the call, response is the text to show.
 */
open class BaseError(open val requestId: String, open val response: String) : Exception(response)
