package com.fennovo.app.ui.modules

import com.google.gson.JsonObject
import com.fennovo.app.data.AppResult

// Loads the first page of the module list.
internal suspend fun ModuleManagementFragment.loadFirstListPage(): AppResult<JsonObject> {
    return loadModuleList(1)
}
