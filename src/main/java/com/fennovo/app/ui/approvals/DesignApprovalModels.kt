/*
 * Turns Gson JSON objects from the design-approval responses into the screen's state: summary
 * counts, OTP verification details, institute details and per-design items. Every read goes
 * through lenient private helpers. A missing or mistyped field yields an empty object, an empty
 * list, a blank string, 0 or a default instead of throwing. Items come from toDesignApprovalItem,
 * which is used for both the single pending design and each approved entry, and it hands track
 * entries to toTrackStep. Many fields prefer a URL or display key and use a second key when the
 * first is blank.
 */
package com.fennovo.app.ui.approvals

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.Locale

fun JsonObject.toDesignApprovalOverviewState(): DesignApprovalOverviewState {
    val summary = jsonObject("summary")
    val verification = jsonObject("verification")
    val institute = jsonObject("institute")
    // summary's approved_designs is read as a count, while the root approved_designs is an item
    // array whose non-object entries are skipped. pending_design stays null unless it is an
    // object, and otp_enabled defaults to true when absent or null.
    return DesignApprovalOverviewState(
        totalDesigns = summary.int("total_designs"),
        pendingVerification = summary.int("pending_verification"),
        verifiedDesigns = summary.int("verified_designs"),
        approvedDesigns = summary.int("approved_designs"),
        rejectedDesigns = summary.int("rejected_designs"),
        otpEnabled = verification.bool("otp_enabled", true),
        verificationMessage = verification.string("message"),
        maskedContact = verification.string("masked_contact"),
        instituteName = institute.string("fullname"),
        instituteEmail = institute.string("email"),
        instituteContact = institute.string("contact"),
        instituteAddress = institute.string("address"),
        instituteBranchId = institute.string("branch_id"),
        instituteVendorId = institute.string("vendor_id"),
        instituteLogoUrl = institute.string("institute_logo_url").ifBlank { institute.string("institute_logo") },
        pendingDesign = if (has("pending_design") && get("pending_design").isJsonObject) {
            getAsJsonObject("pending_design").toDesignApprovalItem()
        } else {
            null
        },
        approvedDesignsList = jsonArray("approved_designs").mapNotNull { it.asJsonObjectOrNull()?.toDesignApprovalItem() },
    )
}

fun JsonObject.toDesignApprovalItem(): DesignApprovalItem {
    val workflow = jsonObject("workflow_state")
    val verifiedRaw = string("verified_by_institute")
    val statusRaw = string("status")
    // Explicit flags win when Gson can read them. Otherwise is_verified follows
    // verified_by_institute being Yes, and the send, verify and approve flags default to its
    // opposite. raw is a deep copy, so later edits to the source object do not reach the item.
    return DesignApprovalItem(
        id = string("id"),
        category = string("category"),
        material = string("material"),
        printType = string("print_type"),
        lanyardDescription = string("lanyard_description"),
        quantityDisplay = string("quantity_display").ifBlank {
            // Order is quantity_display, then quantity, then id_card_quantity, else an empty
            // string.
            listOf(string("quantity"), string("id_card_quantity")).firstOrNull { it.isNotBlank() } ?: ""
        },
        status = statusRaw,
        verifiedByInstitute = verifiedRaw,
        verificationMethod = string("verification_method"),
        verificationTime = string("verification_time"),
        verifiedBy = string("verified_by"),
        verificationDetails = string("verification_details"),
        dateCreated = string("date_created"),
        dateUpdated = string("date_updated"),
        frontDesignUrl = string("front_design_file_url").ifBlank { string("front_design_file") },
        backDesignUrl = string("back_design_file_url").ifBlank { string("back_design_file") },
        lanyardDesignUrl = string("lanyard_design_file_url").ifBlank { string("lanyard_design_file") },
        workflowStateKey = workflow.string("key").ifBlank {
            // Used only when workflow_state.key is blank. For example, verified_by_institute "yes"
            // (any case) with status "Approved" gives "approved", and with "Pending" gives
            // "verified_pending_admin". Any other verified_by_institute gives
            // "pending_verification" whatever the status is.
            when {
                verifiedRaw.equals("Yes", true) -> when (statusRaw.lowercase(Locale.ROOT)) {
                    "approved" -> "approved"
                    "rejected" -> "rejected"
                    else -> "verified_pending_admin"
                }
                else -> "pending_verification"
            }
        },
        workflowStateLabel = workflow.string("label").ifBlank { string("status") },
        statusTrack = jsonArray("status_track").mapNotNull { entry ->
            when {
                // Objects map through toTrackStep and nulls are dropped. Any other element becomes
                // a step whose title and details are its text and whose state is the section name,
                // for example "Submitted" gives title "Submitted" and state "Status track".
                entry.isJsonObject -> entry.asJsonObject.toTrackStep("Status track")
                entry.isJsonNull -> null
                else -> DesignApprovalTrackStep("Status track", entry.safeAsString, "Status track", "", entry.safeAsString)
            }
        },
        overallTrack = jsonArray("overall_track").mapNotNull { entry ->
            when {
                // Same mapping as status_track, with "Overall track" as the section and fallback
                // state.
                entry.isJsonObject -> entry.asJsonObject.toTrackStep("Overall track")
                entry.isJsonNull -> null
                else -> DesignApprovalTrackStep("Overall track", entry.safeAsString, "Overall track", "", entry.safeAsString)
            }
        },
        isVerified = bool("is_verified", verifiedRaw.equals("Yes", true)),
        canSendOtp = bool("can_send_otp", verifiedRaw.equals("Yes", true).not()),
        canVerify = bool("can_verify", verifiedRaw.equals("Yes", true).not()),
        canApprove = bool("can_approve", verifiedRaw.equals("Yes", true).not()),
        raw = deepCopy(),
    )
}

/**
 * Each field takes the first non-blank of its candidate keys. status is first for title and second
 * for state, so a step with only status gets the same title and state.
 */
private fun JsonObject.toTrackStep(section: String): DesignApprovalTrackStep = DesignApprovalTrackStep(
    section = section,
    title = listOf(string("status"), string("title"), string("label")).firstOrNull { it.isNotBlank() }.orEmpty(),
    state = listOf(string("state"), string("status"), string("type")).firstOrNull { it.isNotBlank() }.orEmpty(),
    timestamp = listOf(
        string("timestamp"),
        string("time"),
        string("date"),
        string("created_at"),
    ).firstOrNull { it.isNotBlank() }.orEmpty(),
    details = listOf(
        string("details"),
        string("message"),
        string("description"),
        string("note"),
    ).firstOrNull { it.isNotBlank() }.orEmpty(),
)

/**
 * JsonNull gives an empty string, and so does any element whose asString throws.
 */
private val JsonElement.safeAsString: String
    get() = runCatching { if (isJsonNull) null else asString }.getOrNull().orEmpty()

// Returns an empty object when the key is missing or not an object.
private fun JsonObject.jsonObject(key: String): JsonObject =
    if (has(key) && get(key).isJsonObject) getAsJsonObject(key) else JsonObject()

/**
 * Missing or non-array values give an empty list.
 */
private fun JsonObject.jsonArray(key: String): List<JsonElement> =
    if (has(key) && get(key).isJsonArray) getAsJsonArray(key).toList() else emptyList()

// Falls back to the raw JSON text when the value is not a primitive.
private fun JsonObject.string(key: String): String =
    if (has(key) && !get(key).isJsonNull) runCatching { get(key).asString }.getOrElse { get(key).toString() } else ""

/**
 * Missing, null or non-primitive values give the default. A string primitive is parsed by Gson, so
 * any text other than true reads as false, not as the default.
 */
private fun JsonObject.bool(key: String, default: Boolean = false): Boolean =
    if (has(key) && !get(key).isJsonNull) runCatching { get(key).asBoolean }.getOrElse { default } else default

/**
 * Reads through string, so both 12 and "12" give 12. Blank, decimal or non-numeric text gives 0.
 */
private fun JsonObject.int(key: String): Int = string(key).toIntOrNull() ?: 0

private fun JsonElement.asJsonObjectOrNull(): JsonObject? {
    return if (isJsonObject) asJsonObject else null
}
