/*
 * Shows a dashboard of record, student and design-approval counts, loaded when the view is created
 * and again on each swipe-to-refresh. loadOverview starts both repository calls in the view
 * lifecycle scope, waits for both, then hides the spinners. Only the dashboard result decides
 * success, and missing student values show as 0. On failure the message goes to the host
 * HomeActivity first and is toasted only if that call does not return true.
 */
package com.fennovo.app.ui.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.fennovo.app.HomeActivity
import com.fennovo.app.R
import com.fennovo.app.data.AppResult
import com.fennovo.app.data.SchoolRepository
import com.fennovo.app.data.model.DashboardOverview
import com.fennovo.app.data.model.StudentOverview
import com.fennovo.app.databinding.FragmentOperationalOverviewBinding
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class OperationalOverviewFragment : Fragment() {
    private var _binding: FragmentOperationalOverviewBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * NullPointerException.
     */
    private val binding get() = _binding!!
    private lateinit var repository: SchoolRepository

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentOperationalOverviewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The repository must be set here, before the first loadOverview call below.
        repository = SchoolRepository(requireContext())
        binding.swipeRefresh.setOnRefreshListener { loadOverview() }
        loadOverview()
    }

    private fun loadOverview() {
        binding.progressBar.visibility = View.VISIBLE
        // The coroutine is cancelled when the view is destroyed, so it never resumes against a
        // cleared binding.
        viewLifecycleOwner.lifecycleScope.launch {
            // Both async blocks start before either await, so the two requests overlap instead of
            // running one after the other.
            val dashboardDeferred = async { repository.dashboardOverview() }
            val studentDeferred = async { repository.studentOverview() }
            val dashboardResult = dashboardDeferred.await()
            val studentResult = studentDeferred.await()

            binding.progressBar.visibility = View.GONE
            binding.swipeRefresh.isRefreshing = false

            if (dashboardResult is AppResult.Success) {
                // A failed student result becomes null, so the screen still binds, with zeros for
                // image and rejected counts.
                bindOverview(dashboardResult.data, (studentResult as? AppResult.Success)?.data)
            } else {
                val message = (dashboardResult as? AppResult.Error)?.message ?: "Unable to load overview"
                // A true result skips the toast; a missing or different host activity falls
                // through to it.
                if ((activity as? HomeActivity)?.handleSessionExpiry(message) == true) {
                    return@launch
                }
                toast(message)
            }
        }
    }

    private fun bindOverview(dashboard: DashboardOverview, student: StudentOverview?) {
        binding.totalRecordsValue.text = dashboard.totals.totalRecords.toString()
        binding.completionValue.text = "${dashboard.totals.completionPercent}%"
        binding.pendingValue.text = dashboard.counts.pending.toString()
        binding.issueValue.text = dashboard.totals.dataWithIssues.toString()
        // Any fractional part is dropped, so 87.9 shows 87 on the bar while the text above reads
        // 87.9%.
        binding.progressIndicator.progress = dashboard.totals.completionPercent.toInt()

        binding.studentsValue.text = dashboard.counts.students.toString()
        binding.withImageValue.text = (student?.withImage ?: 0).toString()
        binding.printedValue.text = dashboard.totals.totalPrinted.toString()
        binding.rejectedValue.text = (student?.rejected ?: 0).toString()

        binding.designApprovalsTotalValue.text = dashboard.counts.designApprovalsTotal.toString()
        binding.designApprovalsPendingValue.text = dashboard.counts.designApprovalsPending.toString()
        binding.designApprovalsVerifiedValue.text = dashboard.counts.designApprovalsVerified.toString()
        binding.designApprovalsOutcomeText.text = getString(
            R.string.design_approval_outcome,
            dashboard.counts.designApprovalsApproved,
            dashboard.counts.designApprovalsRejected
        )
    }

    private fun toast(message: String) =
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()

    override fun onDestroyView() {
        // Releases the view hierarchy while the fragment outlives its view.
        _binding = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): OperationalOverviewFragment = OperationalOverviewFragment()
    }
}
