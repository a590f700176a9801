/*
 * Holds one timeline entry's display text and its state label.
 */
package com.fennovo.app.ui.orders

data class ShipmentTimelineStep(
    val status: String,
    val state: String,
    val timestamp: String,
    val details: String
)
