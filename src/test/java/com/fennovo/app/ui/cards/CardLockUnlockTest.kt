/*
 * Robolectric tests of the card lock and unlock screen, run against the TestServer stub. setUp
 * resets the stub, signs in, opens the screen and waits until the overview total reads 4, so every
 * test starts from the same seeded data. With no class chosen, the screen shows a prompt and sends
 * no list request. For that reason the card tests first pick class 5 through chooseClass5 and then
 * find rows by title with card. Each test acts on a card button or a status toggle, then checks
 * the stub's stored record and the parameters of the request the screen sent.
 */
package com.fennovo.app.ui.cards

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fennovo.app.HomeActivity
import com.fennovo.app.R
import com.fennovo.app.cardAt
import com.fennovo.app.cardTitles
import com.fennovo.app.TestServer
import com.fennovo.app.choose
import com.fennovo.app.open
import com.fennovo.app.requestsTo
import com.fennovo.app.signIn
import com.fennovo.app.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.fennovo.app.rowsLaidOut
import com.fennovo.app.isUsable
import org.junit.Assert.assertTrue

@RunWith(RobolectricTestRunner::class)
class CardLockUnlockTest {
    private lateinit var home: HomeActivity
    /**
     * This is a getter, so each use looks up the RecyclerView again instead of keeping a reference
     * that a reload could leave stale.
     */
    private val list get() = home.findViewById<RecyclerView>(R.id.recyclerView)

    @Before
    fun setUp() {
        TestServer.fresh()
        home = signIn()
        home.open(R.id.nav_card_lock_unlock)
        waitFor("overview") { home.findViewById<TextView>(R.id.overviewTotalValue).text.toString() == "4" }
    }

    private fun card(title: String): View {
        // The title must be among the card titles; otherwise indexOf returns -1 and that is what
        // cardAt receives.
        return list.cardAt(list.cardTitles().indexOf(title))
    }

    private fun chooseClass5() {
        val classes = home.findViewById<AutoCompleteTextView>(R.id.classFilterEdit)
        // Choosing before the dropdown adapter has any options would have nothing to match, so
        // this waits for the options first.
        waitFor("class options") { classes.adapter != null && classes.adapter.count > 0 }
        classes.choose("5")
        // Class 5 holds three students in the seeded data.
        waitFor("class 5") { list.adapter!!.itemCount == 3 }
        // Checks that at least two rows are actually laid out on screen, not just held by the
        // adapter.
        assertTrue(list.rowsLaidOut() >= 2)
    }

    @Test
    fun lockAStudentsCard() {
        chooseClass5()
        card("AARAV SHARMA").findViewById<View>(R.id.actionButton).performClick()
        // Waits on the record in the stub rather than on the UI, so the lock is known to have
        // reached the server.
        waitFor("locked") { TestServer.stub.record("students", "101")!!["status"].asString == "LOCKED" }
        // The body of the lock request must be exactly the action and the single student id, with
        // no other parameters.
        assertEquals(mapOf("action" to "mark_locked", "student_ids" to "101"), requestsTo("branch_student_status_api.php").first { it["action"] == "mark_locked" })
        // The button reads Unlock only after the list is loaded again with the new status.
        waitFor("reloaded") { card("AARAV SHARMA").findViewById<TextView>(R.id.actionButton).text.toString() == "Unlock" }
    }

    @Test
    fun noClassMeansNoListRequestAndThePrompt() {
        assertEquals(home.getString(R.string.card_filter_empty_state), home.findViewById<TextView>(R.id.emptyView).text.toString())
        // Before a class is chosen, no list request may have gone to the status API.
        assertFalse(requestsTo("branch_student_status_api.php").any { it["action"] == "list" })
    }

    @Test
    fun printedCardsAreReadOnlyAndTheToggleSendsTheCardStatus() {
        chooseClass5()
        val printed = card("KABIR SINGH").findViewById<View>(R.id.actionButton)
        // A printed card's action button is disabled.
        assertFalse(printed.isEnabled)
        printed.performClick()
        // A condition that is always true only lets pending work run once, so a request triggered
        // by the click would already be recorded.
        waitFor("idle") { true }
        assertFalse(requestsTo("branch_student_status_api.php").any { it["action"] == "mark_unlocked" })

        // All three card-status toggles must be visible and usable.
        for (id in listOf(R.id.allCardsToggle, R.id.notPrintedToggle, R.id.printedToggle)) assertTrue(home.findViewById<View>(id).isUsable())
        home.findViewById<View>(R.id.printedToggle).performClick()
        // Of the three class 5 students, one has a printed card.
        waitFor("printed only") { list.adapter!!.itemCount == 1 }
        val sent = requestsTo("branch_student_status_api.php").last()
        assertEquals("PRINTED", sent["card_status"])
        assertEquals("ALL", sent["status"])
        // The class chosen earlier is still sent alongside the card status filter, so toggling
        // does not drop the class filter.
        assertEquals("5", sent["class"])
    }
}
