/*
 * Builds an add-or-edit form for one of five record kinds (students, staff, awards, classes,
 * designations), loads dropdown options and the record in parallel, and saves through
 * SchoolRepository. fieldConfigs lists the fields; createField turns each into a FieldController,
 * and controllers keeps them by key in display order so saveRecord can validate and collect values
 * in that order. Lock flags are read from the seed JSON and the fetched detail before buildForm
 * runs, and buildForm applies them to the new views. A photo goes from camera or gallery through
 * cropping, a face check and ImageUtils.prepareForUpload into studentImage or parentImage, chosen
 * by currentTarget, and is then either uploaded at once or sent with the save. The top-level
 * helpers at the end hold the JSON readers, input filters and per-key validation rules.
 */
package com.fennovo.app.ui.modules

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import coil.load
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.fennovo.app.R
import com.fennovo.app.data.AppResult
import com.fennovo.app.data.SchoolRepository
import com.fennovo.app.databinding.FragmentRecordEditorBinding
import com.fennovo.app.ui.student.StudentCameraActivity
import com.fennovo.app.utils.DEFAULT_AWARD_RANK_OPTIONS
import com.fennovo.app.utils.DEFAULT_GENDER_OPTIONS
import com.fennovo.app.utils.DEFAULT_STATUS_OPTIONS
import com.fennovo.app.utils.FaceAwareCropper
import com.fennovo.app.utils.FaceDetectionHelper
import com.fennovo.app.utils.FaceValidationResult
import com.fennovo.app.utils.ImageUtils
import com.fennovo.app.utils.PreparedImage
import com.fennovo.app.utils.materialDropdownAdapter
import com.yalantis.ucrop.UCrop
import java.io.File
import java.util.Locale
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import android.content.res.Resources
import android.text.InputFilter
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.fennovo.app.data.model.SchoolClassItem
import com.fennovo.app.utils.mergeDropdownValues
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * Takes its arguments from newInstance. After a successful save it pops itself off the parent
 * FragmentManager and posts REQUEST_RECORD_SAVED with the module name.
 */
class RecordEditorFragment : Fragment() {

    /**
     * Set in onCreate from ARG_MODULE. Because it is lateinit, any code that reads it (toolbar
     * title, options, field lists) must run after onCreate.
     */
    internal lateinit var module: ModuleType
    internal var recordId: String? = null
    /**
     * Raw row JSON passed in by the caller. It gives the initial field values when no detail
     * record is returned, and seedPayload is its parsed form.
     */
    private var seedJson: String? = null
    /**
     * Null when seedJson is absent or does not parse to a JSON object, because runCatching in
     * onCreate swallows the parse failure.
     */
    private var seedPayload: JsonObject? = null
    /**
     * Set only by captureAssignmentFlags, from seedPayload. classLockedSections is stored
     * uppercase so saveRecord can compare it with normalizeSectionsInput output.
     */
    private var classAssigned = false
    private var classLockedName = ""
    private var classLockedSections: List<String> = emptyList()
    private var designationLocked = false
    /**
     * Filled by captureRecordAccess once the record loads. Until then the defaults leave editing
     * and uploads allowed, so image buttons wired in setupImageSection start enabled and are
     * corrected later.
     */
    private var recordIsReadOnly = false
    private var recordCanUploadImages = true
    private var recordReadOnlyMessage = ""
    /**
     * isDirty shows the unsaved-changes hint. trackDirty stays false while buildForm fills the
     * fields, so programmatic setText calls do not count as user edits.
     */
    private var isDirty = false
    private var trackDirty = false
    internal lateinit var repository: SchoolRepository
    private var options = ModuleOptions()
    /**
     * Insertion order matches fieldConfigs, so the save loop reports the first invalid field in
     * the order the user sees.
     */
    private val controllers = linkedMapOf<String, FieldController>()
    /**
     * Chooses which slot a returned photo lands in. It is set before camera, gallery or crop is
     * launched and read only when the async result arrives in validateAndPrepareImage.
     */
    internal var currentTarget = ImageTarget.STUDENT
    /**
     * Prepared but not yet uploaded images. A non-null value takes priority over the server URL in
     * the preview and is added to the save payload as base64.
     */
    internal var studentImage: PreparedImage? = null
    internal var parentImage: PreparedImage? = null
    /**
     * Last known server image URLs. Blank or placeholder values count as missing (see
     * isMissingUrl).
     */
    private var serverStudentUrl = ""
    private var serverParentUrl = ""

    private var _binding: FragmentRecordEditorBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Reading it outside that window throws,
     * which is why async work runs in viewLifecycleOwner.lifecycleScope.
     */
    private val binding get() = _binding!!

    /**
     * Launchers are properties because the Activity Result API needs them registered before the
     * fragment is started. A grant continues straight into the action the user asked for.
     */
    private val requestCameraPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) {
                openCamera()
            } else {
                toast("Camera permission denied / कैमरा अनुमति अस्वीकृत")
            }
        }

    private val requestStoragePermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) {
                openGallery()
            } else {
                toast("Gallery permission denied / गैलरी अनुमति अस्वीकृत")
            }
        }

    /**
     * Receives the in-app camera result. A non-OK result or a blank URI string ends the flow
     * without a message.
     */
    private val capturePhoto =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
            val uriString = result.data?.getStringExtra(StudentCameraActivity.EXTRA_IMAGE_URI).orEmpty()
            if (uriString.isBlank()) return@registerForActivityResult
            // When the camera activity reports the image as already ready, the face check in
            // validateAndPrepareImage is skipped and the image goes straight to upload
            // preparation.
            val skipValidation = result.data?.getBooleanExtra(StudentCameraActivity.EXTRA_IMAGE_READY, false) == true
            validateAndPrepareImage(Uri.parse(uriString), skipValidation)
        }

    /**
     * GetContent returns null when the user backs out. A picked image always goes through the crop
     * step before validation.
     */
    private val pickImage =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            if (uri != null) launchCrop(uri)
        }

    /**
     * A cancelled crop comes back with no UCrop error, so only real failures show a toast. A
     * cropped result goes through face validation.
     */
    private val cropImage =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val croppedUri = result.data?.let { UCrop.getOutput(it) }
                if (croppedUri != null) {
                    validateAndPrepareImage(croppedUri)
                }
            } else {
                val error = result.data?.let { UCrop.getError(it) }
                if (error != null) {
                    toast(error.message ?: "Crop failed")
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ModuleType.fromName receives null when the argument is missing. Whatever it returns
        // becomes the module for the fragment's whole life.
        module = ModuleType.fromName(arguments?.getString(ARG_MODULE))
        recordId = arguments?.getString(ARG_RECORD_ID)
        seedJson = arguments?.getString(ARG_SEED_JSON)
        // Parsed once here so captureAssignmentFlags and captureRecordAccess can read flags
        // without reparsing. Malformed or non-object JSON gives null rather than a crash.
        seedPayload = seedJson?.let { raw ->
            runCatching { JsonParser.parseString(raw).asJsonObject }.getOrNull()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentRecordEditorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created before loadForm because both parallel loads and every later save or upload go
        // through this repository.
        repository = SchoolRepository(requireContext())

        // A blank or missing recordId means create mode. The same test chooses the save button
        // text and picks moduleCreate over moduleUpdate in saveRecord.
        binding.toolbar.title = (if (recordId.isNullOrBlank()) "Add " else "Edit ") + module.singularTitle()
        binding.toolbar.setNavigationOnClickListener {
            parentFragmentManager.popBackStack()
        }
        binding.headerTitle.text = binding.toolbar.title
        configureModuleCopy()

        binding.saveButton.setOnClickListener {
            saveRecord()
        }

        // Image buttons are wired before data loads. loadForm later calls bindServerImages and
        // applyRecordAccessLocks, which recompute their enabled state from the loaded flags.
        setupImageSection()
        loadForm()
    }

    private fun loadForm() {
        setLoading(true)
        // Scoped to the view lifecycle, so leaving the screen cancels both loads before they can
        // touch a released binding.
        viewLifecycleOwner.lifecycleScope.launch {
            // Options and detail are fetched in parallel.
            val optionsDeferred = async { loadFormOptions() }
            val detailDeferred = async { loadRecordDetail() }

            // Options must be in place before buildForm, because createField reads
            // options.dropdowns and syncSectionOptions reads options.classSections.
            options = optionsDeferred.await()

            when (val detail = detailDeferred.await()) {
                is AppResult.Error -> {
                    setLoading(false)
                    toast(detail.message)
                }
                else -> {
                    val detailData = (detail as? AppResult.Success)?.data
                    // When the result carries no data, as for a new record, values come from
                    // seedJson instead. An unparsable seed gives an empty map, so every field
                    // starts blank.
                    val values = detailData?.toEditorValues(module)
                        ?: seedJson.toSeedValues(module)
                    // Both capture calls must run before buildForm, because buildForm ends by
                    // applying assignment and access locks to the views it has just created.
                    captureAssignmentFlags()
                    captureRecordAccess(detailData)
                    buildForm(values)
                    // Runs after captureRecordAccess so its call to refreshImageActionState
                    // already sees the read-only and upload flags.
                    bindServerImages(detailData)
                    // Applied again after the images are bound so the read-only texts and disabled
                    // buttons are the last state written to the views.
                    applyRecordAccessLocks()
                    setLoading(false)
                }
            }
        }
    }

    /**
     * Builds dropdown sources for each module. When the options request fails it falls back to
     * fixed defaults, so the form still opens with at least the gender, rank or status lists.
     */
    internal suspend fun loadModuleOptions(): ModuleOptions {
        return when (module) {
            ModuleType.STUDENTS -> {
                val optionsResult = repository.moduleOptions(module.endpoint)
                if (optionsResult is AppResult.Success) {
                    optionsResult.data.toStudentOptions()
                } else {
                    ModuleOptions(
                        dropdowns = mutableMapOf(
                            "gender" to DEFAULT_GENDER_OPTIONS,
                        ),
                    )
                }
            }

            // For staff the "class" key holds designations, matching the Designation field that
            // fieldConfigs declares under "class".
            ModuleType.STAFF -> {
                val optionsResult = repository.moduleOptions(module.endpoint)
                if (optionsResult is AppResult.Success) {
                    optionsResult.data.toStaffOptions()
                } else {
                    ModuleOptions(
                        dropdowns = mutableMapOf(
                            "class" to emptyList(),
                            "gender" to DEFAULT_GENDER_OPTIONS,
                        ),
                    )
                }
            }

            ModuleType.AWARDS -> {
                // The class list is fetched even when the options call succeeds, because it
                // supplies the per-class sections and the fallback class names.
                val classResult = repository.classList()
                val classRows = if (classResult is AppResult.Success) {
                    classResult.data
                } else {
                    emptyList()
                }
                val optionsResult = repository.moduleOptions(module.endpoint)
                if (optionsResult is AppResult.Success) {
                    // Classes named by the options response win. If both keys are empty, the
                    // distinct non-blank class names from classList are used, e.g. rows "5", "5",
                    // "6" give ["5", "6"].
                    val optionClasses = optionsResult.data.arrayStrings(
                        "available_classes",
                        "classes",
                    ).ifEmpty {
                        classRows.mapNotNull { it.className.takeIf { value -> value.isNotBlank() } }.distinct()
                    }
                    optionsResult.data.toAwardOptions(
                        optionClasses,
                        buildClassSectionsMap(classRows, optionClasses),
                    )
                } else {
                    // When options fail, sections start empty and are filled per class by
                    // syncSectionOptions from classSections.
                    val optionClasses = classRows.mapNotNull { it.className.takeIf { value -> value.isNotBlank() } }.distinct()
                    ModuleOptions(
                        dropdowns = mutableMapOf(
                            "class" to optionClasses,
                            "section" to emptyList(),
                            "rank" to DEFAULT_AWARD_RANK_OPTIONS,
                            "gender" to DEFAULT_GENDER_OPTIONS,
                        ),
                        classSections = buildClassSectionsMap(classRows),
                    )
                }
            }

            // Classes and designations only need the status list; their other fields are free text
            // or numbers.
            ModuleType.CLASSES -> ModuleOptions(
                dropdowns = mutableMapOf(
                    "status" to DEFAULT_STATUS_OPTIONS,
                ),
            )
            ModuleType.DESIGNATIONS -> ModuleOptions(
                dropdowns = mutableMapOf(
                    "status" to DEFAULT_STATUS_OPTIONS,
                ),
            )
        }
    }

    /**
     * Rebuilds every field from scratch, so calling it again drops all earlier views, controllers
     * and dirty state.
     */
    private fun buildForm(initialValues: Map<String, String>) {
        controllers.clear()
        binding.formContainer.removeAllViews()
        // Dirty tracking stays off until the end of this method so the initial setText calls and
        // section syncing do not show the unsaved-changes hint.
        trackDirty = false
        isDirty = false
        binding.formDirtyHint.isVisible = false
        val seededValues = initialValues.toMutableMap()
        // A new or statusless class or designation starts as "Active", so the required status
        // field is never blank on first load.
        if (module == ModuleType.CLASSES) {
            seededValues["status"] = seededValues["status"].orEmpty().ifBlank { "Active" }
        } else if (module == ModuleType.DESIGNATIONS) {
            seededValues["status"] = seededValues["status"].orEmpty().ifBlank { "Active" }
        }

        fieldConfigs(module).forEach { config ->
            val controller = createField(config, seededValues[config.key].orEmpty())
            controllers[config.key] = controller
            binding.formContainer.addView(controller.layout)
        }

        // The watcher is added after the field already holds its initial text, so it fires only on
        // later changes. Staff also has a "class" field, but the module check skips it.
        controllers["class"]?.let { classController ->
            classController.input.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                    override fun afterTextChanged(s: Editable?) {
                        if (module != ModuleType.STUDENTS && module != ModuleType.AWARDS) {
                            return
                        }
                        // A user-chosen class clears a section that the new class does not offer,
                        // e.g. switching from a class with [A, B] to one with [C] while "B" is
                        // selected empties the section.
                        syncSectionOptions(s?.toString().orEmpty(), preserveCurrentValue = false)
                    }
                },
            )
        }

        if (module == ModuleType.STUDENTS || module == ModuleType.AWARDS) {
            // On first load the saved section is kept even if it is missing from the class's list,
            // e.g. class options [A, B] with stored "D" become [A, B, D].
            syncSectionOptions(initialValues["class"].orEmpty(), preserveCurrentValue = true)
        }

        // Locks go on after every controller exists, because they disable inputs by key and across
        // the whole map.
        applyAssignmentLocks()
        applyRecordAccessLocks()
        trackDirty = true
    }

    /**
     * Builds one labelled input. Required fields get " *" after their hint, which saveRecord
     * enforces separately.
     */
    private fun createField(config: FieldConfig, initialValue: String): FieldController {
        val context = requireContext()
        val layout = TextInputLayout(context).apply {
            hint = if (config.required) "${config.label} *" else config.label
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply {
                // Read before this field's layout is added, so the first field gets no top gap and
                // each later one gets 12dp.
                topMargin = if (binding.formContainer.childCount == 0) 0 else 12.dp
            }
            // Helper texts that depend on module are only set for the module where the key has
            // that meaning, e.g. "section" gets its text only for awards.
            when (config.key) {
                "status" -> helperText = "Active keeps the record available. Inactive hides it from pickers."
                "class_name" -> if (module == ModuleType.CLASSES) {
                    helperText = "Use the official class name shown on cards and reports."
                }
                "class_pref" -> helperText = "Lower numbers appear first in lists."
                "designation_name" -> if (module == ModuleType.DESIGNATIONS) {
                    helperText = "Use the official designation name used for staff records."
                }
                "designation_pref" -> helperText = "Lower numbers appear first in lists."
                "sections" -> helperText = "Use commas to add sections, for example A, B, C. / कॉमा से सेक्शन जोड़ें।"
                "section" -> if (module == ModuleType.AWARDS) {
                    helperText = "Only sections available for the selected class are shown."
                }
            }
        }

        val input: EditText = if (config.dropdown) {
            MaterialAutoCompleteTextView(context).apply {
                // TYPE_NULL keeps the soft keyboard away, so dropdown values can only come from
                // the list.
                inputType = InputType.TYPE_NULL
                // A threshold of 0 lets showDropDown list every option without typing.
                threshold = 0
                setPadding(4.dp, 4.dp, 4.dp, 4.dp)
                // The false argument sets the text without filtering the adapter, so the full list
                // is still offered afterwards.
                setText(initialValue, false)
                setOnClickListener { showDropDown() }
                setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        showDropDown()
                    }
                }
            }
        } else {
            TextInputEditText(context).apply {
                inputType = when {
                    config.multiline -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                    config.phone -> InputType.TYPE_CLASS_PHONE
                    config.numeric -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                    else -> InputType.TYPE_CLASS_TEXT
                }
                if (config.multiline) {
                    minLines = 3
                }
                // Adds uppercase, digits-only and length filters by key (see buildInputFilters),
                // so most rules are applied while typing as well as at save.
                filters = buildInputFilters(config.key, config.multiline)
                setText(initialValue)
            }
        }

        // Date fields ignore typing and focus. A click opens the picker, which writes a yyyy-MM-dd
        // string in the input's own setText form.
        if (config.date) {
            input.inputType = InputType.TYPE_NULL
            input.isFocusable = false
            input.isClickable = true
            input.setOnClickListener {
                openDatePicker { picked ->
                    when (input) {
                        is MaterialAutoCompleteTextView -> input.setText(picked, false)
                        else -> (input as TextInputEditText).setText(picked)
                    }
                }
            }
        }

        return if (config.dropdown) {
            val dropdown = input as MaterialAutoCompleteTextView
            // Kept in the controller so sections can be swapped when the class changes. Each call
            // replaces the whole adapter.
            val applyOptions: (List<String>) -> Unit = { values ->
                dropdown.setAdapter(materialDropdownAdapter(context, values))
            }
            // A key with no options entry gets an empty adapter rather than failing.
            applyOptions(options.dropdowns[config.key].orEmpty())
            layout.endIconMode = TextInputLayout.END_ICON_DROPDOWN_MENU
            layout.addView(input)
            input.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                    override fun afterTextChanged(s: Editable?) {
                        markDirtyIfNeeded()
                    }
                },
            )
            FieldController(config, layout, input, applyOptions)
        } else {
            input.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                    override fun afterTextChanged(s: Editable?) {
                        markDirtyIfNeeded()
                    }
                },
            )
            layout.addView(input)
            // Plain text fields have no options, so their options callback does nothing.
            FieldController(config, layout, input) { _ -> }
        }
    }

    /**
     * Only students, staff and awards show the image card. The second (parent) slot is visible
     * only for students.
     */
    private fun setupImageSection() {
        val imageEnabled = supportsImageUpdates()
        binding.updateImagesCard.isVisible = imageEnabled
        if (!imageEnabled) {
            return
        }

        // The primary slot label follows primaryPhotoLabelRes, so staff and awards reuse the
        // student slot under their own label.
        binding.studentPhotoLabel.text = getString(primaryPhotoLabelRes())
        if (module == ModuleType.STUDENTS) {
            binding.parentPhotoLabel.text = getString(R.string.parent_photo)
            binding.parentImageCard.isVisible = true
        } else {
            binding.parentImageCard.isVisible = false
        }

        binding.studentTakePhotoButton.setOnClickListener {
            currentTarget = ImageTarget.STUDENT
            checkCameraPermission()
        }
        binding.studentPhotoButton.setOnClickListener {
            currentTarget = ImageTarget.STUDENT
            checkGalleryPermission()
        }

        binding.studentCropButton.setOnClickListener {
            cropCurrentImage(ImageTarget.STUDENT)
        }

        binding.studentUploadButton.setOnClickListener {
            uploadImageNow(ImageTarget.STUDENT)
        }

        binding.parentTakePhotoButton.setOnClickListener {
            currentTarget = ImageTarget.PARENT
            checkCameraPermission()
        }
        binding.parentPhotoButton.setOnClickListener {
            currentTarget = ImageTarget.PARENT
            checkGalleryPermission()
        }
        binding.parentCropButton.setOnClickListener {
            cropCurrentImage(ImageTarget.PARENT)
        }
        binding.parentUploadButton.setOnClickListener {
            uploadImageNow(ImageTarget.PARENT)
        }

        // Immediate upload needs a server id. On a new record, images can only travel inside the
        // create payload from saveRecord.
        val canUpload = !recordId.isNullOrBlank()
        binding.studentUploadButton.isEnabled = canUpload
        binding.parentUploadButton.isEnabled = canUpload
        updateImagesNote()
        // Runs here with the default access flags. loadForm recomputes it once the real flags are
        // known.
        refreshImageActionState()
        refreshImagePreview(ImageTarget.STUDENT)
        if (module == ModuleType.STUDENTS) {
            refreshImagePreview(ImageTarget.PARENT)
        }
    }

    /**
     * Reads image URLs from the fetched detail. With no detail, both URLs become blank and the
     * previews show the missing-image drawables.
     */
    private fun bindServerImages(detail: JsonObject?) {
        if (!supportsImageUpdates()) {
            return
        }
        serverStudentUrl = detail?.string("student_image_url").orEmpty()
        // Only students have a parent photo, so for other modules the parent URL stays blank.
        serverParentUrl = if (module == ModuleType.STUDENTS) {
            detail?.string("parent_pic_url").orEmpty()
        } else {
            ""
        }
        refreshImagePreview(ImageTarget.STUDENT)
        if (module == ModuleType.STUDENTS) {
            refreshImagePreview(ImageTarget.PARENT)
        }
        updateImagesNote()
        refreshImageActionState()
    }

    internal fun refreshImagePreview(target: ImageTarget) {
        when (target) {
            ImageTarget.STUDENT -> {
                // The return inside let leaves the whole method, so a pending local image always
                // wins over the server image.
                studentImage?.let { prepared ->
                    binding.studentImagePreview.load(prepared.uri)
                    binding.studentPhotoStatus.text = "Ready | ${prepared.sizeKb} KB / तैयार"
                    return
                }

                // Blank URLs and the server placeholder both show the local missing drawable
                // instead of loading a remote image.
                if (isMissingUrl(serverStudentUrl)) {
                    binding.studentImagePreview.load(R.drawable.ic_student_missing)
                    binding.studentPhotoStatus.text = getString(R.string.not_available_image)
                } else {
                    binding.studentImagePreview.load(ImageUtils.cacheBustedUrl(serverStudentUrl))
                    binding.studentPhotoStatus.text = "Server image loaded / सर्वर फोटो"
                }
            }
            ImageTarget.PARENT -> {
                parentImage?.let { prepared ->
                    binding.parentImagePreview.load(prepared.uri)
                    binding.parentPhotoStatus.text = "Ready | ${prepared.sizeKb} KB / तैयार"
                    return
                }

                if (isMissingUrl(serverParentUrl)) {
                    binding.parentImagePreview.load(R.drawable.ic_parent_missing)
                    binding.parentPhotoStatus.text = getString(R.string.not_available_image)
                } else {
                    binding.parentImagePreview.load(ImageUtils.cacheBustedUrl(serverParentUrl))
                    binding.parentPhotoStatus.text = "Server image loaded / सर्वर फोटो"
                }
            }
        }
    }

    /**
     * Lists each slot that has neither a usable server URL nor a pending local image. For example,
     * a student with only a server student photo gets "…: Parent Photo".
     */
    internal fun updateImagesNote() {
        val missing = buildList {
            if (isMissingUrl(serverStudentUrl) && studentImage == null) {
                add(getString(primaryPhotoLabelRes()))
            }
            if (module == ModuleType.STUDENTS && isMissingUrl(serverParentUrl) && parentImage == null) {
                add(getString(R.string.parent_photo))
            }
        }
        binding.updateImagesNote.text = if (missing.isEmpty()) {
            "All images available / सभी फोटो उपलब्ध"
        } else {
            "${getString(R.string.not_available_image)}: ${missing.joinToString(", ")}"
        }
    }

    /**
     * Each entry point checks read-only again, because these methods can be reached from
     * permission callbacks after the buttons were set up.
     */
    private fun checkCameraPermission() {
        if (recordIsReadOnly) {
            toast(recordReadOnlyMessage.ifBlank { "This record is read only" })
            return
        }
        val granted = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.CAMERA,
        ) == PackageManager.PERMISSION_GRANTED

        if (granted) {
            openCamera()
        } else {
            requestCameraPermission.launch(Manifest.permission.CAMERA)
        }
    }

    private fun checkGalleryPermission() {
        if (recordIsReadOnly) {
            toast(recordReadOnlyMessage.ifBlank { "This record is read only" })
            return
        }
        // API 33 and later use the media-images permission; older versions use external-storage
        // read.
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }

        if (ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            openGallery()
        } else {
            requestStoragePermission.launch(permission)
        }
    }

    private fun openCamera() {
        if (recordIsReadOnly) {
            toast(recordReadOnlyMessage.ifBlank { "This record is read only" })
            return
        }
        // Staff and awards titles come first; only for students does currentTarget choose between
        // the student and parent titles.
        val cameraTitle = when {
            module == ModuleType.STAFF -> getString(R.string.staff_photo)
            module == ModuleType.AWARDS -> getString(R.string.award_photo)
            currentTarget == ImageTarget.STUDENT -> getString(R.string.student_photo)
            else -> getString(R.string.parent_photo)
        }

        capturePhoto.launch(
            StudentCameraActivity.newIntent(
                requireContext(),
                cameraTitle,
                buildCameraSubtitle(),
            ),
        )
    }

    private fun openGallery() {
        if (recordIsReadOnly) {
            toast(recordReadOnlyMessage.ifBlank { "This record is read only" })
            return
        }
        pickImage.launch("image/*")
    }

    /**
     * Prepares a portrait source, then opens UCrop at a 4:5 aspect ratio with output capped at
     * 1200×1500, which also has a 4:5 ratio.
     */
    private fun launchCrop(source: Uri) {
        if (recordIsReadOnly) {
            toast(recordReadOnlyMessage.ifBlank { "This record is read only" })
            return
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Runs inside the coroutine because preparing the crop source is a suspend call.
            val cropSource = FaceAwareCropper.preparePortraitCropSource(requireContext(), source)
            // Each crop writes to a new temp file in the cache dir, so repeated crops never
            // overwrite an earlier output.
            val destination = Uri.fromFile(
                File.createTempFile("crop_", ".jpg", requireContext().cacheDir),
            )

            val uCrop = UCrop.of(cropSource, destination)
                .withAspectRatio(4f, 5f)
                .withMaxResultSize(1200, 1500)
                .withOptions(
                    FaceAwareCropper.buildPortraitCropOptions(
                        requireContext(),
                        getString(R.string.adjust_portrait_crop),
                    ),
                )

            val intent = uCrop.getIntent(requireContext())
            // The crop activity must be able to read the source URI and write the destination,
            // hence both grant flags.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            cropImage.launch(intent)
        }
    }

    /**
     * Face check, then upload preparation. Every exit path turns loading off, and the result goes
     * to the slot named by currentTarget at the time it finishes.
     */
    private fun validateAndPrepareImage(uri: Uri, skipFaceValidation: Boolean = false) {
        if (recordIsReadOnly) {
            toast(recordReadOnlyMessage.ifBlank { "This record is read only" })
            return
        }
        setLoading(true)
        viewLifecycleOwner.lifecycleScope.launch {
            if (!skipFaceValidation) {
                val faceResult = FaceDetectionHelper.validateManualFace(requireContext(), uri)
                // Several detected faces do not reject the image outright. The user decides in the
                // dialog, and continuing re-enters this method with the check skipped.
                if (faceResult.requiresConfirmation) {
                    setLoading(false)
                    showMultipleFacesDialog(faceResult, uri)
                    return@launch
                }
                if (!faceResult.isValid) {
                    setLoading(false)
                    toast(faceResult.message)
                    return@launch
                }
            }

            // prepareForUpload returns an AppResult; its success message is shown as a toast once
            // the preview updates.
            when (val prepared = ImageUtils.prepareForUpload(requireContext(), uri)) {
                is AppResult.Error -> {
                    setLoading(false)
                    toast(prepared.message)
                }
                is AppResult.Success -> {
                    setLoading(false)
                    if (currentTarget == ImageTarget.STUDENT) {
                        studentImage = prepared.data
                        refreshImagePreview(ImageTarget.STUDENT)
                    } else {
                        parentImage = prepared.data
                        refreshImagePreview(ImageTarget.PARENT)
                    }
                    // The missing-images note is refreshed because a pending local image counts as
                    // available.
                    updateImagesNote()
                    toast(prepared.message)
                }
            }
        }
    }

    internal fun showMultipleFacesDialog(faceResult: FaceValidationResult, uri: Uri) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.multiple_faces_detected_title)
            .setMessage(faceResult.confirmationMessage.takeUnless { it.isNullOrBlank() } ?: faceResult.message)
            .setNegativeButton(R.string.retake) { dialog, _ ->
                dialog.dismiss()
            }
            .setPositiveButton(R.string.continue_anyway) { dialog, _ ->
                dialog.dismiss()
                validateAndPrepareImage(uri, skipFaceValidation = true)
            }
            .show()
    }

    /**
     * Re-crops the already prepared image for the given slot. currentTarget is set first so the
     * crop result returns to the same slot.
     */
    private fun cropCurrentImage(target: ImageTarget) {
        val source = if (target == ImageTarget.STUDENT) studentImage else parentImage
        // The return type of toast is Unit, so this both shows the message and leaves the method
        // when nothing is prepared.
        source ?: return toast("Select an image to crop")

        currentTarget = target
        launchCrop(source.uri)
    }

    /**
     * Uploads one prepared image for a record that already exists. Success clears the local copy
     * so the preview switches to the new server URL.
     */
    internal fun uploadImageNow(target: ImageTarget) {
        if (recordIsReadOnly) {
            toast(recordReadOnlyMessage.ifBlank { "This record is read only" })
            return
        }
        val currentId = recordId
        if (currentId.isNullOrBlank()) {
            toast("Save the record before uploading images")
            return
        }

        val payload = if (target == ImageTarget.STUDENT) studentImage else parentImage
        payload ?: return toast("Select an image first")

        setLoading(true)
        viewLifecycleOwner.lifecycleScope.launch {
            // upload_type is sent only for students, where it tells the two photo slots apart.
            // Other modules send only the base64 image.
            val values = buildMap {
                put("image_base64", payload.base64)
                if (module == ModuleType.STUDENTS) {
                    put(
                        "upload_type",
                        if (target == ImageTarget.PARENT) "parent_pic" else "student_image",
                    )
                }
            }
            when (val result = repository.moduleRequest(
                module.endpoint,
                values + mapOf("action" to "upload_image", "id" to currentId),
            )) {
                is AppResult.Error -> {
                    setLoading(false)
                    toast(result.message)
                }
                is AppResult.Success -> {
                    setLoading(false)
                    // Prefers image_path_url and uses image_path when that is blank. If both are
                    // blank the slot counts as missing again.
                    val uploadedUrl = result.data.string("image_path_url")
                        .ifBlank { result.data.string("image_path") }
                    if (target == ImageTarget.STUDENT) {
                        serverStudentUrl = uploadedUrl
                        studentImage = null
                    } else {
                        serverParentUrl = uploadedUrl
                        parentImage = null
                    }
                    refreshImagePreview(target)
                    updateImagesNote()
                    toast(result.message)
                }
            }
        }
    }

    /**
     * Joins the non-blank parts with " • ". For example, name blank, no id, admission no A17,
     * class 5, no section gives "<singular title> • ADM A17 • 5". An existing id is shown in place
     * of the admission number.
     */
    private fun buildCameraSubtitle(): String {
        val name = controllers["name"]?.value().orEmpty()
        val id = recordId.orEmpty()
        val admissionNo = controllers["admission_no"]?.value().orEmpty()
        val className = controllers["class"]?.value().orEmpty()
        val section = controllers["section"]?.value().orEmpty()
        val classSection = listOf(className, section)
            .filter { it.isNotBlank() }
            .joinToString("-")
        val identifier = when {
            id.isNotBlank() -> "ID $id"
            admissionNo.isNotBlank() -> "ADM $admissionNo"
            else -> ""
        }
        return listOf(name.ifBlank { module.singularTitle() }, identifier, classSection)
            .filter { it.isNotBlank() }
            .joinToString(" • ")
    }

    private fun isMissingUrl(url: String): Boolean {
        // A server placeholder image is treated as absent, so it shows the local missing drawable
        // and counts in the missing-images note.
        return url.isBlank() || url.contains("picture-not-available", ignoreCase = true)
    }

    /**
     * Validates fields in form order, applies the module's lock rules, adds pending images and
     * then creates or updates the record.
     */
    private fun saveRecord() {
        if (recordIsReadOnly) {
            toast(recordReadOnlyMessage.ifBlank { "This record is read only" })
            return
        }
        val values = linkedMapOf<String, String>()
        // forEach is inline, so each return below leaves saveRecord itself. Only the first failing
        // field gets an error, and nothing is sent.
        controllers.forEach { (key, controller) ->
            val raw = controller.value().trim()
            // Trimmed and normalized first, so a mobile typed as "12345 67890" is checked as
            // "1234567890".
            val normalized = normalizeValue(key, raw)
            // Old errors are cleared as the loop reaches each field, so fields after the first
            // failure keep any earlier error text.
            controller.layout.error = null

            if (controller.config.required && normalized.isBlank()) {
                controller.layout.error = "${controller.config.label} is required / आवश्यक है"
                return
            }

            if (!isValidByRule(key, normalized)) {
                controller.layout.error = fieldError(key)
                return
            }

            // Blank optional fields are left out of the payload instead of being sent as empty
            // strings.
            if (normalized.isNotBlank()) {
                values[key] = normalized
            }
        }

        // Repeats the designation lock at save time in addition to the disabled save button.
        if (module == ModuleType.DESIGNATIONS) {
            if (designationLocked) {
                toast("This designation is assigned to staff and cannot be edited. / यह डिज़िग्नेशन लॉक है।")
                return
            }
        }

        if (module == ModuleType.CLASSES && classAssigned) {
            val enteredClassName = values["class_name"].orEmpty()
            // An assigned class may change only the letter case of its name; any other change is
            // refused.
            if (classLockedName.isNotBlank() && !enteredClassName.equals(classLockedName, ignoreCase = true)) {
                controllers["class_name"]?.layout?.error =
                    "Assigned class name cannot be changed / बदला नहीं जा सकता"
                return
            }
            val enteredSections = normalizeSectionsInput(values["sections"].orEmpty())
            // Existing sections must all remain. For example, locked [A, B] with input "a, c"
            // normalizes to [A, C], B counts as removed, and the save is refused.
            val removedSections = classLockedSections.filter { it !in enteredSections }
            if (removedSections.isNotEmpty()) {
                controllers["sections"]?.layout?.error =
                    "You can only add sections; existing ones must stay / पुराने सेक्शन हटाएँ नहीं"
                return
            }
        }

        // New records also carry pending images here, since immediate upload needs an id. Students
        // send both slots; staff and awards send only the primary one.
        if (module == ModuleType.STUDENTS) {
            studentImage?.base64?.let { values["student_image_base64"] = it }
            parentImage?.base64?.let { values["parent_image_base64"] = it }
        } else if (module == ModuleType.STAFF || module == ModuleType.AWARDS) {
            studentImage?.base64?.let { values["student_image_base64"] = it }
        }

        if (module == ModuleType.CLASSES) {
            values["sections"] = values["sections"].orEmpty()
        }

        setLoading(true)
        viewLifecycleOwner.lifecycleScope.launch {
            // Create or update depends only on whether recordId is blank, matching the Add/Edit
            // title.
            val result = if (recordId.isNullOrBlank()) {
                repository.moduleCreate(module.endpoint, values)
            } else {
                repository.moduleUpdate(module.endpoint, recordId.orEmpty(), values)
            }

            when (result) {
                is AppResult.Error -> {
                    setLoading(false)
                    toast(result.message)
                }
                is AppResult.Success -> {
                    setLoading(false)
                    isDirty = false
                    binding.formDirtyHint.isVisible = false
                    toast(result.message)
                    // Navigate back and publish the result on the next message-queue tick.
                    val savedModule = module.name
                    // The manager is captured while attached. The posted block re-checks isAdded,
                    // then pops the editor and publishes the saved module name to listeners.
                    val fm = parentFragmentManager
                    binding.root.post {
                        if (!isAdded) return@post
                        fm.popBackStack()
                        fm.setFragmentResult(ModuleManagementFragment.REQUEST_RECORD_SAVED, bundleOf("module" to savedModule))
                    }
                }
            }
        }
    }

    private fun openDatePicker(onPicked: (String) -> Unit) {
        val picker = MaterialDatePicker.Builder.datePicker()
            .setTitleText("Select date / तारीख चुनें")
            .build()
        // Only a confirmed selection calls back; dismissing the picker leaves the field unchanged.
        picker.addOnPositiveButtonClickListener { millis ->
            onPicked(formatDate(millis))
        }
        picker.show(childFragmentManager, "date_picker")
    }

    /**
     * Save stays disabled while loading and also for a locked designation or read-only record, so
     * ending a load never re-enables it in those cases.
     */
    internal fun setLoading(isLoading: Boolean) {
        binding.progressBar.isVisible = isLoading
        val isDesignationLocked = module == ModuleType.DESIGNATIONS && designationLocked
        binding.saveButton.isEnabled = !isLoading && !isDesignationLocked && !recordIsReadOnly
    }

    internal fun toast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
    }

    /**
     * Marks the form dirty once. Later edits skip work, and nothing is marked while buildForm has
     * tracking off.
     */
    private fun markDirtyIfNeeded() {
        if (!trackDirty || isDirty) {
            return
        }
        isDirty = true
        binding.formDirtyHint.isVisible = true
    }

    /**
     * Reads lock data only from seedPayload, so a record opened without seed JSON gets no
     * assignment locks.
     */
    private fun captureAssignmentFlags() {
        val payload = seedPayload ?: return
        when (module) {
            ModuleType.CLASSES -> {
                // A class is assigned if the flag is true or at least one student is counted; a
                // missing count reads as 0.
                classAssigned = payload.bool("is_assigned", false) || payload.int("assigned_students") > 0
                classLockedName = payload.string("ClassName")
                classLockedSections = payload.array("sections")
                    .mapNotNull { it.asStringOrNull() }
                    .map { it.uppercase(Locale.US) }
            }
            ModuleType.DESIGNATIONS -> {
                designationLocked = payload.bool("is_assigned", false) || payload.int("assigned_staff") > 0
            }
            else -> Unit
        }
    }

    /**
     * Class locks disable only the name and keep sections editable for additions. A designation
     * lock disables every input and the save button.
     */
    private fun applyAssignmentLocks() {
        when (module) {
            ModuleType.CLASSES -> {
                if (!classAssigned) return
                controllers["class_name"]?.input?.isEnabled = false
                controllers["class_name"]?.layout?.helperText =
                    "Assigned to students. Class name cannot be edited. / बदला नहीं जा सकता।"
                controllers["sections"]?.layout?.helperText =
                    "Assigned to students. Add new sections only. / केवल नए सेक्शन जोड़ें।"
                binding.formGuideTitle.text = "Class is in use"
                binding.formGuideText.text =
                    "This class already has students. Keep the name unchanged and add only the sections you still need."
            }
            ModuleType.DESIGNATIONS -> {
                if (!designationLocked) return
                controllers.values.forEach { controller ->
                    controller.input.isEnabled = false
                }
                binding.saveButton.isEnabled = false
                binding.formDirtyHint.isVisible = true
                binding.formDirtyHint.text =
                    "Assigned to staff. Editing is disabled. / एडिट बंद है।"
                binding.formGuideTitle.text = "Designation locked"
                binding.formGuideText.text =
                    "This designation is already assigned to staff, so editing is disabled to protect linked records."
            }
            else -> Unit
        }
    }

    private fun captureRecordAccess(source: JsonObject?) {
        // Prefers the fetched detail and falls back to the seed. With neither present, the
        // defaults keep editing allowed.
        val payload = source ?: seedPayload ?: return
        val cardStatus = payload.string("card_status")
        // Printed if is_printed says so, or if card_status is PRINTED in any case. For example,
        // is_printed false with card_status "printed" still counts as printed.
        val printed = payload.bool(
            "is_printed",
            cardStatus.equals("PRINTED", ignoreCase = true),
        ) || cardStatus.equals("PRINTED", ignoreCase = true)
        val canEdit = payload.bool("can_edit", true)
        recordIsReadOnly = printed || !canEdit
        // A read-only record can never upload images, whatever can_upload_image says.
        recordCanUploadImages = payload.bool("can_upload_image", !recordIsReadOnly) &&
            !recordIsReadOnly
        recordReadOnlyMessage = when {
            printed -> "Printed records are read-only. Editing and uploads are disabled."
            !canEdit -> "This record is locked. Editing and uploads are disabled."
            else -> ""
        }
    }

    /**
     * An editable record only refreshes the image buttons. Otherwise every input and the save
     * button are disabled and the lock message fills the header, hint and guide.
     */
    private fun applyRecordAccessLocks() {
        if (!recordIsReadOnly) {
            refreshImageActionState()
            return
        }

        controllers.values.forEach { controller ->
            controller.input.isEnabled = false
        }
        binding.saveButton.text = getString(R.string.read_only_record)
        binding.saveButton.isEnabled = false
        binding.formDirtyHint.isVisible = true
        binding.formDirtyHint.text = recordReadOnlyMessage
        binding.formGuideContainer.isVisible = true
        binding.formGuideTitle.text = "Read only"
        binding.formGuideText.text = recordReadOnlyMessage
        binding.headerSubtitle.text = recordReadOnlyMessage
        refreshImageActionState()
    }

    /**
     * Upload buttons also need a saved id. All parent buttons stay off outside students even
     * though that card is hidden there.
     */
    private fun refreshImageActionState() {
        if (!supportsImageUpdates()) {
            return
        }

        val mediaEnabled = !recordIsReadOnly && recordCanUploadImages
        binding.studentTakePhotoButton.isEnabled = mediaEnabled
        binding.studentPhotoButton.isEnabled = mediaEnabled
        binding.studentCropButton.isEnabled = mediaEnabled
        binding.studentUploadButton.isEnabled = mediaEnabled && !recordId.isNullOrBlank()

        binding.parentTakePhotoButton.isEnabled = mediaEnabled && module == ModuleType.STUDENTS
        binding.parentPhotoButton.isEnabled = mediaEnabled && module == ModuleType.STUDENTS
        binding.parentCropButton.isEnabled = mediaEnabled && module == ModuleType.STUDENTS
        binding.parentUploadButton.isEnabled =
            mediaEnabled && module == ModuleType.STUDENTS && !recordId.isNullOrBlank()

        // In read-only mode the lock message replaces the photo status text set by
        // refreshImagePreview.
        if (recordIsReadOnly) {
            val message = recordReadOnlyMessage.ifBlank { "This record is read only" }
            binding.studentPhotoStatus.text = message
            if (module == ModuleType.STUDENTS) {
                binding.parentPhotoStatus.text = message
            }
        }
    }

    /**
     * Replaces the section options with those of the given class. Class names match exactly first,
     * then without regard to case.
     */
    private fun syncSectionOptions(className: String, preserveCurrentValue: Boolean) {
        val sectionController = controllers["section"] ?: return
        val currentValue = sectionController.value().trim()
        val classOptions = options.sectionsForClass(className).toMutableList()
        // When preserving, a current value missing from the list is added so the stored section
        // stays selectable after load.
        if (preserveCurrentValue && currentValue.isNotBlank() &&
            classOptions.none { it.equals(currentValue, ignoreCase = true) }
        ) {
            classOptions.add(currentValue)
        }
        sectionController.setOptions(classOptions)
        // After a class change, a section the new class does not offer is cleared so the form
        // cannot save a mismatched pair.
        if (!preserveCurrentValue && currentValue.isNotBlank() &&
            classOptions.none { it.equals(currentValue, ignoreCase = true) }
        ) {
            setFieldValue(sectionController, "")
        }
    }

    private fun setFieldValue(controller: FieldController, value: String) {
        // Autocomplete fields are set without filtering, so the dropdown still shows every option
        // afterwards.
        when (val editText = controller.input) {
            is MaterialAutoCompleteTextView -> editText.setText(value, false)
            else -> editText.setText(value)
        }
    }

    /**
     * Gates the image card, server URL binding and button state; classes and designations have no
     * photos.
     */
    private fun supportsImageUpdates(): Boolean {
        return module == ModuleType.STUDENTS || module == ModuleType.STAFF || module == ModuleType.AWARDS
    }

    private fun primaryPhotoLabelRes(): Int {
        return when (module) {
            ModuleType.STAFF -> R.string.staff_photo
            ModuleType.AWARDS -> R.string.award_photo
            else -> R.string.student_photo
        }
    }

    /**
     * Sets copy from the module and create-or-edit mode. The guide card is shown only for classes
     * and designations, and its title and text can later be replaced by lock messages.
     */
    private fun configureModuleCopy() {
        binding.saveButton.text = if (recordId.isNullOrBlank()) {
            getString(R.string.add_record, module.singularTitle())
        } else {
            getString(R.string.update_record, module.singularTitle())
        }
        binding.headerSubtitle.text = when (module) {
            ModuleType.CLASSES ->
                "Create a class in a few steps. Set the name, priority, sections, and status."
            ModuleType.DESIGNATIONS ->
                "Create or update staff designations with a clear name, priority, and status."
            else -> getString(R.string.record_editor_subtitle)
        }
        val showGuide = module == ModuleType.CLASSES || module == ModuleType.DESIGNATIONS
        binding.formGuideContainer.isVisible = showGuide
        if (!showGuide) {
            return
        }

        binding.formGuideTitle.text = if (module == ModuleType.CLASSES) {
            "Class setup"
        } else {
            "Designation setup"
        }
        binding.formGuideText.text = if (module == ModuleType.CLASSES) {
            "Use uppercase class names, keep priority simple, and list sections with commas. Existing classes can only add new sections."
        } else {
            "Use a clear designation name, set the display order with priority, and keep the status Active unless you want to hide it."
        }
    }

    /**
     * Splits on commas, trims, drops empties, uppercases and removes duplicates. For example, " a,
     * b ,,A " becomes [A, B].
     */
    private fun normalizeSectionsInput(raw: String): List<String> {
        return raw.split(',')
            .map { it.trim() }
            .filter { it.isNotBlank() }
            .map { it.uppercase(Locale.US) }
            .distinct()
    }

    /**
     * The two photo slots. PARENT is used only for students.
     */
    internal enum class ImageTarget {
        STUDENT,
        PARENT,
    }

    override fun onDestroyView() {
        // The binding is cleared before the superclass call; coroutines in
        // viewLifecycleOwner.lifecycleScope are cancelled along with the view.
        _binding = null
        super.onDestroyView()
    }

    companion object {
        private const val ARG_MODULE = "module"
        private const val ARG_RECORD_ID = "record_id"
        private const val ARG_SEED_JSON = "seed_json"

        /**
         * Packs the module name, optional record id and optional seed JSON into arguments, which
         * onCreate reads back.
         */
        fun newInstance(
            module: ModuleType,
            recordId: String?,
            seedJson: String?,
        ): RecordEditorFragment {
            return RecordEditorFragment().apply {
                arguments = bundleOf(
                    ARG_MODULE to module.name,
                    ARG_RECORD_ID to recordId,
                    ARG_SEED_JSON to seedJson,
                )
            }
        }
    }
}

/**
 * Keys uppercased both while typing (AllCaps filter) and at save (normalizeValue). Keys not listed
 * keep their case.
 */
private val uppercaseKeys = setOf(
    "admission_no", "name", "fname", "mname", "address", "class", "section", "class_name",
    "sections", "route", "blood_group", "category",
    "field_1", "field_2", "field_3", "field_4", "field_5",
    "field_6", "field_7", "field_8", "field_9", "field_10",
    "field_11", "field_12", "field_13", "field_14", "field_15"
)

/**
 * Keys that accept digits only, each with its exact required length. Blank values are still
 * allowed unless the field is required.
 */
private val digitLengthRules = mapOf(
    "mobile" to 10,
    "whatsapp" to 10,
    "pen_no" to 11,
    "aadhar" to 12
)

/**
 * Field order here is the display and validation order. Staff reuses "admission_no" and "class"
 * for its code and designation, so it shares the same filters and option keys.
 */
internal fun fieldConfigs(module: ModuleType): List<FieldConfig> = when (module) {
    ModuleType.STUDENTS -> listOf(
        FieldConfig("admission_no", "Admission No"),
        FieldConfig("name", "Student Name", required = true),
        FieldConfig("fname", "Father Name", required = true),
        FieldConfig("mname", "Mother Name"),
        FieldConfig("class", "Class", required = true, dropdown = true),
        FieldConfig("section", "Section", required = true, dropdown = true),
        FieldConfig("roll_no", "Roll No"),
        FieldConfig("gender", "Gender", required = true, dropdown = true),
        FieldConfig("dob", "Date of Birth", date = true),
        FieldConfig("mobile", "Mobile", required = true, phone = true),
        FieldConfig("whatsapp", "Whatsapp", phone = true),
        FieldConfig("house", "House", dropdown = true),
        FieldConfig("transport", "Transport", dropdown = true),
        FieldConfig("route", "Route"),
        FieldConfig("blood_group", "Blood Group"),
        FieldConfig("pen_no", "PEN No", numeric = true),
        FieldConfig("aadhar", "Aadhar", numeric = true),
        FieldConfig("category", "Category"),
        FieldConfig("address", "Address", required = true, multiline = true)
    )

    ModuleType.STAFF -> listOf(
        FieldConfig("admission_no", "Staff Code"),
        FieldConfig("name", "Staff Name", required = true),
        FieldConfig("fname", "Father Name", required = true),
        FieldConfig("mname", "Mother Name"),
        FieldConfig("class", "Designation", required = true, dropdown = true),
        FieldConfig("gender", "Gender", required = true, dropdown = true),
        FieldConfig("dob", "Date of Birth", date = true),
        FieldConfig("doj", "Date of Joining", required = true, date = true),
        FieldConfig("mobile", "Mobile", required = true, phone = true),
        FieldConfig("whatsapp", "Whatsapp", phone = true),
        FieldConfig("blood_group", "Blood Group"),
        FieldConfig("aadhar", "Aadhar", numeric = true),
        FieldConfig("category", "Category"),
        FieldConfig("field_1", "Department"),
        FieldConfig("field_2", "Experience"),
        FieldConfig("field_3", "Qualification"),
        FieldConfig("address", "Address", required = true, multiline = true)
    )

    ModuleType.AWARDS -> listOf(
        FieldConfig("name", "Student Name", required = true),
        FieldConfig("class", "Class", required = true, dropdown = true),
        FieldConfig("section", "Section", dropdown = true),
        FieldConfig("gender", "Gender", dropdown = true),
        FieldConfig("total_marks", "Total Marks", numeric = true),
        FieldConfig("obtained_marks", "Obtained Marks", numeric = true),
        FieldConfig("rank", "Rank", required = true, dropdown = true),
        FieldConfig("field_1", "Field 1"),
        FieldConfig("field_2", "Field 2"),
        FieldConfig("field_3", "Field 3"),
        FieldConfig("field_4", "Field 4"),
        FieldConfig("field_5", "Field 5")
    )

    ModuleType.CLASSES -> listOf(
        FieldConfig("class_name", "Class Name", required = true),
        FieldConfig("class_pref", "Priority", numeric = true),
        FieldConfig("sections", "Sections", required = true),
        FieldConfig("status", "Status", required = true, dropdown = true)
    )

    ModuleType.DESIGNATIONS -> listOf(
        FieldConfig("designation_name", "Designation Name", required = true),
        FieldConfig("designation_pref", "Priority", numeric = true),
        FieldConfig("status", "Status", required = true, dropdown = true)
    )
}

/**
 * Maps the student options response to dropdowns. Gender merges server values with the defaults
 * through mergeDropdownValues.
 */
internal fun JsonObject.toStudentOptions(): ModuleOptions = ModuleOptions(
    dropdowns = mutableMapOf(
        "class" to arrayStrings("available_classes", "classes"),
        "section" to arrayStrings("sections"),
        "gender" to mergeDropdownValues(arrayStrings("genders"), DEFAULT_GENDER_OPTIONS),
        "house" to arrayStrings("houses"),
        "transport" to arrayStrings("transports")
    ),
    classSections = if (has("class_sections_map") && get("class_sections_map").isJsonObject) {
        // Section lists per class come from class_sections_map. An entry whose value is not an
        // array gives an empty list instead of failing.
        getAsJsonObject("class_sections_map").entrySet().associate { entry ->
            entry.key to entry.value.asJsonArrayOrEmpty()
                .mapNotNull { it.asStringOrNull() }
        }
    } else {
        emptyMap()
    }
)

/**
 * Designations are stored under "class" to match the staff field key.
 */
internal fun JsonObject.toStaffOptions(): ModuleOptions = ModuleOptions(
    dropdowns = mutableMapOf(
        "class" to arrayStrings("available_designations", "designations"),
        "gender" to mergeDropdownValues(arrayStrings("genders"), DEFAULT_GENDER_OPTIONS)
    )
)

/**
 * Sections start empty and are filled per class from classSections. Rank and gender merge server
 * lists with the defaults.
 */
internal fun JsonObject.toAwardOptions(
    availableClasses: List<String> = arrayStrings("available_classes", "classes"),
    classSections: Map<String, List<String>> = emptyMap()
): ModuleOptions = ModuleOptions(
    dropdowns = mutableMapOf(
        "class" to availableClasses,
        "section" to emptyList(),
        "rank" to mergeDropdownValues(arrayStrings("available_ranks", "ranks"), DEFAULT_AWARD_RANK_OPTIONS),
        "gender" to mergeDropdownValues(arrayStrings("genders"), DEFAULT_GENDER_OPTIONS)
    ),
    classSections = classSections
)

/**
 * A blank class gives no sections. For example, class "5a" with only key "5A" present falls
 * through to the case-insensitive scan and returns that list.
 */
internal fun ModuleOptions.sectionsForClass(className: String): List<String> {
    if (className.isBlank()) {
        return emptyList()
    }
    return classSections[className]
        ?: classSections.entries.firstOrNull { it.key.equals(className, ignoreCase = true) }?.value
        ?: emptyList()
}

/**
 * Builds class-to-sections lists from class rows, dropping blank sections and duplicates. Class
 * names not found in the rows are left out.
 */
internal fun buildClassSectionsMap(
    classItems: List<SchoolClassItem>,
    allowedClasses: Collection<String> = emptyList()
): Map<String, List<String>> {
    if (classItems.isEmpty()) {
        return emptyMap()
    }

    // The lookup index uses trimmed, uppercased names. If two rows share a name, associateBy keeps
    // the later one.
    val byName = classItems
        .filter { it.className.isNotBlank() }
        .associateBy { it.className.trim().uppercase(Locale.US) }

    // Without an allowed list, every non-blank class is kept under its raw name.
    if (allowedClasses.isEmpty()) {
        return classItems
            .filter { it.className.isNotBlank() }
            .associate { item ->
                item.className to item.sections
                    .filter { it.isNotBlank() }
                    .distinct()
            }
    }

    // Allowed classes are matched case-insensitively but keep their own spelling as keys
    return allowedClasses
        .mapNotNull { className ->
            val trimmed = className.trim()
            if (trimmed.isBlank()) {
                null
            } else {
                // For example, allowed [" 5 ", "6"] with one row "5" having sections [A, A, ""]
                // gives {"5": [A]}; "6" has no row and is dropped.
                val matched = byName[trimmed.uppercase(Locale.US)] ?: return@mapNotNull null
                trimmed to matched.sections
                    .filter { it.isNotBlank() }
                    .distinct()
            }
        }
        .toMap()
}

/**
 * Converts a server row into field values by key. Missing keys become blank through string(), so
 * every configured field gets an entry.
 */
internal fun JsonObject.toEditorValues(module: ModuleType): Map<String, String> = when (module) {
    ModuleType.STUDENTS -> mapOf(
        "admission_no" to string("admission_no"),
        "name" to string("name"),
        "fname" to string("fname"),
        "mname" to string("mname"),
        "class" to string("class"),
        "section" to string("section"),
        "roll_no" to string("roll_no"),
        "gender" to string("gender"),
        "dob" to string("dob"),
        "mobile" to string("mobile"),
        "whatsapp" to string("whatsapp"),
        "house" to string("house"),
        "transport" to string("transport"),
        "route" to string("route"),
        "blood_group" to string("blood_group"),
        "pen_no" to string("pen_no"),
        "aadhar" to sanitizeAadhar(string("aadhar")),
        "category" to string("category"),
        "address" to string("address")
    )

    ModuleType.STAFF -> mapOf(
        "admission_no" to string("admission_no"),
        "name" to string("name"),
        "fname" to string("fname"),
        "mname" to string("mname"),
        "class" to string("class"),
        "gender" to string("gender"),
        "dob" to string("dob"),
        "doj" to string("doj"),
        "mobile" to string("mobile"),
        "whatsapp" to string("whatsapp"),
        "blood_group" to string("blood_group"),
        "aadhar" to sanitizeAadhar(string("aadhar")),
        "category" to string("category"),
        "field_1" to string("field_1"),
        "field_2" to string("field_2"),
        "field_3" to string("field_3"),
        "address" to string("address")
    )

    ModuleType.AWARDS -> mapOf(
        "name" to string("name"),
        "class" to string("class"),
        "section" to string("section"),
        "gender" to string("gender"),
        "total_marks" to string("total_marks"),
        "obtained_marks" to string("obtained_marks"),
        "rank" to string("rank"),
        "field_1" to string("field_1"),
        "field_2" to string("field_2"),
        "field_3" to string("field_3"),
        "field_4" to string("field_4"),
        "field_5" to string("field_5")
    )

    // Classes read capitalized server keys. Sections are joined as "A, B", the same format
    // normalizeSectionsInput splits back at save.
    ModuleType.CLASSES -> mapOf(
        "class_name" to string("ClassName"),
        "class_pref" to string("ClassPref"),
        "sections" to array("sections").joinToString(", ") { it.asStringOrNull().orEmpty() },
        "status" to statusLabel(int("status"))
    )

    ModuleType.DESIGNATIONS -> mapOf(
        "designation_name" to string("DesignationName"),
        "designation_pref" to string("DesignationPref"),
        "status" to statusLabel(int("status"))
    )
}

/**
 * Null, malformed or non-object JSON gives an empty map, so the form opens blank instead of
 * failing.
 */
internal fun String?.toSeedValues(module: ModuleType): Map<String, String> {
    if (this == null) {
        return emptyMap()
    }
    return runCatching { JsonParser.parseString(this).asJsonObject.toEditorValues(module) }
        .getOrDefault(emptyMap())
}

/**
 * Returns strings from the first key whose array is non-empty. For example, an empty
 * available_classes with a filled classes uses classes. Non-string elements are dropped.
 */
private fun JsonObject.arrayStrings(vararg keys: String): List<String> {
    for (key in keys) {
        val values = array(key)
        if (values.isNotEmpty()) {
            return values.mapNotNull { it.asStringOrNull() }
        }
    }
    return emptyList()
}

/**
 * A missing key or a non-array value gives an empty list.
 */
internal fun JsonObject.array(key: String): List<JsonElement> =
    if (has(key) && get(key).isJsonArray) getAsJsonArray(key).toList() else emptyList()

// Values that are not primitives fall back to their JSON text without surrounding quotes
internal fun JsonObject.string(key: String): String = when {
    // A missing key or JSON null reads as "". Numbers read as text, so 5 gives "5".
    !has(key) || get(key).isJsonNull -> ""
    else -> runCatching { get(key).asString }.getOrElse { get(key).toString().trim('"') }
}

/**
 * Missing, blank or non-numeric values read as 0, e.g. "abc" gives 0.
 */
internal fun JsonObject.int(key: String): Int = string(key).toIntOrNull() ?: 0

/**
 * Missing, null or unreadable values give defaultValue, so callers choose what an absent flag
 * means.
 */
internal fun JsonObject.bool(key: String, defaultValue: Boolean = false): Boolean = when {
    !has(key) || get(key).isJsonNull -> defaultValue
    else -> runCatching { get(key).asBoolean }.getOrDefault(defaultValue)
}

/**
 * Only 1 is Active. A missing status reads as 0 through int() and so shows as Inactive.
 */
private fun statusLabel(status: Int): String = if (status == 1) "Active" else "Inactive"

/**
 * A stored "0" is shown as an empty field, so it does not fail the 12-digit Aadhar rule when
 * saved.
 */
private fun sanitizeAadhar(value: String): String {
    return if (value == "0") "" else value
}

/**
 * Lets a non-array map value turn into an empty list.
 */
private fun JsonElement.asJsonArrayOrEmpty(): JsonArray = if (isJsonArray) asJsonArray else JsonArray()

/**
 * JSON null and values Gson cannot read as a string both give null, which mapNotNull callers then
 * drop.
 */
internal fun JsonElement.asStringOrNull(): String? = runCatching {
    if (isJsonNull) null else asString
}.getOrNull()

/**
 * The date picker reports UTC midnight in millis, so formatting in UTC keeps the chosen calendar
 * day whatever the device time zone.
 */
internal fun formatDate(millis: Long): String {
    val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    format.timeZone = TimeZone.getTimeZone("UTC")
    return format.format(Date(millis))
}

/**
 * Uses system display density and truncates. For example, 12.dp is 24 at density 2.0 and 31 at
 * 2.625, since 31.5 is cut down.
 */
internal val Int.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

/**
 * Order is uppercase, then digits-only, then length. For example, "mobile" gets digits-only with a
 * length cap of 10, and "name" gets only AllCaps.
 */
internal fun buildInputFilters(key: String, multiline: Boolean): Array<InputFilter> {
    val filters = mutableListOf<InputFilter>()
    if (key in uppercaseKeys) {
        filters += InputFilter.AllCaps()
    }
    digitLengthRules[key]?.let {
        filters += digitsOnlyFilter()
        filters += InputFilter.LengthFilter(it)
    }
    return filters.toTypedArray()
}

/**
 * Returning null accepts the input; "" rejects the whole inserted chunk. For example, pasting
 * "12a3" adds nothing, not "123".
 */
private fun digitsOnlyFilter(): InputFilter = InputFilter { source, start, end, _, _, _ ->
    val isValid = (start until end).all { index ->
        source[index].isDigit()
    }
    if (isValid) null else ""
}

/**
 * Repeats the typing filters at save, for text that arrived another way such as seeded values. For
 * example, "pen_no" "1234-5678901" becomes "12345678901".
 */
internal fun normalizeValue(key: String, value: String): String {
    val uppercased = if (key in uppercaseKeys) value.uppercase(Locale.US) else value
    return if (digitLengthRules.containsKey(key)) uppercased.filter { it.isDigit() } else uppercased
}

/**
 * Only digit-rule keys are checked, and a blank value passes so optional fields may stay empty.
 * For example, "mobile" "12345" fails because it is not 10 digits.
 */
internal fun isValidByRule(key: String, value: String): Boolean {
    val expectedLength = digitLengthRules[key] ?: return true
    if (value.isBlank()) {
        return true
    }
    return value.length == expectedLength
}

/**
 * Error text for each digit rule, matching the lengths in digitLengthRules.
 */
internal fun fieldError(key: String): String = when (key) {
    "mobile", "whatsapp" -> "Must be exactly 10 digits / 10 अंक आवश्यक"
    "pen_no" -> "Must be exactly 11 digits / 11 अंक आवश्यक"
    "aadhar" -> "Must be exactly 12 digits / 12 अंक आवश्यक"
    else -> "Invalid value / अमान्य"
}
