/*
 * Holds one card's display text, optional image URL and raw JSON, plus the flags RecordCardAdapter
 * reads for actions, sizing and fallback icon.
 */
package com.fennovo.app.ui.modules

import com.google.gson.JsonObject

data class RecordCardItem(
    val id: String,
    val title: String,
    val subtitle: String,
    val meta: String,
    val status: String,
    val imageUrl: String = "",
    val raw: JsonObject? = null,
    val canEdit: Boolean = true,
    val canDelete: Boolean = true,
    val compact: Boolean = false,
    val placeholderResId: Int? = null
)
