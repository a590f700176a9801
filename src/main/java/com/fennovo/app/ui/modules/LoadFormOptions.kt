/*
 * Supplies the record editor's form options by delegating to loadModuleOptions.
 */
package com.fennovo.app.ui.modules

internal suspend fun RecordEditorFragment.loadFormOptions(): ModuleOptions = loadModuleOptions()
