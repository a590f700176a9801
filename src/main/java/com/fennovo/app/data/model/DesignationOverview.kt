/*
 * Designation tallies, overall and split by active status, mapped from snake_case JSON keys and
 * each zero by default.
 */
package com.fennovo.app.data.model

import com.google.gson.annotations.SerializedName

data class DesignationOverview(
    @SerializedName("total_designations") val totalDesignations: Int = 0,
    @SerializedName("active_designations") val activeDesignations: Int = 0,
    @SerializedName("inactive_designations") val inactiveDesignations: Int = 0
)
