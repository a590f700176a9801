/*
 * Holds the activity type and session id of an app-activity response, read from snake_case keys.
 */
package com.fennovo.app.data.model

import com.google.gson.annotations.SerializedName

data class AppActivityResponse(
    @SerializedName("activity_type") val activityType: String = "",
    @SerializedName("session_id") val sessionId: String = ""
)
