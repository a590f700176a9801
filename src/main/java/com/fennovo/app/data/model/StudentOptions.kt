/*
 * Holds the choice lists for student class, section, house, gender and transport; each list is
 * empty unless given.
 */
package com.fennovo.app.data.model

data class StudentOptions(
    val classes: List<String> = emptyList(),
    val sections: List<String> = emptyList(),
    val houses: List<String> = emptyList(),
    val genders: List<String> = emptyList(),
    val transports: List<String> = emptyList()
)
