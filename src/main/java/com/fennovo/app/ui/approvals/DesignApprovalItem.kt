/*
 * Holds one design approval record for display and derives its screen text from the stored fields.
 * Each derived value is a getter, so it is recomputed on every read. The badge and summary texts
 * map the same groups of workflow keys to different wording.
 */
package com.fennovo.app.ui.approvals

import com.google.gson.JsonObject

data class DesignApprovalItem(
    val id: String,
    val category: String,
    val material: String,
    val printType: String,
    val lanyardDescription: String,
    val quantityDisplay: String,
    val status: String,
    val verifiedByInstitute: String,
    val verificationMethod: String,
    val verificationTime: String,
    val verifiedBy: String,
    val verificationDetails: String,
    val dateCreated: String,
    val dateUpdated: String,
    val frontDesignUrl: String,
    val backDesignUrl: String,
    val lanyardDesignUrl: String,
    val workflowStateKey: String,
    val workflowStateLabel: String,
    val statusTrack: List<DesignApprovalTrackStep>,
    val overallTrack: List<DesignApprovalTrackStep>,
    val isVerified: Boolean,
    val canSendOtp: Boolean,
    val canVerify: Boolean,
    val canApprove: Boolean,
    val raw: JsonObject? = null
) {
    val title: String
        get() = category.ifBlank { "Design #$id" }

    val subtitle: String
        get() = listOf(material, printType)
            .filter { it.isNotBlank() }
            .joinToString(" • ")

    /**
     * Blank parts are dropped before joining, so no stray separator appears; for example
     * quantityDisplay "50" and lanyardDescription "Blue" give "Qty 50  |  Blue", and a blank
     * quantity gives just "Blue".
     */
    val meta: String
        get() = listOf(
            if (quantityDisplay.isNotBlank()) "Qty $quantityDisplay" else "",
            lanyardDescription
        ).filter { it.isNotBlank() }
            .joinToString("  |  ")

    /**
     * Picks the first non-blank of front, back, then lanyard URL, and is empty when all three are
     * blank.
     */
    val previewUrl: String
        get() = listOf(frontDesignUrl, backDesignUrl, lanyardDesignUrl).firstOrNull { it.isNotBlank() }.orEmpty()

    /**
     * The key is trimmed and lowercased first, so " Verified " matches; an unknown key falls back
     * to workflowStateLabel, then status, then "Pending".
     */
    val workflowBadgeLabel: String
        get() = when (workflowStateKey.trim().lowercase()) {
            "awaiting", "pending", "queued", "pending_verification" -> "Awaiting review"
            "verified", "verified_pending_admin" -> "Verified by institute"
            "approved", "completed", "complete" -> "Approved by admin"
            "rejected", "failed", "cancelled", "crossed" -> "Rejected by admin"
            else -> workflowStateLabel.ifBlank { status.ifBlank { "Pending" } }
        }

    /**
     * Uses the same key groups as workflowBadgeLabel, so a new key needs adding to both.
     */
    val workflowSummaryText: String
        get() = when (workflowStateKey.trim().lowercase()) {
            "awaiting", "pending", "queued", "pending_verification" -> "Waiting for institute verification"
            "verified", "verified_pending_admin" -> "Verified by institute and waiting for admin approval"
            "approved", "completed", "complete" -> "Approved by admin"
            "rejected", "failed", "cancelled", "crossed" -> "Rejected by admin"
            else -> workflowStateLabel.ifBlank { status.ifBlank { "Pending" } }
        }

    /**
     * Status steps come first, then overall steps, with no duplicates removed.
     */
    val timelineSteps: List<DesignApprovalTrackStep>
        get() = statusTrack + overallTrack
}
