/*
 * Robolectric tests of the generic module screens, namely student entry, awards and designations,
 * run against a freshly seeded TestServer stub. Each test signs in, opens one screen through
 * home.open and drives it through its list, its filters, its RecordEditorFragment and back to
 * ModuleManagementFragment. Results are checked in three places: the rows shown, the request
 * parameters recorded by requestsTo and the stub's stored records. The tests also cover stale
 * replies, using the stub's holding predicate, and paging, using records created directly through
 * SchoolRepository.
 */
package com.fennovo.app.ui.modules

import android.content.DialogInterface
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fennovo.app.R
import com.fennovo.app.cardAt
import com.fennovo.app.TestServer
import com.fennovo.app.cardTitles
import com.fennovo.app.choose
import com.fennovo.app.crashes
import com.fennovo.app.idleFor
import com.fennovo.app.field
import com.fennovo.app.latestDialogButton
import com.fennovo.app.open
import com.fennovo.app.requestsTo
import com.fennovo.app.screen
import com.fennovo.app.signIn
import com.fennovo.app.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.fennovo.app.isUsable
import com.fennovo.app.rowsLaidOut
import com.fennovo.app.textFits
import org.junit.Assert.assertTrue

@RunWith(RobolectricTestRunner::class)
class ModulesTest {
    @Before
    fun setUp() {
        // Resets the stub so that record counts and next ids start from the seeded data in every
        // test.
        TestServer.fresh()
    }

    @Test
    fun studentsListAfterAClassIsChosenAndSearches() {
        val home = signIn()
        home.open(R.id.nav_student_entry)
        val list = home.findViewById<RecyclerView>(R.id.recyclerView)
        val empty = home.findViewById<TextView>(R.id.emptyView)
        // The student list is not loaded until a class is chosen; until then the empty view shows
        // the prompt.
        waitFor("prompt") { empty.text.toString() == home.getString(R.string.database_select_student_prompt) }
        assertEquals(0, requestsTo("student_api.php").count { it["action"] == "list" })
        // The prompt shows below the header, where the list would be.
        val appBar = home.findViewById<android.view.View>(R.id.moduleAppBar)
        // getLocationOnScreen fills the x and y coordinates, and index 1 is the top edge. For
        // example, with the app bar at top 0 and height 56, the prompt's top must be at 56 or
        // lower.
        val (appBarTop, emptyTop) = listOf(appBar, empty).map { view -> IntArray(2).also { view.getLocationOnScreen(it) }[1] }
        assertTrue(empty.isUsable() && emptyTop >= appBarTop + appBar.height)

        val classes = home.findViewById<AutoCompleteTextView>(R.id.classFilterEdit)
        // The seeded data offers exactly two classes.
        waitFor("class options") { classes.adapter != null && classes.adapter.count == 2 }
        classes.choose("5")
        waitFor("class 5") { list.adapter!!.itemCount == 3 }
        // The most recent student request carries the chosen class.
        assertEquals("5", requestsTo("student_api.php").last()["class"])
        assertTrue(list.rowsLaidOut() >= 2)
        // The status chip's text must fit inside the chip rather than being cut off.
        assertTrue(list.cardAt(list.cardTitles().indexOf("AARAV SHARMA")).findViewById<android.view.View>(R.id.statusChip).textFits())

        home.findViewById<TextView>(R.id.searchEdit).text = "diya"
        // Searching is done on the server, and one student matches.
        waitFor("search") { list.adapter!!.itemCount == 1 }
        assertEquals(listOf("DIYA PATEL"), list.cardTitles())
        // The search term is sent exactly as typed, in lower case.
        assertEquals("diya", requestsTo("student_api.php").last()["search"])
    }

    @Test
    fun deleteConfirmsThenReloadsListAndMetrics() {
        val home = signIn()
        home.open(R.id.nav_awards)
        val list = home.findViewById<RecyclerView>(R.id.recyclerView)
        // The awards screen lists its rows without needing a filter first; there are two seeded
        // awards.
        waitFor("awards") { list.adapter!!.itemCount == 2 }
        val card = list.cardAt(0)
        assertEquals("AARAV SHARMA", card.findViewById<TextView>(R.id.titleText).text.toString())
        card.findViewById<android.view.View>(R.id.deleteButton).performClick()
        // Deleting asks for confirmation in a dialog before any request is sent.
        waitFor("dialog") { org.robolectric.shadows.ShadowDialog.getLatestDialog() != null }
        latestDialogButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // After confirming, both the list and the metric values are loaded again from the server.
        waitFor("reload") { list.adapter!!.itemCount == 1 }
        assertNull(TestServer.stub.record("awards", "301"))
        waitFor("metrics") { home.findViewById<TextView>(R.id.metricOneValue).text.toString() == "1" }
    }

    @Test
    fun addAndEditADesignationThenTheListShowsIt() {
        val home = signIn()
        home.open(R.id.nav_designations)
        val list = home.findViewById<RecyclerView>(R.id.recyclerView)
        // Two designations are seeded.
        waitFor("designations") { list.adapter!!.itemCount == 2 }

        home.findViewById<android.view.View>(R.id.addButton).performClick()
        waitFor("editor") { home.screen() is RecordEditorFragment }
        val form = home.findViewById<android.view.View>(R.id.formContainer)
        // The form is built after the editor opens, and field fails until the labelled field
        // exists. runCatching turns that failure into "not yet" while waiting.
        waitFor("form") { runCatching { form.field("Designation Name") }.isSuccess }
        form.field("Designation Name").setText("Principal")
        (form.field("Status") as AutoCompleteTextView).setText("Active", false)
        home.findViewById<android.view.View>(R.id.saveButton).performClick()
        // Saving returns to the list screen.
        waitFor("back to the list") { home.screen() is ModuleManagementFragment }
        val reloaded = home.findViewById<RecyclerView>(R.id.recyclerView)
        // Adding the new record makes three rows, and the stub gives it id 3, the next id after
        // the two seeded ones.
        waitFor("new designation") { reloaded.adapter!!.itemCount == 3 }
        assertEquals("Principal", TestServer.stub.record("designations", "3")!!["DesignationName"].asString)

        // TEACHER is held by staff: its form is locked and can't be saved.
        reloaded.cardAt(0).findViewById<android.view.View>(R.id.editButton).performClick()
        // The first card's edit button opens the editor for the seeded designation that staff
        // hold.
        waitFor("editor") { home.screen() is RecordEditorFragment }
        val lockedForm = home.findViewById<android.view.View>(R.id.formContainer)
        // The check waits for the seeded value itself, since a field that exists but is still
        // empty would pass an existence check.
        waitFor("seeded form") { runCatching { lockedForm.field("Designation Name").text.toString() == "TEACHER" }.getOrDefault(false) }
        assertFalse(lockedForm.field("Designation Name").isEnabled)
        assertFalse(home.findViewById<android.view.View>(R.id.saveButton).isEnabled)
        // Going back returns to the list without saving.
        home.onBackPressedDispatcher.onBackPressed()

        // The list is rebuilt on return, so the check waits for the new screen and its three rows
        // together.
        waitFor("back to the list") { home.screen() is ModuleManagementFragment && home.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount == 3 }
        val list2 = home.findViewById<RecyclerView>(R.id.recyclerView)
        // The added row is found by title rather than by position.
        list2.cardAt(list2.cardTitles().indexOf("Principal")).findViewById<android.view.View>(R.id.editButton).performClick()
        waitFor("editor") { home.screen() is RecordEditorFragment }
        val editForm = home.findViewById<android.view.View>(R.id.formContainer)
        waitFor("seeded form") { runCatching { editForm.field("Designation Name").text.toString() == "Principal" }.getOrDefault(false) }
        editForm.field("Designation Name").setText("Head Teacher")
        home.findViewById<android.view.View>(R.id.saveButton).performClick()
        waitFor("back to the list") { home.screen() is ModuleManagementFragment }
        val again = home.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("edited") { again.adapter!!.itemCount == 3 && again.cardTitles().contains("Head Teacher") }
        // The edit updates record 3 in place, and the locked record 1 stays unchanged.
        assertEquals("Head Teacher", TestServer.stub.record("designations", "3")!!["DesignationName"].asString)
        assertEquals("TEACHER", TestServer.stub.record("designations", "1")!!["DesignationName"].asString)
    }

    @Test
    fun lateRepliesNeitherOverwriteANewerListNorOutliveTheScreen() {
        val home = signIn()
        // The list that opening the screen asks for is answered after the search's.
        TestServer.stub.holding = { _, call -> call["action"] == "list" && call["search"].isNullOrEmpty() }
        home.open(R.id.nav_designations)
        val list = home.findViewById<RecyclerView>(R.id.recyclerView)
        val search = home.findViewById<TextView>(R.id.searchEdit)
        // The metrics answer even though the list reply is held, so they come from a separate
        // request.
        waitFor("metrics") { home.findViewById<TextView>(R.id.metricOneValue).text.toString() == "2" }
        search.text = "teach"
        // The search reply arrives first and shows the single matching row.
        waitFor("search") { list.adapter!!.itemCount == 1 }
        TestServer.stub.holding = null
        idleFor(500)
        // Releasing the older list reply and letting it arrive must not replace the search result.
        assertEquals(listOf("TEACHER"), list.cardTitles())

        // A search still pending when the editor opens ends without touching the gone list.
        val crashes = crashes()
        // Now every list reply is held, including the reply to the search that follows.
        TestServer.stub.holding = { _, call -> call["action"] == "list" }
        search.text = "clerk"
        // Waits until the stub has received the search, so the request is really in flight when
        // the editor opens.
        waitFor("pending search") { requestsTo("designation_api.php").any { it["search"] == "clerk" } }
        home.findViewById<android.view.View>(R.id.addButton).performClick()
        waitFor("editor") { home.screen() is RecordEditorFragment }
        // The held reply arrives only after the list screen has been replaced by the editor.
        TestServer.stub.holding = null
        idleFor(500)
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun listsPagePastTheFirstPage() {
        val home = signIn()
        // Records are created through the repository before the screen opens, inside runBlocking,
        // so that all of them exist by the time the first list request is sent.
        val repository = com.fennovo.app.data.SchoolRepository(home)
        kotlinx.coroutines.runBlocking {
            // With the two seeded designations this makes 201: page one holds 200 and page two
            // holds one.
            repeat(199) { repository.moduleCreate("designation_api.php", mapOf("designation_name" to "ROLE $it", "status" to "Active")) }
            // Awards page 1: the two seeded ones (one without a photo) and 198 with photos. Page 2: three without.
            repeat(198) { repository.moduleCreate("award_api.php", mapOf("name" to "PHOTO $it", "student_image_base64" to "/9j/")) }
            repeat(3) { repository.moduleCreate("award_api.php", mapOf("name" to "NO PHOTO $it")) }
        }
        home.open(R.id.nav_designations)
        val list = home.findViewById<RecyclerView>(R.id.recyclerView)
        // The first page stops at 200 rows.
        waitFor("first page") { list.adapter!!.itemCount == 200 }
        waitFor("second page") {
            // The scroll sits inside the waited condition, so it repeats on every poll until the
            // second page has arrived and the count reaches 201.
            list.scrollBy(0, 20_000)
            list.adapter!!.itemCount == 201
        }
        // The request for the next page asks for page 2.
        assertEquals("2", requestsTo("designation_api.php").last { it["action"] == "list" }["page"])

        // Rows an image filter leaves that can't fill the screen load the next page by themselves.
        home.open(R.id.nav_awards)
        val awards = home.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("awards") { awards.adapter!!.itemCount == 200 }
        // With the missing-photo filter on, page one leaves one row, too few to fill the screen.
        // The screen therefore loads page two by itself, which adds the three awards without
        // photos, for four rows.
        home.findViewById<android.view.View>(R.id.showMissingOnlySwitch).performClick()
        waitFor("awards without photos") { awards.adapter!!.itemCount == 4 }
        assertEquals(listOf("AARAV SHARMA", "NO PHOTO 0", "NO PHOTO 1", "NO PHOTO 2"), awards.cardTitles())
    }

    @Test
    fun requiredAndDigitRulesStopTheSave() {
        val home = signIn()
        home.open(R.id.nav_student_entry)
        home.findViewById<android.view.View>(R.id.addButton).performClick()
        waitFor("editor") { home.screen() is RecordEditorFragment }
        val form = home.findViewById<android.view.View>(R.id.formContainer)
        waitFor("form") { runCatching { form.field("Student Name") }.isSuccess }
        // The number of student requests sent so far is kept so the end of the test can check that
        // no save request followed.
        val before = requestsTo("student_api.php").size
        home.findViewById<android.view.View>(R.id.saveButton).performClick()
        // The field sits one level inside its TextInputLayout, so the layout holding the error
        // text is its parent's parent.
        val nameLayout = form.field("Student Name").parent.parent as com.google.android.material.textfield.TextInputLayout
        assertEquals("Student Name is required / आवश्यक है", nameLayout.error.toString())

        form.field("Student Name").setText("ria")
        form.field("Father Name").setText("om")
        (form.field("Class") as AutoCompleteTextView).setText("5", false)
        (form.field("Section") as AutoCompleteTextView).setText("A", false)
        (form.field("Gender") as AutoCompleteTextView).setText("FEMALE", false)
        // Five digits are entered for the mobile number, which the digit rule rejects.
        form.field("Mobile").setText("98765")
        home.findViewById<android.view.View>(R.id.saveButton).performClick()
        val mobileLayout = form.field("Mobile").parent.parent as com.google.android.material.textfield.TextInputLayout
        // The mobile error shown is the same text that fieldError builds for the mobile rule.
        assertEquals(fieldError("mobile"), mobileLayout.error.toString())
        // Neither failed save sent any request.
        assertEquals(before, requestsTo("student_api.php").size)
    }
}
