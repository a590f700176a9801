/*
 * Holds integer staff counts from JSON; pending and rejected use their own names as keys, the
 * others snake_case.
 */
package com.fennovo.app.data.model

import com.google.gson.annotations.SerializedName

data class StaffOverview(
    @SerializedName("total_staff") val totalStaff: Int = 0,
    @SerializedName("with_image") val withImage: Int = 0,
    @SerializedName("no_image") val noImage: Int = 0,
    @SerializedName("printed_cards") val printedCards: Int = 0,
    val pending: Int = 0,
    val rejected: Int = 0,
)
