package com.fennovo.app.ui.photo

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.fennovo.app.ui.modules.RecordCardItem

private fun JsonObject.toStudentOptions(): PhotoOptions = PhotoOptions(
    availableClasses = if (has("available_classes")) {
        getAsJsonArray("available_classes").mapNotNull { it.asStringOrNull() }
    } else {
        emptyList()
    },
    classSections = if (has("class_sections_map") && get("class_sections_map").isJsonObject) {
        // Non-array values become empty section lists.
        getAsJsonObject("class_sections_map").entrySet().associate { entry ->
            entry.key to entry.value.asJsonArrayOrEmpty().mapNotNull { it.asStringOrNull() }
        }
    } else {
        emptyMap()
    }
)

/**
 * Class and section are joined only when non-blank, e.g. "5 • A"; the detail line likewise drops
 * blank parts. A deep copy is stored so later edits to this object don't reach the item.
 */
private fun JsonObject.toPhotoItem(imageUrl: String?, status: String?, placeholderResId: Int?) = RecordCardItem(
    string("id"),
    string("name"),
    listOf(string("class"), string("section")).filter { it.isNotBlank() }.joinToString(" • "),
    listOf(
        string("admission_no").takeIf { it.isNotBlank() }?.let { "Adm $it" },
        string("roll_no").takeIf { it.isNotBlank() }?.let { "Roll $it" },
        string("mobile")
    ).filterNotNull().filter { it.isNotBlank() }.joinToString("  |  "),
    status,
    imageUrl,
    deepCopy(),
    false,
    false,
    true,
    placeholderResId
)

private fun JsonElement.asJsonObjectOrNull(): JsonObject? = if (isJsonObject) asJsonObject else null

private fun JsonObject.array(key: String): List<JsonElement> =
    if (has(key) && get(key).isJsonArray) getAsJsonArray(key).toList() else emptyList()

// Non-primitive values fall back to their JSON text without surrounding quotes.
private fun JsonObject.string(key: String): String =
    if (has(key) && !get(key).isJsonNull) {
        runCatching { get(key).asString }.getOrElse { get(key).toString().trim('"') }
    } else {
        ""
    }

private fun JsonObject.bool(key: String, defaultValue: Boolean = false): Boolean =
    if (has(key) && !get(key).isJsonNull) {
        runCatching { get(key).asBoolean }.getOrDefault(defaultValue)
    } else {
        defaultValue
    }

private fun JsonObject.isPrintedRecord(): Boolean {
    val cardStatus = string("card_status")
    // A record counts as printed whenever card_status is PRINTED in any case, even if is_printed
    // is false; that status also stands in when is_printed is absent or null.
    return bool("is_printed", cardStatus.equals("PRINTED", ignoreCase = true)) ||
        cardStatus.equals("PRINTED", ignoreCase = true)
}

/**
 * Null for JSON null or wherever asString would throw.
 */
private fun JsonElement.asStringOrNull(): String? = if (isJsonNull) null else runCatching { asString }.getOrNull()

private fun JsonElement.asJsonArrayOrEmpty(): JsonArray = if (isJsonArray) asJsonArray else JsonArray()

private fun JsonArray.toList(): List<JsonElement> = (0 until size()).map { get(it) }
