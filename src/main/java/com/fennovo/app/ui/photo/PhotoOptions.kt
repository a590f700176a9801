/*
 * Holds the class names and each class's sections that fill the photo screen's filter dropdowns.
 */
package com.fennovo.app.ui.photo

internal data class PhotoOptions(
    val availableClasses: List<String> = emptyList(),
    val classSections: Map<String, List<String>> = emptyMap()
)
