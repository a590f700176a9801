/*
 * Keeps the login session and institute profile in a private SharedPreferences file so other code
 * can check login state, build an authorization header and restore the institute. saveLogin stores
 * the token, session id and expiry, then passes the institute to saveInstitute; getInstitute reads
 * those fields back, and clear wipes them. Every write goes through apply, so it is committed
 * asynchronously.
 */
package com.fennovo.app.data

import android.content.Context
import android.content.SharedPreferences
import com.fennovo.app.data.model.Institute
import com.fennovo.app.data.model.LoginResponse

class SessionManager(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("id_secure_hub_session", Context.MODE_PRIVATE)

    /**
     * Depends only on the token: a missing, empty or whitespace-only token means logged out.
     */
    val isLoggedIn: Boolean
        get() = !prefs.getString(KEY_TOKEN, null).isNullOrBlank()

    /**
     * With token "abc" this returns "Bearer abc"; with no stored token it returns an empty string,
     * never null.
     */
    fun authHeader(): String = prefs.getString(KEY_TOKEN, null)?.let { "Bearer $it" }.orEmpty()

    fun saveLogin(login: LoginResponse) {
        prefs.edit()
            .putString(KEY_TOKEN, login.token)
            .putString(KEY_SESSION_ID, login.sessionId)
            .putString(KEY_EXPIRES_AT, login.expiresAt)
            .apply()
        // Institute fields go in a second edit batch, so they are applied separately from the
        // token fields.
        saveInstitute(login.institute)
    }

    fun saveInstitute(institute: Institute) {
        prefs.edit()
            .putInt(KEY_INSTITUTE_ID, institute.id)
            .putString(KEY_NAME, institute.fullname)
            .putString(KEY_BRANCH_ID, institute.branchId)
            .putString(KEY_VENDOR_ID, institute.vendorId)
            .putString(KEY_EMAIL, institute.email)
            .putString(KEY_CONTACT, institute.contact)
            .putString(KEY_ADDRESS, institute.address)
            .putString(KEY_LOGO, institute.logo)
            .putString(KEY_LOGO_URL, institute.logoUrl)
            .apply()
    }

    fun getInstitute(): Institute? {
        // A missing name means no institute was saved, so this returns null. Other missing strings
        // become empty, and a missing id becomes 0.
        val name = prefs.getString(KEY_NAME, null) ?: return null
        return Institute(
            id = prefs.getInt(KEY_INSTITUTE_ID, 0),
            fullname = name,
            branchId = prefs.getString(KEY_BRANCH_ID, "").orEmpty(),
            vendorId = prefs.getString(KEY_VENDOR_ID, "").orEmpty(),
            email = prefs.getString(KEY_EMAIL, "").orEmpty(),
            contact = prefs.getString(KEY_CONTACT, "").orEmpty(),
            address = prefs.getString(KEY_ADDRESS, "").orEmpty(),
            logo = prefs.getString(KEY_LOGO, "").orEmpty(),
            logoUrl = prefs.getString(KEY_LOGO_URL, "").orEmpty()
        )
    }

    /**
     * Removes every key in this file, including the token, so isLoggedIn turns false.
     */
    fun clear() = prefs.edit().clear().apply()

    companion object {
        private const val KEY_TOKEN = "token"
        private const val KEY_SESSION_ID = "session_id"
        private const val KEY_EXPIRES_AT = "expires_at"
        private const val KEY_INSTITUTE_ID = "institute_id"
        private const val KEY_NAME = "name"
        private const val KEY_BRANCH_ID = "branch_id"
        private const val KEY_VENDOR_ID = "vendor_id"
        private const val KEY_EMAIL = "email"
        private const val KEY_CONTACT = "contact"
        private const val KEY_ADDRESS = "address"
        private const val KEY_LOGO = "logo"
        private const val KEY_LOGO_URL = "logo_url"
    }
}
