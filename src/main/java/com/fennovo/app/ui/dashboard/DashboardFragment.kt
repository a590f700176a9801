/*
 * Shows a school dashboard: the institute profile plus three short lists of recent students, staff
 * and awards, refreshed on view creation and on swipe-to-refresh. onViewCreated builds the
 * repository and the three list adapters before loadDashboard runs, because loadDashboard reads
 * both. loadDashboard fetches the profile and the three feeds at the same time. It binds the
 * profile and maps each feed's "items" array into RecordCardItem cards through toRecentCards,
 * toRecentCard and the string and bool readers. Tapping a card swaps an editor fragment into the
 * activity's container, and the quick buttons hand navigation to HomeActivity.
 */
package com.fennovo.app.ui.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.fennovo.app.HomeActivity
import com.fennovo.app.R
import com.fennovo.app.data.AppResult
import com.fennovo.app.data.SchoolRepository
import com.fennovo.app.data.model.ProfilePayload
import com.fennovo.app.databinding.FragmentDashboardBinding
import com.fennovo.app.ui.modules.ModuleType
import com.fennovo.app.ui.modules.RecordCardAdapter
import com.fennovo.app.ui.modules.RecordCardItem
import com.fennovo.app.ui.modules.RecordEditorFragment
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class DashboardFragment : Fragment() {

    /**
     * The binding is non-null only between onCreateView and onDestroyView, so any use of binding
     * outside that window throws.
     */
    private var _binding: FragmentDashboardBinding? = null
    private val binding get() = _binding!!

    /**
     * Built in onViewCreated, so a new repository is made each time the view is recreated.
     */
    private lateinit var repository: SchoolRepository
    private lateinit var studentAdapter: RecordCardAdapter
    private lateinit var staffAdapter: RecordCardAdapter
    private lateinit var awardAdapter: RecordCardAdapter

    companion object {
        fun newInstance(): DashboardFragment = DashboardFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentDashboardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be assigned before loadDashboard runs at the end of this method, since that launch
        // uses the repository.
        repository = SchoolRepository(requireContext())

        setupLists()

        binding.swipeRefresh.setOnRefreshListener { loadDashboard() }

        binding.quickEntryButton.setOnClickListener {
            (activity as? HomeActivity)?.showModule(ModuleType.STUDENTS)
        }
        binding.quickStaffButton.setOnClickListener {
            (activity as? HomeActivity)?.showModule(ModuleType.STAFF)
        }
        binding.quickAwardButton.setOnClickListener {
            (activity as? HomeActivity)?.showModule(ModuleType.AWARDS)
        }
        // The label is set in code from a string resource rather than taken from the layout.
        binding.quickSetupButton.text = getString(R.string.design_approval_quick_action)
        binding.quickSetupButton.setOnClickListener {
            (activity as? HomeActivity)?.showDesignApprovals()
        }

        loadDashboard()
    }

    private fun setupLists() {
        studentAdapter = recentAdapter(ModuleType.STUDENTS)
        staffAdapter = recentAdapter(ModuleType.STAFF)
        awardAdapter = recentAdapter(ModuleType.AWARDS)

        binding.recentStudentsRecycler.layoutManager = LinearLayoutManager(requireContext())
        binding.recentStudentsRecycler.adapter = studentAdapter

        binding.recentStaffRecycler.layoutManager = LinearLayoutManager(requireContext())
        binding.recentStaffRecycler.adapter = staffAdapter

        binding.recentAwardsRecycler.layoutManager = LinearLayoutManager(requireContext())
        binding.recentAwardsRecycler.adapter = awardAdapter
    }

    /**
     * Dashboard cards hide their action buttons, so the edit and delete callbacks do nothing. A
     * tap opens the editor for the module the adapter was built for.
     */
    private fun recentAdapter(module: ModuleType): RecordCardAdapter {
        return RecordCardAdapter(
            showActions = false,
            onItemClick = { item ->
                when (module) {
                    // setupLists only passes these three modules, so the else branch does nothing
                    // for them.
                    ModuleType.STUDENTS, ModuleType.STAFF, ModuleType.AWARDS -> {
                        openEditor(module, item.id)
                    }
                    else -> Unit
                }
            },
            onEditClick = {},
            onDeleteClick = {}
        )
    }

    /**
     * Adds the replacement to the back stack under a tag such as "STUDENTS_editor", so Back
     * returns to the dashboard. No seed JSON is passed, only the record id.
     */
    private fun openEditor(module: ModuleType, recordId: String) {
        parentFragmentManager.beginTransaction()
            .replace(
                R.id.fragmentContainer,
                RecordEditorFragment.newInstance(module = module, recordId = recordId, seedJson = null)
            )
            .addToBackStack("${module.name}_editor")
            .commit()
    }

    /**
     * Started both by onViewCreated and by the swipe-to-refresh listener.
     */
    private fun loadDashboard() {
        binding.progressBar.visibility = View.VISIBLE
        // Runs in the view lifecycle scope, so the work is cancelled when the view is destroyed
        // and the later binding access does not outlive it.
        viewLifecycleOwner.lifecycleScope.launch {
            // The four requests start together, so the total wait is roughly the slowest request
            // rather than the sum of all four.
            val profileDeferred = async { repository.profile() }
            val recentStudentsDeferred = async { repository.dashboardFeed("recent_students", limit = 25) }
            val recentStaffDeferred = async { repository.dashboardFeed("recent_staff", limit = 25) }
            val recentAwardsDeferred = async { repository.dashboardFeed("recent_awards", limit = 5) }

            val profile = profileDeferred.await()
            val recentStudents = recentStudentsDeferred.await()
            val recentStaff = recentStaffDeferred.await()
            val recentAwards = recentAwardsDeferred.await()

            // Both loading indicators are cleared before the result is checked, so they stop
            // whether the load succeeded or failed.
            binding.progressBar.visibility = View.GONE
            binding.swipeRefresh.isRefreshing = false

            if (profile is AppResult.Success) {
                bindProfile(profile.data)
            } else {
                // A profile error message goes to HomeActivity first. If it is handled there as a
                // session expiry, no toast is shown.
                val message = (profile as? AppResult.Error)?.message ?: "Unable to load dashboard"
                if ((activity as? HomeActivity)?.handleSessionExpiry(message) == true) return@launch
                toast(message)
                // When the profile fails, the three lists are not resubmitted and keep whatever
                // they showed before.
                return@launch
            }

            // A failed feed becomes an empty list, so that section clears even while the other
            // sections fill.
            studentAdapter.submitList(toRecentCards(recentStudents, ModuleType.STUDENTS))
            staffAdapter.submitList(toRecentCards(recentStaff, ModuleType.STAFF))
            awardAdapter.submitList(toRecentCards(recentAwards, ModuleType.AWARDS))
        }
    }

    private fun bindProfile(profilePayload: ProfilePayload) {
        val institute = profilePayload.institute

        binding.schoolName.text = institute.fullname
        binding.schoolMeta.text = "${institute.branchId} | ${institute.email}"
        // isBlank also treats whitespace-only text as missing. An address of "  " therefore shows
        // the contact text instead.
        val resolvedAddress = if (institute.address.isBlank()) institute.contact else institute.address
        binding.schoolAddress.text = resolvedAddress
        (activity as? HomeActivity)?.updateHeader(institute)
    }

    /**
     * Returns an empty list for a failed result or a response with no "items" key.
     */
    private fun toRecentCards(result: AppResult<JsonObject>, module: ModuleType): List<RecordCardItem> {
        if (result !is AppResult.Success) return emptyList()

        val itemsElement = result.data.getAsJsonArray("items") ?: return emptyList()

        // Entries that are not JSON objects, such as nulls or bare numbers, are dropped rather
        // than producing blank cards.
        return itemsElement.mapNotNull { element ->
            val json = asJsonObjectOrNull(element)
            json?.let { toRecentCard(it, module) }
        }
    }

    private fun toRecentCard(json: JsonObject, module: ModuleType): RecordCardItem {
        return when (module) {
            // Blank parts are filtered out before joining. Class "8" with an empty section gives
            // the subtitle "8", not "8 • ".
            ModuleType.STUDENTS -> RecordCardItem(
                id = string(json, "id"),
                title = string(json, "name"),
                subtitle = listOf(string(json, "class"), string(json, "section")).filter(String::isNotBlank).joinToString(" • "),
                meta = listOf(string(json, "admission_no"), string(json, "mobile")).filter(String::isNotBlank).joinToString("  |  "),
                status = listOf(string(json, "status"), string(json, "card_status")).filter(String::isNotBlank).joinToString(" / "),
                imageUrl = string(json, "student_image_url"),
                raw = json.deepCopy(),
                canEdit = bool(json, "can_edit", default = true),
                canDelete = bool(json, "can_delete", default = true),
                compact = true
            )

            // Uses the same meta, status, image and permission keys as the student card; only the
            // subtitle fields differ.
            ModuleType.STAFF -> RecordCardItem(
                id = string(json, "id"),
                title = string(json, "name"),
                subtitle = listOf(string(json, "designation"), string(json, "qualification")).filter(String::isNotBlank).joinToString(" • "),
                meta = listOf(string(json, "admission_no"), string(json, "mobile")).filter(String::isNotBlank).joinToString("  |  "),
                status = listOf(string(json, "status"), string(json, "card_status")).filter(String::isNotBlank).joinToString(" / "),
                imageUrl = string(json, "student_image_url"),
                raw = json.deepCopy(),
                canEdit = bool(json, "can_edit", default = true),
                canDelete = bool(json, "can_delete", default = true),
                compact = true
            )

            // Unlike the other lines, meta here is always built in full. For example, obtained
            // 45, total 50 and percentage 90 give "Marks 45/50  |  Pct 90".
            ModuleType.AWARDS -> RecordCardItem(
                id = string(json, "id"),
                title = string(json, "name"),
                subtitle = listOf(string(json, "class"), string(json, "rank")).filter(String::isNotBlank).joinToString(" • "),
                meta = listOf(
                    "Marks ${string(json, "obtained_marks")}/${string(json, "total_marks")}",
                    "Pct ${string(json, "computed_percentage")}"
                ).joinToString("  |  "),
                status = listOf(string(json, "status"), string(json, "card_status")).filter(String::isNotBlank).joinToString(" / "),
                imageUrl = string(json, "student_image_url"),
                raw = json.deepCopy(),
                canEdit = bool(json, "can_edit", default = true),
                canDelete = bool(json, "can_delete", default = true),
                compact = true
            )

            else -> RecordCardItem(
                id = "",
                title = "",
                subtitle = "",
                meta = "",
                status = "",
                imageUrl = "",
                raw = null,
                canEdit = false,
                canDelete = false,
                compact = true
            )
        }
    }

    /**
     * Returns null for arrays, primitives and JSON null, so the caller can skip them.
     */
    private fun asJsonObjectOrNull(element: JsonElement): JsonObject? {
        return if (element.isJsonObject) element.asJsonObject else null
    }

    /**
     * A missing key or an explicit null yields "". A number such as 42 comes back as "42". A value
     * that asString rejects, such as an object, falls back to its JSON text with any surrounding
     * quote characters trimmed.
     */
    private fun string(json: JsonObject, key: String): String {
        return if (!json.has(key) || json[key].isJsonNull) {
            ""
        } else {
            runCatching { json[key].asString }.getOrElse { json[key].toString().trim('"') }
        }
    }

    /**
     * Missing, null or unreadable values give the default. A string "true" reads as true, while
     * "yes" or the number 1 read as false, because non-boolean primitives are parsed as text.
     */
    private fun bool(json: JsonObject, key: String, default: Boolean = false): Boolean {
        return if (!json.has(key) || json[key].isJsonNull) default else runCatching { json[key].asBoolean }.getOrDefault(default)
    }

    /**
     * Uses the long duration so error messages stay visible longer.
     */
    private fun toast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
    }

    /**
     * The binding is released before the superclass call, so the fragment holds no view references
     * once its view is gone.
     */
    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }
}
