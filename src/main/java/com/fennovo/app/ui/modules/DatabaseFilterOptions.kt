/*
 * Holds the class and section choices for filtering, plus each class's sections.
 */
package com.fennovo.app.ui.modules

internal data class DatabaseFilterOptions(
    val availableClasses: List<String> = emptyList(),
    val availableSections: List<String> = emptyList(),
    val classSectionsMap: Map<String, List<String>> = emptyMap()
)
