/*
 * Wraps API replies; isSuccess is true only when code equals 200.
 */
package com.misavo.app.api.errors

data class VercoResponse<T>(
    var code: Int,
    var message: String,
    var data: T?
) {
    val isSuccess: Boolean
        get() = this.code == 200
}
