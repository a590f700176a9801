/*
 * Holds one institute record read by Gson; SerializedName maps the snake_case JSON keys onto
 * camelCase properties.
 */
package com.fennovo.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Absent JSON keys keep these empty defaults.
 */
data class Institute(
    val id: Int = 0,
    val fullname: String = "",
    @SerializedName("branch_id") val branchId: String = "",
    @SerializedName("vendor_id") val vendorId: String = "",
    val email: String = "",
    val contact: String = "",
    val address: String = "",
    @SerializedName("institute_logo") val logo: String = "",
    @SerializedName("institute_logo_url") val logoUrl: String = "",
)
