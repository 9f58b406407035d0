/*
 * Parsing failure tied to a request id, with a default message.
 */
package com.misavo.app.api.errors

import com.misavo.base.api.errors.BaseError

data class ParserError(
    override val requestId: String,
    override val response: String = "Parser error"
) : BaseError(requestId, response)
