/*
 * Generic response wrapper with a success flag, a message, an optional payload and URL metadata.
 */
package com.fennovo.app.data.model

data class ApiEnvelope<T>(
    val success: Boolean = false,
    val message: String = "",
    val data: T? = null,
    val meta: ApiMeta? = null
)
