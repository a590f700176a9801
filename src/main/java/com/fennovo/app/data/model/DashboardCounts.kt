/*
 * Holds dashboard tallies parsed by Gson. Snake_case JSON keys map through @SerializedName, and
 * unannotated fields such as students or pending use their property names as keys.
 */
package com.fennovo.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to zero, so Kotlin emits a no-argument constructor and keys missing
 * from the response stay 0.
 */
data class DashboardCounts(
    val students: Int = 0,
    val staff: Int = 0,
    val awards: Int = 0,
    val classes: Int = 0,
    val designations: Int = 0,
    @SerializedName("no_image") val noImage: Int = 0,
    @SerializedName("printed_cards") val printedCards: Int = 0,
    @SerializedName("printed_awards") val printedAwards: Int = 0,
    val pending: Int = 0,
    val rejected: Int = 0,
    @SerializedName("design_approvals_total") val designApprovalsTotal: Int = 0,
    @SerializedName("design_approvals_pending") val designApprovalsPending: Int = 0,
    @SerializedName("design_approvals_verified") val designApprovalsVerified: Int = 0,
    @SerializedName("design_approvals_approved") val designApprovalsApproved: Int = 0,
    @SerializedName("design_approvals_rejected") val designApprovalsRejected: Int = 0
)
