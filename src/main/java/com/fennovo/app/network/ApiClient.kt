package com.fennovo.app.network

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    /**
     * Built once, on first access, and shared by every caller of ApiClient.
     */
    val service: ApiService by lazy {
        val logging = HttpLoggingInterceptor().apply {
            // Request lines and status codes only: bodies carry the password and the session token.
            level = HttpLoggingInterceptor.Level.BASIC
            // Keep the session token out of the request log.
            redactHeader("Authorization")
        }

        // All three timeouts are 30 seconds, so a stalled upload or download fails rather than
        // hanging.
        val client = OkHttpClient.Builder()
            .addInterceptor(logging)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()

        // Relative paths such as "login.php" resolve under this base, which must end in "/". The
        // system property fennovo.api.base_url points the app at another server, such as the
        // stand-in on this machine.
        Retrofit.Builder()
            .baseUrl(System.getProperty("fennovo.api.base_url") ?: "https://school-api.example/id-secure-hub/api/school/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
