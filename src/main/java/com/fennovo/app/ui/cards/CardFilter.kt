/*
 * Card print filters whose apiValue strings differ from constant names, e.g. NOT_PRINTED → "NOT
 * PRINTED".
 */
package com.fennovo.app.ui.cards

internal enum class CardFilter(val apiValue: String) {
    ALL("ALL"),
    NOT_PRINTED("NOT PRINTED"),
    PRINTED("PRINTED")
}
