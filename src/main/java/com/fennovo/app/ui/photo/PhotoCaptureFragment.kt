/*
 * Lists student records from student_api.php and lets the user photograph one record and upload
 * the photo as a student or parent picture. A tap on a card goes to openCameraForItem, which
 * checks upload rights and the camera permission and then starts StudentCameraActivity. The
 * capturePhoto callback passes the image to validatePrepareAndUpload, which may run a face check
 * and a multiple-face dialog, shrinks the image and hands it to uploadImage. A successful upload
 * reloads the list through loadList and then opens the camera for the next record. currentItem
 * must be set before the camera or permission launch, because both result callbacks read it. The
 * toggles and the class and section filters are fragment state that every loadList call reads; the
 * top-level JSON helpers turn server payloads into options and cards.
 */
package com.fennovo.app.ui.photo

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.fennovo.app.ui.modules.RecordCardItem
import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.fennovo.app.R
import com.fennovo.app.data.AppResult
import com.fennovo.app.data.SchoolRepository
import com.fennovo.app.databinding.FragmentPhotoCaptureBinding
import com.fennovo.app.ui.modules.RecordCardAdapter
import com.fennovo.app.ui.student.StudentCameraActivity
import com.fennovo.app.utils.FaceDetectionHelper
import com.fennovo.app.utils.FaceValidationResult
import com.fennovo.app.utils.ImageUtils
import com.fennovo.app.utils.PreparedImage
import com.fennovo.app.utils.materialDropdownAdapter
import kotlinx.coroutines.launch

/**
 * Missing or wrongly typed keys give an empty list or map. Entries that are not strings are
 * dropped, so {"5":["A",null]} maps "5" to ["A"].
 */
private fun JsonObject.toPhotoOptions(): PhotoOptions = PhotoOptions(
    availableClasses = if (has("available_classes") && get("available_classes").isJsonArray) {
        getAsJsonArray("available_classes").mapNotNull { it.asStringOrNull() }
    } else {
        emptyList()
    },
    classSections = if (has("class_sections_map") && get("class_sections_map").isJsonObject) {
        getAsJsonObject("class_sections_map").entrySet().associate { entry ->
            entry.key to entry.value.asJsonArrayOrEmpty().mapNotNull { it.asStringOrNull() }
        }
    } else {
        emptyMap()
    }
)

/**
 * Class and section are joined with a bullet after blanks are removed, so class "5" with section
 * "" gives "5". Numbers become "Adm 12  |  Roll 4  |  mobile". deepCopy gives the card its own
 * JSON copy, which later upload checks read.
 */
private fun JsonObject.toPhotoItem(imageUrl: String?, status: String?, placeholderResId: Int?) = RecordCardItem(
    string("id"),
    string("name"),
    listOf(string("class"), string("section")).filter { it.isNotBlank() }.joinToString(" • "),
    listOf(
        string("admission_no").takeIf { it.isNotBlank() }?.let { "Adm $it" },
        string("roll_no").takeIf { it.isNotBlank() }?.let { "Roll $it" },
        string("mobile")
    ).filterNotNull().filter { it.isNotBlank() }.joinToString("  |  "),
    status.orEmpty(),
    imageUrl.orEmpty(),
    deepCopy(),
    canEdit = false,
    canDelete = false,
    compact = true,
    placeholderResId = placeholderResId
)

/**
 * Returns null for arrays, primitives and JSON null, so mapNotNull can skip them.
 */
private fun JsonElement.asJsonObjectOrNull(): JsonObject? = if (isJsonObject) asJsonObject else null

/**
 * An absent key or a value that is not an array gives an empty list, not an error.
 */
private fun JsonObject.array(key: String): List<JsonElement> =
    if (has(key) && get(key).isJsonArray) getAsJsonArray(key).toList() else emptyList()

// Non-primitive values fall back to their JSON text without surrounding quotes.
private fun JsonObject.string(key: String): String =
    if (has(key) && !get(key).isJsonNull) {
        // Numbers and booleans convert through asString, so 12 gives "12". Absent keys and JSON
        // null give "".
        runCatching { get(key).asString }.getOrElse { get(key).toString().trim('"') }
    } else {
        ""
    }

/**
 * Missing or null keys return defaultValue, as does any value whose conversion throws.
 */
private fun JsonObject.bool(key: String, defaultValue: Boolean = false): Boolean =
    if (has(key) && !get(key).isJsonNull) {
        runCatching { get(key).asBoolean }.getOrDefault(defaultValue)
    } else {
        defaultValue
    }

/**
 * card_status "PRINTED" in any case marks the record printed whatever is_printed says. When
 * is_printed is absent, its default follows card_status. For example, is_printed false with
 * card_status "printed" returns true.
 */
private fun JsonObject.isPrintedRecord(): Boolean {
    val cardStatus = string("card_status")
    return bool("is_printed", cardStatus.equals("PRINTED", ignoreCase = true)) ||
        cardStatus.equals("PRINTED", ignoreCase = true)
}

/**
 * Returns null for JSON null and for arrays or objects, whose asString throws.
 */
private fun JsonElement.asStringOrNull(): String? = if (isJsonNull) null else runCatching { asString }.getOrNull()

private fun JsonElement.asJsonArrayOrEmpty(): JsonArray = if (isJsonArray) asJsonArray else JsonArray()

/**
 * Copies the array by index into a Kotlin list so the list operators above can be used.
 */
private fun JsonArray.toList(): List<JsonElement> = (0 until size()).map { get(it) }

class PhotoCaptureFragment : Fragment() {

    companion object {
        fun newInstance(): PhotoCaptureFragment = PhotoCaptureFragment()
    }
    private var _binding: FragmentPhotoCaptureBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Coroutines that touch it run in
     * viewLifecycleOwner.lifecycleScope, which is cancelled when the view is destroyed.
     */
    private val binding get() = _binding!!

    private lateinit var repository: SchoolRepository
    private lateinit var adapter: RecordCardAdapter

    /**
     * These defaults match the toggle buttons checked in onViewCreated.
     */
    private var imageFilterType = ImageFilterType.STUDENT
    private var imageAvailability = ImageAvailability.MISSING_ONLY

    /**
     * An empty string means no filter, and loadList then leaves that key out of the request.
     */
    private var classFilter = ""
    private var sectionFilter = ""
    /**
     * Filled by loadOptions and used to fill the section dropdown when a class is picked.
     */
    private var classSections: Map<String, List<String>> = emptyMap()

    /**
     * The record that the next captured photo is uploaded to. It is set only after the
     * upload-rights check passes.
     */
    private var currentItem: RecordCardItem? = null
    private var lastProcessedId: String? = null
    /**
     * Set after a successful upload. The next loadList clears it and opens the camera once for the
     * first listed record whose id differs from lastProcessedId.
     */
    private var pendingAutoAdvance = false

    private val requestCameraPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            // Retries with the record saved before the permission request.
            openCameraForItem(currentItem)
        } else {
            toast("Camera permission denied / कैमरा अनुमति अस्वीकृत")
        }
    }

    private val capturePhoto = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // A cancelled capture or a blank URI does nothing, and currentItem stays as it was.
            val uriString = result.data?.getStringExtra(StudentCameraActivity.EXTRA_IMAGE_URI).orEmpty()
            if (uriString.isNotBlank()) {
                // When the camera screen reports the image ready, face validation is skipped.
                val imageReady = result.data?.getBooleanExtra(StudentCameraActivity.EXTRA_IMAGE_READY, false) == true
                validatePrepareAndUpload(Uri.parse(uriString), imageReady)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentPhotoCaptureBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        repository = SchoolRepository(requireContext())
        // Edit and delete are disabled, so a tap is the only action and it starts a capture.
        adapter = RecordCardAdapter(
            showActions = false,
            onItemClick = { openCameraForItem(it) },
            onEditClick = { },
            onDeleteClick = { },
        )
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        binding.swipeRefresh.setOnRefreshListener { loadList() }
        // Checked before the listener is added, so this initial selection does not trigger an
        // extra loadList.
        binding.imageTypeToggle.check(R.id.studentImageToggle)
        binding.imageTypeToggle.addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (!isChecked) return@addOnButtonCheckedListener
            imageFilterType = if (checkedId == R.id.parentImageToggle) ImageFilterType.PARENT else ImageFilterType.STUDENT
            loadList()
        }
        binding.imageAvailabilityToggle.check(R.id.missingOnlyToggle)
        binding.imageAvailabilityToggle.addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (!isChecked) return@addOnButtonCheckedListener
            imageAvailability = if (checkedId == R.id.allImagesToggle) ImageAvailability.ALL else ImageAvailability.MISSING_ONLY
            loadList()
        }
        setupFilters()
        loadOptions()
        // Options and list load in parallel, so the first list is fetched without filters.
        loadList()
    }

    private fun setupFilters() {
        binding.classFilterEdit.setOnItemClickListener { _, _, position, _ ->
            classFilter = binding.classFilterEdit.adapter?.getItem(position)?.toString().orEmpty()
            // A class with no entry in classSections gives an empty section dropdown.
            val sections = classSections[classFilter].orEmpty()
            binding.sectionFilterEdit.setAdapter(materialDropdownAdapter(requireContext(), sections))
            // Clears the section without filtering the dropdown, so a section from the previous
            // class is never sent.
            binding.sectionFilterEdit.setText("", false)
            sectionFilter = ""
            loadList()
        }
        binding.sectionFilterEdit.setOnItemClickListener { _, _, position, _ ->
            sectionFilter = binding.sectionFilterEdit.adapter?.getItem(position)?.toString().orEmpty()
            loadList()
        }
    }

    private fun loadOptions() {
        viewLifecycleOwner.lifecycleScope.launch {
            // On success the section map and class dropdown are replaced; on failure the old
            // options stay and a toast shows.
            when (val result = repository.moduleOptions("student_api.php")) {
                is AppResult.Success -> {
                    val data = result.data.toPhotoOptions()
                    classSections = data.classSections
                    binding.classFilterEdit.setAdapter(materialDropdownAdapter(requireContext(), data.availableClasses))
                }
                is AppResult.Error -> toast(result.message)
            }
        }
    }

    private fun loadList() {
        binding.progressBar.isVisible = true
        viewLifecycleOwner.lifecycleScope.launch {
            // Only non-blank filters are sent. For example, class "5" with no section gives
            // {class=5}.
            val filters = buildMap {
                if (classFilter.isNotBlank()) put("class", classFilter)
                if (sectionFilter.isNotBlank()) put("section", sectionFilter)
            }
            val result = repository.moduleList("student_api.php", extra = filters)
            binding.progressBar.isVisible = false
            binding.swipeRefresh.isRefreshing = false
            // Any non-success clears the list and shows the empty view. The toast uses the error
            // message or a fixed fallback.
            if (result !is AppResult.Success) {
                adapter.submitList(emptyList())
                binding.emptyView.isVisible = true
                toast((result as? AppResult.Error)?.message ?: "Unable to load students / छात्र सूची नहीं मिली")
                return@launch
            }

            // Entries of items that are not JSON objects are skipped.
            val rawItems = result.data.array("items").mapNotNull { it.asJsonObjectOrNull() }
            val mappedItems = rawItems.map { raw ->
                val url = resolveImageUrl(raw)
                val missing = isMissingUrl(url)
                // Read-only wins over image status: a printed record, or one with can_upload_image
                // false, is labelled read-only even when its image is missing. A missing
                // can_upload_image counts as true.
                val meta = if (raw.isPrintedRecord() || !raw.bool("can_upload_image", true)) getString(R.string.read_only_record)
                else if (missing) getString(R.string.not_available_image)
                else getString(R.string.image_available)
                // A placeholder icon is set only for missing images and matches the selected image
                // type.
                val icon = if (missing) if (imageFilterType == ImageFilterType.PARENT) R.drawable.ic_parent_missing else R.drawable.ic_student_missing else null
                raw.toPhotoItem(url, meta, icon)
            }
            val items = if (imageAvailability == ImageAvailability.MISSING_ONLY) {
                // The filter uses each card's resolved URL, so a placeholder
                // "picture-not-available" URL also counts as missing.
                mappedItems.filter { isMissingUrl(it.imageUrl) }
            } else {
                mappedItems
            }
            adapter.submitList(items)
            binding.emptyView.text = if (imageAvailability == ImageAvailability.MISSING_ONLY) getString(R.string.photo_empty_missing) else getString(R.string.photo_empty_all)
            binding.emptyView.isVisible = items.isEmpty()

            if (pendingAutoAdvance) {
                pendingAutoAdvance = false
                // In MISSING_ONLY mode the uploaded record usually drops out of the list; in ALL
                // mode it is skipped by id. If no other record is listed, the camera does not
                // open.
                items.firstOrNull { it.id != lastProcessedId }?.let { openCameraForItem(it) }
            }
        }
    }

    private fun openCameraForItem(item: RecordCardItem?) {
        if (item == null) return
        // Read-only records only get a toast and leave currentItem unchanged.
        if (!canUploadImage(item.raw)) {
            toast(readOnlyMessage(item.raw))
            return
        }
        // Set before the permission request, so the permission callback can use it.
        currentItem = item
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            capturePhoto.launch(
                StudentCameraActivity.newIntent(
                    requireContext(),
                    getTitleForTarget(),
                    buildCameraSubtitle(item),
                )
            )
        } else {
            requestCameraPermission.launch(Manifest.permission.CAMERA)
        }
    }

    /**
     * skipFaceValidation is true when the camera screen reported the image ready or the user
     * confirmed the multiple-face dialog.
     */
    private fun validatePrepareAndUpload(uri: Uri, skipFaceValidation: Boolean = false) {
        // Without a selected record the photo is dropped silently.
        val item = currentItem ?: return
        binding.progressBar.isVisible = true
        viewLifecycleOwner.lifecycleScope.launch {
            if (!skipFaceValidation) {
                val faceValidation = FaceDetectionHelper.validateManualFace(requireContext(), uri)
                // An invalid face result stops here and toasts its message.
                if (!faceValidation.isValid) {
                    binding.progressBar.isVisible = false
                    toast(faceValidation.message)
                    return@launch
                }
                // Multiple faces hand the decision to a dialog; continuing re-enters this method
                // with the same URI and skips the check.
                if (faceValidation.requiresConfirmation) {
                    binding.progressBar.isVisible = false
                    showMultipleFacesDialog(faceValidation, uri)
                    return@launch
                }
            }
            // A null result aborts the upload.
            val prepared = ImageUtils.prepareImageForUpload(requireContext(), uri, ImageUtils.DEFAULT_MAX_UPLOAD_BYTES)
            if (prepared == null) {
                binding.progressBar.isVisible = false
                toast("Unable to prepare image / फोटो तैयार नहीं हो सकी")
                return@launch
            }
            // The progress bar stays visible here; uploadImage hides it when it finishes.
            uploadImage(item, prepared)
        }
    }

    private fun showMultipleFacesDialog(result: FaceValidationResult, uri: Uri) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.multiple_faces_detected_title)
            .setMessage(result.confirmationMessage.ifBlank { result.message })
            .setNegativeButton(R.string.retake) { dialog, _ -> dialog.dismiss() }
            .setPositiveButton(R.string.continue_anyway) { dialog, _ ->
                dialog.dismiss()
                validatePrepareAndUpload(uri, skipFaceValidation = true)
            }
            .show()
    }

    private fun uploadImage(item: RecordCardItem, image: PreparedImage) {
        // Rechecks upload rights before sending and hides the progress bar left on by
        // validatePrepareAndUpload.
        if (!canUploadImage(item.raw)) {
            binding.progressBar.isVisible = false
            toast(readOnlyMessage(item.raw))
            return
        }
        viewLifecycleOwner.lifecycleScope.launch {
            val result = repository.moduleRequest(
                "student_api.php",
                mapOf(
                    "action" to "upload_image",
                    "id" to item.id,
                    "upload_type" to if (imageFilterType == ImageFilterType.PARENT) "parent_pic" else "student_image",
                    "image_base64" to image.base64,
                ),
            )
            // Success records the id and arms auto-advance before reloading, so loadList can move
            // to the next record.
            if (result is AppResult.Success) {
                binding.progressBar.isVisible = false
                toast(result.message)
                lastProcessedId = item.id
                pendingAutoAdvance = true
                loadList()
            } else if (result is AppResult.Error) {
                binding.progressBar.isVisible = false
                toast(result.message)
            }
        }
    }

    private fun getTitleForTarget(): String {
        return if (imageFilterType == ImageFilterType.PARENT) getString(R.string.parent_photo) else getString(R.string.student_photo)
    }

    /**
     * Joins name and details with bullets, dropping blank parts.
     */
    private fun buildCameraSubtitle(item: RecordCardItem): String =
        listOf(item.title, item.meta, item.subtitle)
            .filter { it.isNotBlank() }
            .joinToString(" • ")

    private fun resolveImageUrl(raw: JsonObject): String =
        when (imageFilterType) {
            // The URL field wins over the plain field. For example, student_image_url "" and
            // student_image "a.jpg" give "a.jpg".
            ImageFilterType.STUDENT -> raw.string("student_image_url").ifBlank { raw.string("student_image") }
            ImageFilterType.PARENT -> raw.string("parent_pic_url").ifBlank { raw.string("parent_pic") }
        }

    /**
     * A placeholder URL from the server counts as a missing image, like a blank one.
     */
    private fun isMissingUrl(url: String): Boolean = url.isBlank() || url.contains("picture-not-available", ignoreCase = true)

    /**
     * A record with no JSON is allowed. Otherwise uploads need can_upload_image, which defaults to
     * true, and a record that is not printed.
     */
    private fun canUploadImage(raw: JsonObject?): Boolean = raw == null || (raw.bool("can_upload_image", true) && !raw.isPrintedRecord())

    private fun readOnlyMessage(raw: JsonObject?): String {
        return getString(R.string.read_only_record)
    }

    private fun toast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
    }

    override fun onDestroyView() {
        // The binding is cleared so the destroyed view is not held after onDestroyView.
        _binding = null
        super.onDestroyView()
    }
}
