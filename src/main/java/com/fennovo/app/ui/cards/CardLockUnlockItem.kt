/*
 * Holds one card row's display data and derives its toggle-button text and combined status text
 * from its two status strings.
 */
package com.fennovo.app.ui.cards

import com.google.gson.JsonObject

data class CardLockUnlockItem(
    val id: String,
    val title: String,
    val subtitle: String,
    val meta: String,
    val status: String,
    val cardStatus: String,
    val imageUrl: String,
    val isPrinted: Boolean,
    val canToggleStatus: Boolean,
    val raw: JsonObject? = null,
) {
    /**
     * Any status other than a case-insensitive "LOCKED", including blank, yields "Lock".
     */
    fun getActionLabel(): String = if (status.equals("LOCKED", ignoreCase = true)) "Unlock" else "Lock"
    /**
     * Blank values are dropped, so ("LOCKED", "") gives "LOCKED" and ("LOCKED", "ACTIVE") gives
     * "LOCKED / ACTIVE".
     */
    fun getStatusLabel(): String = listOf(status, cardStatus).filter { it.isNotBlank() }.joinToString(" / ")
}
