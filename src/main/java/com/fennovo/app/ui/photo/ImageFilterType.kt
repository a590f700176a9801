/*
 * Selects which picture, student or parent, the photo screen reads, lists and uploads.
 */
package com.fennovo.app.ui.photo

enum class ImageFilterType { STUDENT, PARENT }
