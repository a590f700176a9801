/*
 * Signs a user in through a form, or skips the form when a session is already stored. onCreate
 * checks the stored session before any view exists, and only the form path creates the repository
 * and binding that attemptLogin and setLoading later read. A tap first checks both fields on the
 * device. A coroutine tied to the activity's lifecycle then sends the credentials with device
 * details, turns the button back on, and either saves the returned session and moves on, or shows
 * the server's message.
 */
package com.fennovo.app

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.fennovo.app.data.AppResult
import com.fennovo.app.data.SchoolRepository
import com.fennovo.app.data.SessionManager
import com.fennovo.app.databinding.ActivityLoginBinding
import kotlinx.coroutines.launch

/**
 * The launcher. A saved session goes straight to HomeActivity; otherwise the form signs in and
 * saves the session.
 */
class LoginActivity : AppCompatActivity() {
    /**
     * Only the form path sets binding and repository. On the early-return path they stay unset,
     * which holds because only the click listener reaches attemptLogin.
     */
    private lateinit var binding: ActivityLoginBinding
    private lateinit var repository: SchoolRepository
    private lateinit var sessionManager: SessionManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sessionManager = SessionManager(this)
        if (sessionManager.isLoggedIn) {
            openHome()
            return
        }
        repository = SchoolRepository(this)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.loginButton.setOnClickListener { attemptLogin() }
    }

    private fun attemptLogin() {
        // The email is trimmed but the password is not, so a password is sent exactly as typed.
        // Both errors are set before the early return, so each blank field shows its own message
        // and a filled field loses an old one.
        val email = binding.emailEdit.text?.toString()?.trim().orEmpty()
        val password = binding.passwordEdit.text?.toString().orEmpty()
        binding.emailLayout.error = if (email.isBlank()) "Enter your email" else null
        binding.passwordLayout.error = if (password.isBlank()) "Enter your password" else null
        if (email.isBlank() || password.isBlank()) return

        setLoading(true)
        lifecycleScope.launch {
            val result = repository.login(
                email = email,
                password = password,
                deviceInfo = Build.MODEL.orEmpty(),
                deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID).orEmpty(),
                appVersion = "1.0",
                osType = "Android",
                osVersion = Build.VERSION.RELEASE.orEmpty()
            )
            // This runs before the branch, so after an error the button works again for another
            // try.
            setLoading(false)
            when (result) {
                is AppResult.Success -> {
                    // The session is stored before openHome, because HomeActivity sends the user
                    // back to login when it finds no session.
                    sessionManager.saveLogin(result.data)
                    openHome()
                }
                is AppResult.Error -> Toast.makeText(this@LoginActivity, result.message, Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun setLoading(loading: Boolean) {
        binding.progressBar.visibility = if (loading) View.VISIBLE else View.GONE
        binding.loginButton.isEnabled = !loading
    }

    private fun openHome() {
        startActivity(Intent(this, HomeActivity::class.java))
        // Finishing takes the form off the back stack, so Back from the home screen does not
        // return to it.
        finish()
    }
}
