package com.fennovo.app.ui.modules

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * Blank parts are dropped before joining, so separators never dangle: class "5" with empty section
 * gives subtitle "5", not "5 • ".
 */
internal fun JsonObject.toRecordCard(module: ModuleType): RecordCardItem = when (module) {
    ModuleType.STUDENTS -> RecordCardItem(
        id = string("id"),
        title = string("name"),
        subtitle = listOf(string("class"), string("section"))
            .filter(String::isNotBlank)
            .joinToString(" • "),
        primary = listOf(
            "Adm ${string("admission_no")}",
            "Roll ${string("roll_no")}",
            string("mobile"),
        ).filter(String::isNotBlank).joinToString("  |  "),
        secondary = listOf(string("status"), string("card_status"))
            .filter(String::isNotBlank)
            .joinToString(" / "),
        imageUrl = string("student_image_url"),
        raw = deepCopy(),
        canEdit = bool("can_edit", true),
        canDelete = bool("can_delete", true),
        showRecordActions = true,
    )

    ModuleType.STAFF -> RecordCardItem(
        id = string("id"),
        title = string("name"),
        subtitle = listOf(string("class"), string("section"))
            .filter(String::isNotBlank)
            .joinToString(" • "),
        primary = listOf(
            string("admission_no"),
            string("mobile"),
            string("doj"),
        ).filter(String::isNotBlank).joinToString("  |  "),
        secondary = listOf(string("status"), string("card_status"))
            .filter(String::isNotBlank)
            .joinToString(" / "),
        imageUrl = string("student_image_url"),
        raw = deepCopy(),
        canEdit = bool("can_edit", true),
        canDelete = bool("can_delete", true),
        showRecordActions = true,
    )

    ModuleType.AWARDS -> RecordCardItem(
        id = string("id"),
        title = string("name"),
        subtitle = listOf(string("class"), string("section"), string("rank"))
            .filter(String::isNotBlank)
            .joinToString(" • "),
        primary = listOf(
            "Marks ${string("obtained_marks")}/${string("total_marks")}",
            "Pct ${string("computed_percentage").ifBlank { string("percentage") }}",
        ).filterNot(String::isNullOrBlank).joinToString("  |  "),
        secondary = listOf(string("status"), string("card_status"))
            .filter(String::isNotBlank)
            .joinToString(" / "),
        imageUrl = string("student_image_url"),
        raw = deepCopy(),
        canEdit = bool("can_edit", true),
        canDelete = bool("can_delete", true),
        showRecordActions = true,
    )

    // Any status other than 1, including a missing or non-numeric one, shows as "Inactive".
    ModuleType.CLASSES -> RecordCardItem(
        id = string("id"),
        title = string("ClassName"),
        subtitle = "Priority ${string("ClassPref")}",
        primary = array("sections").joinToString(", "),
        secondary = if (intValue("status") == 1) "Active" else "Inactive",
        raw = deepCopy(),
        canEdit = bool("can_edit", true),
        canDelete = bool("can_delete", true),
    )

    ModuleType.DESIGNATIONS -> RecordCardItem(
        id = string("id"),
        title = string("DesignationName"),
        subtitle = "Priority ${string("DesignationPref")}",
        primary = listOf(string("CreationDate"), string("UpdationDate"))
            .filter(String::isNotBlank)
            .joinToString("  |  "),
        secondary = if (intValue("status") == 1) "Active" else "Inactive",
        raw = deepCopy(),
        canEdit = bool("can_edit", true),
        canDelete = bool("can_delete", true),
    )
}

internal fun JsonElement.asJsonObjectOrNull(): JsonObject? =
    if (isJsonObject) asJsonObject else null

internal fun JsonObject.array(key: String): List<JsonElement> =
    if (has(key) && get(key).isJsonArray) getAsJsonArray(key).toElementList() else emptyList()

/**
 * Missing keys and JSON null both read as "", so callers never handle null.
 */
internal fun JsonObject.string(key: String): String = if (!has(key) || get(key).isJsonNull) {
    ""
} else {
    // Objects and arrays cannot be read with asString, so they fall back to their JSON text with
    // the outer quotes trimmed.
    runCatching { get(key).asString }.getOrElse { get(key).toString().trim('"') }
}

/**
 * A blank or non-integer value gives 0; "1.0" also gives 0 because toIntOrNull accepts no
 * decimals.
 */
internal fun JsonObject.intValue(key: String): Int = string(key).toIntOrNull() ?: 0

internal fun JsonObject.paginationObject(): JsonObject? =
    if (has("pagination") && !get("pagination").isJsonNull && get("pagination").isJsonObject) {
        getAsJsonObject("pagination")
    } else {
        null
    }

private fun JsonObject.paginationInt(key: String): Int = paginationObject()?.intValue(key) ?: 0

/**
 * The default applies only to a missing or null key or a non-primitive value; a string such as "1"
 * parses as false.
 */
private fun JsonObject.bool(key: String, defaultValue: Boolean): Boolean =
    if (!has(key) || get(key).isJsonNull) defaultValue else runCatching { get(key).asBoolean }.getOrDefault(defaultValue)

private fun JsonArray.toElementList(): List<JsonElement> = (0 until size()).map(::get)

internal fun JsonObject.toDatabaseFilterOptions(): DatabaseFilterOptions {
    // Linked map keeps the server's class order, which becomes the class list when no explicit
    // list is sent.
    val sectionsMap = linkedMapOf<String, List<String>>()
    if (has("class_sections_map") && get("class_sections_map").isJsonObject) {
        getAsJsonObject("class_sections_map").entrySet().forEach { entry ->
            sectionsMap[entry.key] = entry.value.asJsonArrayOrEmpty().mapNotNull { it.asStringOrNull() }
        }
    }

    // The first key holding any non-blank string wins: an empty "available_classes" with "classes"
    // ["5"] yields ["5"].
    val classes = arrayStrings("available_classes", "classes", "designations", "available_designations")
    val sections = arrayStrings("available_sections", "sections").ifEmpty {
        // Sections come from the map only when no explicit list exists; duplicates shared across
        // classes appear once.
        sectionsMap.values.flatten().filter { it.isNotBlank() }.distinct()
    }
    return DatabaseFilterOptions(
        classes = classes.ifEmpty { sectionsMap.keys.toList() },
        sections = sections,
        classSections = sectionsMap,
    )
}

private fun JsonObject.arrayStrings(vararg keys: String): List<String> {
    keys.forEach { key ->
        val values = array(key).mapNotNull { it.asStringOrNull() }.filter(String::isNotBlank)
        if (values.isNotEmpty()) return values
    }
    return emptyList()
}

private fun JsonElement.asStringOrNull(): String? = runCatching {
    if (isJsonNull) null else asString
}.getOrNull()

private fun JsonElement.asJsonArrayOrEmpty(): JsonArray = if (isJsonArray) asJsonArray else JsonArray()
