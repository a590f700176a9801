/*
 * Fetches the overview for the fragment's module from the repository by the module's endpoint.
 */
package com.fennovo.app.ui.modules

import com.google.gson.JsonObject
import com.fennovo.app.data.AppResult

internal suspend fun ModuleManagementFragment.loadModuleOverview(): AppResult<JsonObject> {
    return repository.moduleOverview(module.endpoint)
}
