/*
 * Runs a form that creates a new student record or edits an existing one, including a student
 * photo and a parent photo. On view creation it sets input filters and dropdowns, then fetches the
 * class list and the house and transport options. Loading a student by ID stores it in
 * loadedStudent, and that field then decides three things: whether the form is read-only, whether
 * saving creates or updates, and what the camera subtitle shows. Each photo button sets
 * currentTarget before starting its permission, camera or gallery-and-crop flow. The asynchronous
 * result is face-checked, prepared and placed in whichever slot currentTarget names when it
 * arrives. saveStudent validates the fields, builds a string payload and sends it to the
 * repository.
 */
package com.fennovo.app.ui.student

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import coil.load
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.fennovo.app.R
import com.fennovo.app.data.AppResult
import com.fennovo.app.data.SchoolRepository
import com.fennovo.app.data.model.SchoolClassItem
import com.fennovo.app.data.model.StudentRecord
import com.fennovo.app.databinding.FragmentStudentEntryBinding
import com.fennovo.app.utils.DEFAULT_GENDER_OPTIONS
import com.fennovo.app.utils.FaceAwareCropper
import com.fennovo.app.utils.FaceDetectionHelper
import com.fennovo.app.utils.FaceValidationResult
import com.fennovo.app.utils.ImageUtils
import com.fennovo.app.utils.PreparedImage
import com.fennovo.app.utils.materialDropdownAdapter
import com.yalantis.ucrop.UCrop
import java.io.File
import java.util.Locale
import kotlinx.coroutines.launch

class StudentEntryFragment : Fragment() {
    private var _binding: FragmentStudentEntryBinding? = null
    /**
     * Throws IllegalStateException if used before onCreateView or after onDestroyView clears
     * _binding. Coroutines that touch it run in viewLifecycleOwner's scope, which is cancelled
     * together with the view.
     */
    private val binding get() = checkNotNull(_binding)

    /**
     * Assigned in onViewCreated. Any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var repository: SchoolRepository

    /**
     * Indexed by dropdown position: the class item listener looks up the selected entry by adapter
     * position. The adapter must therefore be built from this same list, in the same order.
     */
    private var classItems: List<SchoolClassItem> = emptyList()
    /**
     * Null until a detail load succeeds, and nothing here sets it back to null. The read-only
     * checks, the create-or-update choice and the camera subtitle fallbacks all read it.
     */
    private var loadedStudent: StudentRecord? = null

    /**
     * The base64 of each prepared image is added to the save payload only when non-null. A null
     * slot therefore sends no image key at all.
     */
    private var studentImage: PreparedImage? = null
    private var parentImage: PreparedImage? = null
    /**
     * Set by a photo button before the flow starts, and read only when the result reaches
     * validateAndPrepareImage. Pressing the other slot's button in between sends the result to
     * that slot instead.
     */
    private var currentTarget = ImageTarget.STUDENT

    /**
     * Once permission is granted, this continues to openCamera, which repeats the read-only check.
     */
    private val requestCameraPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) openCamera() else toast("Camera permission denied")
        }

    private val requestStoragePermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) openGallery() else toast("Gallery permission denied")
        }

    /**
     * StudentCameraActivity returns the photo URI as a string extra. A cancelled result or a blank
     * URI is ignored without a message.
     */
    private val capturePhoto =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
            val uri = result.data?.getStringExtra(StudentCameraActivity.EXTRA_IMAGE_URI)
                .orEmpty()
            if (uri.isNotBlank()) {
                // The extra defaults to false, and so does a missing result intent. Only an
                // explicit true skips face validation.
                val alreadyProcessed = result.data?.getBooleanExtra(
                    StudentCameraActivity.EXTRA_IMAGE_READY,
                    false,
                ) ?: false
                validateAndPrepareImage(Uri.parse(uri), skipFaceValidation = alreadyProcessed)
            }
        }

    /**
     * GetContent returns null on cancel. A picked image goes through cropping before any
     * validation.
     */
    private val pickImage =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            uri?.let(::launchCrop)
        }

    /**
     * On success, the crop output URI goes through validation. Otherwise the crop error is shown,
     * but only when the result intent carries one, so a plain cancel shows nothing.
     */
    private val cropImage =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.let(UCrop::getOutput)?.let(::validateAndPrepareImage)
            } else {
                result.data?.let(UCrop::getError)?.let { error ->
                    toast(error.message ?: "Crop failed")
                }
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentStudentEntryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fresh repository is created for each view. It must exist before loadOptions, which
        // uses it straight away.
        repository = SchoolRepository(requireContext())
        setupInputFilters()
        setupStaticDropdowns()
        setupClicks()
        loadOptions()
    }

    private fun setupInputFilters() {
        // AllCaps uppercases both typed and pasted text. Assigning the filters array replaces any
        // filters already set on these fields.
        val uppercaseOnlyFilter = InputFilter.AllCaps()
        with(binding) {
            admissionNoEdit.filters = arrayOf(uppercaseOnlyFilter)
            nameEdit.filters = arrayOf(uppercaseOnlyFilter)
            fatherNameEdit.filters = arrayOf(uppercaseOnlyFilter)
            motherNameEdit.filters = arrayOf(uppercaseOnlyFilter)
            bloodGroupEdit.filters = arrayOf(uppercaseOnlyFilter)
            routeEdit.filters = arrayOf(uppercaseOnlyFilter)
            addressEdit.filters = arrayOf(uppercaseOnlyFilter)
            // Digits first, then a maximum of 10 characters. saveStudent separately requires
            // exactly 10, because this filter also accepts shorter input.
            mobileEdit.filters = arrayOf(digitsOnlyFilter(), InputFilter.LengthFilter(10))
            whatsappEdit.filters = arrayOf(digitsOnlyFilter(), InputFilter.LengthFilter(10))
            // PEN input is capped at 11 digits. Save accepts only a blank value or exactly 11
            // digits.
            penNoEdit.filters = arrayOf(digitsOnlyFilter(), InputFilter.LengthFilter(11))
        }
    }

    private fun setupStaticDropdowns() {
        // Only gender gets its fixed list here. The class, house and transport adapters arrive
        // from loadOptions, and the section adapter from updateSections.
        binding.genderEdit.setAdapter(materialDropdownAdapter(requireContext(), DEFAULT_GENDER_OPTIONS))
        // Setup dropdown click behavior for all dropdowns
        setupDropdownClick(binding.genderEdit)
        setupDropdownClick(binding.classEdit)
        setupDropdownClick(binding.sectionEdit)
        setupDropdownClick(binding.houseEdit)
        setupDropdownClick(binding.transportEdit)
    }

    private fun setupClicks() = with(binding) {
        dobEdit.setOnClickListener { openDatePicker() }
        loadButton.setOnClickListener { loadStudent() }
        // Every photo button records its target first, so the slot is known before the permission
        // callback or the activity result comes back.
        studentTakePhotoButton.setOnClickListener {
            currentTarget = ImageTarget.STUDENT
            checkCameraPermission()
        }
        studentPhotoButton.setOnClickListener {
            currentTarget = ImageTarget.STUDENT
            checkGalleryPermission()
        }
        parentTakePhotoButton.setOnClickListener {
            currentTarget = ImageTarget.PARENT
            checkCameraPermission()
        }
        parentPhotoButton.setOnClickListener {
            currentTarget = ImageTarget.PARENT
            checkGalleryPermission()
        }
        // Removing a photo clears the pending upload and shows the placeholder, even if a server
        // image was shown before.
        removeStudentPhotoButton.setOnClickListener {
            studentImage = null
            bindPreparedImage(null, ImageTarget.STUDENT)
        }
        removeParentPhotoButton.setOnClickListener {
            parentImage = null
            bindPreparedImage(null, ImageTarget.PARENT)
        }
        saveButton.setOnClickListener { saveStudent() }
        // getOrNull ignores a position with no matching entry in classItems. Choosing a class
        // replaces the section list and clears the section text.
        classEdit.setOnItemClickListener { _, _, position, _ ->
            val selected = classItems.getOrNull(position) ?: return@setOnItemClickListener
            updateSections(selected.sections)
        }
    }

    /**
     * Both requests run one after the other in a single coroutine. Each Success result fills its
     * own dropdowns; an Error is dropped silently, leaving that dropdown without options.
     */
    private fun loadOptions() {
        binding.formProgress.isVisible = true
        viewLifecycleOwner.lifecycleScope.launch {
            val classResult = repository.classList()
            val optionsResult = repository.studentOptions()

            // The progress bar is hidden only after both requests have returned.
            binding.formProgress.isVisible = false

            (classResult as? AppResult.Success)?.let {
                classItems = it.data
                binding.classEdit.setAdapter(
                    materialDropdownAdapter(requireContext(), classItems.map { item -> item.className }),
                )
            }

            (optionsResult as? AppResult.Success)?.let {
                binding.houseEdit.setAdapter(materialDropdownAdapter(requireContext(), it.data.houses))
                binding.transportEdit.setAdapter(
                    materialDropdownAdapter(requireContext(), it.data.transports),
                )
            }
        }
    }

    private fun updateSections(sections: List<String>) {
        // Clearing the section first stops a section from the previously chosen class from staying
        // selected. Passing false sets the text without filtering the dropdown.
        binding.sectionEdit.setText("", false)
        binding.sectionEdit.setAdapter(materialDropdownAdapter(requireContext(), sections))
    }

    private fun loadStudent() {
        val studentId = binding.studentIdEdit.text?.toString()?.trim().orEmpty()
        // A blank ID shows a field error and never reaches the repository. A valid ID clears any
        // earlier error.
        if (studentId.isBlank()) {
            binding.studentIdLayout.error = "Student ID is required"
            return
        }
        binding.studentIdLayout.error = null
        binding.formProgress.isVisible = true
        viewLifecycleOwner.lifecycleScope.launch {
            when (val result = repository.studentDetail(studentId)) {
                is AppResult.Success -> {
                    binding.formProgress.isVisible = false
                    // loadedStudent is set before bindStudent and the access-state update, because
                    // both of them read it.
                    loadedStudent = result.data
                    bindStudent(result.data)
                    applyLoadedStudentAccessState()
                    toast("Student loaded")
                }

                is AppResult.Error -> {
                    binding.formProgress.isVisible = false
                    toast(result.message)
                }
            }
        }
    }

    private fun bindStudent(student: StudentRecord) = with(binding) {
        // The dropdown fields are filled with setText(value, false), which sets the text without
        // filtering their lists.
        studentIdEdit.setText(student.id.toString())
        admissionNoEdit.setText(student.admissionNo)
        nameEdit.setText(student.name)
        fatherNameEdit.setText(student.fname)
        motherNameEdit.setText(student.mname)
        classEdit.setText(student.className, false)
        sectionEdit.setText(student.section, false)
        rollNoEdit.setText(student.rollNo)
        genderEdit.setText(student.gender, false)
        dobEdit.setText(student.dob)
        bloodGroupEdit.setText(student.bloodGroup)
        mobileEdit.setText(student.mobile)
        whatsappEdit.setText(student.whatsapp)
        transportEdit.setText(student.transport, false)
        routeEdit.setText(student.route)
        houseEdit.setText(student.house, false)
        addressEdit.setText(student.address)
        penNoEdit.setText(student.penNo)

        // Photos prepared for the previous student are not this one's.
        studentImage = null
        parentImage = null
        // A blank URL shows the placeholder. Otherwise the server URL is loaded after passing
        // through ImageUtils.cacheBustedUrl.
        if (student.studentImageUrl.isBlank()) {
            studentImagePreview.load(R.drawable.bg_photo_placeholder)
        } else {
            studentImagePreview.load(ImageUtils.cacheBustedUrl(student.studentImageUrl))
        }
        if (student.parentPicUrl.isBlank()) {
            parentImagePreview.load(R.drawable.bg_photo_placeholder)
        } else {
            parentImagePreview.load(ImageUtils.cacheBustedUrl(student.parentPicUrl))
        }
        studentPhotoStatus.text =
            if (student.studentImageUrl.isBlank()) {
                getString(R.string.no_photo_selected)
            } else {
                "Server image loaded"
            }
        parentPhotoStatus.text =
            if (student.parentPicUrl.isBlank()) {
                getString(R.string.no_photo_selected)
            } else {
                "Server image loaded"
            }
        // This only sets the label. applyLoadedStudentAccessState runs next and may replace it
        // with the read-only text.
        saveButton.text = getString(R.string.update_student)
        // Classes are matched by name, ignoring case. If none matches, the section adapter stays
        // as it was, and only the section text is reset below.
        classItems.firstOrNull { it.className.equals(student.className, ignoreCase = true) }
            ?.let { updateSections(it.sections) }
        // updateSections clears the section for a new class, so the loaded one is put back.
        sectionEdit.setText(student.section, false)
    }

    private fun saveStudent() {
        with(binding) {
            // The read-only check comes before validation, so a locked record never reaches the
            // repository.
            if (isCurrentStudentReadOnly()) {
                toast(currentStudentAccessMessage())
                return
            }

            // Locale.US keeps uppercasing the same on every device, so a locale's special casing
            // rules cannot change the letters that are sent.
            val name = nameEdit.text?.toString()?.trim().orEmpty().uppercase(Locale.US)
            val fname = fatherNameEdit.text?.toString()?.trim().orEmpty().uppercase(Locale.US)
            val mname = motherNameEdit.text?.toString()?.trim().orEmpty().uppercase(Locale.US)
            val className = classEdit.text?.toString()?.trim().orEmpty()
            val section = sectionEdit.text?.toString()?.trim().orEmpty()
            val gender = genderEdit.text?.toString()?.trim().orEmpty()
            val mobile = mobileEdit.text?.toString()?.trim().orEmpty()
            val address = addressEdit.text?.toString()?.trim().orEmpty().uppercase(Locale.US)
            val penNo = penNoEdit.text?.toString()?.trim().orEmpty()
            val whatsapp = whatsappEdit.text?.toString()?.trim().orEmpty()

            // Required fields are name, father's name, class, section, gender, mobile and address.
            // Mother's name, roll number, date of birth and the other fields may be empty.
            if (name.isBlank() || fname.isBlank() || className.isBlank() || section.isBlank() ||
                gender.isBlank() || mobile.isBlank() || address.isBlank()) {
                toast("Fill all required fields")
                return
            }
            // For example, mobile "98765" has length 5 and is rejected. WhatsApp and PEN are
            // checked only when not blank, so empty values pass.
            if (mobile.length != 10) {
                toast("Contact number must be exactly 10 digits")
                return
            }
            if (whatsapp.isNotBlank() && whatsapp.length != 10) {
                toast("WhatsApp number must be exactly 10 digits")
                return
            }
            if (penNo.isNotBlank() && penNo.length != 11) {
                toast("PEN number must be exactly 11 digits")
                return
            }

            // Every text field is sent, empty optional ones as empty strings. The two image keys
            // are present only when a photo has been prepared in this session.
            val payload = mutableMapOf<String, String>()
            payload["admission_no"] = admissionNoEdit.text?.toString()?.trim().orEmpty().uppercase(Locale.US)
            payload["name"] = name
            payload["fname"] = fname
            payload["mname"] = mname
            payload["class"] = className
            payload["section"] = section
            payload["roll_no"] = rollNoEdit.text?.toString()?.trim().orEmpty()
            payload["gender"] = gender
            payload["dob"] = dobEdit.text?.toString()?.trim().orEmpty()
            payload["blood_group"] = bloodGroupEdit.text?.toString()?.trim().orEmpty().uppercase(Locale.US)
            payload["mobile"] = mobile
            payload["whatsapp"] = whatsapp
            payload["transport"] = transportEdit.text?.toString()?.trim().orEmpty()
            payload["route"] = routeEdit.text?.toString()?.trim().orEmpty().uppercase(Locale.US)
            payload["house"] = houseEdit.text?.toString()?.trim().orEmpty()
            payload["address"] = address
            payload["pen_no"] = penNo
            studentImage?.base64?.let { payload["student_image_base64"] = it }
            parentImage?.base64?.let { payload["parent_image_base64"] = it }

            binding.formProgress.isVisible = true
            // Save is disabled while the request runs, so a second tap cannot send the same
            // payload twice.
            binding.saveButton.isEnabled = false

            viewLifecycleOwner.lifecycleScope.launch {
                // The ID is read from the field, not from loadedStudent. A new record is created
                // only when nothing was loaded and the field is blank. Typing "42" without
                // pressing load sends updateStudent("42", payload).
                val targetId = studentIdEdit.text?.toString()?.trim().orEmpty()
                val result = if (loadedStudent == null && targetId.isBlank()) {
                    repository.createStudent(payload)
                } else {
                    repository.updateStudent(targetId, payload)
                }

                binding.formProgress.isVisible = false
                binding.saveButton.isEnabled = true

                when (result) {
                    is AppResult.Success -> {
                        // Writing the returned ID back makes targetId non-blank, so the next save
                        // takes the update path even though loadedStudent is still null.
                        binding.studentIdEdit.setText(result.data.id.toString())
                        binding.saveButton.text = getString(R.string.update_student)
                        toast(result.message)
                    }

                    is AppResult.Error -> toast(result.message)
                }
            }
        }
    }

    /**
     * The item indexes follow the array order: index 0 starts the camera flow, and any other index
     * starts the gallery flow.
     */
    private fun showPhotoChoiceDialog() {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(if (currentTarget == ImageTarget.STUDENT) R.string.student_photo else R.string.parent_photo)
            .setItems(
                arrayOf(
                    getString(R.string.take_photo),
                    getString(R.string.pick_from_gallery),
                ),
            ) { _, which ->
                if (which == 0) checkCameraPermission() else checkGalleryPermission()
            }
            .show()
    }

    private fun checkCameraPermission() {
        // Each photo entry point repeats this guard, because the launchers and dialogs can reach
        // them without going through a click.
        if (isCurrentStudentReadOnly()) {
            toast(currentStudentAccessMessage())
            return
        }
        // If permission is already granted, the camera opens directly. Otherwise the request
        // launcher continues the flow once the user answers.
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.CAMERA,
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            openCamera()
            return
        }
        requestCameraPermission.launch(Manifest.permission.CAMERA)
    }

    private fun checkGalleryPermission() {
        if (isCurrentStudentReadOnly()) {
            toast(currentStudentAccessMessage())
            return
        }
        // Android 13+ (API 33) uses READ_MEDIA_IMAGES, older versions READ_EXTERNAL_STORAGE.
        val permission =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Manifest.permission.READ_MEDIA_IMAGES
            } else {
                Manifest.permission.READ_EXTERNAL_STORAGE
            }
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                permission,
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            openGallery()
            return
        }
        requestStoragePermission.launch(permission)
    }

    /**
     * This runs both directly and from the permission callback, so the read-only check is repeated
     * here. The photo label and the subtitle are passed to StudentCameraActivity.
     */
    private fun openCamera() {
        if (isCurrentStudentReadOnly()) {
            toast(currentStudentAccessMessage())
            return
        }
        val photoType =
            getString(
                if (currentTarget == ImageTarget.STUDENT) {
                    R.string.student_photo
                } else {
                    R.string.parent_photo
                },
            )
        capturePhoto.launch(
            StudentCameraActivity.newIntent(
                requireContext(),
                photoType,
                buildCameraSubtitle(),
            ),
        )
    }

    private fun openGallery() {
        if (isCurrentStudentReadOnly()) {
            toast(currentStudentAccessMessage())
            return
        }
        pickImage.launch("image/*")
    }

    /**
     * Cropping starts in a coroutine because FaceAwareCropper first prepares a portrait source
     * from the picked URI. The crop result comes back through cropImage.
     */
    private fun launchCrop(sourceUri: Uri) {
        if (isCurrentStudentReadOnly()) {
            toast(currentStudentAccessMessage())
            return
        }
        viewLifecycleOwner.lifecycleScope.launch {
            val preparedSourceUri = FaceAwareCropper.preparePortraitCropSource(
                requireContext(),
                sourceUri,
            )
            // createTempFile gives each crop a unique file name in the cache directory. That file
            // becomes UCrop's output.
            val destinationUri = Uri.fromFile(File.createTempFile("crop_", ".jpg", requireContext().cacheDir))
            val cropOptions = FaceAwareCropper.buildPortraitCropOptions(
                requireContext(),
                getString(R.string.adjust_portrait_crop),
            )
            // The output is a 4:5 portrait, capped at 1200 x 1500, which has the same ratio.
            val intent = UCrop.of(preparedSourceUri, destinationUri)
                .withAspectRatio(4f, 5f)
                .withMaxResultSize(1200, 1500)
                .withOptions(cropOptions)
                .getIntent(requireContext())
                .apply {
                    // The read and write grant flags let the crop activity open the source URI and
                    // write the destination URI.
                    addFlags(
                        Intent.FLAG_GRANT_READ_URI_PERMISSION.or(Intent.FLAG_GRANT_WRITE_URI_PERMISSION),
                    )
                }
            cropImage.launch(intent)
        }
    }

    /**
     * When face validation runs, it can end in three ways. An invalid face shows a toast and
     * stops. A result that needs confirmation opens a dialog and stops. A valid face continues to
     * upload preparation. The dialog's continue button calls this method again with
     * skipFaceValidation true.
     */
    private fun validateAndPrepareImage(
        uri: Uri,
        skipFaceValidation: Boolean = false,
    ) {
        if (isCurrentStudentReadOnly()) {
            toast(currentStudentAccessMessage())
            return
        }

        binding.formProgress.isVisible = true
        viewLifecycleOwner.lifecycleScope.launch {
            if (!skipFaceValidation) {
                val faceValidation = FaceDetectionHelper.validateManualFace(requireContext(), uri)
                if (!faceValidation.isValid) {
                    // The progress bar is hidden on each early return, so it never stays visible
                    // after the flow stops.
                    binding.formProgress.isVisible = false
                    toast(faceValidation.message)
                    return@launch
                }
                if (faceValidation.requiresConfirmation) {
                    binding.formProgress.isVisible = false
                    showMultipleFacesDialog(faceValidation, uri)
                    return@launch
                }
            }

            // The image is prepared within ImageUtils.DEFAULT_MAX_UPLOAD_BYTES. A null result
            // means preparation failed, and no slot changes.
            val prepared = ImageUtils.prepareImageForUpload(
                requireContext(),
                uri,
                ImageUtils.DEFAULT_MAX_UPLOAD_BYTES,
            )

            binding.formProgress.isVisible = false
            if (prepared == null) {
                toast("Unable to prepare image")
                return@launch
            }

            // currentTarget is read after the suspending calls. The slot filled is the one most
            // recently selected, not necessarily the one selected when this call started.
            when (currentTarget) {
                ImageTarget.STUDENT -> {
                    studentImage = prepared
                    bindPreparedImage(prepared, ImageTarget.STUDENT)
                }

                ImageTarget.PARENT -> {
                    parentImage = prepared
                    bindPreparedImage(prepared, ImageTarget.PARENT)
                }
            }
        }
    }

    private fun showMultipleFacesDialog(
        result: FaceValidationResult,
        uri: Uri,
    ) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.multiple_faces_detected_title)
            .setMessage(result.confirmationMessage.ifBlank { result.message })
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
     * Each part takes the form value first and falls back to loadedStudent. Example: name "AB", ID
     * blank, admission "A12", class "5", section "B" gives "AB • ADM A12 • 5-B". With every value
     * blank, the result is "Student".
     */
    private fun buildCameraSubtitle(): String {
        val localName = binding.nameEdit.text?.toString()?.trim().orEmpty()
        val fallbackName = loadedStudent?.name.orEmpty()
        val displayName = localName.ifBlank { fallbackName }

        val localId = binding.studentIdEdit.text?.toString()?.trim().orEmpty()
        val id = localId.ifBlank { loadedStudent?.id?.toString().orEmpty() }

        val localAdmissionNo = binding.admissionNoEdit.text?.toString()?.trim().orEmpty()
        val admissionNo = localAdmissionNo.ifBlank { loadedStudent?.admissionNo.orEmpty() }

        val localClassName = binding.classEdit.text?.toString()?.trim().orEmpty()
        val className = localClassName.ifBlank { loadedStudent?.className.orEmpty() }

        val localSection = binding.sectionEdit.text?.toString()?.trim().orEmpty()
        val section = localSection.ifBlank { loadedStudent?.section.orEmpty() }

        // Blank parts are dropped before joining. Class "5" with no section gives "5", not "5-".
        val classSection =
            listOf(className, section)
                .filter { it.isNotBlank() }
                .joinToString("-")

        // The student ID takes priority over the admission number, and only one of the two is
        // shown.
        val thirdDetail =
            when {
                id.isNotBlank() -> "ID $id"
                admissionNo.isNotBlank() -> "ADM $admissionNo"
                else -> ""
            }

        // The name is never blank at this point, but the other two parts are filtered out when
        // empty, so no separator is left dangling.
        return listOf(
            displayName.ifBlank { "Student" },
            thirdDetail,
            classSection,
        )
            .filter { it.isNotBlank() }
            .joinToString(" • ")
    }

    /**
     * A prepared image shows its local URI and its size, for example "Ready | 84 KB". Null
     * restores the placeholder and the no-photo text.
     */
    private fun bindPreparedImage(
        image: PreparedImage?,
        target: ImageTarget,
    ) {
        if (target == ImageTarget.STUDENT) {
            binding.studentImagePreview.load(image?.uri ?: R.drawable.bg_photo_placeholder)
            binding.studentPhotoStatus.text =
                if (image != null) {
                    "Ready | ${image.sizeKb} KB"
                } else {
                    getString(R.string.no_photo_selected)
                }
        } else {
            binding.parentImagePreview.load(image?.uri ?: R.drawable.bg_photo_placeholder)
            binding.parentPhotoStatus.text =
                if (image != null) {
                    "Ready | ${image.sizeKb} KB"
                } else {
                    getString(R.string.no_photo_selected)
                }
        }
    }

    /**
     * Read-only disables every field, every photo button and the save button. Upload needs the
     * record to be editable and canUploadImage not false. With no loaded student, both count as
     * allowed.
     */
    private fun applyLoadedStudentAccessState() {
        val student = loadedStudent
        val isReadOnly = isStudentReadOnly(student)
        // Example: canEdit true but canUploadImage false leaves the fields and save enabled, while
        // all six photo buttons are disabled. The guards inside the photo methods check only
        // read-only.
        val uploadAllowed = !isReadOnly && (student?.canUploadImage ?: true)
        listOf(
            binding.admissionNoEdit,
            binding.nameEdit,
            binding.fatherNameEdit,
            binding.motherNameEdit,
            binding.classEdit,
            binding.sectionEdit,
            binding.rollNoEdit,
            binding.genderEdit,
            binding.dobEdit,
            binding.bloodGroupEdit,
            binding.mobileEdit,
            binding.whatsappEdit,
            binding.transportEdit,
            binding.routeEdit,
            binding.houseEdit,
            binding.penNoEdit,
            binding.addressEdit,
        ).forEach { field ->
            field.isEnabled = !isReadOnly
        }

        binding.studentTakePhotoButton.isEnabled = uploadAllowed
        binding.studentPhotoButton.isEnabled = uploadAllowed
        binding.removeStudentPhotoButton.isEnabled = uploadAllowed
        binding.parentTakePhotoButton.isEnabled = uploadAllowed
        binding.parentPhotoButton.isEnabled = uploadAllowed
        binding.removeParentPhotoButton.isEnabled = uploadAllowed
        binding.saveButton.isEnabled = !isReadOnly

        // A read-only record replaces both photo status lines with the access message, which hides
        // the "Server image loaded" text set during binding.
        if (isReadOnly) {
            binding.saveButton.text = getString(R.string.read_only_record)
            val readOnlyMessage = currentStudentAccessMessage()
            binding.studentPhotoStatus.text = readOnlyMessage
            binding.parentPhotoStatus.text = readOnlyMessage
        } else {
            binding.saveButton.text =
                if (loadedStudent == null) {
                    getString(R.string.save_student)
                } else {
                    getString(R.string.update_student)
                }
        }
    }

    /**
     * When no student is loaded, the form counts as editable, so a new record can always be saved.
     */
    private fun isCurrentStudentReadOnly(): Boolean = isStudentReadOnly(loadedStudent)

    /**
     * Printed takes priority over locked when choosing the message. The last branch covers any
     * other read-only case.
     */
    private fun currentStudentAccessMessage(): String {
        val student = loadedStudent
        return when {
            isStudentPrinted(student) -> "Printed records are read-only"
            student?.isReadOnly == true || student?.canEdit == false -> "This student is locked and read-only"
            else -> "This student is read-only"
        }
    }

    /**
     * A record is read-only if any one of three things holds: isReadOnly is true, the record is
     * printed, or canEdit is false. A null student matches none of these.
     */
    private fun isStudentReadOnly(student: StudentRecord?): Boolean =
        student?.isReadOnly == true || isStudentPrinted(student) || student?.canEdit == false

    /**
     * A record counts as printed if either its flag or a card status of "PRINTED", in any letter
     * case, says so.
     */
    private fun isStudentPrinted(student: StudentRecord?): Boolean =
        student?.isPrinted == true || student?.cardStatus?.equals("PRINTED", ignoreCase = true) == true

    private fun openDatePicker() {
        val picker =
            MaterialDatePicker.Builder.datePicker()
                .setTitleText("Select date of birth")
                .build()
        // The selection arrives as UTC epoch milliseconds and is formatted by
        // ImageUtils.formatUtcDate.
        picker.addOnPositiveButtonClickListener { selection ->
            binding.dobEdit.setText(ImageUtils.formatUtcDate(selection))
        }
        picker.show(childFragmentManager, "dob_picker")
    }

    private fun toast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
    }

    private fun setupDropdownClick(view: MaterialAutoCompleteTextView) {
        // The list opens both on click and on gaining focus. The first tap, which gives focus,
        // therefore opens it too.
        view.setOnClickListener { view.showDropDown() }
        view.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                view.showDropDown()
            }
        }
    }

    /**
     * The filter rejects a whole insertion if any character in it is not a digit. Returning ""
     * drops the insertion, and null keeps it as typed. Pasting "98-76" inserts nothing. Deletions
     * have an empty source, so they always pass.
     */
    private fun digitsOnlyFilter() = InputFilter { source, start, end, _, _, _ ->
        for (index in start until end) {
            if (!Character.isDigit(source[index])) {
                return@InputFilter ""
            }
        }
        null
    }

    override fun onDestroyView() {
        // The binding is released before super, so views that are being destroyed are not kept
        // alive by this field.
        _binding = null
        super.onDestroyView()
    }

    /**
     * Chooses which photo slot, preview and status line a prepared image updates.
     */
    private enum class ImageTarget {
        STUDENT,
        PARENT,
    }

    companion object {
        /**
         * Takes no arguments. All form state comes from user input or from loading a student.
         */
        fun newInstance(): StudentEntryFragment = StudentEntryFragment()
    }
}
