/*
 * Holds the figures and details for a design approval overview: design counts by status, OTP
 * verification text and masked contact, institute details, one pending design and the approved
 * list; every field has a default, so the no-argument constructor gives an empty state.
 */
package com.fennovo.app.ui.approvals

data class DesignApprovalOverviewState(
    val totalDesigns: Int = 0,
    val pendingVerification: Int = 0,
    val verifiedDesigns: Int = 0,
    val approvedDesigns: Int = 0,
    val rejectedDesigns: Int = 0,
    val otpEnabled: Boolean = true,
    val verificationMessage: String = "",
    val maskedContact: String = "",
    val instituteName: String = "",
    val instituteEmail: String = "",
    val instituteContact: String = "",
    val instituteAddress: String = "",
    val instituteBranchId: String = "",
    val instituteVendorId: String = "",
    val instituteLogoUrl: String = "",
    val pendingDesign: DesignApprovalItem? = null,
    val approvedDesignsList: List<DesignApprovalItem> = emptyList()
)
