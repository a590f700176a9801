/*
 * Builds option lists for Material drop-downs: fixed default lists, a merge of stored values with
 * defaults, and an adapter whose filter never narrows its list. Both helpers trim entries, drop
 * blank ones and keep only the first copy of a duplicate, so input order is preserved.
 */
package com.fennovo.app.utils

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Filter
import com.google.android.material.R

val DEFAULT_GENDER_OPTIONS = listOf("MALE", "FEMALE", "OTHER")

val DEFAULT_AWARD_RANK_OPTIONS = listOf(
    "1ST RANK",
    "2ND RANK",
    "3RD RANK",
    "4TH RANK",
    "5TH RANK",
    "6TH RANK",
    "BEST STUDENT",
    "PERFECT ATTENDANCE"
)

val DEFAULT_STATUS_OPTIONS = listOf("Active", "Inactive")

fun materialDropdownAdapter(
    context: Context,
    items: Collection<String>
): ArrayAdapter<String> {
    // Example: [" A", "A", "", "B "] becomes [A, B]. The filter puts exactly this list back on
    // every publish.
    val deduped = items.asSequence()
        .map { it.trim() }
        .filter { it.isNotEmpty() }
        .distinct()
        .toList()

    // The adapter works on its own mutable copy, so clear() below leaves deduped intact.
    return object : ArrayAdapter<String>(
        context,
        R.layout.mtrl_auto_complete_simple_item,
        deduped.toMutableList()
    ) {
        // Always shows every option, whatever text has been typed.
        override fun getFilter(): Filter {
            return object : Filter() {
                override fun performFiltering(constraint: CharSequence?): FilterResults {
                    return FilterResults().apply {
                        values = deduped
                        count = deduped.size
                    }
                }

                override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                    // Putting the full list back each time means typed or selected text never
                    // leaves the drop-down showing only matching items.
                    clear()
                    addAll(deduped)
                    notifyDataSetChanged()
                }
            }
        }
    }
}

/**
 * Defaults come first. Primary [OTHER, X] with defaults [MALE, OTHER] gives [MALE, OTHER, X].
 * Matching is exact after trimming, so entries that differ only in case both stay.
 */
fun mergeDropdownValues(primary: Collection<String>, defaults: Collection<String>): List<String> {
    return buildList {
        (defaults + primary)
            .asSequence()
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .distinct()
            .forEach(::add)
    }
}
