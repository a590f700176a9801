/*
 * Groups a token, session id, expiry string and nested Institute, all empty by default.
 */
package com.fennovo.app.data.model

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    val token: String = "",
    @SerializedName("session_id") val sessionId: String = "",
    @SerializedName("expires_at") val expiresAt: String = "",
    val institute: Institute = Institute(),
)
