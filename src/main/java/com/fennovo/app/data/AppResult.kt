/*
 * Carries either a successful payload with its message, or an error message.
 */
package com.fennovo.app.data

sealed class AppResult<out T> {
    data class Success<T>(val data: T, val message: String) : AppResult<T>()
    data class Error(val message: String) : AppResult<Nothing>()
}
