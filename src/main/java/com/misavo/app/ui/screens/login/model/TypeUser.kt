/*
 * Three account-type flags filled by Gson; since every parameter has a default, Kotlin makes a
 * no-argument constructor and missing keys stay false.
 */
package com.misavo.app.ui.screens.login.model

import com.google.gson.annotations.SerializedName

data class TypeUser(@SerializedName("account_pro")
                    var  account_pro : Boolean = false,
                    @SerializedName("account_shark")
                    var  account_shark : Boolean = false,
                    @SerializedName("account_presentation")
                    var  account_presentation : Boolean = false
)
