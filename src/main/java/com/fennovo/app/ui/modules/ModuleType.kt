/*
 * Lists the app's modules, each with a display title, a server endpoint file and a flag for
 * whether a detail view is allowed.
 */
package com.fennovo.app.ui.modules

enum class ModuleType(
    val title: String,
    val endpoint: String,
    val allowsDetail: Boolean = true,
) {
    STUDENTS("Students", "student_api.php"),
    STAFF("Staff", "staff_api.php"),
    AWARDS("Awards", "award_api.php"),
    /**
     * Only CLASSES and DESIGNATIONS turn detail off.
     */
    CLASSES("Classes", "class_section_api.php", allowsDetail = false),
    DESIGNATIONS("Designations", "designation_api.php", allowsDetail = false);

    fun singularTitle(): String = when (this) {
        STUDENTS -> "Student"
        STAFF -> "Staff"
        AWARDS -> "Award"
        CLASSES -> "Class"
        DESIGNATIONS -> "Designation"
    }

    companion object {
        /**
         * A null or unmatched name falls back to STUDENTS, so fromName("foo") returns STUDENTS.
         */
        fun fromName(name: String?): ModuleType = entries.firstOrNull { it.name == name } ?: STUDENTS
    }
}
