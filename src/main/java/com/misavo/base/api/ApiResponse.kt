package com.misavo.base.api

import com.google.gson.annotations.SerializedName

/**
 * A generic class that contains data and status about loading this data.
 */
data class ApiResponse<T>(
    @SerializedName("code")
    var code : Int,
    @SerializedName("data")
    var data : T?
){
    /**
     * Only code 200 counts, so other codes, even 201, are failures.
     */
    val isSuccess:Boolean
        get() {
            return code == 200
        }

}
