/*
 * Shows a shipment dashboard: overview counts, a searchable list of orders, and the selected
 * order's details with its timeline. Responses arrive as Gson objects and are turned into
 * ShipmentOrderItem values by the private JSON helpers above the fragment. On start and on swipe
 * refresh, loadContent fetches the overview and the list together, while typing in the search box
 * reloads only the list after a 350 ms pause. Each list result resolves a selection, keeping the
 * earlier order when its id is still present, and feeds both the order adapter and the detail
 * pane.
 */
package com.fennovo.app.ui.orders

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import android.content.Intent
import android.net.Uri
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
import com.fennovo.app.HomeActivity
import com.fennovo.app.R
import com.fennovo.app.data.AppResult
import com.fennovo.app.data.SchoolRepository
import com.fennovo.app.databinding.FragmentShipmentTrackingBinding
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

private fun JsonElement.asJsonObjectOrNull(): JsonObject? = if (isJsonObject) asJsonObject else null

private fun JsonObject.jsonArray(key: String): List<JsonElement> {
    // A missing key or a non-array value yields an empty list rather than an exception.
    if (!has(key) || !get(key).isJsonArray) return emptyList()
    val array = getAsJsonArray(key)
    return (0 until array.size()).map { array[it] }
}

// Falls back to the raw JSON text (without surrounding quotes) for non-primitive values.
private fun JsonObject.jsonString(key: String): String {
    // Missing keys and explicit JSON nulls both read as an empty string, so fields never hold
    // null.
    if (!has(key) || get(key).isJsonNull) return ""
    return runCatching { get(key).asString }.getOrElse { get(key).toString().trim('"') }
}

/**
 * Anything that doesn't parse as a whole integer becomes 0. For example "12" gives 12, while
 * "12.5", "" or a missing key give 0.
 */
private fun JsonObject.jsonInt(key: String): Int = jsonString(key).toIntOrNull() ?: 0

private fun JsonObject.toShipmentOrderItem(): ShipmentOrderItem {
    val timelineSteps = jsonArray("timeline").mapNotNull { element ->
        val step = element.asJsonObjectOrNull() ?: return@mapNotNull null
        ShipmentTimelineStep(
            status = step.jsonString("status"),
            state = step.jsonString("state"),
            timestamp = step.jsonString("timestamp"),
            details = step.jsonString("details")
        )
    }

    // raw gets a deep copy, so later changes to the response object don't reach this item.
    return ShipmentOrderItem(
        id = jsonString("id"),
        itemName = jsonString("item_name"),
        vendorName = jsonString("vendor_name"),
        courierName = jsonString("courier_name"),
        trackingId = jsonString("tracking_id"),
        trackingUrl = jsonString("tracking_url"),
        status = jsonString("status"),
        quantity = jsonInt("quantity"),
        weight = jsonString("weight"),
        dateCreated = jsonString("date_created"),
        dateUpdated = jsonString("date_updated"),
        progressPercent = jsonInt("progress_percent"),
        timeline = timelineSteps,
        raw = deepCopy()
    )
}

class ShipmentTrackingFragment : Fragment() {

    private var _binding: FragmentShipmentTrackingBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView. Any access outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    private lateinit var repository: SchoolRepository
    private lateinit var orderAdapter: ShipmentOrderAdapter
    private lateinit var timelineAdapter: ShipmentTimelineAdapter

    /**
     * Main-looper handler used only to debounce search input. Its pending posts are cleared on
     * each keystroke and in onDestroyView.
     */
    private val searchHandler = Handler(Looper.getMainLooper())
    /**
     * Trimmed search text passed to every list request, including those made by loadContent.
     */
    private var currentQuery: String = ""

    private var currentOrders: List<ShipmentOrderItem> = emptyList()
    /**
     * Kept across reloads so the same order stays selected when it appears in a new result.
     */
    private var selectedOrderId: String = ""
    private var selectedOrder: ShipmentOrderItem? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentShipmentTrackingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        repository = SchoolRepository(requireContext())
        orderAdapter = ShipmentOrderAdapter { order ->
            selectOrder(order)
        }
        timelineAdapter = ShipmentTimelineAdapter()

        binding.ordersRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.ordersRecyclerView.adapter = orderAdapter
        binding.timelineRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.timelineRecyclerView.adapter = timelineAdapter

        binding.swipeRefresh.setOnRefreshListener {
            loadContent()
        }

        binding.searchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Debounce typing before reloading the list
                searchHandler.removeCallbacksAndMessages(null)
                // Removing pending callbacks first means only the last edit within 350 ms triggers
                // a request. The text is read when the delay fires, not when the key was typed.
                searchHandler.postDelayed({
                    currentQuery = s?.toString()?.trim().orEmpty()
                    loadList()
                }, 350)
            }
        })

        binding.openTrackingButton.setOnClickListener {
            val url = selectedOrder?.trackingUrl.orEmpty()
            // Guards the click even though bindSelectedOrder hides and disables the button when
            // the URL is blank.
            if (url.isBlank()) {
                toast(getString(R.string.shipment_no_url))
                return@setOnClickListener
            }
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }

        loadContent()
    }

    /**
     * Runs the overview and list requests concurrently in the view's lifecycle scope, so both are
     * cancelled if the view is destroyed. Results are bound overview first, then list, and the
     * progress and refresh indicators are cleared only after both are bound.
     */
    private fun loadContent() {
        binding.progressBar.visibility = View.VISIBLE
        viewLifecycleOwner.lifecycleScope.launch {
            val overviewDeferred = async { repository.shipmentOverview() }
            val listDeferred = async { repository.shipmentList(currentQuery) }

            bindOverview(overviewDeferred.await())
            bindList(listDeferred.await())

            binding.progressBar.visibility = View.GONE
            binding.swipeRefresh.isRefreshing = false
        }
    }

    /**
     * Reloads only the list with the current query. The search debounce uses it so the overview
     * counts are not fetched again.
     */
    private fun loadList() {
        binding.progressBar.visibility = View.VISIBLE
        viewLifecycleOwner.lifecycleScope.launch {
            val result = repository.shipmentList(currentQuery)
            bindList(result)
            binding.progressBar.visibility = View.GONE
            binding.swipeRefresh.isRefreshing = false
        }
    }

    private fun bindOverview(result: AppResult<JsonObject>) {
        when (result) {
            is AppResult.Success -> {
                binding.totalOrdersValue.text = result.data.jsonInt("total").toString()
                binding.inTransitValue.text = result.data.jsonInt("in_transit").toString()
                binding.deliveredValue.text = result.data.jsonInt("delivered").toString()
                binding.cancelledValue.text = result.data.jsonInt("cancelled").toString()
            }

            else -> {
                // Any non-success result shows a message, preferring the error's own text. The
                // toast is skipped when the host activity treats the message as a session expiry.
                val message = (result as? AppResult.Error)?.message ?: "Unable to load shipments"
                if (!handleSessionExpiry(message)) {
                    toast(message)
                }
            }
        }
    }

    private fun bindList(result: AppResult<JsonObject>) {
        when (result) {
            is AppResult.Success -> {
                currentOrders = result.data.jsonArray("items").mapNotNull { item ->
                    item.asJsonObjectOrNull()?.toShipmentOrderItem()
                }
                // This first submit uses the previous selection id. The list is sent again below
                // once the selection is resolved.
                orderAdapter.submitList(currentOrders, selectedOrderId)
                binding.ordersEmptyView.visibility = if (currentOrders.isEmpty()) View.VISIBLE else View.GONE

                // Keeps the earlier selection if its id is still in the new list, otherwise falls
                // back to the first order. For example, with selection "A7" and a result of B1,
                // B2, the selection becomes B1.
                val selected = currentOrders.find { it.id == selectedOrderId }
                    ?: currentOrders.firstOrNull()

                // An empty result clears the selection and shows the detail placeholder.
                if (selected == null) {
                    selectedOrderId = ""
                    selectedOrder = null
                    bindSelectedOrder(null)
                } else {
                    if (selected.id != selectedOrderId || selectedOrder == null) {
                        selectedOrderId = selected.id
                        selectedOrder = selected
                    } else {
                        selectedOrder = selected
                    }
                    orderAdapter.submitList(currentOrders, selectedOrderId)
                    bindSelectedOrder(selected)
                }
            }

            else -> {
                // On failure both the list and the detail pane are cleared, so stale orders are
                // not left on screen.
                currentOrders = emptyList()
                orderAdapter.submitList(emptyList())
                binding.ordersEmptyView.visibility = View.VISIBLE
                bindSelectedOrder(null)
                val message = (result as? AppResult.Error)?.message ?: "Unable to load orders"
                if (!handleSessionExpiry(message)) {
                    toast(message)
                }
            }
        }
    }

    /**
     * Called from the order adapter's click callback. It updates the stored selection and rebinds
     * the list and details without a network call.
     */
    private fun selectOrder(order: ShipmentOrderItem) {
        selectedOrderId = order.id
        selectedOrder = order
        orderAdapter.submitList(currentOrders, selectedOrderId)
        bindSelectedOrder(order)
    }

    /**
     * Switches between the placeholder and the content block. A null order only clears the
     * timeline and returns, so the hidden detail fields keep their old values.
     */
    private fun bindSelectedOrder(order: ShipmentOrderItem?) {
        val hasOrder = order != null
        binding.selectedOrderEmpty.visibility = if (hasOrder) View.GONE else View.VISIBLE
        binding.selectedOrderContent.visibility = if (hasOrder) View.VISIBLE else View.GONE

        if (order == null) {
            timelineAdapter.submitList(emptyList())
            return
        }

        binding.selectedOrderTitle.text = order.itemName
        binding.selectedOrderSubtitle.text = order.orderSummary.ifBlank { getString(R.string.shipment_title) }
        binding.selectedStatusChip.text = order.status.ifBlank { "Pending" }
        // The percentage is shown as received: 40 gives "40%" and sets the indicator progress to
        // 40.
        binding.progressPercentValue.text = "${order.progressPercent}%"
        binding.progressIndicator.progress = order.progressPercent
        binding.progressIndicator.setIndicatorColor(statusColor(order.status))

        binding.vendorValue.text = order.vendorName.ifBlank { "-" }
        binding.courierValue.text = order.courierName.ifBlank { "-" }
        binding.trackingIdValue.text = order.trackingId.ifBlank { "-" }
        // Reads like "Qty 3 • 2 kg", or "Qty 3 • -" when weight is blank. A missing quantity shows
        // as 0.
        binding.quantityWeightValue.text = "Qty ${order.quantity} • ${order.weight.ifBlank { "-" }}"
        binding.createdValue.text = order.dateCreated.ifBlank { "-" }
        binding.updatedValue.text = order.dateUpdated.ifBlank { "-" }

        timelineAdapter.submitList(order.timeline)
        binding.timelineEmptyView.visibility = if (order.timeline.isEmpty()) View.VISIBLE else View.GONE
        binding.timelineRecyclerView.visibility = if (order.timeline.isEmpty()) View.GONE else View.VISIBLE

        binding.openTrackingButton.visibility = if (order.trackingUrl.isBlank()) View.GONE else View.VISIBLE
        binding.trackingLinkHint.visibility = if (order.trackingUrl.isBlank()) View.VISIBLE else View.GONE
        binding.openTrackingButton.isEnabled = order.trackingUrl.isNotBlank()
    }

    private fun statusColor(status: String): Int {
        // Status is trimmed and uppercased, so "shipped" and "SHIPPED" match. Any other value,
        // including blank, uses the primary color.
        return when (status.trim().uppercase()) {
            "DELIVERED" -> requireContext().getColor(R.color.brand_success)
            "CANCELLED" -> requireContext().getColor(R.color.brand_error)
            "SHIPPED" -> requireContext().getColor(R.color.brand_info)
            "PACKED" -> requireContext().getColor(R.color.brand_warning)
            else -> requireContext().getColor(R.color.brand_primary)
        }
    }

    private fun handleSessionExpiry(message: String): Boolean {
        // Returns false when the host is not HomeActivity, so callers fall back to a toast.
        return (activity as? HomeActivity)?.handleSessionExpiry(message) ?: false
    }

    private fun toast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
    }

    override fun onDestroyView() {
        // Clearing pending searches stops a debounced callback from calling loadList after the
        // binding is gone, which would throw.
        searchHandler.removeCallbacksAndMessages(null)
        _binding = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): ShipmentTrackingFragment = ShipmentTrackingFragment()
    }
}
