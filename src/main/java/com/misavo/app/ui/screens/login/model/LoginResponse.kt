/*
 * Carries the account data Gson reads from JSON: id, email, profile strings, social id and URL,
 * status and block flags kept as strings, a TypeUser and an access token.
 */
package com.misavo.app.ui.screens.login.model

import com.google.gson.annotations.SerializedName

/**
 * The "BOD" key fills bod; id, email, social_id, type and access_token have no defaults, so direct
 * construction must pass them.
 */
data class LoginResponse(

	@SerializedName("id")
	var id: Int,

	@SerializedName("email")
	var email: String,

	@SerializedName("BOD")
	var bod: String? = "",

	@SerializedName("gender")
	var gender: String? = "",

	@SerializedName("fullname")
	var fullname: String? = "",

	@SerializedName("avatar")
	var avatar: String? = "",

	@SerializedName("job")
	var job: String? = "",

	@SerializedName("mobile")
	var mobile: String? = "",

	@SerializedName("social_id")
	var social_id: Int?,

	@SerializedName("social_url")
	var social_url: String? = "",

	@SerializedName("status")
	var status: String? = "",

	@SerializedName("isBlock")
	var isBlock: String? = "",

	@SerializedName("type")
	var type: TypeUser,

	@SerializedName("access_token")
	var access_token: String,

)
