/*
 * An end-to-end test of taking a photo inside the record editor. It signs in with the camera
 * available, picks class 5 on the student entry screen and opens one student's card into
 * RecordEditorFragment. Once the detail has loaded, it takes a photo, uploads it and checks that
 * the stub's record 102 has a student image. NATIVE graphics mode is set so that real bitmaps are
 * drawn and encoded.
 */
package com.fennovo.app.ui.modules

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fennovo.app.R
import com.fennovo.app.signInWithCamera
import com.fennovo.app.cardAt
import com.fennovo.app.TestServer
import com.fennovo.app.cardTitles
import com.fennovo.app.choose
import com.fennovo.app.open
import com.fennovo.app.requestsTo
import com.fennovo.app.screen
import com.fennovo.app.takePhoto
import com.fennovo.app.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditorPhotoTest {
    @Test
    fun aPhotoTakenInTheEditorIsUploadedToTheSavedRecord() {
        val home = signInWithCamera()
        home.open(R.id.nav_student_entry)
        val classes = home.findViewById<AutoCompleteTextView>(R.id.classFilterEdit)
        // The class dropdown is filled asynchronously, so it is waited on before choosing.
        waitFor("class options") { classes.adapter != null && classes.adapter.count > 0 }
        classes.choose("5")
        val list = home.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("class 5") { list.adapter!!.itemCount == 3 }
        val position = list.cardTitles().indexOf("DIYA PATEL")
        list.cardAt(position).performClick()
        // Clicking a card opens the editor for that record.
        waitFor("editor") { home.screen() is RecordEditorFragment }
        val take = home.findViewById<View>(R.id.studentTakePhotoButton)
        // Waits for both the detail request and the enabled button, so the photo is taken for a
        // record that has already loaded.
        waitFor("loaded") { requestsTo("student_api.php").any { it["action"] == "detail" } && take.isEnabled }
        take.performClick()

        takePhoto(home)
        val status = home.findViewById<TextView>(R.id.studentPhotoStatus)
        // The status text begins with Ready once a photo is prepared and before it is uploaded.
        waitFor("prepared") { status.text.startsWith("Ready") }
        home.findViewById<View>(R.id.studentUploadButton).performClick()
        waitFor("uploaded") { TestServer.stub.record("students", "102")!!["student_image"].asString.isNotBlank() }
        // The upload request names student_image as its upload type.
        assertEquals("student_image", requestsTo("student_api.php").last { it["action"] == "upload_image" }["upload_type"])
        // After the upload, the status text changes away from Ready as the server's preview
        // replaces the local one.
        waitFor("server preview") { !status.text.startsWith("Ready") }
        // The editor stays open after the upload.
        assertTrue(home.screen() is RecordEditorFragment)
    }
}
