/*
 * Checks a picked image for faces, shrinks it for upload, stores it as the current target's image
 * and, for an already saved record, uploads it at once. Invalid or multi-face results stop the
 * flow before anything is stored.
 */
package com.fennovo.app.ui.modules

import android.net.Uri
import com.fennovo.app.ui.modules.RecordEditorFragment.ImageTarget
import com.fennovo.app.utils.FaceDetectionHelper
import com.fennovo.app.utils.ImageUtils

suspend fun RecordEditorFragment.validateAndPrepareImage(skipFaceValidation: Boolean, uri: Uri) {
    if (!skipFaceValidation) {
        val faceResult = FaceDetectionHelper.validateManualFace(requireContext(), uri)
        if (!faceResult.isValid) {
            setLoading(false)
            toast(faceResult.message)
            return
        }
        // When several faces are found, the flow stops here and hands off to the dialog instead of
        // storing the image.
        if (faceResult.requiresConfirmation) {
            setLoading(false)
            showMultipleFacesDialog(faceResult, uri)
            return
        }
    }

    val prepared = ImageUtils.prepareImageForUpload(requireContext(), uri, ImageUtils.DEFAULT_MAX_UPLOAD_BYTES)
    // Each return path in this function turns loading off before it exits, so the spinner never
    // stays on.
    setLoading(false)
    if (prepared == null) {
        toast("Unable to prepare image")
        return
    }

    when (currentTarget) {
        ImageTarget.STUDENT -> {
            studentImage = prepared
            refreshImagePreview(ImageTarget.STUDENT)
        }
        ImageTarget.PARENT -> {
            parentImage = prepared
            refreshImagePreview(ImageTarget.PARENT)
        }
    }
    updateImagesNote()
    // A new record keeps the image locally; only an existing recordId triggers an immediate
    // upload.
    if (!recordId.isNullOrBlank()) {
        uploadImageNow(currentTarget)
    }
}
