package com.fennovo.app.utils

/**
 * The outcome of a face check. A degraded result is valid but asks the user to confirm it (for
 * example several faces in a manual photo), showing degradedIntakeMessage.
 */
data class FaceValidationResult(
    val isValid: Boolean,
    val message: String,
    val faceCount: Int = 0,
    val degradedMode: Boolean = false,
    val degradedIntakeMessage: String? = null
) {
    val requiresConfirmation: Boolean get() = degradedMode
    val confirmationMessage: String get() = degradedIntakeMessage.orEmpty()
}
