/*
 * Holds one approval-track step; displayTitle joins the non-blank section and title with " • ", so
 * a blank section gives just the title.
 */
package com.fennovo.app.ui.approvals

data class DesignApprovalTrackStep(
    val section: String,
    val title: String,
    val state: String,
    val timestamp: String,
    val details: String
) {
    val displayTitle: String
        get() = listOf(section, title)
            .filter { it.isNotBlank() }
            .joinToString(" • ")
}
