/*
 * Tests the design-approval screen. setUp signs in, opens the screen from the drawer, waits for
 * the two seeded designs and opens the first, so every test starts on that design's detail view.
 * The OTP tests read the code the stub issued for record 401 and check that record's stored status
 * on the server side. Other tests check the query parameters the filter chips send. The last test
 * checks that a preview is saved as a PNG and handed to an outside viewer, and that leaving
 * mid-download causes no crash.
 */
package com.fennovo.app.ui.approvals

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fennovo.app.HomeActivity
import com.fennovo.app.R
import com.fennovo.app.cardAt
import com.fennovo.app.crashes
import com.fennovo.app.idleFor
import com.fennovo.app.TestServer
import com.fennovo.app.open
import com.fennovo.app.requestsTo
import com.fennovo.app.signIn
import com.fennovo.app.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.fennovo.app.rowsLaidOut

@RunWith(RobolectricTestRunner::class)
class DesignApprovalTest {
    /**
     * Set in setUp. The text helper below reads through it.
     */
    private lateinit var home: HomeActivity
    private fun text(id: Int) = home.findViewById<TextView>(id).text.toString()

    @Before
    fun setUp() {
        TestServer.fresh()
        home = signIn()
        home.open(R.id.nav_design_approvals)
        val list = home.findViewById<RecyclerView>(R.id.approvalRecyclerView)
        waitFor("designs") { list.adapter?.itemCount == 2 }
        // Both design cards must be laid out one below the other without overlap.
        assertEquals(2, list.rowsLaidOut())
        list.cardAt(0).performClick()
        // The title confirms that the first card's detail finished loading before any test acts on
        // it.
        waitFor("detail") { text(R.id.selectedDesignTitle) == "STUDENT ID CARD" }
    }

    private fun requestOtp(): String {
        home.findViewById<View>(R.id.sendOtpButton).performClick()
        waitFor("otp input") { home.findViewById<View>(R.id.otpInputLayout).visibility == View.VISIBLE }
        // The OTP input becomes visible only after the send request succeeds. Then the stub's
        // stored code for design 401 is returned, and the !! fails if none was issued.
        return TestServer.stub.otpFor("401")!!
    }

    @Test
    fun verifyingTheOtpApprovesThePendingDesign() {
        val otp = requestOtp()
        home.findViewById<TextView>(R.id.otpInputEdit).text = otp
        home.findViewById<View>(R.id.verifyOtpButton).performClick()
        // Approval is checked on the stub's stored record, not just on screen.
        waitFor("approved") { TestServer.stub.record("design_approvals", "401")!!["status"].asString == "APPROVED" }
        // After approval, the screen reloads its summary counts, so the verified count rises to 2.
        waitFor("counts reloaded") { text(R.id.summaryVerifiedValue) == "2" }
        waitFor("shown approved") { text(R.id.selectedStatusChip) == "Approved by admin" }
        val timeline = home.findViewById<RecyclerView>(R.id.timelineRecyclerView)
        // The timeline must list three entries after approval, all laid out without overlap.
        waitFor("timeline") { timeline.adapter?.itemCount == 3 }
        assertEquals(3, timeline.rowsLaidOut())
        // The verification time is shown as year-month-day followed by hours, minutes and seconds.
        assertTrue(text(R.id.verificationTimeValue).matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")))
    }

    @Test
    fun shortOrWrongOtpIsRefused() {
        requestOtp()
        // The lambda counts verify_otp requests again each time it is called.
        val verifyCalls = { requestsTo("design_approval_api.php").count { it["action"] == "verify_otp" } }
        home.findViewById<TextView>(R.id.otpInputEdit).text = "123"
        home.findViewById<View>(R.id.verifyOtpButton).performClick()
        // A three-digit code is refused on the device. The toast is checked without waiting, and
        // the server must have received no verify request.
        assertEquals(home.getString(R.string.design_approval_invalid_otp), ShadowToast.getTextOfLatestToast())
        assertEquals(0, verifyCalls())

        // This picks a six-digit code that is sure to differ from the one issued.
        val wrong = if (TestServer.stub.otpFor("401") == "000000") "111111" else "000000"
        home.findViewById<TextView>(R.id.otpInputEdit).text = wrong
        home.findViewById<View>(R.id.verifyOtpButton).performClick()
        waitFor("refused") { ShadowToast.getTextOfLatestToast() == "Invalid OTP" }
        // A wrong code leaves the design pending on the server.
        assertEquals("PENDING", TestServer.stub.record("design_approvals", "401")!!["status"].asString)
    }

    @Test
    fun filterChipsSendTheirStatusAndVerifiedFilters() {
        home.findViewById<View>(R.id.approvedFilterChip).performClick()
        // The Approved chip sends both a status and a verified filter in one list request.
        waitFor("approved list") { requestsTo("design_approval_api.php").last()["status"] == "APPROVED" }
        assertEquals("YES", requestsTo("design_approval_api.php").last()["verified"])
        waitFor("one design") { home.findViewById<RecyclerView>(R.id.approvalRecyclerView).adapter!!.itemCount == 1 }
        home.findViewById<View>(R.id.allFilterChip).performClick()
        // The All chip sends a list request with no status parameter.
        waitFor("all") { requestsTo("design_approval_api.php").last().let { it["action"] == "list" && !it.containsKey("status") } }
    }

    @Test
    fun aPreviewDownloadsAndOpensInAViewer() {
        // This viewer is registered for viewing content URIs of image types. Without it no
        // activity would match the app's view intent.
        val viewer = ComponentName("com.example.viewer", "com.example.viewer.View")
        shadowOf(home.packageManager).addActivityIfNotPresent(viewer)
        shadowOf(home.packageManager).addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW).apply { addDataType("image/*"); addDataScheme("content"); addCategory(Intent.CATEGORY_DEFAULT) })
        home.findViewById<View>(R.id.frontViewButton).performClick()
        // The test waits for either outcome, so a failed open ends the wait quickly through its
        // toast.
        waitFor("viewer") { shadowOf(home).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null }
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("image/png", intent.type)
        // The image is shared through the app's file provider, not as a raw file path.
        assertEquals("com.fennovo.app.fileprovider", intent.data!!.authority)
        val bytes = home.filesDir.walk().first { it.isFile && it.name.endsWith(".png") }.readBytes()
        // The second byte of a PNG file's signature is the letter P, so this shows that a real PNG
        // was written.
        assertTrue(bytes.size > 8 && bytes[1] == 'P'.code.toByte())
        assertFalse(ShadowToast.getTextOfLatestToast() == home.getString(R.string.design_approval_open_failed))

        // A download still running when another screen opens ends quietly.
        val crashes = crashes()
        synchronized(TestServer.stub) {
            home.findViewById<View>(R.id.frontViewButton).performClick()
            home.open(R.id.nav_dashboard)
        }
        // Running the looper for a while lets the abandoned download's reply arrive. An exception
        // it raised on the main thread would be collected in crashes.
        idleFor(500)
        assertEquals(emptyList<Throwable>(), crashes)
    }
}
