/*
 * Maps a record's status strings, compared case-insensitively, to the chip icon and colours that
 * style it, and to the icon shown on the lock toggle.
 */
package com.fennovo.app.ui

import com.fennovo.app.R

fun resolveRecordStatusChipIcon(
    status: String = "",
    cardStatus: String = "",
    isReadOnly: Boolean = false
): Int {
    return resolveRecordStatusPresentation(status, cardStatus, isReadOnly).iconRes
}

fun resolveRecordStatusPresentation(
    status: String = "",
    cardStatus: String = "",
    isReadOnly: Boolean = false
): RecordStatusPresentation = when {
    // Printed wins over everything: status "LOCKED" with cardStatus "printed" still gets the
    // stamp, because this branch is tested first.
    cardStatus.equals("PRINTED", ignoreCase = true) || status.equals("PRINTED", ignoreCase = true) -> {
        RecordStatusPresentation(
            iconRes = R.drawable.ic_print_stamp,
            backgroundRes = R.color.brand_stamp_bg,
            textColorRes = R.color.brand_stamp_text,
            iconTintRes = R.color.brand_stamp_text
        )
    }
    // isReadOnly forces the locked look for any status except printed.
    status.equals("LOCKED", ignoreCase = true) || isReadOnly -> {
        RecordStatusPresentation(
            iconRes = R.drawable.ic_lock_status,
            backgroundRes = R.color.brand_warning_soft,
            textColorRes = R.color.brand_warning,
            iconTintRes = R.color.brand_warning
        )
    }
    status.equals("REJECTED", ignoreCase = true) -> {
        RecordStatusPresentation(
            iconRes = R.drawable.ic_close_small,
            backgroundRes = R.color.brand_error_soft,
            textColorRes = R.color.brand_error,
            iconTintRes = R.color.brand_error
        )
    }
    else -> {
        // Anything else, empty strings included, is shown unlocked in the success colours.
        RecordStatusPresentation(
            iconRes = R.drawable.ic_unlock_status,
            backgroundRes = R.color.brand_success_soft,
            textColorRes = R.color.brand_success,
            iconTintRes = R.color.brand_success
        )
    }
}

fun resolveRecordToggleIcon(
    status: String = ""
): Int {
    return when {
        // The toggle shows the action, not the state: a locked record gets the unlock icon, and
        // every other status gets the lock icon.
        status.equals("LOCKED", ignoreCase = true) -> {
            R.drawable.ic_unlock_status
        }
        else -> {
            R.drawable.ic_lock_status
        }
    }
}
