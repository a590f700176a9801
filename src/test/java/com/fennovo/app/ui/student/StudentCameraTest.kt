/*
 * Robolectric tests of StudentCameraActivity on its own, with NATIVE graphics so frames and files
 * are real. setUp starts the test providers, grants the camera permission and launches the
 * activity with a title and a subtitle. One test captures manually, crops through cropAndReturn,
 * reviews the result and presses Use. The other turns on auto capture and waits for it to fire.
 * Both end by checking the result intent that StudentCameraActivity returns to its caller.
 */
package com.fennovo.app.ui.student

import android.Manifest
import android.app.Activity
import android.net.Uri
import android.view.View
import com.fennovo.app.R
import com.google.android.material.switchmaterial.SwitchMaterial
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import com.fennovo.app.waitFor
import com.fennovo.app.cropAndReturn
import com.fennovo.app.startProviders

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StudentCameraTest {
    private lateinit var camera: StudentCameraActivity

    @Before
    fun setUp() {
        // Providers are started before the activity, since the activity uses them as soon as it is
        // created.
        startProviders()
        // With the permission already granted, the camera can start without a request dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val intent = StudentCameraActivity.newIntent(RuntimeEnvironment.getApplication(), "Student photo", "AARAV")
        // setup runs the activity through create, start and resume, and visible attaches it to a
        // window so its views can be clicked.
        camera = Robolectric.buildActivity(StudentCameraActivity::class.java, intent).setup().visible().get()
    }

    private fun viewOf(id: Int) = camera.findViewById<View>(id)

    @Test
    fun aManualCaptureIsCroppedAndReturnedToTheCaller() {
        // The capture button becomes enabled only once the camera is ready.
        waitFor("camera ready") { viewOf(R.id.captureButton).isEnabled }
        viewOf(R.id.captureButton).performClick()
        // Capturing starts a crop activity, and cropAndReturn supplies its result.
        cropAndReturn(camera)
        waitFor("review") { viewOf(R.id.reviewControls).visibility == View.VISIBLE }
        viewOf(R.id.useButton).performClick()
        assertTrue(camera.isFinishing)
        // Pressing Use finishes the activity with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(camera).resultCode)
        val data = shadowOf(camera).resultIntent
        assertTrue(data.getBooleanExtra(StudentCameraActivity.EXTRA_IMAGE_READY, false))
        // The image URI extra holds a file URI, and its path is read directly from disk.
        val file = File(Uri.parse(data.getStringExtra(StudentCameraActivity.EXTRA_IMAGE_URI)).path!!)
        val bytes = file.readBytes()
        // The file's two leading bytes must match those expected of the encoded image.
        assertTrue(bytes[0] == 0xFF.toByte() && bytes[1] == 0xD8.toByte())
    }

    @Test
    fun autoCaptureFiresWhenOneFaceIsInsideTheGuide() {
        waitFor("camera ready") { viewOf(R.id.captureButton).isEnabled }
        // Turning on auto capture lets the activity capture by itself when its face condition is
        // met.
        camera.findViewById<SwitchMaterial>(R.id.autoCaptureSwitch).isChecked = true
        // This wait allows 20_000, much longer than the other waits here, and ends when the
        // capture launches the crop activity.
        waitFor("auto capture", 20_000) { shadowOf(camera).peekNextStartedActivityForResult() != null }
        cropAndReturn(camera)
        // Use becomes enabled only after the cropped image has been validated.
        waitFor("validated") { viewOf(R.id.useButton).isEnabled }
        viewOf(R.id.useButton).performClick()
        assertTrue(shadowOf(camera).resultIntent.getBooleanExtra(StudentCameraActivity.EXTRA_IMAGE_READY, false))
    }
}
