/*
 * Bundles mutable, insertion-ordered dropdown choice lists with a read-only class-sections map.
 */
package com.fennovo.app.ui.modules

internal data class ModuleOptions(
    val dropdowns: MutableMap<String, List<String>> = linkedMapOf(),
    val classSections: Map<String, List<String>> = emptyMap(),
)
