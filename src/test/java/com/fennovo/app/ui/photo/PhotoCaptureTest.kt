/*
 * An end-to-end test of the photo capture screen. It signs in with the camera available and lists
 * the two students without a photo. The first student is opened, a photo is taken through
 * takePhoto and uploaded to the stub, and the test checks the stored image and what the stub
 * serves for it. After the upload, the screen opens the camera again for the next student in the
 * list. NATIVE graphics mode makes the captured bitmap real.
 */
package com.fennovo.app.ui.photo

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fennovo.app.R
import com.fennovo.app.signInWithCamera
import com.fennovo.app.cardAt
import com.fennovo.app.TestServer
import com.fennovo.app.open
import com.fennovo.app.requestsTo
import com.fennovo.app.takePhoto
import com.fennovo.app.ui.student.StudentCameraActivity
import com.fennovo.app.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.net.URL
import com.fennovo.app.isUsable
import com.fennovo.app.rowsLaidOut

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoCaptureTest {
    @Test
    fun aStudentsPhotoIsTakenUploadedAndTheNextStudentFollows() {
        val home = signInWithCamera()
        home.open(R.id.nav_photo_capture)
        val list = home.findViewById<RecyclerView>(R.id.recyclerView)
        // Two seeded students have no photo.
        waitFor("missing photos") { list.adapter?.itemCount == 2 }
        assertEquals(2, list.rowsLaidOut())
        // The image type and missing/all toggles must all be shown and usable.
        for (id in listOf(R.id.studentImageToggle, R.id.parentImageToggle, R.id.missingOnlyToggle, R.id.allImagesToggle)) {
            assertTrue(home.findViewById<android.view.View>(id).isUsable())
        }
        val first = list.cardAt(0)
        assertEquals("DIYA PATEL", first.findViewById<TextView>(R.id.titleText).text.toString())
        // Clicking a card starts the camera for that student, and takePhoto answers it.
        first.performClick()

        takePhoto(home)
        waitFor("uploaded") { TestServer.stub.record("students", "102")!!["student_image"].asString.isNotBlank() }
        // The first upload request must be for the student image rather than the parent image.
        val upload = requestsTo("student_api.php").first { it["action"] == "upload_image" }
        assertEquals("student_image", upload["upload_type"])
        val url = TestServer.stub.record("students", "102")!!["student_image"].asString
        // The stored value is a path relative to the server's uploads folder. The folder URL is
        // built from the stub's base URL up to "api/".
        val served = URL("${TestServer.stub.baseUrl.substringBefore("api/")}uploads/$url").readBytes()
        // Checks the two leading bytes of the served file to confirm it is encoded image data.
        assertTrue(served[0] == 0xFF.toByte() && served[1] == 0xD8.toByte())

        // peek only looks at the queued camera start, and the next line consumes it.
        waitFor("next student") { shadowOf(home).peekNextStartedActivityForResult() != null }
        val next = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(StudentCameraActivity::class.java.name, next.component!!.className)
        // The next camera's subtitle names the following student on the list.
        assertTrue(next.getStringExtra(StudentCameraActivity.EXTRA_SUBTITLE)!!.contains("MEERA IYER"))
    }
}
