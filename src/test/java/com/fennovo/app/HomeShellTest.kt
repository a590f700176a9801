/*
 * Drives the signed-in shell against the stub server. Each test signs in through the real login
 * form, acts through the drawer or the dashboard, and then checks the screens, the toasts and the
 * stored session. Several tests change the stub's behaviour after sign-in, such as expired
 * sessions or an unavailable server, so that only the next request fails. This lets them check how
 * the app handles a failure that comes after a good start.
 */
package com.fennovo.app

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fennovo.app.data.SessionManager
import com.fennovo.app.ui.dashboard.DashboardFragment
import com.fennovo.app.ui.dashboard.OperationalOverviewFragment
import com.fennovo.app.ui.modules.RecordEditorFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeShellTest {
    /**
     * A new SessionManager is built on every access, so each assertion reads the stored session at
     * that moment.
     */
    private val session get() = SessionManager(RuntimeEnvironment.getApplication())

    @Before
    fun setUp() {
        // The stub is shared by all tests, so it is reset to its seed data before each one.
        TestServer.fresh()
    }

    private fun HomeActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun logoutClearsTheSessionAndOpensLogin() {
        val home = signIn()
        home.open(R.id.nav_logout)
        // Logout ends by finishing the home activity, so the test waits for that and not for a
        // fixed delay.
        waitFor("logout") { home.isFinishing }
        assertFalse(session.isLoggedIn)
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun logoutCompletesWhenTheServerCallFails() {
        val home = signIn()
        // From here the server rejects the current token, so the logout request fails. The local
        // session must still be cleared.
        TestServer.stub.expireSessions()
        home.open(R.id.nav_logout)
        waitFor("logout") { home.isFinishing }
        assertFalse(session.isLoggedIn)
    }

    @Test
    fun anExpiredSessionOpensLogin() {
        val home = signIn()
        // Waiting for the school name makes sure the dashboard loaded with a valid token, so the
        // expiry can only affect the overview's request.
        waitFor("dashboard") { home.text(R.id.schoolName).isNotBlank() }
        TestServer.stub.expireSessions()
        home.open(R.id.nav_overview)
        waitFor("login") { home.isFinishing }
        assertFalse(session.isLoggedIn)
        // The expiry must clear the stored session, show this exact toast and start the login
        // screen.
        assertEquals("Session expired. Please login again.", ShadowToast.getTextOfLatestToast())
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun dashboardShowsRecentRecordsAndOpensTheirEditor() {
        val home = signIn()
        val students = home.findViewById<RecyclerView>(R.id.recentStudentsRecycler)
        // The seed data has four recent students. Staff and awards are checked right after without
        // waiting, so all three lists are expected to be filled by then.
        waitFor("recent students") { students.adapter?.itemCount == 4 }
        val staff = home.findViewById<RecyclerView>(R.id.recentStaffRecycler)
        assertEquals(2, staff.adapter!!.itemCount)
        // The subtitle is shown in upper case with a bullet between its two parts.
        assertEquals("CLERK • B.COM", staff.cardAt(0).findViewById<TextView>(R.id.subtitleText).text.toString())
        val awards = home.findViewById<RecyclerView>(R.id.recentAwardsRecycler)
        assertEquals(2, awards.adapter!!.itemCount)
        // Each list must show at least two rows stacked without overlap inside its own bounds.
        for (list in listOf(students, staff, awards)) assertTrue(list.rowsLaidOut() >= 2)
        val first = students.cardAt(0)
        assertEquals("MEERA IYER", first.findViewById<TextView>(R.id.titleText).text.toString())
        first.performClick()
        waitFor("editor") { home.screen() is RecordEditorFragment }
        // The editor loads the record after it opens, so the test waits for the student's name to
        // appear among the visible texts.
        waitFor("editor fields") { home.screen()!!.view!!.texts().contains("MEERA IYER") }
        home.onBackPressedDispatcher.onBackPressed()
        // Back must pop the editor and show the dashboard again.
        waitFor("back") { home.screen() is DashboardFragment }
    }

    @Test
    fun aFailedProfileShowsItsMessageAndKeepsTheLists() {
        val home = signIn()
        val students = home.findViewById<RecyclerView>(R.id.recentStudentsRecycler)
        waitFor("recent students") { students.adapter?.itemCount == 4 }
        // From here the stub answers with an error status, which the app shows as "Server error
        // 503".
        TestServer.stub.unavailable = true
        val refresh = home.findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.swipeRefresh)
        // A pull on the list, as the user's swipe would deliver it.
        val listener = refresh.javaClass.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh)
        (listener as androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // A failed refresh shows the server error but keeps the four loaded students and the
        // session, so a 503 is not treated as an expired session.
        waitFor("error") { ShadowToast.getTextOfLatestToast() == "Server error 503" }
        assertEquals(4, students.adapter!!.itemCount)
        assertTrue(session.isLoggedIn)
    }

    @Test
    fun overviewShowsTheStoredCounts() {
        val home = signIn()
        home.open(R.id.nav_overview)
        assertTrue(home.screen() is OperationalOverviewFragment)
        // All counts come from the seeded records, read after the overview's request finishes.
        waitFor("overview") { home.text(R.id.totalRecordsValue) == "8" }
        assertEquals("25.0%", home.text(R.id.completionValue))
        assertEquals("4", home.text(R.id.studentsValue))
        assertEquals("2", home.text(R.id.withImageValue))
        assertEquals("1", home.text(R.id.designApprovalsPendingValue))
        // The expected text is built from the app's own string resource with arguments 1 and 0, so
        // changing the wording does not break the test.
        assertEquals(home.getString(R.string.design_approval_outcome, 1, 0), home.text(R.id.designApprovalsOutcomeText))
    }
}
