/*
 * Robolectric tests of the app's photo rules, fed with synthetic JPEGs that photo() paints: a
 * light background with skin-toned ovals as faces, which are speckled to look sharp or flat with a
 * soft edge to look blurry. Each test writes its pictures into the app's cache folder and hands
 * their file Uris to FaceDetectionHelper, FaceAwareCropper or ImageUtils. It then checks what
 * comes back: the messages and face counts of the strict and manual checks, the shape of the
 * cropped file, and the size and contents of an upload.
 */
package com.fennovo.app.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.RectF
import android.net.Uri
import android.util.Base64
import com.fennovo.app.R
import com.fennovo.app.startProviders
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.Random

/**
 * Native graphics mode makes Bitmap really encode and decode pixels, so the JPEGs written here
 * carry the painted faces and the bounds read back in the cropper test are real.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoRulesTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = startProviders()

    /** A JPEG of a plain background with the given oval faces, speckled unless flat. */
    private fun photo(width: Int, height: Int, vararg faces: RectF, flat: Boolean = false): Uri {
        // A fixed seed gives the same speckle on every run, so each test sees the same pixels
        // every time.
        val random = Random(3)
        val pixels = IntArray(width * height) { index ->
            val x = index % width
            val y = index / width
            // Each face is an ellipse whose squared, normalised offsets from its centre sum to at
            // most 1 inside it. For face(300, 400), the box 90..210 by 120..280, pixel (210, 200)
            // gives exactly 1 and lies on the edge. With no faces the 2 marks every pixel as
            // background.
            val distance = faces.minOfOrNull { f ->
                val dx = (x - f.centerX()) / (f.width() / 2)
                val dy = (y - f.centerY()) / (f.height() / 2)
                dx * dx + dy * dy
            } ?: 2f
            // A flat face fades smoothly into the background, as an out-of-focus one does.
            val t = if (flat) distance.coerceAtMost(1f) else 0f
            // Flat faces get one even shade, while speckled ones vary from 0.55 to 1 times the
            // skin tone per pixel.
            val shade = if (flat) 0.8f else 0.55f + 0.45f * random.nextFloat()
            if (distance <= 1f) {
                // In a flat face, t blends the tone toward the background. At the centre t is 0,
                // giving (152, 112, 88), and at the edge t is 1, giving the background colour
                // exactly. Speckled faces keep t at 0, so they end in a hard edge.
                Color.rgb((190 * shade * (1 - t) + 225 * t).toInt(), (140 * shade * (1 - t) + 232 * t).toInt(), (110 * shade * (1 - t) + 240 * t).toInt())
            } else {
                Color.rgb(225, 232, 240)
            }
        }
        val file = File.createTempFile("photo_", ".jpg", context.cacheDir)
        file.outputStream().use { Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, it) }
        return Uri.fromFile(file)
    }

    /**
     * The middle 40% of each side, for example 90..210 by 120..280 in a 300 by 400 photo.
     */
    private fun face(width: Int, height: Int) = RectF(width * 0.3f, height * 0.3f, width * 0.7f, height * 0.7f)

    @Test
    fun strictCheckRejectsLandscapeEmptyAndBlurredPhotos() = runBlocking {
        // This photo is wider than tall and has a face, so only the orientation rule can fail; the
        // next photo is portrait but has no face.
        assertTrue(FaceDetectionHelper.validateSingleFace(context, photo(400, 300, face(400, 300))).message.startsWith("Use portrait orientation"))
        assertTrue(FaceDetectionHelper.validateSingleFace(context, photo(300, 400)).message.startsWith("No face detected"))
        // The flat face has no speckle and a soft edge, and both the strict check here and the
        // manual check below are expected to call it blurry.
        assertTrue(FaceDetectionHelper.validateSingleFace(context, photo(300, 400, face(300, 400), flat = true)).message.startsWith("Image looks blurry"))
        val good = FaceDetectionHelper.validateSingleFace(context, photo(300, 400, face(300, 400)))
        assertTrue(good.isValid)
        assertEquals(1, good.faceCount)
    }

    @Test
    fun severalFacesAreRefusedStrictlyAndNeedConfirmationManually() = runBlocking {
        // Two 160 by 200 faces, 40 pixels apart, in a portrait photo.
        val two = photo(400, 500, RectF(20f, 100f, 180f, 300f), RectF(220f, 100f, 380f, 300f))
        val strict = FaceDetectionHelper.validateSingleFace(context, two)
        assertFalse(strict.isValid)
        assertEquals(2, strict.faceCount)
        val manual = FaceDetectionHelper.validateManualFace(context, two)
        assertTrue(manual.isValid)
        // The manual check passes several faces only with a confirmation, and its text must be the
        // string resource formatted with the count 2.
        assertTrue(manual.requiresConfirmation)
        assertEquals(context.getString(R.string.multiple_faces_detected_message, 2), manual.confirmationMessage)
        assertEquals(context.getString(R.string.manual_blur_reject), FaceDetectionHelper.validateManualFace(context, photo(300, 400, face(300, 400), flat = true)).message)
    }

    @Test
    fun cropperFramesTheSingleFaceAtFourToFive() = runBlocking {
        // A square photo with one small face off-centre, so a 4:5 frame has to cut the image down.
        val source = photo(800, 800, RectF(300f, 200f, 400f, 330f))
        val cropped = FaceAwareCropper.preparePortraitCropSource(context, source)
        assertNotEquals(source, cropped)
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(cropped.path, bounds)
        // 4:5 is 0.8, and the 0.01 tolerance allows for whole-pixel rounding of the output size.
        assertEquals(4f / 5f, bounds.outWidth.toFloat() / bounds.outHeight, 0.01f)
        assertTrue(bounds.outHeight < 800)
        val two = photo(400, 500, RectF(20f, 100f, 180f, 300f), RectF(220f, 100f, 380f, 300f))
        // With two faces, the cropper is expected to return the source Uri itself.
        assertEquals(two, FaceAwareCropper.preparePortraitCropSource(context, two))
    }

    @Test
    fun uploadsStayUnderTheByteCap() {
        // The cap is 40 × 1024 = 40960 bytes, and the 1600 by 2000 photo must come out at most
        // that size.
        val prepared = ImageUtils.prepareImageForUpload(context, photo(1600, 2000, face(1600, 2000)), 40 * 1024)!!
        val bytes = Base64.decode(prepared.base64, Base64.NO_WRAP)
        assertTrue(bytes.size <= 40 * 1024)
        // sizeKb is whole kibibytes rounded down, so 38000 bytes give 37.
        assertEquals(bytes.size / 1024, prepared.sizeKb)
        // The file at the returned Uri must hold exactly the bytes sent as Base64.
        assertTrue(File(prepared.uri.path!!).readBytes().contentEquals(bytes))
        // A file that doesn't exist must give null rather than throw.
        assertNull(ImageUtils.prepareImageForUpload(context, Uri.fromFile(File(context.cacheDir, "missing.jpg")), 40 * 1024))
    }
}
