/*
 * Pairs each filter chip with the status and verified values it requests. fromChip falls back to
 * ALL for any id that no entry owns.
 */
package com.fennovo.app.ui.approvals

import androidx.annotation.IdRes
import com.fennovo.app.R

internal enum class DesignApprovalFilter(
    @param:IdRes val chipId: Int,
    val statusFilter: String,
    val verifiedFilter: String
) {
    ALL(R.id.allFilterChip, "ALL", "ALL"),
    PENDING(R.id.pendingFilterChip, "PENDING", "NO"),
    VERIFIED(R.id.verifiedFilterChip, "ALL", "YES"),
    APPROVED(R.id.approvedFilterChip, "APPROVED", "YES"),
    REJECTED(R.id.rejectedFilterChip, "REJECTED", "YES");

    companion object {
        fun fromChip(chipId: Int): DesignApprovalFilter {
            return entries.firstOrNull { it.chipId == chipId } ?: ALL
        }
    }
}
