/*
 * Robolectric tests of StudentEntryFragment, placed directly into HomeActivity's container after
 * signing in with the camera available. Tests either load a student by id or fill the required
 * fields through fillRequired, then press save. The results are checked in the stub's stored
 * records, in the request parameters and in the toast messages. Load, edit and create run against
 * the stub's students, and the last test checks that validation sends nothing.
 */
package com.fennovo.app.ui.student

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import com.fennovo.app.HomeActivity
import com.fennovo.app.R
import com.fennovo.app.TestServer
import com.fennovo.app.requestsTo
import com.fennovo.app.signInWithCamera
import com.fennovo.app.takePhoto
import com.fennovo.app.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StudentEntryTest {
    private lateinit var home: HomeActivity
    /**
     * A helper that finds a text view by id, used for both EditTexts and dropdowns.
     */
    private fun edit(id: Int) = home.findViewById<TextView>(id)

    @Before
    fun setUp() {
        home = signInWithCamera()
        // The fragment is put in place directly, without going through the navigation menu.
        home.supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, StudentEntryFragment.newInstance())
            .commit()
        // The class dropdown is filled asynchronously and holds three options once it is ready.
        waitFor("options") { home.findViewById<AutoCompleteTextView>(R.id.classEdit)?.adapter?.count == 3 }
    }

    /**
     * Fills in every field the save needs. Only the mobile number varies, so a test can make the
     * save fail on its length.
     */
    private fun fillRequired(mobile: String) {
        edit(R.id.nameEdit).text = "Tara Rao"
        edit(R.id.fatherNameEdit).text = "Anil Rao"
        (edit(R.id.classEdit) as AutoCompleteTextView).setText("6", false)
        (edit(R.id.sectionEdit) as AutoCompleteTextView).setText("A", false)
        (edit(R.id.genderEdit) as AutoCompleteTextView).setText("FEMALE", false)
        edit(R.id.mobileEdit).text = mobile
        edit(R.id.addressEdit).text = "9 Lake Road"
    }

    @Test
    fun loadAStudentChangeItAndSave() {
        // A photo taken before another student is loaded is not saved over that student's own.
        home.findViewById<View>(R.id.studentTakePhotoButton).performClick()
        // The photo is taken before any student is loaded, so it does not belong to the student
        // loaded next.
        takePhoto(home)
        waitFor("photo ready") { edit(R.id.studentPhotoStatus).text.startsWith("Ready") }
        edit(R.id.studentIdEdit).text = "102"
        // Loading student 102 fills the form from the server, replacing what was there.
        home.findViewById<View>(R.id.loadButton).performClick()
        waitFor("loaded") { edit(R.id.nameEdit).text.toString() == "DIYA PATEL" }
        assertEquals("5", edit(R.id.classEdit).text.toString())
        assertEquals("BLUE", edit(R.id.houseEdit).text.toString())
        edit(R.id.routeEdit).text = "r9"
        home.findViewById<View>(R.id.saveButton).performClick()
        // The route typed in lower case is saved in upper case.
        waitFor("saved") { TestServer.stub.record("students", "102")!!["route"].asString == "R9" }
        assertEquals("DIYA PATEL", TestServer.stub.record("students", "102")!!["name"].asString)
        // The update request leaves out the earlier photo, so the loaded student's own image is
        // kept.
        assertFalse(requestsTo("student_api.php").last { it["action"] == "update" }.containsKey("student_image_base64"))
    }

    @Test
    fun aNewStudentIsCreated() {
        fillRequired(mobile = "9811111111")
        home.findViewById<View>(R.id.saveButton).performClick()
        // The stub gives the new student id 105.
        waitFor("created") { TestServer.stub.record("students", "105") != null }
        // The name is stored in upper case.
        assertEquals("TARA RAO", TestServer.stub.record("students", "105")!!["name"].asString)
        // The new id is written back into the id field after creation.
        waitFor("id written back") { edit(R.id.studentIdEdit).text.toString() == "105" }
    }

    @Test
    fun requiredFieldsAndNumberLengthsStopTheSave() {
        home.findViewById<View>(R.id.saveButton).performClick()
        // With nothing filled in, the required-fields check fails first.
        assertEquals("Fill all required fields", ShadowToast.getTextOfLatestToast())
        fillRequired(mobile = "98111")
        home.findViewById<View>(R.id.saveButton).performClick()
        // With the required fields filled, five mobile digits fail the exact-length check.
        assertEquals("Contact number must be exactly 10 digits", ShadowToast.getTextOfLatestToast())
        edit(R.id.mobileEdit).text = "9811111111"
        // A non-empty PEN with too few digits fails its own check.
        edit(R.id.penNoEdit).text = "123"
        home.findViewById<View>(R.id.saveButton).performClick()
        assertEquals("PEN number must be exactly 11 digits", ShadowToast.getTextOfLatestToast())
        // None of the three failed saves sent a create or update request.
        assertFalse(requestsTo("student_api.php").any { it["action"] == "create" || it["action"] == "update" })
    }
}
