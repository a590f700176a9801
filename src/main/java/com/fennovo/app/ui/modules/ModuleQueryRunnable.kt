/*
 * When run, stores the captured text, trimmed, as the fragment's query, then reloads the list;
 * null text becomes an empty query.
 */
package com.fennovo.app.ui.modules

import android.text.Editable

internal class ModuleQueryRunnable(
    private val fragment: ModuleManagementFragment,
    private val text: Editable?
) : Runnable {
    override fun run() {
        fragment.currentQuery = text?.toString()?.trim().orEmpty()
        fragment.loadList()
    }
}
