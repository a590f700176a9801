/*
 * Drives the login path as a user and the launcher would. It checks both what the screen shows and
 * what the session store holds afterwards. One test also captures OkHttp's log during a real
 * sign-in, to check that credentials never appear in it.
 */
package com.fennovo.app

import android.os.Looper
import android.widget.TextView
import android.widget.Toast
import org.robolectric.RuntimeEnvironment
import com.fennovo.app.data.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val session get() = SessionManager(RuntimeEnvironment.getApplication())

    @Before
    fun setUp() {
        TestServer.fresh()
    }

    @Test
    fun signInOpensTheDashboardWithTheSchool() {
        // OkHttp logs here on the JVM; a phone keeps these INFO lines in its device log.
        val okHttpLog = java.util.logging.Logger.getLogger("okhttp3.OkHttpClient").apply { level = java.util.logging.Level.INFO }
        // The handler is called from OkHttp's own threads, so every write to this buffer is
        // synchronized.
        val log = StringBuilder()
        val handler = object : java.util.logging.Handler() {
            override fun publish(record: java.util.logging.LogRecord) { synchronized(log) { log.appendLine(record.message) } }
            override fun flush() = Unit
            override fun close() = Unit
        }
        okHttpLog.addHandler(handler)
        val home = signIn()
        assertTrue(session.isLoggedIn)
        // The handler is removed right after sign-in, so later traffic is not mixed into the
        // checked log.
        okHttpLog.removeHandler(handler)
        // The HTTP log holds neither the password nor the session token.
        assertTrue(log.contains("login.php"))
        // Removing the "Bearer " prefix leaves the bare token, so the check finds it even where it
        // is logged on its own.
        assertFalse(log.contains("school123") || log.contains(session.authHeader().removePrefix("Bearer ")))
        waitFor("dashboard") { home.findViewById<TextView>(R.id.schoolName)?.text.toString() == "Greenfield Public School" }
        assertEquals("Greenfield Public School", home.findViewById<TextView>(R.id.headerName).text.toString())
        // The stub records activity events. Opening the app after sign-in must send both of these.
        assertTrue(TestServer.stub.activity.containsAll(listOf("app_open", "app_foreground")))
    }

    @Test
    fun savedSessionSkipsTheForm() {
        signIn()
        val second = launchApp()
        // With a saved session, the second launch finishes at once and starts HomeActivity without
        // showing the form.
        assertTrue(second.isFinishing)
        assertEquals(HomeActivity::class.java.name, shadowOf(second).nextStartedActivity.component!!.className)
    }

    @Test
    fun blankFieldsShowErrorsAndSendNothing() {
        val login = launchApp() as LoginActivity
        login.findViewById<android.view.View>(R.id.loginButton).performClick()
        // Running the main looper flushes any posted work, so a request started by mistake would
        // have a chance to change the session.
        shadowOf(Looper.getMainLooper()).idle()
        val emailLayout = login.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.emailLayout)
        assertEquals("Enter your email", emailLayout.error)
        assertFalse(login.isFinishing)
        assertFalse(session.isLoggedIn)
    }

    @Test
    fun wrongPasswordShowsTheServersMessage() {
        val login = launchApp() as LoginActivity
        login.findViewById<TextView>(R.id.emailEdit).text = "office@greenfield.example"
        login.findViewById<TextView>(R.id.passwordEdit).text = "wrong"
        login.findViewById<android.view.View>(R.id.loginButton).performClick()
        // The test waits for any toast and then compares the exact text, so the server's message
        // must be shown as it was sent.
        waitFor("error toast") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast())
        assertFalse(session.isLoggedIn)
        assertFalse(login.isFinishing)
    }

    @Test
    fun noSessionOnHomeOpensLogin() {
        val context = RuntimeEnvironment.getApplication()
        // The activity is built directly, with no sign-in in this test, so HomeActivity itself
        // must notice that no session is stored and open the login screen.
        val home = org.robolectric.Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        assertTrue(home.isFinishing)
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }
}
