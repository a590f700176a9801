/*
 * Aggregate dashboard totals read from snake_case JSON keys. completionPercent is a Double and the
 * rest are Ints, all defaulting to zero.
 */
package com.fennovo.app.data.model

import com.google.gson.annotations.SerializedName

data class DashboardTotals(
    @SerializedName("total_records") val totalRecords: Int = 0,
    @SerializedName("total_printed") val totalPrinted: Int = 0,
    @SerializedName("completion_percent") val completionPercent: Double = 0.0,
    @SerializedName("data_with_issues") val dataWithIssues: Int = 0
)
