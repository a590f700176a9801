package com.fennovo.app.ui.modules

private enum class ImageFilterType {
    STUDENT,
    PARENT,
    STAFF,
    AWARD
}
