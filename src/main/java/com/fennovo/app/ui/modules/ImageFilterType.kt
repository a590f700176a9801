/*
 * Names four image filter categories: students, parents, staff and awards.
 */
package com.fennovo.app.ui.modules

internal enum class ImageFilterType {
    STUDENT,
    PARENT,
    STAFF,
    AWARD
}
