/*
 * Checks whether a photo at a Uri shows one usable face: it decodes a downscaled bitmap, runs ML
 * Kit face detection with eye-open classification, and scores sharpness with a sampled Laplacian
 * variance. Both public validators get a PhotoAnalysis from analyzePhoto and then own its bitmap,
 * recycling it in a finally block. analyzePhoto recycles the bitmap itself only when detection or
 * scoring throws. The strict validator rejects landscape, empty, multi-face, closed-eye or blurry
 * photos, while the manual one decodes larger, tolerates more blur and accepts several faces in a
 * degraded mode.
 */
package com.fennovo.app.utils

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetector
import com.google.mlkit.vision.face.FaceDetectorOptions
import com.fennovo.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

object FaceDetectionHelper {

    /**
     * One detector is shared by all calls, and synchronized lazy creation builds a single client
     * even when the first calls run at once on Dispatchers.Default. CLASSIFICATION_MODE_ALL is
     * what fills the eye-open probabilities read in validateSingleFace; without it they are null.
     */
    private val detector: FaceDetector by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        FaceDetection.getClient(
            FaceDetectorOptions.Builder()
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
                .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
                .build()
        )
    }

    private const val DEFAULT_IMAGE_DIMENSION = 1280
    private const val MANUAL_IMAGE_DIMENSION = 1600
    /**
     * Both blur thresholds are compared against blurVariance. The manual one is lower, so that
     * path rejects only heavy blur.
     */
    private const val STRICT_BLUR_THRESHOLD = 120.0
    private const val MANUAL_SEVERE_BLUR_THRESHOLD = 70.0

    suspend fun validateSingleFace(context: Context, uri: Uri): FaceValidationResult =
        withContext(Dispatchers.Default) {
            val analysis = analyzePhoto(context, uri, DEFAULT_IMAGE_DIMENSION)
                ?: return@withContext FaceValidationResult(
                    false,
                    "Unable to read the photo / फोटो पढ़ी नहीं जा सकी"
                )

            try {
                // A square bitmap passes this check because only height strictly less than width
                // is rejected. The finally block still recycles the bitmap on this early return.
                if (analysis.bitmap.height < analysis.bitmap.width) {
                    return@withContext FaceValidationResult(
                        false,
                        "Use portrait orientation for the photo. / फोटो को पोर्ट्रेट में लें।"
                    )
                }

                val faces = analysis.faces
                when {
                    faces.isEmpty() -> FaceValidationResult(
                        false,
                        "No face detected. Capture one clear face. / कोई चेहरा नहीं मिला।"
                    )

                    faces.size > 1 -> FaceValidationResult(
                        false,
                        "Multiple faces detected. Use a single-person photo. / एक ही व्यक्ति का फोटो लें।",
                        faces.size
                    )

                    else -> {
                        val face = faces.first()
                        // A missing probability defaults to 0, which fails the 0.6 check, so an
                        // eye the detector could not classify counts as closed.
                        val leftEyeOpen = face.leftEyeOpenProbability ?: 0f
                        val rightEyeOpen = face.rightEyeOpenProbability ?: 0f

                        when {
                            leftEyeOpen < 0.6f || rightEyeOpen < 0.6f -> FaceValidationResult(
                                false,
                                "Eyes must be open and clearly visible. / आँखें खुली और स्पष्ट हों।",
                                1
                            )

                            // The eye check comes first, so a photo that is both blurry and has
                            // closed eyes reports the eye message.
                            analysis.blurScore < STRICT_BLUR_THRESHOLD -> FaceValidationResult(
                                false,
                                "Image looks blurry. Retake with a clear face. / फोटो धुंधली है।",
                                1
                            )

                            else -> FaceValidationResult(
                                true,
                                "Face validated / चेहरा सही है",
                                1
                            )
                        }
                    }
                }
            } catch (error: Throwable) {
                // Any throwable from the checks becomes an invalid result, using its message when
                // present. A failure inside analyzePhoto is not caught here, because that call
                // sits outside the try and so propagates to the caller.
                FaceValidationResult(
                    false,
                    error.message ?: "Unable to validate face / चेहरा जांचा नहीं जा सका"
                )
            } finally {
                recycleBitmap(analysis.bitmap)
            }
        }

    suspend fun validateManualFace(context: Context, uri: Uri): FaceValidationResult =
        withContext(Dispatchers.Default) {
            val analysis = analyzePhoto(context, uri, MANUAL_IMAGE_DIMENSION)
                ?: return@withContext FaceValidationResult(
                    false,
                    "Unable to read the photo / फोटो पढ़ी नहीं जा सकी"
                )

            try {
                if (analysis.bitmap.height < analysis.bitmap.width) {
                    return@withContext FaceValidationResult(
                        false,
                        "Use portrait orientation for the photo. / फोटो को पोर्ट्रेट में लें।"
                    )
                }

                val faces = analysis.faces
                when {
                    faces.isEmpty() -> FaceValidationResult(
                        false,
                        "No face detected. Capture one clear face. / कोई चेहरा नहीं मिला।"
                    )

                    // Blur is tested before face count here, so a blurry multi-face photo is
                    // rejected, and its result still carries the detected count.
                    analysis.blurScore < MANUAL_SEVERE_BLUR_THRESHOLD -> {
                        val message = context.getString(R.string.manual_blur_reject)
                        FaceValidationResult(false, message, faces.size)
                    }

                    faces.size > 1 -> {
                        val degradedMessage = context.getString(
                            R.string.multiple_faces_detected_message,
                            faces.size
                        )
                        // Several faces are accepted but flagged as degraded. The same formatted
                        // message fills both the message and the intake message.
                        FaceValidationResult(
                            isValid = true,
                            message = degradedMessage,
                            faceCount = faces.size,
                            degradedMode = true,
                            degradedIntakeMessage = degradedMessage
                        )
                    }

                    else -> {
                        val message = context.getString(R.string.manual_face_ready)
                        FaceValidationResult(true, message, 1)
                    }
                }
            } catch (error: Throwable) {
                FaceValidationResult(
                    false,
                    error.message ?: "Unable to validate face / चेहरा जांचा नहीं जा सका"
                )
            } finally {
                recycleBitmap(analysis.bitmap)
            }
        }

    private data class PhotoAnalysis(
        val bitmap: Bitmap,
        val faces: List<Face>,
        val blurScore: Double
    )

    /**
     * Returns null only when decoding fails. On success, the returned bitmap belongs to the
     * caller, which must recycle it.
     */
    private suspend fun analyzePhoto(
        context: Context,
        uri: Uri,
        maxDimension: Int
    ): PhotoAnalysis? {
        val bitmap = ImageUtils.decodeBitmapForProcessing(context, uri, maxDimension) ?: return null
        return try {
            // Rotation 0 makes ML Kit read the bitmap exactly as decoded.
            val image = InputImage.fromBitmap(bitmap, 0)
            val faces = detector.process(image).await()
            val blurScore = blurVariance(bitmap)
            PhotoAnalysis(bitmap, faces, blurScore)
        } catch (error: Throwable) {
            // Recycles and rethrows so a failed detection does not leave the decoded bitmap
            // unreleased.
            recycleBitmap(bitmap)
            throw error
        }
    }

    // Variance of the Laplacian over a sampled grid; lower values mean a blurrier image.
    private fun blurVariance(bitmap: Bitmap): Double {
        val width = bitmap.width
        val height = bitmap.height
        // Samples every sixth pixel on each axis, skipping the one-pixel border so every neighbour
        // lookup stays inside the image. A 1280 by 1600 bitmap gives 213 by 267, or 56,871,
        // samples.
        val step = 6
        var count = 0
        var sum = 0.0
        var sumSq = 0.0

        for (y in 1 until height - 1 step step) {
            for (x in 1 until width - 1 step step) {
                val center = lumaAt(bitmap, x, y)
                // This is the four-neighbour Laplacian. A flat area gives 0, while a centre of 200
                // with neighbours of 100 gives 400 − 800 = −400, so sharp edges produce large
                // magnitudes.
                val laplacian = lumaAt(bitmap, x - 1, y) +
                    lumaAt(bitmap, x + 1, y) +
                    lumaAt(bitmap, x, y - 1) +
                    lumaAt(bitmap, x, y + 1) -
                    4 * center

                sum += laplacian
                sumSq += laplacian * laplacian
                count++
            }
        }

        // A bitmap narrower or shorter than 3 pixels yields no samples. MAX_VALUE then makes both
        // blur checks pass.
        if (count == 0) return Double.MAX_VALUE
        val mean = sum / count
        // Computes the population variance as the mean of the squares minus the squared mean.
        return (sumSq / count) - (mean * mean)
    }

    private fun lumaAt(bitmap: Bitmap, x: Int, y: Int): Int {
        val pixel = bitmap.getPixel(x, y)
        // Takes the colour channels from the ARGB int and ignores alpha.
        val r = (pixel shr 16) and 0xFF
        val g = (pixel shr 8) and 0xFF
        val b = pixel and 0xFF
        // Uses weighted luma truncated to an Int. For example, r=100 with g=b=0 gives 29.9, which
        // becomes 29.
        return (0.299 * r + 0.587 * g + 0.114 * b).toInt()
    }

    private fun recycleBitmap(bitmap: Bitmap) {
        // The guard makes repeated cleanup calls harmless, because an already recycled bitmap is
        // skipped.
        if (!bitmap.isRecycled) {
            bitmap.recycle()
        }
    }
}
