/*
 * Holds a user name and password pair; both fields can be reassigned.
 */
package com.misavo.app.ui.models

data class User(
    var userName: String,
    var password: String
)
