/*
 * Runs a single-photo camera screen that shows a CameraX preview, can scan frames with ML Kit face
 * detection to take the shot automatically, sends the shot through a uCrop 4:5 crop and returns
 * its URI to the caller. Control runs from onCreate through startCamera to bindCameraUseCases. In
 * auto mode each frame goes through analyzeFrame and evaluateAutoCapture, and a passing frame
 * triggers takePhoto, then showCapturedPreview and launchCrop, and the crop result feeds back into
 * showCapturedPreview. The flags autoCaptureEnabled, analysisBusy and validationRunId are shared
 * between the analysis callbacks and the UI thread, and they gate against duplicate captures and
 * stale validation results. Use cases can only be bound once cameraProvider has been set by the
 * asynchronous provider future.
 */
package com.fennovo.app.ui.student

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import com.fennovo.app.R
import com.fennovo.app.databinding.ActivityStudentCameraBinding
import com.fennovo.app.utils.FaceAwareCropper
import com.fennovo.app.utils.FaceDetectionHelper
import com.yalantis.ucrop.UCrop
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch

/**
 * Callers start it with newIntent and read EXTRA_IMAGE_URI and EXTRA_IMAGE_READY from the
 * RESULT_OK intent. Camera permission must already be granted, because the activity finishes
 * instead of asking for it.
 */
class StudentCameraActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_TITLE = "extra_title"
        const val EXTRA_SUBTITLE = "extra_subtitle"
        const val EXTRA_IMAGE_URI = "extra_image_uri"
        const val EXTRA_IMAGE_READY = "extra_image_ready"
        /**
         * Minimum gap between analyzed frames. At 180 ms, at most about five or six frames per
         * second reach the face detector, and the rest are closed at once.
         */
        private const val ANALYSIS_THROTTLE_MS = 180L

        fun newIntent(context: Context, title: String, subtitle: String): Intent {
            return Intent(context, StudentCameraActivity::class.java).apply {
                putExtra(EXTRA_TITLE, title)
                putExtra(EXTRA_SUBTITLE, subtitle)
            }
        }
    }

    private lateinit var binding: ActivityStudentCameraBinding
    private var imageCapture: ImageCapture? = null
    private var imageAnalysis: ImageAnalysis? = null
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Holds the raw capture first and is replaced by the cropped file once uCrop succeeds. The use
     * and crop buttons act on whatever it holds at that moment.
     */
    private var currentPhotoUri: Uri? = null
    /**
     * Gate read by analyzeFrame. It is cleared as soon as a capture starts, so frames that are
     * still queued cannot trigger a second shot. Only showPreviewMode or a failed capture in auto
     * mode sets it again.
     */
    private var autoCaptureEnabled = true
    /**
     * Sent back as EXTRA_IMAGE_READY. It is true for manual captures straight away, and for auto
     * captures only after validateFace reports a valid face.
     */
    private var latestCaptureValidated = false
    private var lastCaptureWasAutoMode = false
    /**
     * Generation counter that is bumped on every validation and every return to preview. A
     * validation coroutine whose number no longer matches drops its result.
     */
    private var validationRunId = 0
    /**
     * Time of the last auto-triggered shot, used for a 1500 ms cooldown. Resetting it to 0 lets
     * the next passing frame capture at once.
     */
    private var lastAutoCaptureAt = 0L
    private var lastAnalysisAt = 0L
    private var canSwitchCamera = false
    /**
     * Lets only one frame be inside the detector at a time. It is set by compareAndSet before
     * processing and released in the completion listener.
     */
    private val analysisBusy = AtomicBoolean(false)
    /**
     * Classification mode ALL is what fills in the eye-open probabilities that evaluateAutoCapture
     * checks. The lazy block creates the client on first access from the analysis thread.
     */
    private val faceDetector by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val options = FaceDetectorOptions.Builder()
            .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
            .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
            .build()
        FaceDetection.getClient(options)
    }
    /**
     * It is lateinit because it is only created in startCamera. If the permission check finishes
     * early it is never created, and onDestroy checks for that.
     */
    private lateinit var analysisExecutor: ExecutorService
    private var currentSelector: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

    /**
     * On success the cropped file replaces currentPhotoUri and the review screen is rebuilt.
     * lastCaptureWasAutoMode is still set from the capture, so an auto shot is validated again on
     * the cropped image.
     */
    private val cropImage = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            val outputUri = result.data?.let { UCrop.getOutput(it) }
            if (outputUri != null) {
                currentPhotoUri = outputUri
                showCapturedPreview(outputUri)
            }
        } else {
            // A cancelled crop carries no error, so nothing happens and the uncropped capture
            // stays on the review screen.
            result.data?.let { data ->
                UCrop.getError(data)?.let { error -> toast(error.message ?: "Crop failed") }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityStudentCameraBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.closeButton.setOnClickListener { finish() }
        binding.captureButton.setOnClickListener { takePhoto(fromAutoCapture = false) }
        binding.retakeButton.setOnClickListener {
            showPreviewMode()
        }
        binding.cropButton.setOnClickListener {
            currentPhotoUri?.let { launchCrop(it) }
        }
        binding.useButton.setOnClickListener {
            currentPhotoUri?.let { returnResult(it) }
        }
        binding.switchCameraButton.setOnClickListener { toggleCamera() }
        // The analysis use case exists only in auto mode, so toggling the switch while the preview
        // is showing rebinds the camera. During review it only updates the button state.
        binding.autoCaptureSwitch.setOnCheckedChangeListener { _, enabled ->
            applyCaptureMode(enabled)
            if (cameraProvider != null && binding.previewView.visibility == View.VISIBLE) {
                lastAnalysisAt = 0L
                bindCameraUseCases()
            } else {
                binding.captureButton.isEnabled = cameraProvider != null && !enabled && binding.previewView.visibility == View.VISIBLE
            }
        }

        val title = intent.getStringExtra(EXTRA_TITLE).orEmpty().ifBlank { getString(R.string.student_photo) }
        val subtitle = intent.getStringExtra(EXTRA_SUBTITLE).orEmpty()
        binding.cameraTitle.text = title
        binding.cameraSubtitle.text = subtitle

        // The check runs before startCamera, so no executor or provider is created when permission
        // is missing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            toast("Camera permission required / कैमरा अनुमति चाहिए")
            finish()
            return
        }

        // The preview state is set up before the provider exists, so the capture button stays
        // disabled and no binding happens yet. startCamera binds later on the main executor.
        showPreviewMode()
        startCamera()
    }

    private fun startCamera() {
        // The executor has to exist before bindCameraUseCases, which hands it to the analyzer. It
        // is shut down in onDestroy.
        analysisExecutor = Executors.newSingleThreadExecutor()
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // The listener runs on the main thread, so the binding and view updates inside it happen
        // on the UI thread.
        cameraProviderFuture.addListener({
            val provider = cameraProviderFuture.get()
            cameraProvider = provider

            val backAvailable = provider.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA)
            val frontAvailable = provider.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA)
            // The back camera is preferred. For example, a tablet with only a front camera starts
            // on the front camera and hides the switch button, because canSwitchCamera needs both
            // cameras.
            val defaultSelector = when {
                backAvailable -> CameraSelector.DEFAULT_BACK_CAMERA
                frontAvailable -> CameraSelector.DEFAULT_FRONT_CAMERA
                else -> null
            }

            if (defaultSelector == null) {
                toast("No camera available on this device / कैमरा उपलब्ध नहीं है")
                finish()
                return@addListener
            }

            canSwitchCamera = backAvailable && frontAvailable
            currentSelector = defaultSelector
            updateCameraToggleButton()
            bindCameraUseCases()
        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * Rebuilds preview, capture and, in auto mode only, analysis, and binds them to this
     * activity's lifecycle. It returns silently until the provider is ready.
     */
    private fun bindCameraUseCases() {
        val provider = cameraProvider ?: return
        val preview = Preview.Builder().build().also {
            it.setSurfaceProvider(binding.previewView.surfaceProvider)
        }
        // A new ImageCapture is created on every bind, so takePhoto always uses the instance bound
        // to the current camera.
        imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            .build()

        val autoModeEnabled = binding.autoCaptureSwitch.isChecked
        imageAnalysis = if (autoModeEnabled) {
            ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build()
                .also { analysis ->
                    analysis.setAnalyzer(analysisExecutor) { imageProxy -> analyzeFrame(imageProxy) }
                }
        } else {
            null
        }

        try {
            // Unbinding first clears the previous camera's use cases before the current selector
            // is bound. A bind failure shows a toast and closes the screen.
            provider.unbindAll()
            if (imageAnalysis != null) {
                provider.bindToLifecycle(
                    this,
                    currentSelector,
                    preview,
                    imageCapture,
                    imageAnalysis,
                )
            } else {
                provider.bindToLifecycle(this, currentSelector, preview, imageCapture)
            }
            // Manual mode enables the shutter right away. In auto mode the shutter stays disabled
            // until analyzeFrame finds a frame that can be captured.
            binding.captureButton.isEnabled = !autoModeEnabled
            if (!autoModeEnabled) {
                binding.scanOverlay.updateFace(null, isReady = false)
            }
        } catch (error: Exception) {
            toast(error.message ?: "Unable to start camera / कैमरा शुरू नहीं हो सका")
            finish()
        }
    }

    /**
     * Saves the shot to a new temp JPEG in cacheDir, then moves to the review screen and opens the
     * crop. fromAutoCapture decides later whether the image needs face validation.
     */
    private fun takePhoto(fromAutoCapture: Boolean) {
        val capture = imageCapture ?: return
        lastCaptureWasAutoMode = fromAutoCapture
        // Stops the analyzer from starting another capture while this one is in flight.
        autoCaptureEnabled = false
        val photoFile = File.createTempFile("capture_", ".jpg", cacheDir)
        val output = ImageCapture.OutputFileOptions.Builder(photoFile).build()
        binding.captureButton.isEnabled = false
        capture.takePicture(
            output,
            ContextCompat.getMainExecutor(this),
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    binding.captureButton.isEnabled = true
                    currentPhotoUri = Uri.fromFile(photoFile)
                    showCapturedPreview(currentPhotoUri!!)
                    launchCrop(currentPhotoUri!!)
                }

                override fun onError(exception: ImageCaptureException) {
                    // After a failure, auto scanning only resumes if auto mode is still on and the
                    // preview is still showing.
                    if (binding.autoCaptureSwitch.isChecked && binding.previewView.visibility == View.VISIBLE) {
                        autoCaptureEnabled = true
                    }
                    binding.captureButton.isEnabled = true
                    toast(exception.message ?: "Unable to capture image / फोटो नहीं ली जा सकी")
                }
            },
        )
    }

    /**
     * Switches to review mode. Manual shots can be used at once, while auto shots disable the use
     * button until validateFace finishes.
     */
    private fun showCapturedPreview(uri: Uri) {
        binding.previewView.visibility = View.GONE
        binding.scanOverlay.visibility = View.GONE
        binding.captureHint.visibility = View.GONE
        binding.capturedPreview.visibility = View.VISIBLE
        binding.reviewControls.visibility = View.VISIBLE
        binding.captureControls.visibility = View.GONE
        binding.faceStatus.visibility = View.VISIBLE
        binding.switchCameraButton.visibility = View.GONE
        autoCaptureEnabled = false
        binding.capturedPreview.setImageURI(uri)
        latestCaptureValidated = !lastCaptureWasAutoMode
        binding.useButton.isEnabled = !lastCaptureWasAutoMode
        if (lastCaptureWasAutoMode) {
            binding.faceStatus.text = getString(R.string.validating_face)
            binding.faceStatus.setTextColor(ContextCompat.getColor(this, R.color.brand_primary_dark))
            validateFace(uri)
        } else {
            binding.faceStatus.text = getString(R.string.manual_capture_ready)
            binding.faceStatus.setTextColor(ContextCompat.getColor(this, R.color.brand_success))
        }
    }

    /**
     * Returns to live preview and resets capture state. The bump to validationRunId makes any
     * validation still running discard its result instead of writing to the hidden status view.
     */
    private fun showPreviewMode() {
        validationRunId += 1
        binding.previewView.visibility = View.VISIBLE
        binding.scanOverlay.visibility = View.VISIBLE
        binding.captureHint.visibility = View.VISIBLE
        applyCaptureMode(binding.autoCaptureSwitch.isChecked)
        binding.captureHint.text = if (binding.autoCaptureSwitch.isChecked) {
            getString(R.string.face_hint)
        } else {
            getString(R.string.manual_capture_hint)
        }
        binding.captureHint.setTextColor(ContextCompat.getColor(this, R.color.brand_primary_dark))
        binding.scanOverlay.updateFace(null, isReady = false)
        binding.captureButton.isEnabled = false
        binding.capturedPreview.visibility = View.GONE
        binding.reviewControls.visibility = View.GONE
        binding.captureControls.visibility = View.VISIBLE
        binding.faceStatus.visibility = View.GONE
        binding.faceStatus.text = getString(R.string.face_hint)
        binding.useButton.isEnabled = true
        autoCaptureEnabled = true
        latestCaptureValidated = false
        lastCaptureWasAutoMode = false
        lastAutoCaptureAt = 0L
        lastAnalysisAt = 0L
        // This final assignment decides the shutter state: enabled only when the provider exists
        // and auto mode is off.
        binding.captureButton.isEnabled = cameraProvider != null && !binding.autoCaptureSwitch.isChecked
        updateCameraToggleButton()
        if (cameraProvider != null) {
            bindCameraUseCases()
        }
    }

    /**
     * Runs FaceDetectionHelper on the saved image in a lifecycle coroutine. The result colors the
     * status red for invalid, amber when it requires confirmation and green otherwise, and only a
     * valid result enables the use button.
     */
    private fun validateFace(uri: Uri) {
        // Pre-increment gives this run its own number. A later call to validateFace or
        // showPreviewMode changes validationRunId, so the check after the await drops this result.
        val currentRun = ++validationRunId
        binding.useButton.isEnabled = false
        latestCaptureValidated = false
        lifecycleScope.launch {
            val result = FaceDetectionHelper.validateSingleFace(this@StudentCameraActivity, uri)
            if (currentRun != validationRunId) return@launch
            binding.faceStatus.text = result.message
            binding.faceStatus.setTextColor(
                ContextCompat.getColor(
                    this@StudentCameraActivity,
                    when {
                        !result.isValid -> R.color.brand_error
                        result.requiresConfirmation -> R.color.brand_warning
                        else -> R.color.brand_success
                    },
                ),
            )
            binding.useButton.isEnabled = result.isValid
            latestCaptureValidated = result.isValid
        }
    }

    /**
     * Builds the uCrop intent inside a coroutine around FaceAwareCropper's prepared source. The
     * output goes to a new temp file in cacheDir.
     */
    private fun launchCrop(source: Uri) {
        lifecycleScope.launch {
            val preparedSource = FaceAwareCropper.preparePortraitCropSource(this@StudentCameraActivity, source)
            val destination = Uri.fromFile(File.createTempFile("crop_", ".jpg", cacheDir))
            val options = FaceAwareCropper.buildPortraitCropOptions(
                this@StudentCameraActivity,
                getString(R.string.adjust_portrait_crop),
            )
            // The maximum size of 1200 by 1500 has the same 4:5 ratio as the crop box, so the
            // limit scales the result without distorting it.
            val intent = UCrop.of(preparedSource, destination)
                .withAspectRatio(4f, 5f)
                .withMaxResultSize(1200, 1500)
                .withOptions(options)
                .getIntent(this@StudentCameraActivity)

            // The grant flags let the crop activity read the source URI and write the destination
            // URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            cropImage.launch(intent)
        }
    }

    /**
     * Does nothing unless both cameras exist. Otherwise it flips between back and front and
     * rebinds.
     */
    private fun toggleCamera() {
        if (!canSwitchCamera) return
        currentSelector = if (currentSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
            CameraSelector.DEFAULT_FRONT_CAMERA
        } else {
            CameraSelector.DEFAULT_BACK_CAMERA
        }
        // Resetting both timestamps lets the first frame from the new camera be analyzed and
        // captured without waiting out the throttle or cooldown.
        lastAutoCaptureAt = 0L
        lastAnalysisAt = 0L
        updateCameraToggleButton()
        bindCameraUseCases()
    }

    /**
     * The URI goes back as a string, together with whether the face check passed. A manual capture
     * always reports true.
     */
    private fun returnResult(uri: Uri) {
        setResult(
            RESULT_OK,
            Intent()
                .putExtra(EXTRA_IMAGE_URI, uri.toString())
                .putExtra(EXTRA_IMAGE_READY, latestCaptureValidated),
        )
        finish()
    }

    /**
     * Runs on analysisExecutor. Every early return closes the ImageProxy, and with
     * KEEP_ONLY_LATEST an unclosed proxy would keep further frames from arriving.
     */
    @androidx.annotation.OptIn(androidx.camera.core.ExperimentalGetImage::class)
    private fun analyzeFrame(imageProxy: ImageProxy) {
        val autoModeEnabled = binding.autoCaptureSwitch.isChecked
        if (!autoModeEnabled || !autoCaptureEnabled) {
            imageProxy.close()
            return
        }

        val now = System.currentTimeMillis()
        // Throttle example: with lastAnalysisAt at 1000 ms, a frame at 1100 ms is closed
        // unprocessed and a frame at 1180 ms is analyzed.
        if (now - lastAnalysisAt < ANALYSIS_THROTTLE_MS) {
            imageProxy.close()
            return
        }
        // If another frame is still in the detector, this one is dropped instead of queued.
        if (!analysisBusy.compareAndSet(false, true)) {
            imageProxy.close()
            return
        }
        lastAnalysisAt = now

        // When there is no image the busy flag is released here, because the completion listener
        // that normally releases it is never attached.
        val mediaImage = imageProxy.image ?: run {
            analysisBusy.set(false)
            imageProxy.close()
            return
        }
        val inputImage = InputImage.fromMediaImage(mediaImage, imageProxy.imageInfo.rotationDegrees)

        faceDetector.process(inputImage)
            .addOnSuccessListener { faces ->
                val primaryFace = faces.firstOrNull()
                // Only the first detected face is drawn and checked against the guide.
                // evaluateAutoCapture still rejects the frame when several faces are present.
                val mappedBounds = primaryFace?.boundingBox?.let { mapFaceRectToView(it, imageProxy) }
                val inFrame = mappedBounds?.let { isFaceInsideFrame(it) } ?: false
                val evaluation = evaluateAutoCapture(faces, imageProxy, inFrame)
                val detectionReady = faces.isNotEmpty()
                val overlayReady = if (autoModeEnabled) evaluation.canCapture else detectionReady
                val captureMessage = if (autoModeEnabled) evaluation.message else manualCaptureMessage(faces)
                val enableCaptureButton = if (autoModeEnabled) evaluation.canCapture else detectionReady

                runOnUiThread {
                    binding.captureHint.text = captureMessage
                    binding.captureHint.setTextColor(
                        ContextCompat.getColor(
                            this,
                            when {
                                autoModeEnabled && evaluation.canCapture -> R.color.brand_success
                                autoModeEnabled -> R.color.brand_primary_dark
                                detectionReady -> R.color.brand_info
                                else -> R.color.brand_primary_dark
                            },
                        ),
                    )
                    binding.scanOverlay.updateFace(mappedBounds, overlayReady)
                    binding.captureButton.isEnabled = !autoModeEnabled || enableCaptureButton
                    // A capture fires only when the frame passes and more than 1500 ms have passed
                    // since the last auto shot. autoCaptureEnabled is cleared before takePhoto so
                    // later callbacks cannot trigger again.
                    if (autoModeEnabled && evaluation.canCapture && System.currentTimeMillis() - lastAutoCaptureAt > 1500L) {
                        lastAutoCaptureAt = System.currentTimeMillis()
                        autoCaptureEnabled = false
                        takePhoto(fromAutoCapture = true)
                    }
                }
            }
            .addOnFailureListener {
                runOnUiThread {
                    binding.captureHint.text = if (binding.autoCaptureSwitch.isChecked) {
                        getString(R.string.face_hint)
                    } else {
                        getString(R.string.manual_capture_hint)
                    }
                    binding.captureHint.setTextColor(ContextCompat.getColor(this, R.color.brand_primary_dark))
                    binding.scanOverlay.updateFace(null, isReady = false)
                    binding.captureButton.isEnabled = !binding.autoCaptureSwitch.isChecked
                }
            }
            .addOnCompleteListener {
                // Closing the proxy and releasing the busy flag happen here, after success or
                // failure, so the next frame can be processed.
                imageProxy.close()
                analysisBusy.set(false)
            }
    }

    /**
     * Applies the checks in a fixed order and returns the first failing message: no face, several
     * faces, face outside the guide, eyes closed, landscape frame, blur, face too small. Only a
     * frame that passes all of them can be captured.
     */
    private fun evaluateAutoCapture(faces: List<Face>, imageProxy: ImageProxy, inFrame: Boolean): AutoCaptureResult {
        if (faces.isEmpty()) {
            return AutoCaptureResult(false, "Align face inside the frame. / चेहरा फ्रेम में रखें।")
        }
        if (faces.size > 1) {
            return AutoCaptureResult(false, "Only one face should be visible. / एक समय में एक चेहरा रखें।")
        }
        if (!inFrame) {
            return AutoCaptureResult(false, "Keep the face inside the guide. / चेहरा गाइड के अंदर रखें।")
        }

        val face = faces.first()
        // A missing probability counts as 0, so it fails the 0.6 threshold and reads as eyes
        // closed.
        val leftEye = face.leftEyeOpenProbability ?: 0f
        val rightEye = face.rightEyeOpenProbability ?: 0f
        val eyesOpen = leftEye >= 0.6f && rightEye >= 0.6f
        if (!eyesOpen) {
            return AutoCaptureResult(false, "Keep eyes open. / आंखें खुली रखें।")
        }

        if (!isPortraitFrame(imageProxy)) {
            return AutoCaptureResult(false, "Hold the phone in portrait mode. / फोन सीधा रखें।")
        }

        if (isBlurry(imageProxy)) {
            return AutoCaptureResult(false, "Hold still. Image is blurry. / फोन स्थिर रखें।")
        }

        // The face box height is compared with the proxy's height. For a 480-pixel-high proxy, a
        // face shorter than 168 pixels is rejected.
        if (face.boundingBox.height() < imageProxy.height * 0.35f) {
            return AutoCaptureResult(false, "Move closer for a clear face. / थोड़ा करीब आएं।")
        }

        return AutoCaptureResult(true, "Perfect. Capturing... / बढ़िया, कैप्चर हो रहा है।")
    }

    /**
     * Updates the mode note, and the hint while the preview shows. The shutter is enabled only
     * with a ready provider, manual mode and a visible preview.
     */
    private fun applyCaptureMode(isAutoMode: Boolean) {
        binding.captureModeNote.text = if (isAutoMode) {
            getString(R.string.auto_capture_note)
        } else {
            getString(R.string.manual_capture_note)
        }
        if (binding.captureHint.visibility == View.VISIBLE) {
            binding.captureHint.text = if (isAutoMode) {
                getString(R.string.face_hint)
            } else {
                getString(R.string.manual_capture_hint)
            }
        }
        binding.captureButton.isEnabled = cameraProvider != null &&
            !isAutoMode &&
            binding.previewView.visibility == View.VISIBLE
    }

    /**
     * Chooses the hint text from the face count alone: none, more than one, or exactly one.
     */
    private fun manualCaptureMessage(faces: List<Face>): String {
        return when {
            faces.isEmpty() -> getString(R.string.manual_capture_hint)
            faces.size > 1 -> getString(R.string.manual_multiple_faces_hint)
            else -> getString(R.string.manual_capture_ready)
        }
    }

    // Maps image coordinates to the preview, assuming a center-crop fill. The front camera's
    // preview is mirrored, so its box is flipped to lie over the face on screen.
    private fun mapFaceRectToView(rect: Rect, imageProxy: ImageProxy): RectF {
        // When the rotation is 90 or 270 the width and height are swapped, so the sizes match the
        // upright image the box is expressed in.
        val rotation = imageProxy.imageInfo.rotationDegrees
        val imageWidth = if (rotation % 180 == 0) imageProxy.width else imageProxy.height
        val imageHeight = if (rotation % 180 == 0) imageProxy.height else imageProxy.width
        val viewWidth = binding.previewView.width.toFloat().coerceAtLeast(1f)
        val viewHeight = binding.previewView.height.toFloat().coerceAtLeast(1f)
        // The larger scale fills the view and crops the overflow. Example: a 640x480 frame at 90
        // degrees becomes 480x640, and a 1080x1920 view gives a scale of max(2.25, 3) = 3 with
        // offsetX (1080 − 1440) / 2 = −180, so a box left edge of 100 maps to 120.
        val scale = maxOf(viewWidth / imageWidth, viewHeight / imageHeight)
        val offsetX = (viewWidth - imageWidth * scale) / 2f
        val offsetY = (viewHeight - imageHeight * scale) / 2f

        return RectF(
            rect.left * scale + offsetX,
            rect.top * scale + offsetY,
            rect.right * scale + offsetX,
            rect.bottom * scale + offsetY,
        ).apply { if (currentSelector == CameraSelector.DEFAULT_FRONT_CAMERA) set(viewWidth - right, top, viewWidth - left, bottom) }
    }

    /**
     * The face must lie inside the overlay frame shrunk by 8% on each side. For an 800x1000 frame
     * that means 64 pixels in from the left and right and 80 from the top and bottom.
     */
    private fun isFaceInsideFrame(faceRect: RectF): Boolean {
        val frame = binding.scanOverlay.frameRect
        val marginX = frame.width() * 0.08f
        val marginY = frame.height() * 0.08f
        val allowedFrame = RectF(
            frame.left + marginX,
            frame.top + marginY,
            frame.right - marginX,
            frame.bottom - marginY,
        )
        return allowedFrame.contains(faceRect)
    }

    /**
     * The button is hidden unless both cameras exist. While on the back camera it shows the
     * front-camera icon and label, and the other way round.
     */
    private fun updateCameraToggleButton() {
        if (!canSwitchCamera) {
            binding.switchCameraButton.visibility = View.GONE
            return
        }

        binding.switchCameraButton.visibility = View.VISIBLE
        val selectingBackCamera = currentSelector == CameraSelector.DEFAULT_BACK_CAMERA
        binding.switchCameraButton.setImageResource(
            if (selectingBackCamera) R.drawable.ic_camera_front else R.drawable.ic_camera_switch,
        )
        binding.switchCameraButton.contentDescription = getString(
            if (selectingBackCamera) R.string.switch_to_front_camera else R.string.switch_to_back_camera,
        )
    }

    /**
     * Example: a 640x480 proxy rotated 90 degrees counts as 480 wide and 640 high, so it is
     * portrait. The same proxy at 0 degrees is not.
     */
    private fun isPortraitFrame(imageProxy: ImageProxy): Boolean {
        val rotation = imageProxy.imageInfo.rotationDegrees
        val width = if (rotation % 180 == 0) imageProxy.width else imageProxy.height
        val height = if (rotation % 180 == 0) imageProxy.height else imageProxy.width
        return height >= width
    }

    // Low variance of the Laplacian over the luma plane means a blurry frame.
    private fun isBlurry(imageProxy: ImageProxy): Boolean {
        // A missing or empty luma plane counts as sharp, so it never blocks a capture.
        val plane = imageProxy.planes.firstOrNull() ?: return false
        val buffer = plane.buffer
        if (!buffer.hasRemaining()) return false

        val width = imageProxy.width
        val height = imageProxy.height
        val rowStride = plane.rowStride
        val pixelStride = plane.pixelStride
        var sum = 0.0
        var sumSquares = 0.0
        var samples = 0

        // Samples every fourth pixel in each direction and skips the border so all four neighbors
        // exist. A 640x480 frame gives 160 × 120 = 19,200 samples.
        for (y in 1 until height - 1 step 4) {
            for (x in 1 until width - 1 step 4) {
                val center = lumaAt(buffer, rowStride, pixelStride, x, y)
                val left = lumaAt(buffer, rowStride, pixelStride, x - 1, y)
                val right = lumaAt(buffer, rowStride, pixelStride, x + 1, y)
                val top = lumaAt(buffer, rowStride, pixelStride, x, y - 1)
                val bottom = lumaAt(buffer, rowStride, pixelStride, x, y + 1)
                // Discrete Laplacian: neighbors 110, 90, 100, 100 around a center of 100 give 400
                // − 400 = 0, while sharp edges give large positive or negative values.
                val laplacian = (left + right + top + bottom - (4 * center)).toDouble()
                sum += laplacian
                sumSquares += laplacian * laplacian
                samples += 1
            }
        }

        if (samples == 0) return false
        val mean = sum / samples
        // Population variance from the running sums, E[x²] − E[x]². Frames whose variance falls
        // below 120 are treated as blurry.
        val variance = (sumSquares / samples) - (mean * mean)
        return variance < 120.0
    }

    /**
     * Reads by absolute index, so the buffer position never moves. rowStride and pixelStride
     * handle padded rows and interleaved pixels.
     */
    private fun lumaAt(buffer: ByteBuffer, rowStride: Int, pixelStride: Int, x: Int, y: Int): Int {
        val index = y * rowStride + x * pixelStride
        // Masking with 0xFF turns the signed byte into a 0–255 value. Without it, a byte of 200
        // would read as −56.
        return buffer.get(index).toInt() and 0xFF
    }

    private fun toast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The executor is only created once startCamera runs, so the isInitialized check covers
        // the early finish when permission is missing.
        if (::analysisExecutor.isInitialized) analysisExecutor.shutdown()
        faceDetector.close()
    }
}
