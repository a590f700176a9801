/*
 * Shows one record module as a searchable, paged card list with three summary metrics, delete
 * confirmation and a route to the record editor. loadContent fetches the overview metrics and the
 * first list page in parallel. loadList and the scroll listener fetch list pages one at a time
 * through loadListPage. Both paths capture listRequestGeneration, which resetListState bumps, and
 * drop any response whose generation has since changed. Students and staff need a class or
 * designation picked before any list request is sent, and image switches filter and reorder each
 * page on the client. The top-level JsonObject helpers turn server items into RecordCardItem cards
 * and parse the filter options.
 */
package com.fennovo.app.ui.modules

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.JsonObject
import com.fennovo.app.HomeActivity
import com.fennovo.app.R
import com.fennovo.app.data.AppResult
import com.fennovo.app.data.SchoolRepository
import com.fennovo.app.databinding.FragmentModuleManagementBinding
import com.fennovo.app.utils.materialDropdownAdapter
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import com.google.gson.JsonArray
import com.google.gson.JsonElement

class ModuleManagementFragment : Fragment() {
    private var _binding: FragmentModuleManagementBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any code that can run after the view is
     * gone must read _binding instead.
     */
    private val binding get() = _binding!!

    /**
     * Set from the fragment arguments in onCreate, so it is ready before any view setup reads it.
     */
    internal lateinit var module: ModuleType
    internal lateinit var repository: SchoolRepository
    private lateinit var adapter: RecordCardAdapter
    /**
     * Runs on the main thread, so debounced search runnables can touch views directly;
     * onDestroyView clears it.
     */
    private val searchHandler = Handler(Looper.getMainLooper())
    /**
     * Sent as the search term by loadModuleList. It is internal, so code outside this class in the
     * same module can set it before calling loadList.
     */
    internal var currentQuery = ""
    /**
     * Picks which raw image field isMissingImage checks; setupUpdateImagesSection resets it per
     * module.
     */
    private var imageFilterType: ImageFilterType = ImageFilterType.STUDENT
    private var showMissingOnly = false
    private var showWithImageOnly = false
    private var showMissingOnTop = true
    private var showAllRecords = false
    private var databaseMode = false
    private var databaseClassFilter = ""
    private var databaseSectionFilter = ""
    private var databaseClasses: List<String> = emptyList()
    private var databaseSections: List<String> = emptyList()
    private var databaseClassSections: Map<String, List<String>> = emptyMap()
    /**
     * Holds only the items that survived applyImageFilters, across every page loaded since the
     * last reset, in server order.
     */
    private val loadedListItems = mutableListOf<RecordCardItem>()
    private var nextListPage = 1
    private var hasMoreListItems = false
    private var isLoadingListPage = false
    /**
     * Set by bindList when image filters emptied a page but more pages remain; the code that
     * finishes the load reads it to post loadMoreList.
     */
    private var autoAdvanceListLoad = false
    /**
     * Bumped by every resetListState; a coroutine compares it with the value it captured at launch
     * to spot results that are no longer wanted.
     */
    private var listRequestGeneration = 0
    /**
     * Tracks only pages started by loadListPage; loadContent's own first-page request is not
     * stored here.
     */
    private var listLoadJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        module = ModuleType.fromName(arguments?.getString(ARG_MODULE))
        databaseMode = arguments?.getBoolean(ARG_DATABASE_MODE, false) ?: false
        // The switch that would change this is hidden in setupDatabaseFilters, so it starts false
        // for every instance.
        showAllRecords = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentModuleManagementBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        repository = SchoolRepository(requireContext())
        // Registered against viewLifecycleOwner, so the listener is dropped with the view and
        // re-added each time the view is recreated.
        registerResultListeners()

        adapter = RecordCardAdapter(
            showActions = true,
            onItemClick = { item -> openEditor(item) },
            onEditClick = { item -> openEditor(item) },
            onDeleteClick = { item -> confirmDelete(item) }
        )
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        // Must run after the adapter and layout manager are attached, because the scroll listener
        // reads the LinearLayoutManager.
        setupListPagination()

        binding.moduleEyebrow.text = "Management workspace"
        binding.moduleTitle.text = screenTitle()
        binding.moduleSubtitle.text = screenSubtitle()
        binding.addButton.text = getString(R.string.add_record, module.singularTitle())
        binding.addButton.setOnClickListener { openEditor(null) }
        binding.swipeRefresh.setOnRefreshListener { loadContent() }
        setupUpdateImagesSection()
        // Starts the filter-option request in its own coroutine, in parallel with the loadContent
        // call below.
        setupDatabaseFilters()

        binding.searchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Dropping any pending runnable before posting means only the last edit within 350
                // ms runs; typing "abc" quickly posts three runnables but only the one for "abc"
                // survives.
                searchHandler.removeCallbacksAndMessages(null)
                searchHandler.postDelayed(ModuleQueryRunnable(this@ModuleManagementFragment, s), 350)
            }
        })

        loadContent()
    }

    private fun registerResultListeners() {
        // Reloads only when the saved record belongs to this fragment's module, since other module
        // screens share the same request key.
        parentFragmentManager.setFragmentResultListener(REQUEST_RECORD_SAVED, viewLifecycleOwner) { _, bundle ->
            if (bundle.getString("module") == module.name) {
                loadContent()
            }
        }
    }

    private fun setupDatabaseFilters() {
        // Only students and staff get the class/section filter card; every other module hides it
        // and returns before any listener is wired.
        val showFilters = supportsDatabaseFilters()
        binding.databaseFilterCard.visibility = if (showFilters) View.VISIBLE else View.GONE
        if (!showFilters) return

        binding.databaseFilterTitle.text = when (module) {
            ModuleType.STUDENTS -> "Student Filters"
            ModuleType.STAFF -> "Staff Filters"
            else -> getString(R.string.database_filters_title)
        }
        binding.databaseFilterSubtitle.text = screenSubtitle()
        binding.showAllRecordsSwitch.visibility = View.GONE
        // Clearing the listener before setting isChecked keeps the initial state from firing
        // loadList during setup.
        binding.showAllRecordsSwitch.setOnCheckedChangeListener(null)
        binding.showAllRecordsSwitch.isChecked = showAllRecords
        binding.showAllRecordsSwitch.setOnCheckedChangeListener { _, isChecked ->
            showAllRecords = isChecked
            loadList()
        }

        binding.classFilterLayout.hint = if (module == ModuleType.STAFF) "Designation" else "Class"
        binding.sectionFilterLayout.hint = "Section (All sections)"
        binding.sectionFilterLayout.helperText = "Leave blank to load all sections in the selected group."

        binding.clearFiltersButton.setOnClickListener {
            clearDatabaseFilters()
        }
        binding.classFilterEdit.setOnItemClickListener { _, _, position, _ ->
            databaseClassFilter = binding.classFilterEdit.adapter?.getItem(position)?.toString().orEmpty()
            databaseSectionFilter = ""
            binding.sectionFilterEdit.setText("", false)
            updateDatabaseSectionOptions(databaseClassFilter, preserveCurrentValue = false)
            loadList()
        }
        binding.sectionFilterEdit.setOnItemClickListener { _, _, position, _ ->
            databaseSectionFilter = binding.sectionFilterEdit.adapter?.getItem(position)?.toString().orEmpty()
            loadList()
        }
        // The dropdowns are empty until this request returns; the listeners above stay wired
        // either way.
        loadDatabaseFilterOptions()
    }

    private fun loadContent() {
        // Bumps the generation and cancels any running page job before the coroutine below
        // captures the new generation.
        resetListState()
        binding.progressBar.visibility = View.VISIBLE
        viewLifecycleOwner.lifecycleScope.launch {
            // Captured inside the coroutine, after resetListState, so any later reset, filter
            // change or search makes both results below stale.
            val generation = listRequestGeneration
            val overviewDeferred = async { loadOverview() }
            // Students or staff without a chosen class skip the list request entirely; only the
            // metrics are fetched.
            val listDeferred = if (shouldBypassDatabaseLoad()) {
                null
            } else {
                async { loadFirstListPage() }
            }

            val overviewResult = overviewDeferred.await()
            // A stale overview is discarded without binding metrics, and the newer load is left to
            // manage the list.
            if (generation != listRequestGeneration) {
                binding.progressBar.visibility = View.GONE
                binding.swipeRefresh.isRefreshing = false
                return@launch
            }
            bindMetrics(overviewResult)

            if (listDeferred == null) {
                // Resets again so nothing bound in the meantime stays visible under the selection
                // prompt.
                resetListState()
                showDatabaseEmptyState(databaseSelectionPrompt())
                binding.progressBar.visibility = View.GONE
                binding.swipeRefresh.isRefreshing = false
                return@launch
            }

            val listResult = listDeferred.await()
            if (generation != listRequestGeneration) {
                binding.progressBar.visibility = View.GONE
                binding.swipeRefresh.isRefreshing = false
                return@launch
            }

            bindList(listResult, requestedPage = 1, append = false)
            // If filters emptied this first page, the next page is posted to run after the current
            // layout pass, and the spinner stays on because another page is on its way.
            if (autoAdvanceListLoad) {
                autoAdvanceListLoad = false
                binding.recyclerView.post { loadMoreList() }
                binding.progressBar.visibility = View.VISIBLE
            } else {
                binding.progressBar.visibility = View.GONE
            }
            binding.swipeRefresh.isRefreshing = false
        }
    }

    private suspend fun loadOverview(): AppResult<JsonObject> {
        return loadModuleOverview()
    }

    /**
     * The page argument is 1-based; loadContent asks for page 1 and loadMoreList passes
     * nextListPage.
     */
    internal suspend fun loadModuleList(page: Int = 1): AppResult<JsonObject> {
        if (shouldBypassDatabaseLoad()) {
            // Returns an empty success with an empty message rather than an error, so callers bind
            // an empty list and show no error toast.
            return AppResult.Success(JsonObject(), "")
        }
        return loadModulePage(
            endpoint = module.endpoint,
            search = currentQuery,
            extra = buildListExtras(),
            page = page,
            perPage = currentListPageSize()
        )
    }

    private suspend fun loadModulePage(
        endpoint: String,
        search: String,
        extra: Map<String, String>,
        page: Int,
        perPage: Int
    ): AppResult<JsonObject> {
        // Every list request goes through the repository with the module's endpoint and a page
        // size of currentListPageSize.
        return repository.moduleList(endpoint, search, extra, page, perPage)
    }

    /**
     * Builds the query filters sent with a list page; modules other than students and staff always
     * get an empty map.
     */
    private fun buildListExtras(): Map<String, String> {
        val extras = mutableMapOf<String, String>()
        if (supportsDatabaseFilters()) {
            if (databaseClassFilter.isNotBlank()) extras["class"] = databaseClassFilter
            // A blank section, or "ALL" in any case, is left out, so the server returns every
            // section of the chosen class; for example " all " is trimmed and then skipped.
            if (databaseSectionFilter.trim().isNotBlank() && !databaseSectionFilter.trim().equals("ALL", ignoreCase = true)) {
                extras["section"] = databaseSectionFilter.trim()
            }
        }
        return extras
    }

    private fun supportsDatabaseFilters(): Boolean = module == ModuleType.STUDENTS || module == ModuleType.STAFF

    /**
     * Clearing the class also empties the section options, disables the section field and makes
     * loadList show the selection prompt instead of querying.
     */
    private fun clearDatabaseFilters() {
        databaseClassFilter = ""
        databaseSectionFilter = ""
        binding.classFilterEdit.setText("", false)
        updateDatabaseSectionOptions("", preserveCurrentValue = false)
        binding.sectionFilterEdit.setText("", false)
        loadList()
    }

    private fun loadDatabaseFilterOptions() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Options come from the module endpoint and are held in the three database fields,
            // which sectionsForClass reads later.
            when (val result = repository.moduleOptions(module.endpoint)) {
                is AppResult.Success -> {
                    val options = result.data.toDatabaseFilterOptions()
                    databaseClasses = options.availableClasses
                    databaseSections = options.availableSections
                    databaseClassSections = options.classSectionsMap

                    binding.classFilterEdit.setAdapter(materialDropdownAdapter(requireContext(), databaseClasses))
                    // Restores any class or section chosen before the options arrived, so a slow
                    // response does not wipe the user's picks.
                    binding.classFilterEdit.setText(databaseClassFilter, false)
                    binding.sectionFilterEdit.setText(databaseSectionFilter, false)
                    // Preserving the value keeps a previously chosen section visible even if the
                    // server's map no longer lists it for that class.
                    updateDatabaseSectionOptions(databaseClassFilter, preserveCurrentValue = true)
                }
                is AppResult.Error -> {
                    val message = result.message.ifBlank { "Unable to load filters" }
                    // A session-expiry message is handed to the activity and is not shown as a
                    // toast.
                    if (!handleSessionExpiry(message)) {
                        toast(message)
                    }
                }
            }
        }
    }

    private fun screenTitle(): String = when {
        // Outside database mode every module uses its own title; database mode only changes the
        // title for students and staff.
        !databaseMode -> module.title
        module == ModuleType.STUDENTS -> getString(R.string.student_database_title)
        module == ModuleType.STAFF -> getString(R.string.staff_database_title)
        else -> module.title
    }

    private fun screenSubtitle(): String = when (module) {
        ModuleType.STUDENTS -> getString(R.string.student_database_subtitle)
        ModuleType.STAFF -> getString(R.string.staff_database_subtitle)
        ModuleType.AWARDS -> "Manage award entries, ranks, marks, and print-ready card status."
        ModuleType.CLASSES -> "Add classes, sort them by priority, and keep sections easy to update."
        ModuleType.DESIGNATIONS -> "Add and edit designations quickly while keeping the list organized."
    }

    private fun databaseSubtitle(): String = when {
        module == ModuleType.STUDENTS -> getString(R.string.student_database_subtitle)
        module == ModuleType.STAFF -> getString(R.string.staff_database_subtitle)
        else -> getString(R.string.database_filters_recent_subtitle)
    }

    /**
     * Rebuilds the section dropdown for the given class; the section field is enabled only when a
     * class is chosen.
     */
    private fun updateDatabaseSectionOptions(className: String, preserveCurrentValue: Boolean) {
        if (!supportsDatabaseFilters()) return

        val currentSection = databaseSectionFilter
        val sections = sectionsForClass(className)
        binding.sectionFilterEdit.isEnabled = className.isNotBlank()
        binding.sectionFilterLayout.helperText = if (className.isBlank()) {
            "Select a class or designation first."
        } else {
            "Leave blank to load all sections in the selected group."
        }
        val options = when {
            // When preserving, a current section missing from the class's list is appended, e.g.
            // sections [A, B] with current "C" give options [A, B, C].
            preserveCurrentValue && currentSection.isNotBlank() && sections.none { it.equals(currentSection, ignoreCase = true) } -> {
                sections + currentSection
            }
            else -> sections
        }
        binding.sectionFilterEdit.setAdapter(materialDropdownAdapter(requireContext(), options))
        // When not preserving, a section the new class does not offer is cleared from both state
        // and field, e.g. current "C" against [A, B] becomes blank.
        if (!preserveCurrentValue && currentSection.isNotBlank() && options.none { it.equals(currentSection, ignoreCase = true) }) {
            databaseSectionFilter = ""
            binding.sectionFilterEdit.setText("", false)
        }
    }

    private fun sectionsForClass(className: String): List<String> {
        if (className.isBlank()) {
            return emptyList()
        }
        // Tries an exact key first, then a case-insensitive scan, so "class 5" still finds the
        // sections stored under "Class 5".
        databaseClassSections[className]?.let { return it }
        return databaseClassSections.entries.firstOrNull { it.key.equals(className, ignoreCase = true) }?.value ?: emptyList()
    }

    private fun hasRequiredDatabaseSelection(): Boolean {
        return when (module) {
            // Students and staff must have a class or designation chosen before any list request;
            // every other module is always ready.
            ModuleType.STUDENTS, ModuleType.STAFF -> databaseClassFilter.isNotBlank()
            else -> true
        }
    }

    /**
     * True only for students or staff with no class chosen; loadContent, loadList, loadMoreList
     * and loadModuleList all check it.
     */
    private fun shouldBypassDatabaseLoad(): Boolean {
        return supportsDatabaseFilters() && !hasRequiredDatabaseSelection()
    }

    private fun databaseSelectionPrompt(): String {
        return when (module) {
            ModuleType.STUDENTS -> getString(R.string.database_select_student_prompt)
            ModuleType.STAFF -> getString(R.string.database_select_staff_prompt)
            else -> getString(R.string.database_empty_state)
        }
    }

    private fun showDatabaseEmptyState(message: String) {
        binding.emptyView.text = message
        binding.emptyView.visibility = View.VISIBLE
    }

    /**
     * Reloads only the list from page 1, not the metrics, so filter and switch changes cost one
     * request.
     */
    internal fun loadList() {
        if (shouldBypassDatabaseLoad()) {
            resetListState()
            showDatabaseEmptyState(databaseSelectionPrompt())
            return
        }
        resetListState()
        loadListPage(page = 1, append = false)
    }

    private fun loadMoreList() {
        // Guards against a second page request while one is running, when the last page is already
        // loaded, or when no class is chosen yet.
        if (shouldBypassDatabaseLoad() || isLoadingListPage || !hasMoreListItems) return
        loadListPage(page = nextListPage, append = true)
    }

    private fun loadListPage(page: Int, append: Boolean) {
        // Cancels a page job still in flight so only the newest request owns the list state.
        listLoadJob?.cancel()
        listLoadJob = viewLifecycleOwner.lifecycleScope.launch {
            val generation = listRequestGeneration
            isLoadingListPage = true
            // Cleared here so that after the load it is true only if this page's bindList set it.
            autoAdvanceListLoad = false
            binding.progressBar.visibility = View.VISIBLE
            try {
                val result = loadModuleList(page)
                // A reset during the request makes this result stale; the finally block still
                // clears the loading flags.
                if (generation != listRequestGeneration) return@launch
                bindList(result, requestedPage = page, append = append)
            } finally {
                // Read before the flags are reset, because it decides whether the spinner stays on
                // for another page.
                val shouldAutoAdvance = autoAdvanceListLoad
                isLoadingListPage = false
                listLoadJob = null
                // A load cancelled with the view resumes after it is gone, with nothing left to update.
                val binding = _binding ?: return@launch
                binding.swipeRefresh.isRefreshing = false
                if (shouldAutoAdvance) {
                    binding.recyclerView.post { loadMoreList() }
                } else {
                    binding.progressBar.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Clears paging state without bumping the generation, so it is safe to call while binding the
     * current response.
     */
    private fun clearListState(clearAdapter: Boolean = true) {
        loadedListItems.clear()
        nextListPage = 1
        hasMoreListItems = false
        isLoadingListPage = false
        autoAdvanceListLoad = false
        if (clearAdapter) {
            adapter.submitList(emptyList())
        }
        binding.emptyView.visibility = View.GONE
    }

    /**
     * The full reset used before a new first-page load: it invalidates in-flight results, cancels
     * the page job and empties the list.
     */
    private fun resetListState() {
        listRequestGeneration += 1
        listLoadJob?.cancel()
        listLoadJob = null
        clearListState()
    }

    private fun setupListPagination() {
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Upward scrolls are ignored. Layout passes (dy of 0) count, so rows too few to
                // scroll still load the next page. The next page is requested once the last
                // visible row is within 5 of the end, e.g. at position 195 of 200.
                if (dy < 0 || isLoadingListPage || !hasMoreListItems) return
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val itemCount = layoutManager.itemCount
                if (itemCount == 0) return
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                if (lastVisible >= itemCount - 5) {
                    loadMoreList()
                }
            }
        })
    }

    /**
     * A failed overview only shows a toast, or goes to session handling, and leaves the previous
     * metric values in place.
     */
    private fun bindMetrics(result: AppResult<JsonObject>) {
        if (result !is AppResult.Success) {
            val message = (result as? AppResult.Error)?.message ?: "Unable to load ${module.title.lowercase()}"
            if (handleSessionExpiry(message)) return
            toast(message)
            return
        }

        val data = result.data
        // Each module maps to three labelled values read from the overview JSON as strings.
        val metrics = when (module) {
            ModuleType.STUDENTS -> listOf(
                SummaryMetric("Students", data.string("total_students")),
                SummaryMetric("With Image", data.string("with_image")),
                SummaryMetric("Printed", data.string("printed_cards"))
            )
            ModuleType.STAFF -> listOf(
                SummaryMetric("Staff", data.string("total_staff")),
                SummaryMetric("With Image", data.string("with_image")),
                SummaryMetric("Printed", data.string("printed_cards"))
            )
            ModuleType.AWARDS -> listOf(
                SummaryMetric("Awards", data.string("total_awards")),
                SummaryMetric("Printed", data.string("printed_awards")),
                SummaryMetric("Pending", data.string("pending_awards"))
            )
            ModuleType.CLASSES -> listOf(
                SummaryMetric("Classes", data.string("total_classes")),
                SummaryMetric("Active", data.string("active_classes")),
                SummaryMetric("Sections", data.string("total_sections"))
            )
            ModuleType.DESIGNATIONS -> listOf(
                SummaryMetric("Designations", data.string("total_designations")),
                SummaryMetric("Active", data.string("active_designations")),
                SummaryMetric("Inactive", data.string("inactive_designations"))
            )
        }
        // Pad with empty metrics so all three metric slots can be bound
        val cards = metrics + List((3 - metrics.size).coerceAtLeast(0)) { SummaryMetric("", "") }

        binding.metricOneLabel.text = cards[0].label
        binding.metricOneValue.text = cards[0].value
        binding.metricTwoLabel.text = cards[1].label
        binding.metricTwoValue.text = cards[1].value
        binding.metricThreeLabel.text = cards[2].label
        binding.metricThreeValue.text = cards[2].value
    }

    /**
     * Binds one page of results; append is false for page 1, which replaces the list, and true for
     * later pages, which add to it.
     */
    private fun bindList(result: AppResult<JsonObject>, requestedPage: Int, append: Boolean) {
        if (result !is AppResult.Success) {
            // A failed first page empties the list and shows the error in the empty view; a failed
            // later page keeps the loaded rows and only shows a toast.
            if (!append) {
                clearListState()
            }
            val message = (result as? AppResult.Error)?.message ?: "Unable to load ${module.title.lowercase()}"
            if (handleSessionExpiry(message)) return
            if (!append) {
                showDatabaseEmptyState(message)
            } else {
                toast(message)
            }
            return
        }

        val pageItems = result.data.array("items")
            .mapNotNull { it.asJsonObjectOrNull()?.toRecordCard(module) }
        val filteredPageItems = applyImageFilters(pageItems)
        val pagination = result.data.paginationObject()
        // Pagination values that are missing or not positive fall back to the requested page and
        // the local page size.
        val activePage = pagination?.int("page")?.takeIf { it > 0 } ?: requestedPage
        val activePerPage = pagination?.int("per_page")?.takeIf { it > 0 } ?: currentListPageSize()
        // Without a positive total, the total is estimated as the rows before this page plus this
        // page's size; e.g. page 3 with 200 per page and 50 rows gives 450, so 3 × 200 < 450 is
        // false and paging stops.
        val totalItems = pagination?.int("total")?.takeIf { it > 0 }
            ?: ((activePage - 1) * activePerPage + pageItems.size)

        if (!append) {
            loadedListItems.clear()
        }
        loadedListItems += filteredPageItems

        val displayItems = if (showMissingOnTop) {
            // Sorting on "not missing" puts rows without an image first, since false sorts before
            // true, and the stable sort keeps server order within each group.
            loadedListItems.sortedWith(compareBy<RecordCardItem> { !isMissingImage(it) })
        } else {
            loadedListItems.toList()
        }

        // The whole list is resubmitted while sorting, because rows missing images on a new page
        // may have to move above rows already shown.
        if (append && !showMissingOnTop) {
            adapter.appendList(filteredPageItems)
        } else {
            adapter.submitList(displayItems)
        }

        nextListPage = activePage + 1
        // E.g. page 1 of 200 with a total of 450 leaves more to load; page 3 does not, since 600
        // is not below 450.
        hasMoreListItems = activePage * activePerPage < totalItems
        // Keep paging when image filters removed every item of a non-empty page
        autoAdvanceListLoad = filteredPageItems.isEmpty() && hasMoreListItems && (showMissingOnly || showWithImageOnly) && pageItems.isNotEmpty()

        // The empty message is held back while an auto-advance is pending, because the next page
        // may still supply rows.
        if (loadedListItems.isEmpty() && !autoAdvanceListLoad) {
            val emptyMessage = when {
                !supportsDatabaseFilters() -> getString(R.string.database_empty_state)
                // Students or staff with a class chosen but no rows get the plain empty text;
                // without a class they get the selection prompt.
                hasRequiredDatabaseSelection() -> getString(R.string.database_empty_state)
                else -> databaseSelectionPrompt()
            }
            showDatabaseEmptyState(emptyMessage)
        } else {
            binding.emptyView.visibility = View.GONE
        }
    }

    /**
     * A null item opens the editor for a new record; the editor replaces this fragment and can be
     * popped off the back stack.
     */
    private fun openEditor(item: RecordCardItem?) {
        parentFragmentManager.beginTransaction()
            .replace(
                R.id.fragmentContainer,
                RecordEditorFragment.newInstance(
                    module = module,
                    recordId = item?.id,
                    seedJson = if (!module.allowsDetail) item?.raw?.toString() else null
                )
            )
            .addToBackStack("${module.name}_editor")
            .commit()
    }

    private fun confirmDelete(item: RecordCardItem) {
        // Records the server marks as not deletable get a toast and no dialog.
        if (!item.canDelete) {
            toast("This record cannot be deleted in its current state")
            return
        }
        val message = deleteConfirmationMessage(item)
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("Delete ${module.singularTitle()}")
            .setMessage(message)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton("Yes, delete") { _, _ -> deleteRecord(item.id) }
            .show()
    }

    /**
     * On success, loadContent refreshes both the metrics and the list and hides the spinner when
     * done; on error the spinner is hidden here.
     */
    private fun deleteRecord(id: String) {
        binding.progressBar.visibility = View.VISIBLE
        viewLifecycleOwner.lifecycleScope.launch {
            when (val result = repository.moduleDelete(module.endpoint, id)) {
                is AppResult.Success -> {
                    toast(result.message)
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
     * Builds the dialog text from the card's raw JSON, showing "-" for any blank field so each
     * label always has a value.
     */
    private fun deleteConfirmationMessage(item: RecordCardItem): String {
        val raw = item.raw
        val lines = when (module) {
            ModuleType.STUDENTS -> listOf(
                "Name: ${item.title}",
                "Admission No: ${raw?.string("admission_no").orEmpty().ifBlank { "-" }}",
                "Class: ${raw?.string("class").orEmpty().ifBlank { item.subtitle.ifBlank { "-" } }}",
                "Section: ${raw?.string("section").orEmpty().ifBlank { "-" }}",
                "Roll No: ${raw?.string("roll_no").orEmpty().ifBlank { "-" }}",
                "Status: ${listOf(raw?.string("status").orEmpty(), raw?.string("card_status").orEmpty()).filter { it.isNotBlank() }.joinToString(" / ").ifBlank { "-" }}"
            )
            ModuleType.STAFF -> listOf(
                "Name: ${item.title}",
                "Staff Code: ${raw?.string("admission_no").orEmpty().ifBlank { "-" }}",
                "Designation: ${raw?.string("class").orEmpty().ifBlank { item.subtitle.ifBlank { "-" } }}",
                "Section: ${raw?.string("section").orEmpty().ifBlank { "-" }}",
                "Mobile: ${raw?.string("mobile").orEmpty().ifBlank { "-" }}",
                "Status: ${listOf(raw?.string("status").orEmpty(), raw?.string("card_status").orEmpty()).filter { it.isNotBlank() }.joinToString(" / ").ifBlank { "-" }}"
            )
            ModuleType.AWARDS -> listOf(
                "Name: ${item.title}",
                "Class: ${raw?.string("class").orEmpty().ifBlank { item.subtitle.ifBlank { "-" } }}",
                "Section: ${raw?.string("section").orEmpty().ifBlank { "-" }}",
                "Rank: ${raw?.string("rank").orEmpty().ifBlank { "-" }}",
                "Marks: ${raw?.string("obtained_marks").orEmpty().ifBlank { "-" }}/${raw?.string("total_marks").orEmpty().ifBlank { "-" }}",
                "Status: ${listOf(raw?.string("status").orEmpty(), raw?.string("card_status").orEmpty()).filter { it.isNotBlank() }.joinToString(" / ").ifBlank { "-" }}"
            )
            else -> listOf(
                "Name: ${item.title}",
                "Status: ${item.status.ifBlank { "-" }}"
            )
        }

        // The trim removes any leading or trailing whitespace, such as the trailing newline left
        // when a module adds no photo note.
        return buildString {
            append("This will permanently delete this ${module.singularTitle().lowercase()}.\n\n")
            lines.forEach { append(it).append('\n') }
            append("\nThis action cannot be undone.")
            when (module) {
                ModuleType.STUDENTS -> append("\nLinked student and parent photos will also be removed from the server.")
                ModuleType.STAFF -> append("\nLinked staff photos will also be removed from the server.")
                ModuleType.AWARDS -> append("\nLinked award image will also be removed from the server.")
                else -> Unit
            }
        }.trim()
    }

    private fun toast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
    }

    private fun handleSessionExpiry(message: String): Boolean {
        // Returns true only when the host is a HomeActivity whose handler reports it dealt with
        // the message; callers then skip their own toast or empty text.
        return (activity as? HomeActivity)?.handleSessionExpiry(message) == true
    }

    override fun onDestroyView() {
        // Drops any pending search runnable so it cannot run against a destroyed view.
        searchHandler.removeCallbacksAndMessages(null)
        listLoadJob?.cancel()
        _binding = null
        super.onDestroyView()
    }

    private fun setupUpdateImagesSection() {
        // The image card is shown only for modules whose records carry photos: students, staff and
        // awards.
        val showCard = module == ModuleType.STUDENTS || module == ModuleType.STAFF || module == ModuleType.AWARDS
        binding.updateImagesCard.visibility = if (showCard) View.VISIBLE else View.GONE
        if (!showCard) return

        val types = when (module) {
            ModuleType.STUDENTS -> listOf(getString(R.string.student_photo), getString(R.string.parent_photo))
            ModuleType.STAFF -> listOf(getString(R.string.staff_photo))
            ModuleType.AWARDS -> listOf(getString(R.string.award_photo))
            else -> emptyList()
        }
        binding.updateImageTypeEdit.setAdapter(materialDropdownAdapter(requireContext(), types))
        // The types list is never empty here, because the modules that reach this line each supply
        // at least one type.
        binding.updateImageTypeEdit.setText(types.first(), false)
        imageFilterType = when (module) {
            ModuleType.STAFF -> ImageFilterType.STAFF
            ModuleType.AWARDS -> ImageFilterType.AWARD
            else -> ImageFilterType.STUDENT
        }

        binding.updateImageTypeEdit.setOnItemClickListener { _, _, position, _ ->
            imageFilterType = when {
                module == ModuleType.STAFF -> ImageFilterType.STAFF
                module == ModuleType.AWARDS -> ImageFilterType.AWARD
                // Only students offer a second entry, so position 1 maps to the parent photo;
                // staff and awards always keep their own type.
                position == 1 -> ImageFilterType.PARENT
                else -> ImageFilterType.STUDENT
            }
            loadList()
        }

        // States are set before the listeners are attached, so restoring them does not trigger
        // loads.
        binding.showMissingOnlySwitch.isChecked = showMissingOnly
        binding.showWithImagesOnlySwitch.isChecked = showWithImageOnly
        binding.missingOnTopSwitch.isChecked = showMissingOnTop

        binding.showMissingOnlySwitch.setOnCheckedChangeListener { _, isChecked ->
            showMissingOnly = isChecked
            if (isChecked) {
                showWithImageOnly = false
                // Unchecking the other switch fires its listener too, which also calls loadList;
                // the later call supersedes the earlier one through the generation counter.
                binding.showWithImagesOnlySwitch.isChecked = false
            }
            loadList()
        }
        binding.showWithImagesOnlySwitch.setOnCheckedChangeListener { _, isChecked ->
            showWithImageOnly = isChecked
            if (isChecked) {
                showMissingOnly = false
                binding.showMissingOnlySwitch.isChecked = false
            }
            loadList()
        }
        binding.missingOnTopSwitch.setOnCheckedChangeListener { _, isChecked ->
            showMissingOnTop = isChecked
            loadList()
        }
    }

    /**
     * Client-side filtering of one page; modules without photos pass through unchanged.
     */
    private fun applyImageFilters(items: List<RecordCardItem>): List<RecordCardItem> {
        if (module != ModuleType.STUDENTS && module != ModuleType.STAFF && module != ModuleType.AWARDS) {
            return items
        }

        // The two switches are kept mutually exclusive, so at most one of these filters applies.
        val filtered = when {
            showMissingOnly -> items.filter { isMissingImage(it) }
            showWithImageOnly -> items.filter { !isMissingImage(it) }
            else -> items
        }
        return if (showMissingOnTop) {
            filtered.sortedWith(compareBy<RecordCardItem> { !isMissingImage(it) })
        } else {
            filtered
        }
    }

    /**
     * Fixed page size, used both in requests and as the fallback per-page value when the server
     * sends no pagination.
     */
    private fun currentListPageSize(): Int = 200

    private fun usesRecentSort(): Boolean = false

    /**
     * An item counts as missing an image when the chosen field, or student_image if that is blank,
     * is blank or contains "picture-not-available".
     */
    private fun isMissingImage(item: RecordCardItem): Boolean {
        val imageKey = when (imageFilterType) {
            ImageFilterType.STUDENT -> "student_image_url"
            ImageFilterType.PARENT -> "parent_pic_url"
            // Staff and award records are checked under the same key that students use.
            ImageFilterType.STAFF -> "student_image_url"
            ImageFilterType.AWARD -> "student_image_url"
        }
        val raw = item.raw?.string(imageKey).orEmpty().ifBlank {
            item.raw?.string("student_image").orEmpty()
        }
        return raw.isBlank() || raw.contains("picture-not-available", ignoreCase = true)
    }

    companion object {
        const val REQUEST_RECORD_SAVED = "record_saved"
        private const val ARG_MODULE = "module"
        private const val ARG_DATABASE_MODE = "database_mode"

        /**
         * Stores the module name and mode as arguments, so the fragment can be recreated and still
         * read them in onCreate.
         */
        fun newInstance(module: ModuleType, databaseMode: Boolean = false): ModuleManagementFragment {
            return ModuleManagementFragment().apply {
                arguments = bundleOf(
                    ARG_MODULE to module.name,
                    ARG_DATABASE_MODE to databaseMode
                )
            }
        }
    }
}

/**
 * Maps one server item to a display card, picking different JSON fields per module; blank parts
 * are dropped before joining so no stray separators appear.
 */
internal fun JsonObject.toRecordCard(module: ModuleType): RecordCardItem = when (module) {
    ModuleType.STUDENTS -> RecordCardItem(
        id = string("id"),
        title = string("name"),
        subtitle = listOf(string("class"), string("section"))
            .filter(String::isNotBlank)
            .joinToString(" • "),
        meta = listOf(
            "Adm ${string("admission_no")}",
            "Roll ${string("roll_no")}",
            string("mobile"),
        ).filter(String::isNotBlank).joinToString("  |  "),
        status = listOf(string("status"), string("card_status"))
            .filter(String::isNotBlank)
            .joinToString(" / "),
        imageUrl = string("student_image_url"),
        raw = deepCopy(),
        canEdit = bool("can_edit", true),
        canDelete = bool("can_delete", true),
    )

    ModuleType.STAFF -> RecordCardItem(
        id = string("id"),
        title = string("name"),
        subtitle = listOf(string("class"), string("section"))
            .filter(String::isNotBlank)
            .joinToString(" • "),
        meta = listOf(
            string("admission_no"),
            string("mobile"),
            string("doj"),
        ).filter(String::isNotBlank).joinToString("  |  "),
        status = listOf(string("status"), string("card_status"))
            .filter(String::isNotBlank)
            .joinToString(" / "),
        imageUrl = string("student_image_url"),
        raw = deepCopy(),
        canEdit = bool("can_edit", true),
        canDelete = bool("can_delete", true),
    )

    ModuleType.AWARDS -> RecordCardItem(
        id = string("id"),
        title = string("name"),
        subtitle = listOf(string("class"), string("section"), string("rank"))
            .filter(String::isNotBlank)
            .joinToString(" • "),
        meta = listOf(
            "Marks ${string("obtained_marks")}/${string("total_marks")}",
            "Pct ${string("computed_percentage").ifBlank { string("percentage") }}",
        ).filterNot(String::isNullOrBlank).joinToString("  |  "),
        status = listOf(string("status"), string("card_status"))
            .filter(String::isNotBlank)
            .joinToString(" / "),
        imageUrl = string("student_image_url"),
        raw = deepCopy(),
        canEdit = bool("can_edit", true),
        canDelete = bool("can_delete", true),
    )

    ModuleType.CLASSES -> RecordCardItem(
        id = string("id"),
        title = string("ClassName"),
        subtitle = "Priority ${string("ClassPref")}",
        meta = array("sections").joinToString(", ") { it.asStringOrNull().orEmpty() },
        status = if (intValue("status") == 1) "Active" else "Inactive",
        raw = deepCopy(),
        canEdit = bool("can_edit", true),
        canDelete = bool("can_delete", true),
    )

    ModuleType.DESIGNATIONS -> RecordCardItem(
        id = string("id"),
        title = string("DesignationName"),
        subtitle = "Priority ${string("DesignationPref")}",
        meta = listOf(string("CreationDate"), string("UpdationDate"))
            .filter(String::isNotBlank)
            .joinToString("  |  "),
        status = if (intValue("status") == 1) "Active" else "Inactive",
        raw = deepCopy(),
        canEdit = bool("can_edit", true),
        canDelete = bool("can_delete", true),
    )
}

/**
 * Returns null for arrays, primitives and JSON null, so mapNotNull can skip them.
 */
internal fun JsonElement.asJsonObjectOrNull(): JsonObject? =
    if (isJsonObject) asJsonObject else null

/**
 * Non-numeric or missing values become 0.
 */
internal fun JsonObject.intValue(key: String): Int = string(key).toIntOrNull() ?: 0

/**
 * Returns the pagination block only when it is a JSON object; a missing key, JSON null or any
 * other type gives null, and bindList then uses its fallbacks.
 */
internal fun JsonObject.paginationObject(): JsonObject? =
    if (has("pagination") && !get("pagination").isJsonNull && get("pagination").isJsonObject) {
        getAsJsonObject("pagination")
    } else {
        null
    }

private fun JsonObject.paginationInt(key: String): Int = paginationObject()?.intValue(key) ?: 0

/**
 * Reads the filter options the server returns for the class/section dropdowns; linkedMapOf keeps
 * the server's class order.
 */
internal fun JsonObject.toDatabaseFilterOptions(): DatabaseFilterOptions {
    val sectionsMap = linkedMapOf<String, List<String>>()
    if (has("class_sections_map") && get("class_sections_map").isJsonObject) {
        getAsJsonObject("class_sections_map").entrySet().forEach { entry ->
            sectionsMap[entry.key] = entry.value.asJsonArrayOrEmpty().mapNotNull { it.asStringOrNull() }
        }
    }

    // Staff responses can name their lists "designations" or "available_designations", so several
    // keys are tried in turn.
    val classes = arrayStrings("available_classes", "classes", "designations", "available_designations")
    // When no section list is sent, sections are the distinct non-blank values from the class map,
    // e.g. {5: [A, B], 6: [A]} gives [A, B].
    val sections = arrayStrings("available_sections", "sections").ifEmpty {
        sectionsMap.values.flatten().filter { it.isNotBlank() }.distinct()
    }
    return DatabaseFilterOptions(
        availableClasses = classes.ifEmpty { sectionsMap.keys.toList() },
        availableSections = sections,
        classSectionsMap = sectionsMap,
    )
}

/**
 * Returns the strings under the first key that yields any non-blank value; e.g. an empty
 * "available_classes" followed by a filled "classes" returns the "classes" values.
 */
private fun JsonObject.arrayStrings(vararg keys: String): List<String> {
    keys.forEach { key ->
        val values = array(key).mapNotNull { it.asStringOrNull() }.filter(String::isNotBlank)
        if (values.isNotEmpty()) return values
    }
    return emptyList()
}

/**
 * Lets a non-array map value be treated as empty instead of throwing.
 */
private fun JsonElement.asJsonArrayOrEmpty(): JsonArray = if (isJsonArray) asJsonArray else JsonArray()

/**
 * Label and value for one metric slot; bindMetrics pads with blank instances to fill all three
 * slots.
 */
private data class SummaryMetric(val label: String, val value: String)
