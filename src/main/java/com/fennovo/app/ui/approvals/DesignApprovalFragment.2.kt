package com.fennovo.app.ui.approvals

import com.google.gson.JsonElement
import com.google.gson.JsonObject

// ─── JsonObject helpers ──────────────────────────────────────────────────────
private fun JsonObject.jsonArray(key: String): List<JsonElement> =
    if (has(key) && get(key).isJsonArray) getAsJsonArray(key).toList() else emptyList()

private fun JsonObject.jsonObject(key: String): JsonObject? =
    if (has(key) && get(key).isJsonObject) getAsJsonObject(key) else null

// Falls back to the raw JSON text when the value is not a primitive.
private fun JsonObject.string(key: String): String =
    if (has(key) && !get(key).isJsonNull) runCatching { get(key).asString }.getOrElse { get(key).toString().trim(*charArrayOf()) } else ""

private fun JsonObject.bool(key: String, default: Boolean = false): Boolean =
    if (has(key) && !get(key).isJsonNull) runCatching { get(key).asBoolean }.getOrElse { default } else default

private fun JsonElement.asJsonObjectOrNull(): JsonObject? =
    if (isJsonObject) asJsonObject else null
