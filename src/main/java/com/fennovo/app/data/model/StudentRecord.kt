/*
 * Holds one student's record as read from JSON with Gson, where each SerializedName annotation
 * maps a snake_case key onto its camelCase property. The class has no behaviour of its own; it
 * only carries the data.
 */
package com.fennovo.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, and Gson can
 * use it to leave absent keys at their defaults. A record with no flags therefore comes out
 * unlocked, unprinted and not read-only, yet editable, image-uploadable and deletable. The JSON
 * key "class" is renamed to className because class is a Kotlin keyword.
 */
data class StudentRecord(
    val id: Int = 0,
    @SerializedName("admission_no") val admissionNo: String = "",
    val name: String = "",
    val fname: String = "",
    val mname: String = "",
    @SerializedName("class") val className: String = "",
    val section: String = "",
    @SerializedName("roll_no") val rollNo: String = "",
    val gender: String = "",
    val dob: String = "",
    @SerializedName("blood_group") val bloodGroup: String = "",
    val mobile: String = "",
    val whatsapp: String = "",
    val transport: String = "",
    val route: String = "",
    val house: String = "",
    val address: String = "",
    @SerializedName("pen_no") val penNo: String = "",
    @SerializedName("student_image") val studentImage: String = "",
    @SerializedName("student_image_url") val studentImageUrl: String = "",
    @SerializedName("parent_pic") val parentPic: String = "",
    @SerializedName("parent_pic_url") val parentPicUrl: String = "",
    val status: String = "",
    @SerializedName("card_status") val cardStatus: String = "",
    @SerializedName("is_locked") val isLocked: Boolean = false,
    @SerializedName("is_printed") val isPrinted: Boolean = false,
    @SerializedName("is_read_only") val isReadOnly: Boolean = false,
    @SerializedName("can_edit") val canEdit: Boolean = true,
    @SerializedName("can_upload_image") val canUploadImage: Boolean = true,
    @SerializedName("can_delete") val canDelete: Boolean = true
)
