/*
 * Holds only an integer id read from JSON, zero when absent.
 */
package com.fennovo.app.data.model

data class SaveStudentResponse(
    val id: Int = 0,
)
