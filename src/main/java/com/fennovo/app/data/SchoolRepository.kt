/*
 * Wraps the school server's API so each call returns an AppResult instead of throwing. Every
 * request except login attaches the stored auth header from SessionManager and sends a flat string
 * map whose "action" key picks the server operation. Typed endpoints go through execute, which
 * runs the call on the IO dispatcher, unwraps the ApiEnvelope and clears the session on HTTP 401.
 * Generic module endpoints go through moduleRequest, return a raw JsonObject, and reach that same
 * path. logout repeats the same error mapping inline, but it decides success from the flag alone.
 */
package com.fennovo.app.data

import android.content.Context

import com.google.gson.JsonObject
import com.fennovo.app.data.model.ApiEnvelope
import com.fennovo.app.data.model.AppActivityResponse
import com.fennovo.app.data.model.AwardOverview
import com.fennovo.app.data.model.ClassOverview
import com.fennovo.app.data.model.DashboardOverview
import com.fennovo.app.data.model.DesignationOverview
import com.fennovo.app.data.model.LoginResponse
import com.fennovo.app.data.model.ProfilePayload
import com.fennovo.app.data.model.SaveStudentResponse
import com.fennovo.app.data.model.SchoolClassItem
import com.fennovo.app.data.model.StaffOverview
import com.fennovo.app.data.model.StudentOptions
import com.fennovo.app.data.model.StudentOverview
import com.fennovo.app.data.model.StudentRecord
import com.fennovo.app.network.ApiClient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.HttpException

class SchoolRepository(context: Context) {

    /**
     * Holds the application context rather than the one passed in, so a repository built from an
     * Activity does not keep that Activity alive.
     */
    private val sessionManager = SessionManager(context.applicationContext)
    /**
     * Read once at construction; every request below goes through this instance.
     */
    private val service = ApiClient.service

    suspend fun login(
        email: String,
        password: String,
        deviceInfo: String,
        deviceId: String,
        appVersion: String,
        osType: String,
        osVersion: String
    ): AppResult<LoginResponse> {
        // No auth header is sent, because the credentials and device fields travel in the body
        // map. A 401 here still clears any stored session inside execute.
        return execute {
            service.login(
                mapOf(
                    "email" to email,
                    "password" to password,
                    "device_info" to deviceInfo,
                    "device_id" to deviceId,
                    "app_version" to appVersion,
                    "os_type" to osType,
                    "os_version" to osVersion
                )
            )
        }
    }

    suspend fun logout(
        deviceId: String,
        appVersion: String,
        osType: String,
        osVersion: String
    ): AppResult<Unit> = withContext(Dispatchers.IO) {
        try {
            val response = service.logout(
                sessionManager.authHeader(),
                mapOf(
                    "device_id" to deviceId,
                    "app_version" to appVersion,
                    "os_type" to osType,
                    "os_version" to osVersion
                )
            )
            if (response.success) {
                AppResult.Success(Unit, response.message)
            } else {
                AppResult.Error(response.message.ifBlank { "Logout failed" })
            }
        } catch (error: HttpException) {
            // Mirrors execute: an expired session is wiped locally even though the server rejected
            // the logout.
            if (error.code() == 401) {
                sessionManager.clear()
                AppResult.Error("Session expired. Please login again.")
            } else {
                AppResult.Error("Server error ${error.code()}")
            }
        } catch (error: Throwable) {
            AppResult.Error(error.message ?: "Unexpected error")
        }
    }

    /**
     * Each typed overview call sends the same "overview" action; only the service method, and so
     * the model it is parsed into, differs.
     */
    suspend fun dashboardOverview(): AppResult<DashboardOverview> {
        return execute {
            service.dashboardOverview(sessionManager.authHeader(), mapOf("action" to "overview"))
        }
    }

    suspend fun profile(): AppResult<ProfilePayload> {
        return execute {
            service.profile(sessionManager.authHeader(), mapOf("action" to "profile"))
        }
    }

    suspend fun studentOverview(): AppResult<StudentOverview> {
        return execute {
            service.studentOverview(sessionManager.authHeader(), mapOf("action" to "overview"))
        }
    }

    suspend fun staffOverview(): AppResult<StaffOverview> {
        return execute {
            service.staffOverview(sessionManager.authHeader(), mapOf("action" to "overview"))
        }
    }

    suspend fun awardOverview(): AppResult<AwardOverview> {
        return execute {
            service.awardOverview(sessionManager.authHeader(), mapOf("action" to "overview"))
        }
    }

    suspend fun classOverview(): AppResult<ClassOverview> {
        return execute {
            service.classOverview(sessionManager.authHeader(), mapOf("action" to "overview"))
        }
    }

    suspend fun designationOverview(): AppResult<DesignationOverview> {
        return execute {
            service.designationOverview(sessionManager.authHeader(), mapOf("action" to "overview"))
        }
    }

    /**
     * The design-approval calls use the generic JsonObject path with a fixed endpoint, not a typed
     * model.
     */
    suspend fun designApprovalOverview(): AppResult<JsonObject> {
        return moduleRequest("design_approval_api.php", mapOf("action" to "overview"))
    }

    suspend fun designApprovalList(
        search: String = "",
        statusFilter: String = "ALL",
        verifiedFilter: String = "ALL",
        page: Int = 1,
        perPage: Int = 200
    ): AppResult<JsonObject> {
        // page and per_page are always sent as strings. The optional keys below are added only
        // when they narrow the result.
        val payload = mutableMapOf(
            "action" to "list",
            "page" to page.toString(),
            "per_page" to perPage.toString()
        )
        if (search.isNotBlank()) payload["search"] = search
        // Blank or "ALL" omits the key entirely. For example, statusFilter "PENDING" adds
        // status=PENDING, while "ALL" adds nothing.
        if (statusFilter.isNotBlank() && statusFilter != "ALL") payload["status"] = statusFilter
        if (verifiedFilter.isNotBlank() && verifiedFilter != "ALL") payload["verified"] = verifiedFilter
        return moduleRequest("design_approval_api.php", payload)
    }

    suspend fun designApprovalDetail(id: String): AppResult<JsonObject> {
        return moduleRequest("design_approval_api.php", mapOf("action" to "detail", "id" to id))
    }

    suspend fun designApprovalSendOtp(id: String): AppResult<JsonObject> {
        // The OTP actions identify the design under "design_id", whereas detail uses "id".
        return moduleRequest("design_approval_api.php", mapOf("action" to "send_otp", "design_id" to id))
    }

    suspend fun designApprovalVerifyOtp(id: String, otp: String): AppResult<JsonObject> {
        return moduleRequest(
            "design_approval_api.php",
            mapOf("action" to "verify_otp", "design_id" to id, "otp" to otp)
        )
    }

    /**
     * Public so screens can call any module endpoint by name. Every helper below funnels into this
     * call and therefore into execute's error mapping.
     */
    suspend fun moduleRequest(
        endpoint: String,
        payload: Map<String, String> = emptyMap()
    ): AppResult<JsonObject> {
        return execute { service.moduleRequest(endpoint, sessionManager.authHeader(), payload) }
    }

    suspend fun moduleList(
        endpoint: String,
        search: String = "",
        extra: Map<String, String> = emptyMap(),
        page: Int = 1,
        perPage: Int = 200
    ): AppResult<JsonObject> {
        val payload = mutableMapOf(
            "action" to "list",
            "page" to page.toString(),
            "per_page" to perPage.toString()
        )
        if (search.isNotBlank()) payload["search"] = search
        // extra is merged last, so it overrides any key set above. For example, extra =
        // mapOf("page" to "3") replaces the page argument, and an "action" entry would replace
        // "list".
        payload.putAll(extra)
        return moduleRequest(endpoint, payload)
    }

    suspend fun moduleDetail(endpoint: String, id: String): AppResult<JsonObject> {
        return moduleRequest(endpoint, mapOf("action" to "detail", "id" to id))
    }

    suspend fun moduleCreate(endpoint: String, payload: Map<String, String>): AppResult<JsonObject> {
        // In Kotlin map addition the right-hand entries win, so any "action" already in payload is
        // replaced by "create".
        return moduleRequest(endpoint, payload + mapOf("action" to "create"))
    }

    suspend fun moduleUpdate(endpoint: String, id: String, payload: Map<String, String>): AppResult<JsonObject> {
        // Likewise "action" and "id" here override same-named keys in payload, so the id argument
        // always decides which record is updated.
        return moduleRequest(endpoint, payload + mapOf("action" to "update", "id" to id))
    }

    suspend fun moduleDelete(endpoint: String, id: String): AppResult<JsonObject> {
        return moduleRequest(endpoint, mapOf("action" to "delete", "id" to id))
    }

    suspend fun moduleOverview(endpoint: String): AppResult<JsonObject> {
        return moduleRequest(endpoint, mapOf("action" to "overview"))
    }

    suspend fun moduleOptions(endpoint: String): AppResult<JsonObject> {
        return moduleRequest(endpoint, mapOf("action" to "options"))
    }

    suspend fun dashboardFeed(action: String, limit: Int = 6): AppResult<JsonObject> {
        // The caller chooses the action; limit defaults to 6 and is sent as text.
        return moduleRequest("dashboard_api.php", mapOf("action" to action, "limit" to limit.toString()))
    }

    suspend fun branchStudentStatusOverview(): AppResult<JsonObject> {
        return moduleRequest("branch_student_status_api.php", mapOf("action" to "overview"))
    }

    suspend fun branchStudentStatusOptions(className: String = ""): AppResult<JsonObject> {
        // class_name is included only when given, so a blank name asks for the options without a
        // class filter.
        val payload = mutableMapOf("action" to "options")
        if (className.isNotBlank()) payload["class_name"] = className
        return moduleRequest("branch_student_status_api.php", payload)
    }

    suspend fun branchStudentStatusList(
        search: String = "",
        classFilter: String = "",
        sectionFilter: String = "",
        statusFilter: String = "ALL",
        cardStatusFilter: String = "ALL",
        page: Int = 1,
        perPage: Int = 200
    ): AppResult<JsonObject> {
        // Unlike designApprovalList and shipmentList, status and card_status are always sent,
        // including the literal "ALL". Only search, class and section are dropped when blank.
        val payload = mutableMapOf(
            "action" to "list",
            "page" to page.toString(),
            "per_page" to perPage.toString(),
            "status" to statusFilter,
            "card_status" to cardStatusFilter
        )
        if (search.isNotBlank()) payload["search"] = search
        if (classFilter.isNotBlank()) payload["class"] = classFilter
        if (sectionFilter.isNotBlank()) payload["section"] = sectionFilter
        return moduleRequest("branch_student_status_api.php", payload)
    }

    suspend fun branchStudentStatusMark(action: String, ids: List<String>): AppResult<JsonObject> {
        // The caller's action string is sent as-is, and the ids are joined with commas: ["12",
        // "15"] becomes "12,15", while an empty list sends an empty string.
        return moduleRequest(
            "branch_student_status_api.php",
            mapOf("action" to action, "student_ids" to ids.joinToString(","))
        )
    }

    suspend fun shipmentOverview(): AppResult<JsonObject> {
        return moduleRequest("shipment_api.php", mapOf("action" to "overview"))
    }

    suspend fun shipmentList(
        search: String = "",
        status: String = "",
        page: Int = 1,
        perPage: Int = 200
    ): AppResult<JsonObject> {
        val payload = mutableMapOf(
            "action" to "list",
            "page" to page.toString(),
            "per_page" to perPage.toString()
        )
        if (search.isNotBlank()) payload["search"] = search
        // Same rule as designApprovalList: a blank or "ALL" status is left out of the request.
        if (status.isNotBlank() && status != "ALL") payload["status"] = status
        return moduleRequest("shipment_api.php", payload)
    }

    suspend fun shipmentDetail(id: String): AppResult<JsonObject> {
        return moduleRequest("shipment_api.php", mapOf("action" to "detail", "id" to id))
    }

    suspend fun classList(): AppResult<List<SchoolClassItem>> {
        // Asks for one page of up to 200 classes without a page key, and unwraps the envelope's
        // items list. An Error result is returned unchanged.
        return when (val result = execute {
            service.classList(
                sessionManager.authHeader(),
                mapOf("action" to "list", "per_page" to "200")
            )
        }) {
            is AppResult.Success -> AppResult.Success(result.data.items, result.message)
            is AppResult.Error -> result
        }
    }

    suspend fun studentOptions(): AppResult<StudentOptions> {
        return execute {
            service.studentOptions(sessionManager.authHeader(), mapOf("action" to "options"))
        }
    }

    suspend fun studentDetail(id: String): AppResult<StudentRecord> {
        return execute {
            service.studentDetail(
                sessionManager.authHeader(),
                mapOf("action" to "detail", "id" to id)
            )
        }
    }

    suspend fun createStudent(payload: Map<String, String>): AppResult<SaveStudentResponse> {
        // createStudent and updateStudent share service.saveStudent; only the merged action (and
        // id for update) tells the server which operation to run.
        return execute {
            service.saveStudent(
                sessionManager.authHeader(),
                payload + mapOf("action" to "create")
            )
        }
    }

    suspend fun updateStudent(
        id: String,
        payload: Map<String, String>
    ): AppResult<SaveStudentResponse> {
        return execute {
            service.saveStudent(
                sessionManager.authHeader(),
                payload + mapOf("action" to "update", "id" to id)
            )
        }
    }

    suspend fun sendAppActivity(
        activityType: String,
        deviceId: String,
        deviceModel: String,
        deviceBrand: String,
        osType: String,
        osVersion: String,
        appVersion: String
    ): AppResult<AppActivityResponse> {
        // The activity fields are sent with the auth header, unlike login, so this call depends on
        // a stored session.
        return execute {
            service.sendActivity(
                sessionManager.authHeader(),
                mapOf(
                    "activity_type" to activityType,
                    "device_id" to deviceId,
                    "device_model" to deviceModel,
                    "device_brand" to deviceBrand,
                    "os_type" to osType,
                    "os_version" to osVersion,
                    "app_version" to appVersion
                )
            )
        }
    }

    // Runs the request on IO and maps the envelope to a result; a 401 clears the stored session.
    private suspend fun <T> execute(request: suspend () -> ApiEnvelope<T>): AppResult<T> = withContext(Dispatchers.IO) {
        try {
            // The request lambda runs inside withContext, so the network call happens on the IO
            // dispatcher whatever thread the caller used.
            val response = request()
            val data = response.data
            // Success needs both the flag and non-null data. A response with success true but data
            // null becomes an Error carrying the server message, or "Request failed" if that
            // message is blank.
            if (response.success && data != null) {
                AppResult.Success(data, response.message)
            } else {
                AppResult.Error(response.message.ifBlank { "Request failed" })
            }
        } catch (error: HttpException) {
            // A 401 clears the stored session before returning, so later calls build their auth
            // header from the cleared session. Other HTTP codes only report the number, for
            // example "Server error 500".
            if (error.code() == 401) {
                sessionManager.clear()
                AppResult.Error("Session expired. Please login again.")
            } else {
                AppResult.Error("Server error ${error.code()}")
            }
        } catch (error: Throwable) {
            // Any other failure, such as a parse or connection error, is reported through its
            // message, with a fixed fallback when the throwable has none.
            AppResult.Error(error.message ?: "Unexpected error")
        }
    }
}
