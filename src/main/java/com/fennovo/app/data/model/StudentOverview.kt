/*
 * Carries student totals. Gson maps the snake_case JSON keys onto the first four counts.
 */
package com.fennovo.app.data.model

import com.google.gson.annotations.SerializedName

data class StudentOverview(
    @SerializedName("total_students") val totalStudents: Int = 0,
    @SerializedName("with_image") val withImage: Int = 0,
    @SerializedName("no_image") val noImage: Int = 0,
    @SerializedName("printed_cards") val printedCards: Int = 0,
    val pending: Int = 0,
    val rejected: Int = 0
)
