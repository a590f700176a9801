/*
 * Describes one class and its section names; classPref alone stays null when its key is absent.
 */
package com.fennovo.app.data.model

import com.google.gson.annotations.SerializedName

data class SchoolClassItem(
    val id: Int = 0,
    @SerializedName("ClassName") val className: String = "",
    @SerializedName("ClassPref") val classPref: Int? = null,
    val sections: List<String> = emptyList(),
)
