package com.fennovo.app.ui.student

/**
 * Private to this file, so only code in this file can build or read it.
 */
private data class AutoCaptureResult(
    val canCapture: Boolean,
    val message: String
)
