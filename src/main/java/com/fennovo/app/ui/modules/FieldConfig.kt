/*
 * Describes one form field by key and label, with input flags that default to off.
 */
package com.fennovo.app.ui.modules

internal data class FieldConfig(
    val key: String,
    val label: String,
    val required: Boolean = false,
    val dropdown: Boolean = false,
    val multiline: Boolean = false,
    val numeric: Boolean = false,
    val phone: Boolean = false,
    val date: Boolean = false
)
