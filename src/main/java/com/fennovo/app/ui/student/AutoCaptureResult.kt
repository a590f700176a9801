package com.fennovo.app.ui.student

/**
 * Whether an analysed frame may be captured automatically, and the hint to show for it.
 */
internal data class AutoCaptureResult(
    val canCapture: Boolean,
    val message: String
)
