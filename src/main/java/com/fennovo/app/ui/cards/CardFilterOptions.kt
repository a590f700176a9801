/*
 * Class choices and each class's sections, both empty by default until filled.
 */
package com.fennovo.app.ui.cards

internal data class CardFilterOptions(
    val availableClasses: List<String> = emptyList(),
    val classSectionsMap: Map<String, List<String>> = emptyMap()
)
