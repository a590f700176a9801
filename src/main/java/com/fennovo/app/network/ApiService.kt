/*
 * Declares the suspend Retrofit calls the app makes to the school API, each a POST whose path
 * resolves against the client's base URL and whose reply Gson decodes into an ApiEnvelope of the
 * declared type. Every call after login sends the session token as the Authorization header,
 * passed through unchanged, along with a string-to-string body. Several calls share one path, such
 * as four on student_api.php, and differ only in the type they decode. The body must therefore ask
 * the server for the shape that matches the method called.
 */
package com.fennovo.app.network

import com.google.gson.JsonElement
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
import com.fennovo.app.data.model.SchoolClassListResponse
import com.fennovo.app.data.model.StaffOverview
import com.fennovo.app.data.model.StudentOptions
import com.fennovo.app.data.model.StudentOverview
import com.fennovo.app.data.model.StudentRecord
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

interface ApiService {
    /**
     * Login is the only call sent without an Authorization header.
     */
    @POST("login.php")
    suspend fun login(@Body payload: Map<String, String>): ApiEnvelope<LoginResponse>

    /**
     * The body defaults to an empty map, which Gson sends as an empty JSON object, and the
     * envelope's data is declared nullable.
     */
    @POST("logout.php")
    suspend fun logout(
        @Header("Authorization") token: String,
        @Body payload: Map<String, String> = emptyMap()
    ): ApiEnvelope<JsonElement?>

    /**
     * This shares its path with profile, so only the body tells the server which of the two shapes
     * to return.
     */
    @POST("dashboard_api.php")
    suspend fun dashboardOverview(
        @Header("Authorization") token: String,
        @Body payload: Map<String, String>
    ): ApiEnvelope<DashboardOverview>

    @POST("dashboard_api.php")
    suspend fun profile(
        @Header("Authorization") token: String,
        @Body payload: Map<String, String>
    ): ApiEnvelope<ProfilePayload>

    @POST("app_activity.php")
    suspend fun sendActivity(
        @Header("Authorization") token: String,
        @Body payload: Map<String, String>
    ): ApiEnvelope<AppActivityResponse>

    /**
     * There is no fixed path: the endpoint argument replaces it, and a relative value resolves
     * against the base URL like the annotated paths. The data stays a raw JsonObject for the
     * caller to read.
     */
    @POST
    suspend fun moduleRequest(
        @Url endpoint: String,
        @Header("Authorization") token: String,
        @Body payload: Map<String, String>
    ): ApiEnvelope<JsonObject>

    /**
     * This shares class_section_api.php with classList, so the body decides which response comes
     * back.
     */
    @POST("class_section_api.php")
    suspend fun classOverview(
        @Header("Authorization") token: String,
        @Body payload: Map<String, String>
    ): ApiEnvelope<ClassOverview>

    @POST("class_section_api.php")
    suspend fun classList(
        @Header("Authorization") token: String,
        @Body payload: Map<String, String>
    ): ApiEnvelope<SchoolClassListResponse>

    @POST("student_api.php")
    suspend fun studentOptions(
        @Header("Authorization") token: String,
        @Body payload: Map<String, String>
    ): ApiEnvelope<StudentOptions>

    @POST("student_api.php")
    suspend fun studentOverview(
        @Header("Authorization") token: String,
        @Body payload: Map<String, String>
    ): ApiEnvelope<StudentOverview>

    @POST("student_api.php")
    suspend fun studentDetail(
        @Header("Authorization") token: String,
        @Body payload: Map<String, String>
    ): ApiEnvelope<StudentRecord>

    @POST("student_api.php")
    suspend fun saveStudent(
        @Header("Authorization") token: String,
        @Body payload: Map<String, String>
    ): ApiEnvelope<SaveStudentResponse>

    @POST("staff_api.php")
    suspend fun staffOverview(
        @Header("Authorization") token: String,
        @Body payload: Map<String, String>
    ): ApiEnvelope<StaffOverview>

    @POST("designation_api.php")
    suspend fun designationOverview(
        @Header("Authorization") token: String,
        @Body payload: Map<String, String>
    ): ApiEnvelope<DesignationOverview>

    @POST("award_api.php")
    suspend fun awardOverview(
        @Header("Authorization") token: String,
        @Body payload: Map<String, String>
    ): ApiEnvelope<AwardOverview>
}
