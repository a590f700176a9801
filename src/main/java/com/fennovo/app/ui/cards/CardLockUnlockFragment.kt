/*
 * Shows student card records whose lock status can be toggled, along with totals for printed and
 * not-printed cards, and reloads them as the user changes filters. The class and section
 * dropdowns, the card-status toggle group and a debounced search box all write into the fragment's
 * filter fields. Each change calls loadList, which only sends a request once a class is chosen.
 * loadContent fetches the totals, and the list too if a class is set, in parallel; it runs on view
 * creation, on swipe refresh and after a successful toggle. The top-level JSON helpers turn server
 * objects into CardLockUnlockItem rows and CardFilterOptions, falling back to empty strings, zero
 * or defaults when a key is missing or holds the wrong kind of value.
 */
package com.fennovo.app.ui.cards

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.JsonObject
import com.fennovo.app.HomeActivity
import com.fennovo.app.R
import com.fennovo.app.data.AppResult
import com.fennovo.app.data.SchoolRepository
import com.fennovo.app.databinding.FragmentCardLockUnlockBinding
import com.fennovo.app.utils.materialDropdownAdapter
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import com.google.gson.JsonElement

class CardLockUnlockFragment : Fragment() {

    private var _binding: FragmentCardLockUnlockBinding? = null
    /**
     * The getter throws once onDestroyView has set the backing field to null, so binding is only
     * usable between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!
    private lateinit var repository: SchoolRepository
    private lateinit var adapter: CardLockUnlockAdapter
    /**
     * Main-thread handler used only to debounce search input; onDestroyView clears its pending
     * tasks so a late search cannot reach a released binding.
     */
    private val searchHandler = Handler(Looper.getMainLooper())
    private var currentQuery = ""
    private var currentFilter = CardFilter.ALL
    /**
     * Blank means no class is chosen; hasRequiredSelection treats that as the state where a prompt
     * is shown instead of fetching.
     */
    private var classFilter = ""
    /**
     * Blank means every section of the chosen class is requested.
     */
    private var sectionFilter = ""
    /**
     * Maps a class name to its section names; it stays empty until loadFilterOptions succeeds, so
     * before then sectionsForClass returns nothing.
     */
    private var classSections: Map<String, List<String>> = emptyMap()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentCardLockUnlockBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        repository = SchoolRepository(requireContext())
        // Row clicks go to toggleStatus, which decides whether the row may change at all.
        adapter = CardLockUnlockAdapter { item -> toggleStatus(item) }
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        // Pull-to-refresh reloads both totals and list; loadContent turns the refreshing indicator
        // off once both are bound.
        binding.swipeRefresh.setOnRefreshListener { loadContent() }
        setupFilters()

        // Checking the default button before the listener is added means this initial selection
        // does not trigger a load.
        binding.cardFilterGroup.check(R.id.allCardsToggle)
        binding.cardFilterGroup.addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (isChecked.not()) {
                return@addOnButtonCheckedListener
            }
            currentFilter = when (checkedId) {
                R.id.notPrintedToggle -> CardFilter.NOT_PRINTED
                R.id.printedToggle -> CardFilter.PRINTED
                else -> CardFilter.ALL
            }
            loadList()
        }

        binding.searchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(editable: Editable?) {
                // Debounce typing before reloading the list
                searchHandler.removeCallbacksAndMessages(null)
                // Each keystroke cancels the pending search and schedules a new one 350 ms later,
                // so quickly typing three letters sends one request for the whole word, not three.
                searchHandler.postDelayed({
                    // The text is read when the delayed task runs, so it is the latest input; it
                    // is trimmed, and null becomes an empty string.
                    currentQuery = editable?.toString()?.trim().orEmpty()
                    loadList()
                }, 350)
            }
        })

        // Options and content load independently; while classFilter is still blank, the first
        // content pass shows the prompt instead of a list.
        loadFilterOptions()
        loadContent()
    }

    private fun setupFilters() {
        binding.cardFilterTitle.text = getString(R.string.card_filter_title)
        binding.cardFilterSubtitle.text = getString(R.string.card_filter_subtitle)
        binding.classFilterLayout.hint = "Class"
        binding.sectionFilterLayout.hint = "Section (All sections)"
        binding.sectionFilterEdit.isEnabled = false
        binding.sectionFilterLayout.helperText = "Select a class first. Leave section blank for all sections."

        // Picking a class resets the section, because sections belong to a class, then rebuilds
        // the section options without keeping the old value and reloads.
        binding.classFilterEdit.setOnItemClickListener { _, _, position, _ ->
            classFilter = binding.classFilterEdit.adapter?.getItem(position)?.toString().orEmpty()
            sectionFilter = ""
            binding.sectionFilterEdit.setText("", false)
            updateSectionOptions(classFilter, preserveCurrentValue = false)
            loadList()
        }
        binding.sectionFilterEdit.setOnItemClickListener { _, _, position, _ ->
            sectionFilter = binding.sectionFilterEdit.adapter?.getItem(position)?.toString().orEmpty()
            loadList()
        }
        // Clearing empties both filters, and updateSectionOptions disables the section field;
        // loadList then shows the prompt state without fetching.
        binding.clearFiltersButton.setOnClickListener {
            classFilter = ""
            sectionFilter = ""
            binding.classFilterEdit.setText("", false)
            binding.sectionFilterEdit.setText("", false)
            updateSectionOptions("", preserveCurrentValue = false)
            loadList()
        }
    }

    private fun loadFilterOptions() {
        // Tied to the view lifecycle, so the coroutine is cancelled when the view is destroyed
        // rather than touching a null binding.
        viewLifecycleOwner.lifecycleScope.launch {
            when (val result = repository.branchStudentStatusOptions()) {
                is AppResult.Success -> {
                    val filterOptions = result.data.toCardFilterOptions()
                    classSections = filterOptions.classSectionsMap
                    binding.classFilterEdit.setAdapter(materialDropdownAdapter(requireContext(), filterOptions.availableClasses))
                    // Passing true keeps a section chosen before the options arrived, for example
                    // on a recreated view, selectable even if the server does not list it; the
                    // next line restores its text.
                    updateSectionOptions(classFilter, preserveCurrentValue = true)
                    binding.sectionFilterEdit.setText(sectionFilter, false)
                }
                is AppResult.Error -> {
                    if (handleSessionExpiry(result.message).not()) {
                        toast(result.message)
                    }
                }
            }
        }
    }

    private fun loadContent() {
        binding.progressBar.visibility = View.VISIBLE
        viewLifecycleOwner.lifecycleScope.launch {
            // Both requests run concurrently, but the overview is bound first, so the list is
            // bound after the totals even if its response arrived earlier.
            val overviewDeferred = async { repository.branchStudentStatusOverview() }
            // The list is only requested when a class is chosen; otherwise the branch below shows
            // the prompt text.
            val listDeferred = if (hasRequiredSelection()) async { loadListResult() } else null
            bindOverview(overviewDeferred.await())
            if (listDeferred == null) {
                adapter.submitList(emptyList())
                binding.emptyView.text = getString(R.string.card_filter_empty_state)
                binding.emptyView.visibility = View.VISIBLE
            } else {
                bindList(listDeferred.await())
            }
            // The spinner is hidden only after both results have been bound.
            binding.progressBar.visibility = View.GONE
            binding.swipeRefresh.isRefreshing = false
        }
    }

    private fun loadList() {
        // Without a class no request is made; the list is emptied and the prompt text is shown.
        if (hasRequiredSelection().not()) {
            adapter.submitList(emptyList())
            binding.emptyView.text = getString(R.string.card_filter_empty_state)
            binding.emptyView.visibility = View.VISIBLE
            return
        }
        binding.progressBar.visibility = View.VISIBLE
        viewLifecycleOwner.lifecycleScope.launch {
            bindList(loadListResult())
            binding.progressBar.visibility = View.GONE
            binding.swipeRefresh.isRefreshing = false
        }
    }

    /**
     * Sends every current filter value; a blank section or query goes as an empty string, and the
     * card status comes from currentFilter.apiValue.
     */
    private suspend fun loadListResult(): AppResult<JsonObject> {
        return repository.branchStudentStatusList(
            search = currentQuery,
            classFilter = classFilter,
            sectionFilter = sectionFilter,
            cardStatusFilter = currentFilter.apiValue,
        )
    }

    private fun bindOverview(result: AppResult<JsonObject>) {
        when (result) {
            is AppResult.Success -> {
                // jsonInt yields 0 for a missing or non-numeric field, so a partial response shows
                // zeros instead of failing.
                binding.overviewTotalValue.text = result.data.jsonInt("total_students").toString()
                binding.notPrintedValue.text = result.data.jsonInt("not_printed_cards").toString()
                binding.printedValue.text = result.data.jsonInt("printed_cards").toString()
            }
            is AppResult.Error -> {
                if (handleSessionExpiry(result.message).not()) {
                    toast(result.message)
                }
            }
        }
    }

    private fun bindList(result: AppResult<JsonObject>) {
        when (result) {
            is AppResult.Success -> {
                // Entries that are not JSON objects are skipped; a missing or non-array items key
                // gives an empty list.
                val rows = result.data.jsonArray("items").mapNotNull { it.asJsonObjectOrNull()?.toCardItem() }
                adapter.submitList(rows)
                // The text is picked even on success, but the empty view is only shown when rows
                // is empty.
                binding.emptyView.text = if (hasRequiredSelection()) {
                    getString(R.string.card_empty_state)
                } else {
                    getString(R.string.card_filter_empty_state)
                }
                binding.emptyView.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
            }
            is AppResult.Error -> {
                // On error the old rows are removed and the empty view keeps whatever text it last
                // had.
                adapter.submitList(emptyList())
                binding.emptyView.visibility = View.VISIBLE
                if (handleSessionExpiry(result.message).not()) {
                    toast(result.message)
                }
            }
        }
    }

    private fun toggleStatus(item: CardLockUnlockItem) {
        // Printed cards and rows the server marks as not toggleable are read-only, and no request
        // is sent for them.
        if (item.isPrinted || item.canToggleStatus.not()) {
            toast(getString(R.string.read_only_record))
            return
        }

        // A status of LOCKED in any case sends mark_unlocked; any other status, blank included,
        // sends mark_locked.
        val actionType = if (item.status.equals("LOCKED", ignoreCase = true)) "mark_unlocked" else "mark_locked"
        binding.progressBar.visibility = View.VISIBLE
        viewLifecycleOwner.lifecycleScope.launch {
            when (val result = repository.branchStudentStatusMark(actionType, listOf(item.id))) {
                is AppResult.Success -> {
                    toast(result.message)
                    // loadContent hides the progress bar itself after reloading; in the error
                    // branch no reload follows, so the bar is hidden there.
                    loadContent()
                }
                is AppResult.Error -> {
                    binding.progressBar.visibility = View.GONE
                    if (handleSessionExpiry(result.message).not()) {
                        toast(result.message)
                    }
                }
            }
        }
    }

    private fun handleSessionExpiry(message: String?): Boolean {
        // Returns false when the host is not a HomeActivity, so callers then show the message as a
        // toast.
        return (activity as? HomeActivity)?.handleSessionExpiry(message) == true
    }

    private fun hasRequiredSelection(): Boolean = classFilter.isNotBlank()

    /**
     * Rebuilds the section dropdown for className and enables it only when a class is set.
     */
    private fun updateSectionOptions(className: String, preserveCurrentValue: Boolean) {
        val options = sectionsForClass(className)
        binding.sectionFilterEdit.isEnabled = className.isNotBlank()
        binding.sectionFilterLayout.helperText = if (className.isBlank()) {
            "Select a class first. Leave section blank for all sections."
        } else {
            "Leave blank to load all sections in the selected class."
        }

        // Keep a previously chosen section selectable even if the class no longer lists it
        val currentValue = sectionFilter
        // For example, with preserveCurrentValue true, sections [A, B] and current value C, the
        // adapter gets [A, B, C]; if the current value is a, it matches A ignoring case and
        // nothing is added.
        val mergedOptions = if (preserveCurrentValue && currentValue.isNotBlank() && options.none { it.equals(currentValue, ignoreCase = true) }) {
            options + currentValue
        } else {
            options
        }
        binding.sectionFilterEdit.setAdapter(materialDropdownAdapter(requireContext(), mergedOptions))

        // When not preserving, a chosen section the class does not list, ignoring case, is cleared
        // so it is not sent along with another class.
        if (preserveCurrentValue.not() && currentValue.isNotBlank() && mergedOptions.none { it.equals(currentValue, ignoreCase = true) }) {
            sectionFilter = ""
            binding.sectionFilterEdit.setText("", false)
        }
    }

    private fun sectionsForClass(className: String): List<String> {
        if (className.isBlank()) {
            return emptyList()
        }
        // Tries the exact key first, then the first key equal ignoring case, so "class 5" finds
        // "Class 5"; an unknown class yields an empty list.
        return classSections[className] ?: classSections.entries.firstOrNull { it.key.equals(className, ignoreCase = true) }?.value.orEmpty()
    }

    private fun toast(message: String?) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
    }

    override fun onDestroyView() {
        // Pending debounce tasks are dropped before the binding is released, because they call
        // loadList, which reads binding.
        searchHandler.removeCallbacksAndMessages(null)
        _binding = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): CardLockUnlockFragment = CardLockUnlockFragment()
    }
}

/**
 * Returns null for arrays, primitives and JSON null, which lets mapNotNull callers skip them.
 */
internal fun JsonElement.asJsonObjectOrNull(): JsonObject? = if (isJsonObject) asJsonObject else null

/**
 * A non-array value, JSON null included, becomes an empty list; elements are copied in index
 * order.
 */
private fun JsonElement.asJsonArrayOrEmpty(): List<JsonElement> {
    if (!isJsonArray) return emptyList()
    val array = asJsonArray
    return (0 until array.size()).map { array[it] }
}

private fun JsonElement.asStringOrNull(): String? {
    if (isJsonNull) return null
    // Primitives use asString; when asString throws, the element's trimmed JSON text is used
    // instead, and blank text becomes null.
    return runCatching { asString }.getOrNull() ?: toString().trim().ifBlank { null }
}

internal fun JsonObject.jsonArray(key: String): List<JsonElement> {
    // A missing key or non-array value yields an empty list instead of throwing.
    if (!has(key) || !this[key].isJsonArray) return emptyList()
    val array = getAsJsonArray(key)
    return (0 until array.size()).map { array[it] }
}

/**
 * Missing or null fields give an empty string, and a number comes back as its text, so 12 becomes
 * "12"; when asString throws, the trimmed JSON text is used.
 */
private fun jsonString(obj: JsonObject, key: String): String =
    if (!obj.has(key) || obj[key].isJsonNull) "" else runCatching { obj[key].asString }.getOrElse { obj[key].toString().trim() }

/**
 * A missing or null field, or one that asBoolean cannot read, gives the default.
 */
private fun jsonBoolean(obj: JsonObject, key: String, default: Boolean = false): Boolean =
    if (!obj.has(key) || obj[key].isJsonNull) default else runCatching { obj[key].asBoolean }.getOrDefault(default)

internal fun JsonObject.toCardItem(): CardLockUnlockItem {
    // Missing fields become empty strings, and meta joins its non-blank parts with " | ".
    // isPrinted falls back to card_status equal to PRINTED ignoring case, and canToggleStatus
    // falls back to true. raw holds a deep copy, so later changes to this object do not reach the
    // item.
    return CardLockUnlockItem(
        id = jsonString(this, "id"),
        title = jsonString(this, "name"),
        subtitle = listOf(jsonString(this, "class"), jsonString(this, "section")).filter { it.isNotBlank() }.joinToString(""),
        meta = listOf(jsonString(this, "admission_no"), "Roll " + jsonString(this, "roll_no"), jsonString(this, "mobile"))
            .filter { it.isNotBlank() }
            .joinToString("  |  "),
        status = jsonString(this, "status"),
        cardStatus = jsonString(this, "card_status"),
        imageUrl = jsonString(this, "student_image_url"),
        isPrinted = jsonBoolean(this, "is_printed", jsonString(this, "card_status").equals("PRINTED", ignoreCase = true)),
        canToggleStatus = jsonBoolean(this, "can_toggle_status", true),
        raw = deepCopy(),
    )
}

internal fun JsonObject.toCardFilterOptions(): CardFilterOptions {
    val classSectionsMap = mutableMapOf<String, List<String>>()
    // Only an object-valued class_sections_map is read; each section array keeps its entries, and
    // JSON nulls are dropped.
    if (has("class_sections_map") && get("class_sections_map").isJsonObject) {
        getAsJsonObject("class_sections_map").entrySet().forEach { entry ->
            classSectionsMap[entry.key] = entry.value.asJsonArrayOrEmpty().mapNotNull { it.asStringOrNull() }
        }
    }
    // available_classes is tried before classes; when neither has a non-blank string, the map keys
    // become the classes, so a map with keys 5 and 6 gives [5, 6].
    val availableClasses = arrayStrings("available_classes", "classes")
    return CardFilterOptions(
        availableClasses = availableClasses.ifEmpty { classSectionsMap.keys.toList() },
        classSectionsMap = classSectionsMap,
    )
}

// Returns the non-blank strings of the first key whose array has any.
private fun JsonObject.arrayStrings(vararg keys: String): List<String> {
    for (key in keys) {
        // For example, an empty available_classes array and a classes array of ["5", " "] return
        // ["5"].
        val values = jsonArray(key).mapNotNull { it.asStringOrNull() }.filter { it.isNotBlank() }
        if (values.isNotEmpty()) return values
    }
    return emptyList()
}

internal fun JsonObject.jsonInt(key: String): Int {
    // Parses the field's text, so "12" and 12 both give 12, while 12.5, blank or missing give 0.
    return jsonString(this, key).toIntOrNull() ?: 0
}
