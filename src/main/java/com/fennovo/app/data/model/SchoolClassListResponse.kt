/*
 * Wraps class entries under the items key, empty when absent.
 */
package com.fennovo.app.data.model

data class SchoolClassListResponse(
    val items: List<SchoolClassItem> = emptyList(),
)
