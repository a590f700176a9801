/*
 * Prepares an image for a fixed-ratio portrait crop in the uCrop editor. preparePortraitCropSource
 * decodes the image and runs a shared ML Kit face detector on it. When exactly one face is found,
 * it writes a pre-cropped JPEG around that face to the cache directory. In every other case it
 * returns the original Uri. The crop rectangle comes from expanding the face box, fitting it to
 * the requested ratio, then shifting or shrinking it to lie inside the image.
 * buildPortraitCropOptions separately sets how the editor looks.
 */
package com.fennovo.app.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import androidx.core.content.ContextCompat
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetector
import com.google.mlkit.vision.face.FaceDetectorOptions
import com.fennovo.app.R
import com.yalantis.ucrop.UCrop
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

object FaceAwareCropper {

    /**
     * Created on first use and shared by all calls; the synchronized lazy stops concurrent first
     * calls from building two clients. Only bounding boxes are read, so landmarks, classification
     * and contours are off.
     */
    private val detector: FaceDetector by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        FaceDetection.getClient(
            FaceDetectorOptions.Builder()
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
                .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_NONE)
                .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_NONE)
                .setContourMode(FaceDetectorOptions.CONTOUR_MODE_NONE)
                .build()
        )
    }

    suspend fun preparePortraitCropSource(
        context: Context,
        source: Uri,
        aspectRatioX: Float = 4f,
        aspectRatioY: Float = 5f
    ): Uri = withContext(Dispatchers.IO) {
        val bitmap = ImageUtils.decodeBitmapForProcessing(context, source, 1600) ?: return@withContext source
        try {
            val faces = detectFaces(bitmap)
            // No face, or several faces, gives no single subject to frame, so the user crops the
            // original.
            if (faces.size != 1) {
                return@withContext source
            }

            val cropRect = buildPortraitCropRect(
                imageWidth = bitmap.width,
                imageHeight = bitmap.height,
                faceRect = faces.first().boundingBox,
                aspectRatio = aspectRatioX / aspectRatioY
            )
            if (cropRect.width() <= 1 || cropRect.height() <= 1) {
                return@withContext source
            }

            val croppedBitmap = Bitmap.createBitmap(
                bitmap,
                cropRect.left,
                cropRect.top,
                cropRect.width(),
                cropRect.height()
            )

            // Each call writes a new temp file, and its file Uri becomes the source the editor
            // opens.
            val safeFile = File.createTempFile("face_crop_", ".jpg", context.cacheDir)
            try {
                FileOutputStream(safeFile).use { stream ->
                    croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 96, stream)
                }
            } finally {
                recycleBitmap(croppedBitmap)
            }
            Uri.fromFile(safeFile)
        } catch (_: Throwable) {
            source
        } finally {
            recycleBitmap(bitmap)
        }
    }

    fun buildPortraitCropOptions(context: Context, title: String): UCrop.Options {
        val density = context.resources.displayMetrics.density
        return UCrop.Options().apply {
            setCompressionQuality(96)
            setHideBottomControls(false)
            setFreeStyleCropEnabled(false)
            setShowCropFrame(true)
            setShowCropGrid(true)
            setCropGridRowCount(3)
            setCropGridColumnCount(3)
            // Stroke widths scale with density, with floors of 2 and 1 pixels. At density 3 the
            // frame is 6 px and the grid 3 px.
            setCropFrameStrokeWidth(max(2f, 2f * density).roundToInt())
            setCropGridStrokeWidth(max(1f, density).roundToInt())
            setToolbarColor(ContextCompat.getColor(context, R.color.brand_primary_dark))
            setToolbarWidgetColor(ContextCompat.getColor(context, R.color.white))
            setActiveControlsWidgetColor(ContextCompat.getColor(context, R.color.brand_secondary))
            setToolbarTitle(title)
            setDimmedLayerColor(Color.parseColor("#AA000000"))
            setRootViewBackgroundColor(ContextCompat.getColor(context, R.color.black))
        }
    }

    private suspend fun detectFaces(bitmap: Bitmap): List<Face> {
        return detector.process(InputImage.fromBitmap(bitmap, 0)).await()
    }

    private fun buildPortraitCropRect(
        imageWidth: Int,
        imageHeight: Int,
        faceRect: Rect,
        aspectRatio: Float
    ): Rect {
        val face = RectF(faceRect)
        // Example: a 200x200 face at (400,300) expands to left 290, top 100, right 710, bottom
        // 770. That is a 420x670 box before ratio fitting.
        val horizontalExpansion = face.width() * 0.55f
        val topExpansion = face.height() * 1.0f
        val bottomExpansion = face.height() * 1.35f

        val expanded = RectF(
            face.left - horizontalExpansion,
            face.top - topExpansion,
            face.right + horizontalExpansion,
            face.bottom + bottomExpansion
        )

        adjustToAspectRatio(expanded, aspectRatio)
        shiftInsideBounds(expanded, imageWidth, imageHeight, aspectRatio)

        // Rounding can put an edge one pixel past the image, so the edges are clamped to keep
        // createBitmap in range.
        return Rect(
            expanded.left.roundToInt().coerceAtLeast(0),
            expanded.top.roundToInt().coerceAtLeast(0),
            expanded.right.roundToInt().coerceAtMost(imageWidth),
            expanded.bottom.roundToInt().coerceAtMost(imageHeight)
        )
    }

    private fun adjustToAspectRatio(rect: RectF, aspectRatio: Float) {
        // Continuing at 4:5 (0.8): 420/670 is about 0.63, below 0.8. So the width grows to 536,
        // and the box runs from 232 to 768, still centred on the face. The 1f floor avoids
        // dividing by zero height.
        val currentAspect = rect.width() / rect.height().coerceAtLeast(1f)
        if (currentAspect < aspectRatio) {
            val targetWidth = rect.height() * aspectRatio
            val extraWidth = (targetWidth - rect.width()) / 2f
            rect.inset(-extraWidth, 0f)
            return
        }

        if (currentAspect > aspectRatio) {
            val targetHeight = rect.width() / aspectRatio
            val extraHeight = (targetHeight - rect.height()) / 2f
            rect.inset(0f, -extraHeight)
        }
    }

    private fun shiftInsideBounds(rect: RectF, imageWidth: Int, imageHeight: Int, aspectRatio: Float) {
        // Shifts keep the size. When the box is wider or taller than the image, a later check
        // pushes it back past an earlier edge, and the fallback below catches that.
        if (rect.left < 0f) rect.offset(-rect.left, 0f)
        if (rect.top < 0f) rect.offset(0f, -rect.top)
        if (rect.right > imageWidth) rect.offset(imageWidth - rect.right, 0f)
        if (rect.bottom > imageHeight) rect.offset(0f, imageHeight - rect.bottom)

        // Still too large for the image: fall back to the largest centered rect with the requested ratio.
        if (rect.left < 0f || rect.top < 0f || rect.right > imageWidth || rect.bottom > imageHeight) {
            // Example: a 1200x1600 image at 0.8 gives width min(1200, 1280) = 1200 and height
            // 1500, centred with top 50.
            val safeWidth = min(imageWidth.toFloat(), imageHeight * aspectRatio)
            val safeHeight = safeWidth / aspectRatio
            val left = (imageWidth - safeWidth) / 2f
            val top = (imageHeight - safeHeight) / 2f
            rect.set(left, top, left + safeWidth, top + safeHeight)
        }
    }

    private fun recycleBitmap(bitmap: Bitmap) {
        if (!bitmap.isRecycled) {
            bitmap.recycle()
        }
    }
}
