/*
 * Fetches record detail only for a non-blank id on a module that allows details.
 */
package com.fennovo.app.ui.modules

import com.google.gson.JsonObject
import com.fennovo.app.data.AppResult

internal suspend fun RecordEditorFragment.loadRecordDetail(): AppResult<JsonObject>? {
    // A null return means no request was made, which is different from a failed AppResult.
    return if (!recordId.isNullOrBlank() && module.allowsDetail) repository.moduleDetail(module.endpoint, recordId.orEmpty()) else null
}
