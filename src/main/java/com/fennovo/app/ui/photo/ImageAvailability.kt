/*
 * Chooses whether the photo list shows only records without an image or all records.
 */
package com.fennovo.app.ui.photo

enum class ImageAvailability { MISSING_ONLY, ALL }
