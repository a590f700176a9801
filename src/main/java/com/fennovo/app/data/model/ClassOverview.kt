/*
 * Holds counts of classes, split into active and inactive, plus total sections, each defaulting to
 * zero.
 */
package com.fennovo.app.data.model

import com.google.gson.annotations.SerializedName

data class ClassOverview(
    @SerializedName("total_classes") val totalClasses: Int = 0,
    @SerializedName("active_classes") val activeClasses: Int = 0,
    @SerializedName("inactive_classes") val inactiveClasses: Int = 0,
    @SerializedName("total_sections") val totalSections: Int = 0
)
