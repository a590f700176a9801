/*
 * Binds a field's config to its input views and a setter for its option list.
 */
package com.fennovo.app.ui.modules

import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout

internal data class FieldController(
    val config: FieldConfig,
    val layout: TextInputLayout,
    val input: TextView,
    val setOptions: (List<String>) -> Unit
) {
    /**
     * Null text yields an empty string.
     */
    fun value(): String = input.text?.toString().orEmpty()
}
