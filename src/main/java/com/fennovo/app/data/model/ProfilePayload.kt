/*
 * Wraps one Institute under the institute key, empty when absent.
 */
package com.fennovo.app.data.model

data class ProfilePayload(
    val institute: Institute = Institute(),
)
