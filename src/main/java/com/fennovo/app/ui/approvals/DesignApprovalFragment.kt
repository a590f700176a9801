/*
 * Drives a design-approval screen: a searchable, filterable list of designs, a summary overview, a
 * detail pane for one selected design, image previews, and an OTP or direct approval flow.
 * `loadContent` fetches the overview and the list in parallel. `loadList` refetches only the list
 * after a search or filter change. Both feed `bindList`, which picks a selection and hands it to
 * `bindSelectedDesign`. The shared fields `overviewState`, `selectedDesignId` and
 * `pendingOtpDesignId` connect these steps, so the overview must be bound before the list. Tapping
 * a preview downloads the image into app storage and opens it in an external viewer through a
 * `FileProvider` URI.
 */
package com.fennovo.app.ui.approvals

import android.content.ClipData
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import coil.Coil
import coil.request.ImageRequest
import com.google.gson.JsonObject
import com.fennovo.app.HomeActivity
import com.fennovo.app.R
import com.fennovo.app.data.AppResult
import com.fennovo.app.data.SchoolRepository
import com.fennovo.app.databinding.FragmentDesignApprovalBinding
import com.fennovo.app.utils.ImageUtils
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.google.gson.JsonElement

class DesignApprovalFragment : Fragment() {

    private var _binding: FragmentDesignApprovalBinding? = null
    /**
     * Valid only between `onCreateView` and `onDestroyView`; reading it outside that window throws
     * from the `!!`, which is why code that can run after the view is gone uses `_binding`
     * instead.
     */
    private val binding get() = _binding!!

    private lateinit var repository: SchoolRepository
    private lateinit var adapter: DesignApprovalAdapter
    private lateinit var timelineAdapter: DesignApprovalTimelineAdapter

    /**
     * Posts on the main thread and is used only to debounce search input; `onDestroyView` clears
     * it so a pending search never runs after the view is released.
     */
    private val searchHandler = Handler(Looper.getMainLooper())
    private var currentQuery: String = ""
    private var currentFilter: DesignApprovalFilter = DesignApprovalFilter.ALL
    private var currentItems: List<DesignApprovalItem> = emptyList()
    private var selectedDesign: DesignApprovalItem? = null
    /**
     * Outlives list reloads, so `resolveSelection` can keep the same design selected when it is
     * still present in the new results.
     */
    private var selectedDesignId: String = ""
    /**
     * Holds the last successfully bound overview; it decides OTP mode, the masked contact text and
     * the fallback pending design used during selection.
     */
    private var overviewState: DesignApprovalOverviewState = DesignApprovalOverviewState()
    /**
     * Id of the design for which an OTP was requested and is still awaited; an empty value hides
     * the OTP input.
     */
    private var pendingOtpDesignId: String = ""
    /**
     * Tracks only the job started by `loadList`, so that a newer query can cancel it.
     */
    private var listJob: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentDesignApprovalBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        repository = SchoolRepository(requireContext())
        adapter = DesignApprovalAdapter(::selectDesign)
        timelineAdapter = DesignApprovalTimelineAdapter()

        binding.approvalRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.approvalRecyclerView.adapter = adapter
        binding.timelineRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.timelineRecyclerView.adapter = timelineAdapter

        // The default chip is checked before the listener is attached, so no list load fires here;
        // the first load comes from `loadContent` at the end of this method.
        binding.filterChipGroup.check(R.id.allFilterChip)
        binding.filterChipGroup.setOnCheckedStateChangeListener { _, checkedIds ->
            val checkedId = checkedIds.firstOrNull() ?: return@setOnCheckedStateChangeListener
            currentFilter = DesignApprovalFilter.fromChip(checkedId)
            loadList()
        }

        binding.searchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Debounce search input before reloading the list
                searchHandler.removeCallbacksAndMessages(null)
                // Every keystroke removes the earlier pending runnable. Typing "abc" quickly posts
                // three runnables, the first two are dropped, and only one `loadList` runs with
                // "abc", 350 ms after the last key.
                searchHandler.postDelayed({
                    // The text is read when the runnable runs, not when it was posted; trimming
                    // makes a spaces-only query equal to an empty one.
                    currentQuery = s?.toString()?.trim().orEmpty()
                    loadList()
                }, 350)
            }
        })

        // Pull-to-refresh reloads both the overview and the list; it is not limited to the list.
        binding.swipeRefresh.setOnRefreshListener {
            loadContent()
        }
        binding.sendOtpButton.setOnClickListener { requestOtp() }
        binding.verifyOtpButton.setOnClickListener { verifyOtp() }

        loadContent()
    }

    /**
     * Starts both requests with `async` in the view's lifecycle scope, so they run concurrently,
     * then waits for both before binding anything.
     */
    private fun loadContent() {
        binding.progressBar.visibility = View.VISIBLE
        viewLifecycleOwner.lifecycleScope.launch {
            val overviewDeferred = async { repository.designApprovalOverview() }
            val listDeferred = async {
                repository.designApprovalList(
                    search = currentQuery,
                    statusFilter = currentFilter.statusFilter,
                    verifiedFilter = currentFilter.verifiedFilter,
                )
            }
            val overviewResult = overviewDeferred.await()
            val listResult = listDeferred.await()

            binding.progressBar.visibility = View.GONE
            binding.swipeRefresh.isRefreshing = false

            // The overview is bound first because `bindList` reads `overviewState` through
            // `resolveSelection` and `bindSelectedDesign`. If the overview fails, the list result
            // is dropped and the previously shown list stays on screen.
            if (!bindOverview(overviewResult)) {
                return@launch
            }
            bindList(listResult)
        }
    }

    private fun loadList() {
        binding.progressBar.visibility = View.VISIBLE
        // A newer query or filter replaces a list request still running, so its reply never binds last.
        listJob?.cancel()
        listJob = viewLifecycleOwner.lifecycleScope.launch {
            val listResult = repository.designApprovalList(
                search = currentQuery,
                statusFilter = currentFilter.statusFilter,
                verifiedFilter = currentFilter.verifiedFilter,
            )
            // Progress and refresh indicators are cleared only after the list is bound.
            bindList(listResult)
            binding.progressBar.visibility = View.GONE
            binding.swipeRefresh.isRefreshing = false
        }
    }

    /**
     * Returns true only for `Success`, and callers stop on false. Any other result shows its
     * message, unless `HomeActivity` treats it as session expiry, in which case the toast is
     * suppressed.
     */
    private fun bindOverview(result: AppResult<JsonObject>): Boolean {
        when (result) {
            is AppResult.Success -> {
                overviewState = result.data.toDesignApprovalOverviewState()

                binding.approvalModeChip.text = getString(
                    if (overviewState.otpEnabled) {
                        R.string.design_approval_otp_enabled
                    } else {
                        R.string.design_approval_otp_disabled
                    },
                )
                binding.approvalModeChip.chipBackgroundColor = ColorStateList.valueOf(
                    requireContext().getColor(
                        if (overviewState.otpEnabled) {
                            R.color.brand_info_soft
                        } else {
                            R.color.brand_warning_soft
                        },
                    ),
                )
                binding.approvalModeChip.setTextColor(
                    requireContext().getColor(
                        if (overviewState.otpEnabled) R.color.brand_info else R.color.brand_warning,
                    ),
                )

                val maskedContact = overviewState.maskedContact
                // The contact chip shows only in OTP mode with a non-blank masked contact. Its
                // text is still set, with "-" as a fallback, even while it is hidden.
                binding.approvalContactChip.visibility =
                    if (overviewState.otpEnabled && !maskedContact.isNullOrBlank()) View.VISIBLE else View.GONE
                binding.approvalContactChip.text =
                    getString(R.string.design_approval_contact_mask, maskedContact.orEmpty().ifBlank { "-" })
                binding.approvalContactChip.chipBackgroundColor = ColorStateList.valueOf(
                    requireContext().getColor(R.color.brand_card),
                )
                binding.approvalContactChip.setTextColor(requireContext().getColor(R.color.brand_primary))

                binding.summaryTotalValue.text = overviewState.totalDesigns.toString()
                binding.summaryPendingValue.text = overviewState.pendingVerification.toString()
                binding.summaryVerifiedValue.text = overviewState.verifiedDesigns.toString()
                binding.summaryOutcomeText.text = getString(
                    R.string.design_approval_outcome,
                    overviewState.approvedDesigns,
                    overviewState.rejectedDesigns,
                )
                return true
            }
            else -> {
                // A result that is neither `Success` nor `Error` gets the fixed fallback message.
                val message = (result as? AppResult.Error)?.message ?: "Unable to load design approvals"
                if (handleSessionExpiry(message)) return false
                toast(message)
                return false
            }
        }
    }

    private fun bindList(result: AppResult<JsonObject>) {
        when (result) {
            is AppResult.Success -> {
                // Elements that are not JSON objects, or that the mapping turns into null, are
                // dropped; a missing or non-array "items" key gives an empty list.
                currentItems = result.data.jsonArray("items")
                    .mapNotNull { item -> item.asJsonObjectOrNull()?.toDesignApprovalItem() }
                // This first submit highlights the previously selected id. The second submit below
                // repeats it with the id resolved against the new items.
                adapter.submitList(currentItems, selectedDesignId)
                binding.emptyView.visibility = if (currentItems.isEmpty()) View.VISIBLE else View.GONE

                selectedDesign = resolveSelection(currentItems)
                // Becomes empty when no design could be resolved, so the next load starts
                // selection from the overview's pending design.
                selectedDesignId = selectedDesign?.id.orEmpty()
                adapter.submitList(currentItems, selectedDesignId)
                bindSelectedDesign(selectedDesign)
            }
            else -> {
                // On failure the list and the detail pane are cleared, but `selectedDesignId` is
                // kept, so the next successful load can restore the same selection.
                currentItems = emptyList()
                adapter.submitList(emptyList())
                binding.emptyView.visibility = View.VISIBLE
                bindSelectedDesign(null)
                val message = (result as? AppResult.Error)?.message ?: "Unable to load design approval list"
                if (!handleSessionExpiry(message)) {
                    toast(message)
                }
            }
        }
    }

    /**
     * Chooses in this order: the current id, then the overview's pending design if it is in the
     * list, then the first item. For example, if "D2" was selected but filtered out and the
     * pending design "D5" is listed, "D5" is chosen. With an empty list, the pending design itself
     * is returned even though no row shows it.
     */
    private fun resolveSelection(items: List<DesignApprovalItem>): DesignApprovalItem? {
        if (selectedDesignId.isNotBlank()) {
            items.firstOrNull { it.id == selectedDesignId }?.let { return it }
        }
        overviewState.pendingDesign?.let { pending ->
            items.firstOrNull { it.id == pending.id }?.let { return it }
        }
        return items.firstOrNull() ?: overviewState.pendingDesign
    }

    private fun selectDesign(item: DesignApprovalItem) {
        selectedDesign = item
        selectedDesignId = item.id
        // The pending OTP survives only when the same design is tapped again. With an OTP sent for
        // "A", tapping "B" clears it, while tapping "A" keeps the input visible.
        pendingOtpDesignId = pendingOtpDesignId.takeIf { it == item.id }.orEmpty()
        adapter.submitList(currentItems, selectedDesignId)
        bindSelectedDesign(item)
    }

    /**
     * A null item resets the pane to its empty state and returns early; otherwise every field,
     * preview, button and timeline is rebound from the item and from `overviewState`.
     */
    private fun bindSelectedDesign(item: DesignApprovalItem?) {
        binding.selectedDesignEmpty.visibility = if (item == null) View.VISIBLE else View.GONE
        binding.selectedDesignContent.visibility = if (item == null) View.GONE else View.VISIBLE

        if (item == null) {
            timelineAdapter.submitList(emptyList())
            binding.timelineEmptyView.visibility = View.VISIBLE
            binding.timelineRecyclerView.visibility = View.GONE
            binding.actionHintText.text = getString(R.string.design_approval_detail_empty)
            binding.otpInputLayout.visibility = View.GONE
            binding.otpStatusText.text = ""
            binding.sendOtpButton.isEnabled = false
            binding.verifyOtpButton.visibility = View.GONE
            return
        }

        val stateColor = stateColor(item.workflowStateKey)
        binding.selectedDesignCard.setStrokeColor(stateColor)
        binding.selectedDesignTitle.text = item.title
        binding.selectedDesignSubtitle.text =
            item.subtitle.ifBlank { item.workflowBadgeLabel }
        // Blank parts are dropped before joining. A quantity of "50", a meta of "Front+Back" and
        // the id "X1" give "Qty 50  |  Front+Back  |  ID X1".
        binding.selectedDesignMeta.text = listOf(
            item.quantityDisplay.takeIf(String::isNotBlank)?.let { "Qty $it" }.orEmpty(),
            item.meta,
            "ID ${item.id}",
        ).filter(String::isNotBlank).joinToString("  |  ")

        binding.selectedStatusChip.text = item.workflowBadgeLabel
        binding.selectedStatusChip.chipBackgroundColor = ColorStateList.valueOf(stateColor)
        binding.selectedStatusChip.setTextColor(requireContext().getColor(R.color.white))

        binding.categoryValue.text = item.category.takeIf { it.isNotBlank() } ?: "-"
        binding.materialValue.text = item.material.takeIf { it.isNotBlank() } ?: "-"
        binding.printTypeValue.text = item.printType.takeIf { it.isNotBlank() } ?: "-"
        binding.quantityValue.text = item.quantityDisplay.takeIf { it.isNotBlank() } ?: "-"
        // An unverified design with no verifier shows its badge label here; a verified design with
        // no verifier shows "-".
        binding.verifiedByValue.text = item.verifiedBy.ifBlank { if (item.isVerified) "-" else item.workflowBadgeLabel }
        binding.verificationMethodValue.text = item.verificationMethod.takeIf { it.isNotBlank() } ?: "-"
        binding.verificationTimeValue.text = item.verificationTime.takeIf { it.isNotBlank() } ?: "-"
        // Uses the update date first, then the creation date, then "-".
        binding.updatedValue.text = item.dateUpdated.ifBlank { item.dateCreated.ifBlank { "-" } }
        // A verified design shows its joined verification details. Otherwise OTP mode shows the
        // server's message or a default note, and with OTP off it shows the disabled text.
        binding.actionHintText.text = when {
            item.isVerified -> listOf(
                item.workflowSummaryText,
                item.verifiedBy,
                item.verificationMethod,
                item.verificationTime,
            ).filter(String::isNotBlank).joinToString("  |  ").ifBlank { getString(R.string.design_approval_detail_empty) }
            overviewState.otpEnabled -> overviewState.verificationMessage.ifBlank { getString(R.string.design_approval_otp_note) }
            else -> getString(R.string.design_approval_otp_disabled)
        }

        bindPreviewActions(item)
        loadPreview(binding.frontPreviewImage, item.frontDesignUrl)
        loadPreview(binding.backPreviewImage, item.backDesignUrl)
        loadPreview(binding.lanyardPreviewImage, item.lanyardDesignUrl)

        // The OTP input appears only when OTP mode is on, an OTP was requested for this exact
        // design, and the design is not yet verified.
        val showOtpInput = overviewState.otpEnabled && pendingOtpDesignId == item.id && !item.isVerified
        binding.otpInputLayout.visibility = if (showOtpInput) View.VISIBLE else View.GONE
        binding.verifyOtpButton.visibility = if (showOtpInput) View.VISIBLE else View.GONE
        binding.sendOtpButton.visibility = if (item.canSendOtp && !item.isVerified) View.VISIBLE else View.GONE
        // With OTP off, the same button is labelled as a direct approval; `requestOtp` then
        // handles a "skip_otp" reply by reloading everything.
        binding.sendOtpButton.text = if (overviewState.otpEnabled) {
            getString(R.string.design_approval_request_otp)
        } else {
            getString(R.string.design_approval_approve_now)
        }
        binding.sendOtpButton.isEnabled = item.canSendOtp && !item.isVerified
        binding.verifyOtpButton.isEnabled = item.canVerify
        // The OTP hint takes priority over stored verification details while input is awaited.
        binding.otpStatusText.text = when {
            showOtpInput -> getString(
                R.string.design_approval_otp_hint,
                overviewState.maskedContact.orEmpty().ifBlank { "-" },
            )
            item.verificationDetails.isNotBlank() -> item.verificationDetails
            else -> ""
        }

        timelineAdapter.submitList(item.timelineSteps)
        binding.timelineEmptyView.visibility = if (item.timelineSteps.isEmpty()) View.VISIBLE else View.GONE
        binding.timelineRecyclerView.visibility = if (item.timelineSteps.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Listeners are rebound on every selection, so the captured id, slot and URL always belong to
     * the design currently shown.
     */
    private fun bindPreviewActions(item: DesignApprovalItem) {
        setupPreviewAction(
            preview = binding.frontPreviewImage,
            action = binding.frontViewButton,
            itemId = item.id,
            slot = "front",
            title = getString(R.string.design_approval_front_design),
            url = item.frontDesignUrl,
        )
        setupPreviewAction(
            preview = binding.backPreviewImage,
            action = binding.backViewButton,
            itemId = item.id,
            slot = "back",
            title = getString(R.string.design_approval_back_design),
            url = item.backDesignUrl,
        )
        setupPreviewAction(
            preview = binding.lanyardPreviewImage,
            action = binding.lanyardViewButton,
            itemId = item.id,
            slot = "lanyard",
            title = getString(R.string.design_approval_lanyard_design),
            url = item.lanyardDesignUrl,
        )
    }

    private fun setupPreviewAction(
        preview: ImageView,
        action: View,
        itemId: String,
        slot: String,
        title: String,
        url: String,
    ) {
        // `hasUrl` is captured at bind time. Without a URL the preview is dimmed, not clickable
        // and has no listener, and the view button is hidden.
        val hasUrl = url.isNotBlank()
        action.visibility = if (hasUrl) View.VISIBLE else View.GONE
        preview.isEnabled = hasUrl
        preview.alpha = if (hasUrl) 1f else 0.72f
        preview.contentDescription = title

        val open = View.OnClickListener {
            if (hasUrl) {
                downloadAndOpenImage(itemId, slot, title, url)
            } else {
                toast(getString(R.string.design_approval_preview_not_available))
            }
        }
        preview.setOnClickListener(if (hasUrl) open else null)
        preview.isClickable = hasUrl
        preview.isFocusable = hasUrl
        action.setOnClickListener(open)
    }

    /**
     * Downloads on the IO dispatcher and then opens the file back on the main thread. The progress
     * bar is hidden in `finally`, so it clears on success, on failure and on cancellation.
     */
    private fun downloadAndOpenImage(itemId: String, slot: String, title: String, url: String) {
        if (url.isBlank()) {
            toast(getString(R.string.design_approval_preview_not_available))
            return
        }

        setProgressVisible(true)
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val downloaded = withContext(Dispatchers.IO) {
                    downloadDesignImage(itemId, slot, url)
                }
                openDownloadedImage(downloaded.file, downloaded.mimeType, title)
            } catch (error: Throwable) {
                // Cancelled with the view: nothing failed, and there may be no context left to show it.
                if (error is CancellationException) throw error
                // Errors thrown by the download, such as "Unable to download image (404)", are
                // shown as they are; an error with no message falls back to the generic text.
                toast(error.message ?: getString(R.string.design_approval_preview_not_available))
            } finally {
                setProgressVisible(false)
            }
        }
    }

    /**
     * Uses `_binding` with safe calls because `finally` can run after the view is destroyed, when
     * `binding` would throw.
     */
    private fun setProgressVisible(visible: Boolean) {
        _binding?.progressBar?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Blocking network and file work, so it must run off the main thread. The file lands at
     * filesDir/design_approvals/<item>/<slot>/image.<ext>. For example, the item "Design 7/A" with
     * the slot "front" gives design_approvals/design_7_a/front/image.png for a PNG response.
     */
    private fun downloadDesignImage(itemId: String, slot: String, url: String): DownloadedDesignImage {
        val appContext = requireContext().applicationContext
        val resolvedUrl = ImageUtils.cacheBustedUrl(url)
        // Guards against `cacheBustedUrl` returning a blank string before a `URL` is built from
        // it.
        if (resolvedUrl.isBlank()) throw IOException("Image URL is empty")

        val connection = URL(resolvedUrl).openConnection() as HttpURLConnection
        connection.connectTimeout = 30_000
        connection.readTimeout = 30_000
        connection.instanceFollowRedirects = true
        connection.requestMethod = "GET"

        try {
            val status = connection.responseCode
            // Any status outside 2xx aborts the download, with the status code in the message.
            if (status !in 200..299) throw IOException("Unable to download image ($status)")

            // Drops media-type parameters, so "image/png; charset=binary" becomes "image/png"; a
            // missing header becomes "".
            val contentType = connection.contentType.orEmpty().substringBefore(';').trim()
            val extension = imageFileExtension(contentType, resolvedUrl)
            val directory = File(
                appContext.filesDir,
                "design_approvals/${sanitizeFileName(itemId)}/${sanitizeFileName(slot)}",
            )
            if (!directory.exists() && !directory.mkdirs()) {
                throw IOException("Unable to create local image folder")
            }

            // Only the latest image is kept per design slot
            directory.listFiles()?.forEach { file -> runCatching { file.delete() } }
            val target = File(directory, "image.$extension")

            connection.inputStream.buffered().use { input ->
                target.outputStream().buffered().use { output ->
                    val firstBytes = ByteArray(12)
                    val firstRead = input.read(firstBytes)
                    if (firstRead <= 0) throw IOException("Empty image response")
                    if (!contentType.startsWith("image/", ignoreCase = true) && !isLikelyImage(firstBytes, firstRead)) {
                        throw IOException("Downloaded file is not an image")
                    }
                    output.write(firstBytes, 0, firstRead)
                    input.copyTo(output)
                    output.flush()
                }
            }

            return DownloadedDesignImage(file = target, mimeType = contentType.ifBlank { "image/*" })
        } finally {
            connection.disconnect()
        }
    }

    /**
     * The authority must match a provider declared as "<package>.fileprovider". The read-grant
     * flag together with `clipData` lets the receiving viewer read the content URI.
     */
    private fun openDownloadedImage(file: File, mimeType: String, title: String) {
        val context = requireContext()
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, mimeType.ifBlank { "image/*" })
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            clipData = ClipData.newUri(context.contentResolver, title, uri)
        }
        if (intent.resolveActivity(context.packageManager) != null) {
            // An activity that resolves but then fails to start still ends in the "open failed"
            // toast.
            runCatching { startActivity(intent) }
                .onFailure { toast(getString(R.string.design_approval_open_failed)) }
        } else {
            toast(getString(R.string.design_approval_open_failed))
        }
    }

    /**
     * The content type wins when it names a known format. Otherwise the URL's last extension is
     * used: ".../pic.JPEG?v=3" gives "jpeg", which becomes "jpg". A URL such as
     * ".../host.com/path" yields "com/path", which is not in the set, so the result is "jpg".
     */
    private fun imageFileExtension(contentType: String, url: String): String {
        val normalizedType = contentType.lowercase(Locale.US)
        return when {
            normalizedType.contains("jpeg") || normalizedType.contains("jpg") -> "jpg"
            normalizedType.contains("png") -> "png"
            normalizedType.contains("webp") -> "webp"
            normalizedType.contains("gif") -> "gif"
            normalizedType.contains("bmp") -> "bmp"
            else -> url.substringBefore('?').substringAfterLast('.', "")
                .lowercase(Locale.US)
                .takeIf { ext -> ext in setOf("jpg", "jpeg", "png", "webp", "gif", "bmp") }
                ?.let { ext -> if (ext == "jpeg") "jpg" else ext }
                ?: "jpg"
        }
    }

    /**
     * Lowercases, collapses each run of characters outside a-z, 0-9, '.', '_' and '-' into one
     * "_", and trims edge underscores and dots. A result that ends up blank becomes "design", so
     * the path segment is never empty.
     */
    private fun sanitizeFileName(value: String): String =
        value.trim()
            .lowercase(Locale.US)
            .replace(Regex("[^a-z0-9._-]+"), "_")
            .trim('_', '.')
            .ifBlank { "design" }

    // Checks JPEG, PNG, GIF and WebP magic bytes
    private fun isLikelyImage(header: ByteArray, bytesRead: Int): Boolean {
        // Every signature check first confirms enough bytes were read, so a short read never
        // compares the unread zero bytes of the buffer.
        if (bytesRead >= 3 && header[0] == 0xFF.toByte() && header[1] == 0xD8.toByte() && header[2] == 0xFF.toByte()) {
            return true
        }
        if (
            bytesRead >= 8 &&
            header[0] == 0x89.toByte() &&
            header[1] == 0x50.toByte() &&
            header[2] == 0x4E.toByte() &&
            header[3] == 0x47.toByte() &&
            header[4] == 0x0D.toByte() &&
            header[5] == 0x0A.toByte() &&
            header[6] == 0x1A.toByte() &&
            header[7] == 0x0A.toByte()
        ) {
            return true
        }
        if (bytesRead >= 6) {
            val gifHeader = String(header, 0, 6, Charsets.US_ASCII)
            if (gifHeader == "GIF87a" || gifHeader == "GIF89a") return true
        }
        // This check needs all 12 bytes because the container tag sits at offsets 0–3 and the
        // format tag at 8–11; bytes 4–7 are not compared.
        if (bytesRead >= 12) {
            val riff = String(header, 0, 4, Charsets.US_ASCII)
            val webp = String(header, 8, 4, Charsets.US_ASCII)
            if (riff == "RIFF" && webp == "WEBP") return true
        }
        return false
    }

    /**
     * Pairs the saved file with the MIME type that `openDownloadedImage` passes to the viewer.
     */
    private data class DownloadedDesignImage(
        val file: File,
        val mimeType: String,
    )

    /**
     * Does nothing without a selection. A true "skip_otp" means the server approved the design
     * without an OTP, so everything reloads. Otherwise the returned "design_id" (or the selected
     * id) becomes the pending OTP target, and rebinding reveals the input only if that id matches
     * the shown design.
     */
    private fun requestOtp() {
        val design = selectedDesign ?: return
        binding.progressBar.visibility = View.VISIBLE
        viewLifecycleOwner.lifecycleScope.launch {
            when (val result = repository.designApprovalSendOtp(design.id)) {
                is AppResult.Success -> {
                    binding.progressBar.visibility = View.GONE
                    // A missing or JSON-null "skip_otp" reads as false, which keeps the OTP path.
                    val instantApprove = result.data.bool("skip_otp", false)
                    if (instantApprove) {
                        pendingOtpDesignId = ""
                        binding.otpInputEdit.setText("")
                        toast(result.message)
                        loadContent()
                    } else {
                        pendingOtpDesignId = result.data.string("design_id").ifBlank { design.id }
                        binding.otpInputEdit.setText("")
                        toast(result.message)
                        bindSelectedDesign(design)
                    }
                }
                is AppResult.Error -> {
                    binding.progressBar.visibility = View.GONE
                    if (!handleSessionExpiry(result.message)) {
                        toast(result.message)
                    }
                }
            }
        }
    }

    private fun verifyOtp() {
        val design = selectedDesign ?: return
        val otp = binding.otpInputEdit.text?.toString()?.trim().orEmpty()
        // Checks only that the trimmed input is exactly six characters long; the content is left
        // to the server.
        if (otp.length != 6) {
            toast(getString(R.string.design_approval_invalid_otp))
            return
        }
        binding.progressBar.visibility = View.VISIBLE
        viewLifecycleOwner.lifecycleScope.launch {
            when (val result = repository.designApprovalVerifyOtp(design.id, otp)) {
                is AppResult.Success -> {
                    binding.progressBar.visibility = View.GONE
                    pendingOtpDesignId = ""
                    binding.otpInputEdit.setText("")
                    toast(result.message)
                    // Reloads the overview and the list so the counts, status chip and timeline
                    // reflect the new verification.
                    loadContent()
                }
                is AppResult.Error -> {
                    binding.progressBar.visibility = View.GONE
                    if (!handleSessionExpiry(result.message)) {
                        toast(result.message)
                    }
                }
            }
        }
    }

    /**
     * A blank URL sets the placeholder directly without a request. Otherwise Coil loads the
     * cache-busted URL into the view, showing the placeholder while loading and on error.
     */
    private fun loadPreview(view: ImageView, url: String) {
        if (url.isBlank()) {
            view.setImageResource(R.drawable.bg_photo_placeholder)
            return
        }
        val resolved = ImageUtils.cacheBustedUrl(url)
        val imageLoader = Coil.imageLoader(view.context)
        imageLoader.enqueue(
            ImageRequest.Builder(view.context)
                .data(resolved)
                .target(view)
                .crossfade(true)
                .placeholder(R.drawable.bg_photo_placeholder)
                .error(R.drawable.bg_photo_placeholder)
                .build(),
        )
    }

    /**
     * Keys are trimmed and lowercased first, so " Approved " maps to the success colour; any
     * unlisted key gets the info colour.
     */
    private fun stateColor(key: String): Int =
        when (key.trim().lowercase(Locale.ROOT)) {
            "verified", "completed", "complete", "verified_pending_admin", "approved" ->
                requireContext().getColor(R.color.brand_success)
            "awaiting", "pending_verification", "queued", "pending" ->
                requireContext().getColor(R.color.brand_warning)
            "failed", "rejected", "cancelled", "crossed" ->
                requireContext().getColor(R.color.brand_error)
            else ->
                requireContext().getColor(R.color.brand_info)
        }

    /**
     * True only when the host is `HomeActivity` and it reports the message as handled; with any
     * other host the caller shows the toast instead.
     */
    private fun handleSessionExpiry(message: String): Boolean =
        (activity as? HomeActivity)?.handleSessionExpiry(message) == true

    private fun toast(message: String) {
        // `requireContext` throws if the fragment is no longer attached.
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
    }

    override fun onDestroyView() {
        // The handler is cleared before the binding is released so a queued search cannot run
        // against a null binding; coroutines in the view lifecycle scope are cancelled when the
        // view is destroyed.
        searchHandler.removeCallbacksAndMessages(null)
        _binding = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): DesignApprovalFragment = DesignApprovalFragment()
    }
}

// ─── JsonObject helpers ──────────────────────────────────────────────────────
private fun JsonObject.jsonArray(key: String): List<JsonElement> =
    if (has(key) && get(key).isJsonArray) getAsJsonArray(key).toList() else emptyList()

/**
 * Returns null for a missing key, a JSON null or any non-object value.
 */
private fun JsonObject.jsonObject(key: String): JsonObject? =
    if (has(key) && get(key).isJsonObject) getAsJsonObject(key) else null

// Falls back to the raw JSON text when the value is not a primitive.
private fun JsonObject.string(key: String): String =
    if (has(key) && !get(key).isJsonNull) runCatching { get(key).asString }.getOrElse { get(key).toString() } else ""

/**
 * Follows Gson's `asBoolean` rules: a string such as "TRUE" reads as true and any other string
 * reads as false. Missing, null, array and object values return `default`.
 */
private fun JsonObject.bool(key: String, default: Boolean = false): Boolean =
    if (has(key) && !get(key).isJsonNull) runCatching { get(key).asBoolean }.getOrElse { default } else default

/**
 * Lets `mapNotNull` in `bindList` skip array elements that are not objects.
 */
private fun JsonElement.asJsonObjectOrNull(): JsonObject? =
    if (isJsonObject) asJsonObject else null
