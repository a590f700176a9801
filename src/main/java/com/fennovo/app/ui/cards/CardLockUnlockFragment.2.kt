package com.fennovo.app.ui.cards

import com.google.gson.JsonElement
import com.google.gson.JsonObject

internal fun JsonElement.asJsonObjectOrNull(): JsonObject? = if (isJsonObject) asJsonObject else null

private fun JsonElement.asJsonArrayOrEmpty(): List<JsonElement> {
    if (!isJsonArray) return emptyList()
    val array = asJsonArray
    return (0 until array.size()).map { array[it] }
}

private fun JsonElement.asStringOrNull(): String? {
    if (isJsonNull) return null
    return runCatching { asString }.getOrNull() ?: toString().trim().ifBlank { null }
}

internal fun JsonObject.jsonArray(key: String): List<JsonElement> {
    if (!has(key) || !this[key].isJsonArray) return emptyList()
    val array = getAsJsonArray(key)
    return (0 until array.size()).map { array[it] }
}

private fun jsonString(obj: JsonObject, key: String): String =
    if (!obj.has(key) || obj[key].isJsonNull) "" else runCatching { obj[key].asString }.getOrElse { obj[key].toString().trim() }

private fun jsonBoolean(obj: JsonObject, key: String, default: Boolean = false): Boolean =
    if (!obj.has(key) || obj[key].isJsonNull) default else runCatching { obj[key].asBoolean }.getOrDefault(default)

internal fun JsonObject.toCardItem(): CardLockUnlockItem {
    return CardLockUnlockItem(
        id = jsonString(this, ""),
        title = jsonString(this, "name"),
        subtitle = listOf(jsonString(this, "class"), jsonString(this, "section")).filter { it.isNotBlank() }.joinToString(""),
        meta = listOf("" + jsonString(this, "admission_no"), "Roll " + jsonString(this, "roll_no"), jsonString(this, "mobile"))
            .filter { it.isNotBlank() }
            .joinToString("  |  "),
        status = jsonString(this, "status"),
        cardStatus = jsonString(this, "card_status"),
        imageUrl = jsonString(this, "student_image_url"),
        isPrinted = jsonBoolean(this, "is_printed", jsonString(this, "card_status").equals("PRINTED", ignoreCase = true)),
        canToggleStatus = jsonBoolean(this, "can_toggle_status", true),
        raw = deepCopy(),
    )
}

internal fun JsonObject.toCardFilterOptions(): CardFilterOptions {
    val classSectionsMap = mutableMapOf<String, List<String>>()
    if (has("class_sections_map") && get("class_sections_map").isJsonObject) {
        getAsJsonObject("class_sections_map").entrySet().forEach { entry ->
            classSectionsMap[entry.key] = entry.value.asJsonArrayOrEmpty().mapNotNull { it.asStringOrNull() }
        }
    }
    val availableClasses = arrayStrings("available_classes", "classes")
    return CardFilterOptions(
        availableClasses = availableClasses.ifEmpty { classSectionsMap.keys.toList() },
        classSectionsMap = classSectionsMap,
    )
}

// Returns the non-blank strings of the first key whose array has any.
private fun JsonObject.arrayStrings(vararg keys: String): List<String> {
    for (key in keys) {
        val values = jsonArray(key).mapNotNull { it.asStringOrNull() }.filter { it.isNotBlank() }
        if (values.isNotEmpty()) return values
    }
    return emptyList()
}

internal fun JsonObject.jsonInt(key: String): Int {
    return jsonString(this, key).toIntOrNull() ?: 0
}
