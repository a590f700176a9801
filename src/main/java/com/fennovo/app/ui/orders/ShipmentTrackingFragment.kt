package com.fennovo.app.ui.orders

import com.google.gson.JsonElement
import com.google.gson.JsonObject

private fun JsonElement.asJsonObjectOrNull(): JsonObject? = if (isJsonObject) asJsonObject else null

private fun JsonObject.jsonArray(key: String): List<JsonElement> {
    // A missing key or a non-array value gives an empty list, not an error.
    if (!has(key) || !get(key).isJsonArray) return emptyList()
    val array = getAsJsonArray(key)
    return (0 until array.size()).map { array[it] }
}

// Falls back to the raw JSON text (without surrounding quotes) for non-primitive values.
private fun JsonObject.jsonString(key: String): String {
    // A missing key or JSON null gives "".
    if (!has(key) || get(key).isJsonNull) return ""
    return runCatching { get(key).asString }.getOrElse { get(key).toString().trim('"') }
}

/**
 * "12" gives 12; "12.5", a blank or a missing value gives 0.
 */
private fun JsonObject.jsonInt(key: String): Int = jsonString(key).toIntOrNull() ?: 0

private fun JsonObject.toShipmentOrderItem(): ShipmentOrderItem {
    // Timeline entries that are not objects are skipped, so the step count can be smaller than the
    // array size.
    val timelineSteps = jsonArray("timeline").mapNotNull { element ->
        val step = element.asJsonObjectOrNull() ?: return@mapNotNull null
        ShipmentTimelineStep(
            status = step.jsonString("status"),
            state = step.jsonString("state"),
            timestamp = step.jsonString("timestamp"),
            details = step.jsonString("details")
        )
    }

    return ShipmentOrderItem(
        id = jsonString("id"),
        itemName = jsonString("item_name"),
        vendorName = jsonString("vendor_name"),
        courierName = jsonString("courier_name"),
        trackingId = jsonString("tracking_id"),
        trackingUrl = jsonString("tracking_url"),
        status = jsonString("status"),
        quantity = jsonInt("quantity"),
        weight = jsonString("weight"),
        dateCreated = jsonString("date_created"),
        dateUpdated = jsonString("date_updated"),
        progressPercent = jsonInt("progress_percent"),
        timeline = timelineSteps,
        raw = deepCopy()
    )
}
