/*
 * Holds one parsed shipment order for display. Its two summary properties join only the non-blank
 * fields with " • ", and raw keeps the source JSON when one is supplied.
 */
package com.fennovo.app.ui.orders

import com.google.gson.JsonObject

data class ShipmentOrderItem(
    val id: String,
    val itemName: String,
    val vendorName: String,
    val courierName: String,
    val trackingId: String,
    val trackingUrl: String,
    val status: String,
    val quantity: Int,
    val weight: String,
    val dateCreated: String,
    val dateUpdated: String,
    val progressPercent: Int,
    val timeline: List<ShipmentTimelineStep>,
    val raw: JsonObject? = null
) {
    /**
     * Blank parts are dropped before joining. So a courier with no vendor gives just the courier
     * name, and two blanks give an empty string.
     */
    val orderSummary: String
        get() = listOf(vendorName, courierName)
            .filter { it.isNotBlank() }
            .joinToString(" • ")

    val trackingSummary: String
        get() = listOf(trackingId, status)
            .filter { it.isNotBlank() }
            .joinToString(" • ")
}
