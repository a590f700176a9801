/*
 * Holds award counts by image presence and by print status, each mapped from a snake_case JSON key
 * and defaulting to zero.
 */
package com.fennovo.app.data.model

import com.google.gson.annotations.SerializedName

data class AwardOverview(
    @SerializedName("total_awards") val totalAwards: Int = 0,
    @SerializedName("with_image") val withImage: Int = 0,
    @SerializedName("no_image") val noImage: Int = 0,
    @SerializedName("printed_awards") val printedAwards: Int = 0,
    @SerializedName("pending_awards") val pendingAwards: Int = 0
)
