package com.fennovo.app.ui.modules

import android.content.res.Resources
import android.text.InputFilter
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.fennovo.app.data.model.SchoolClassItem
import com.fennovo.app.utils.DEFAULT_AWARD_RANK_OPTIONS
import com.fennovo.app.utils.DEFAULT_GENDER_OPTIONS
import com.fennovo.app.utils.mergeDropdownValues
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * These keys are upper-cased both while typing and in normalizeValue. Staff reuse "class" for
 * designation, so designations are upper-cased too.
 */
private val uppercaseKeys = setOf(
    "admission_no", "name", "fname", "mname", "address", "class", "section", "class_name",
    "sections", "route", "blood_group", "category",
    "field_1", "field_2", "field_3", "field_4", "field_5",
    "field_6", "field_7", "field_8", "field_9", "field_10",
    "field_11", "field_12", "field_13", "field_14", "field_15"
)

/**
 * Each key maps to its exact digit count. The same numbers drive the typing filters,
 * normalizeValue, isValidByRule and the hard-coded fieldError texts, so change them together.
 */
private val digitLengthRules = mapOf(
    "mobile" to 10,
    "whatsapp" to 10,
    "pen_no" to 11,
    "aadhar" to 12
)

/**
 * Field keys must match the keys in toEditorValues for the same module. Staff reuse "admission_no"
 * and "class" for staff code and designation.
 */
internal fun fieldConfigs(module: ModuleType): List<FieldConfig> = when (module) {
    ModuleType.STUDENTS -> listOf(
        FieldConfig("admission_no", "Admission No"),
        FieldConfig("name", "Student Name", required = true),
        FieldConfig("fname", "Father Name", required = true),
        FieldConfig("mname", "Mother Name"),
        FieldConfig("class", "Class", required = true, dropdown = true),
        FieldConfig("section", "Section", required = true, dropdown = true),
        FieldConfig("roll_no", "Roll No"),
        FieldConfig("gender", "Gender", required = true, dropdown = true),
        FieldConfig("dob", "Date of Birth", date = true),
        FieldConfig("mobile", "Mobile", required = true, phone = true),
        FieldConfig("whatsapp", "Whatsapp", phone = true),
        FieldConfig("house", "House", dropdown = true),
        FieldConfig("transport", "Transport", dropdown = true),
        FieldConfig("route", "Route"),
        FieldConfig("blood_group", "Blood Group"),
        FieldConfig("pen_no", "PEN No", numeric = true),
        FieldConfig("aadhar", "Aadhar", numeric = true),
        FieldConfig("category", "Category"),
        FieldConfig("address", "Address", required = true, multiline = true)
    )

    ModuleType.STAFF -> listOf(
        FieldConfig("admission_no", "Staff Code"),
        FieldConfig("name", "Staff Name", required = true),
        FieldConfig("fname", "Father Name", required = true),
        FieldConfig("mname", "Mother Name"),
        FieldConfig("class", "Designation", required = true, dropdown = true),
        FieldConfig("gender", "Gender", required = true, dropdown = true),
        FieldConfig("dob", "Date of Birth", date = true),
        FieldConfig("doj", "Date of Joining", required = true, date = true),
        FieldConfig("mobile", "Mobile", required = true, phone = true),
        FieldConfig("whatsapp", "Whatsapp", phone = true),
        FieldConfig("blood_group", "Blood Group"),
        FieldConfig("aadhar", "Aadhar", numeric = true),
        FieldConfig("category", "Category"),
        FieldConfig("field_1", "Department"),
        FieldConfig("field_2", "Experience"),
        FieldConfig("field_3", "Qualification"),
        FieldConfig("address", "Address", required = true, multiline = true)
    )

    ModuleType.AWARDS -> listOf(
        FieldConfig("name", "Student Name", required = true),
        FieldConfig("class", "Class", required = true, dropdown = true),
        FieldConfig("section", "Section", dropdown = true),
        FieldConfig("gender", "Gender", dropdown = true),
        FieldConfig("total_marks", "Total Marks", numeric = true),
        FieldConfig("obtained_marks", "Obtained Marks", numeric = true),
        FieldConfig("rank", "Rank", required = true, dropdown = true),
        FieldConfig("field_1", "Field 1"),
        FieldConfig("field_2", "Field 2"),
        FieldConfig("field_3", "Field 3"),
        FieldConfig("field_4", "Field 4"),
        FieldConfig("field_5", "Field 5")
    )

    ModuleType.CLASSES -> listOf(
        FieldConfig("class_name", "Class Name", required = true),
        FieldConfig("class_pref", "Priority", numeric = true),
        FieldConfig("sections", "Sections", required = true),
        FieldConfig("status", "Status", required = true, dropdown = true)
    )

    ModuleType.DESIGNATIONS -> listOf(
        FieldConfig("designation_name", "Designation Name", required = true),
        FieldConfig("designation_pref", "Priority", numeric = true),
        FieldConfig("status", "Status", required = true, dropdown = true)
    )
}

internal fun JsonObject.toStudentOptions(): ModuleOptions = ModuleOptions(
    dropdowns = mutableMapOf(
        "class" to arrayStrings("available_classes", "classes"),
        "section" to arrayStrings("sections"),
        "gender" to mergeDropdownValues(arrayStrings("genders"), DEFAULT_GENDER_OPTIONS),
        "house" to arrayStrings("houses"),
        "transport" to arrayStrings("transports")
    ),
    classSections = if (has("class_sections_map") && get("class_sections_map").isJsonObject) {
        // A class whose value is not an array is kept with no sections rather than dropped.
        getAsJsonObject("class_sections_map").entrySet().associate { entry ->
            entry.key to entry.value.asJsonArrayOrEmpty()
                .mapNotNull { it.asStringOrNull() }
        }
    } else {
        emptyMap()
    }
)

internal fun JsonObject.toStaffOptions(): ModuleOptions = ModuleOptions(
    dropdowns = mutableMapOf(
        "class" to arrayStrings("available_designations", "designations"),
        "gender" to mergeDropdownValues(arrayStrings("genders"), DEFAULT_GENDER_OPTIONS)
    )
)

/**
 * Sections are not read from JSON. The dropdown starts empty, and per-class lists come only from
 * classSections.
 */
internal fun JsonObject.toAwardOptions(
    availableClasses: List<String> = arrayStrings("available_classes", "classes"),
    classSections: Map<String, List<String>> = emptyMap()
): ModuleOptions = ModuleOptions(
    dropdowns = mutableMapOf(
        "class" to availableClasses,
        "section" to emptyList(),
        "rank" to mergeDropdownValues(arrayStrings("available_ranks", "ranks"), DEFAULT_AWARD_RANK_OPTIONS),
        "gender" to mergeDropdownValues(arrayStrings("genders"), DEFAULT_GENDER_OPTIONS)
    ),
    classSections = classSections
)

internal fun ModuleOptions.sectionsForClass(className: String): List<String> {
    // A blank class name returns no sections without a lookup.
    if (className.isBlank()) {
        return emptyList()
    }
    // An exact key match wins. Otherwise the first key that matches ignoring case is used, so map
    // order decides between keys that differ only in case.
    return classSections[className]
        ?: classSections.entries.firstOrNull { it.key.equals(className, ignoreCase = true) }?.value
        ?: emptyList()
}

internal fun buildClassSectionsMap(
    classItems: List<SchoolClassItem>,
    allowedClasses: Collection<String> = emptyList()
): Map<String, List<String>> {
    if (classItems.isEmpty()) {
        return emptyMap()
    }

    // Keys are trimmed and upper-cased for lookup. If two items collide after that, the later one
    // wins.
    val byName = classItems
        .filter { it.className.isNotBlank() }
        .associateBy { it.className.trim().uppercase(Locale.US) }

    if (allowedClasses.isEmpty()) {
        // Without an allow-list, the original untrimmed names become keys. Duplicate names keep
        // the sections of the later item.
        return classItems
            .filter { it.className.isNotBlank() }
            .associate { item ->
                item.className to item.sections
                    .filter { it.isNotBlank() }
                    .distinct()
            }
    }

    // Allowed classes are matched case-insensitively but keep their own spelling as keys
    return allowedClasses
        .mapNotNull { className ->
            val trimmed = className.trim()
            if (trimmed.isBlank()) {
                null
            } else {
                // An allowed class with no matching item is left out entirely rather than given
                // empty sections.
                val matched = byName[trimmed.uppercase(Locale.US)] ?: return@mapNotNull null
                // The map key is the allowed spelling, trimmed. Repeated allowed names collapse,
                // and the last one wins.
                trimmed to matched.sections
                    .filter { it.isNotBlank() }
                    .distinct()
            }
        }
        .toMap()
}

internal fun JsonObject.toEditorValues(module: ModuleType): Map<String, String> = when (module) {
    ModuleType.STUDENTS -> mapOf(
        "admission_no" to string("admission_no"),
        "name" to string("name"),
        "fname" to string("fname"),
        "mname" to string("mname"),
        "class" to string("class"),
        "section" to string("section"),
        "roll_no" to string("roll_no"),
        "gender" to string("gender"),
        "dob" to string("dob"),
        "mobile" to string("mobile"),
        "whatsapp" to string("whatsapp"),
        "house" to string("house"),
        "transport" to string("transport"),
        "route" to string("route"),
        "blood_group" to string("blood_group"),
        "pen_no" to string("pen_no"),
        "aadhar" to sanitizeAadhar(string("aadhar")),
        "category" to string("category"),
        "address" to string("address")
    )

    ModuleType.STAFF -> mapOf(
        "admission_no" to string("admission_no"),
        "name" to string("name"),
        "fname" to string("fname"),
        "mname" to string("mname"),
        "class" to string("class"),
        "gender" to string("gender"),
        "dob" to string("dob"),
        "doj" to string("doj"),
        "mobile" to string("mobile"),
        "whatsapp" to string("whatsapp"),
        "blood_group" to string("blood_group"),
        "aadhar" to sanitizeAadhar(string("aadhar")),
        "category" to string("category"),
        "field_1" to string("field_1"),
        "field_2" to string("field_2"),
        "field_3" to string("field_3"),
        "address" to string("address")
    )

    ModuleType.AWARDS -> mapOf(
        "name" to string("name"),
        "class" to string("class"),
        "section" to string("section"),
        "gender" to string("gender"),
        "total_marks" to string("total_marks"),
        "obtained_marks" to string("obtained_marks"),
        "rank" to string("rank"),
        "field_1" to string("field_1"),
        "field_2" to string("field_2"),
        "field_3" to string("field_3"),
        "field_4" to string("field_4"),
        "field_5" to string("field_5")
    )

    ModuleType.CLASSES -> mapOf(
        "class_name" to string("ClassName"),
        "class_pref" to string("ClassPref"),
        "sections" to array("sections").joinToString(", "),
        "status" to statusLabel(int("status"))
    )

    ModuleType.DESIGNATIONS -> mapOf(
        "designation_name" to string("DesignationName"),
        "designation_pref" to string("DesignationPref"),
        "status" to statusLabel(int("status"))
    )
}

internal fun String?.toSeedValues(module: ModuleType): Map<String, String> {
    if (this == null) {
        return emptyMap()
    }
    // Null, unparseable or non-object JSON gives an empty map instead of an exception.
    return runCatching { JsonParser.parseString(this).asJsonObject.toEditorValues(module) }
        .getOrDefault(emptyMap())
}

internal fun JsonObject.arrayStrings(vararg keys: String): List<String> {
    // The first key holding a non-empty array wins. If its elements are all unreadable, the result
    // is empty and later keys are not tried.
    for (key in keys) {
        val values = array(key)
        if (values.isNotEmpty()) {
            return values.mapNotNull { it.asStringOrNull() }
        }
    }
    return emptyList()
}

internal fun JsonObject.array(key: String): List<JsonElement> =
    if (has(key) && get(key).isJsonArray) getAsJsonArray(key).toList() else emptyList()

// Values that are not primitives fall back to their JSON text without surrounding quotes
internal fun JsonObject.string(key: String): String = when {
    // A missing key or JSON null gives "". A number comes back as its text, e.g. 5 gives "5".
    !has(key) || get(key).isJsonNull -> ""
    else -> runCatching { get(key).asString }.getOrElse { get(key).toString().trim('"') }
}

/**
 * A missing or non-integer value gives 0, e.g. "12.0" gives 0, which statusLabel shows as
 * "Inactive".
 */
internal fun JsonObject.int(key: String): Int = string(key).toIntOrNull() ?: 0

internal fun JsonObject.bool(key: String, defaultValue: Boolean = false): Boolean = when {
    // A missing key, JSON null, or an unreadable value gives defaultValue.
    !has(key) || get(key).isJsonNull -> defaultValue
    else -> runCatching { get(key).asBoolean }.getOrDefault(defaultValue)
}

private fun statusLabel(status: Int): String = if (status == 1) "Active" else "Inactive"

private fun sanitizeAadhar(value: String): String {
    // A stored "0" becomes blank, which passes isValidByRule because blank values are allowed.
    return if (value == "0") "" else value
}

private fun JsonElement.asJsonArrayOrEmpty(): JsonArray = if (isJsonArray) asJsonArray else JsonArray()

/**
 * JSON null and elements that cannot be read as a string give null instead of throwing.
 */
internal fun JsonElement.asStringOrNull(): String? = runCatching {
    if (isJsonNull) null else asString
}.getOrNull()

internal fun formatDate(millis: Long): String {
    val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    // Always formats in UTC, whatever the device zone, e.g. 0 gives "1970-01-01".
    format.timeZone = TimeZone.getTimeZone("UTC")
    return format.format(Date(millis))
}

internal val Int.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

internal fun buildInputFilters(key: String, multiline: Boolean): Array<InputFilter> {
    val filters = mutableListOf<InputFilter>()
    if (key in uppercaseKeys) {
        filters += InputFilter.AllCaps()
    }
    digitLengthRules[key]?.let {
        // Both filters apply, so non-digit input is rejected and length is capped at the rule's
        // count.
        filters += digitsOnlyFilter()
        filters += InputFilter.LengthFilter(it)
    }
    return filters.toTypedArray()
}

/**
 * If any character of an inserted chunk is not a digit, the whole chunk is dropped. For example,
 * pasting "98 76" inserts nothing, while returning null keeps digit-only input as typed.
 */
private fun digitsOnlyFilter(): InputFilter = InputFilter { source, start, end, _, _, _ ->
    val isValid = (start until end).all { index ->
        source[index].isDigit()
    }
    if (isValid) null else ""
}

internal fun normalizeValue(key: String, value: String): String {
    // Uses Locale.US so upper-casing gives the same result on every device locale. This repeats
    // the input filters for values that never went through them, e.g. "98-76" for mobile becomes
    // "9876".
    val uppercased = if (key in uppercaseKeys) value.uppercase(Locale.US) else value
    return if (digitLengthRules.containsKey(key)) uppercased.filter { it.isDigit() } else uppercased
}

internal fun isValidByRule(key: String, value: String): Boolean {
    // Keys without a rule always pass. Only length is compared here, not digit content.
    val expectedLength = digitLengthRules[key] ?: return true
    if (value.isBlank()) {
        return true
    }
    return value.length == expectedLength
}

/**
 * These lengths repeat digitLengthRules and must match it.
 */
internal fun fieldError(key: String): String = when (key) {
    "mobile", "whatsapp" -> "Must be exactly 10 digits / 10 अंक आवश्यक"
    "pen_no" -> "Must be exactly 11 digits / 11 अंक आवश्यक"
    "aadhar" -> "Must be exactly 12 digits / 12 अंक आवश्यक"
    else -> "Invalid value / अमान्य"
}
