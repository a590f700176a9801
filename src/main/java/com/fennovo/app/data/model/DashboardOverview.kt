/*
 * Bundles counts and totals, each defaulting to an all-zero instance when absent.
 */
package com.fennovo.app.data.model

data class DashboardOverview(
    val counts: DashboardCounts = DashboardCounts(),
    val totals: DashboardTotals = DashboardTotals()
)
