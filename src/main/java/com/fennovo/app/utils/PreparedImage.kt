package com.fennovo.app.utils

import android.net.Uri

/**
 * A JPEG ready for upload: uri points at the prepared file, base64 holds its bytes.
 */
data class PreparedImage(
    val uri: Uri,
    val base64: String,
    val sizeKb: Int
)
