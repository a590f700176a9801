/*
 * Bundles the icon and colour resources that style one record status chip.
 */
package com.fennovo.app.ui

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

data class RecordStatusPresentation(
    @DrawableRes val iconRes: Int,
    @ColorRes val backgroundRes: Int,
    @ColorRes val textColorRes: Int,
    @ColorRes val iconTintRes: Int
)
