/*
 * Shows shipment orders as cards in a RecyclerView and gives one selected order a brand-colored
 * stroke of its own width. Callers replace the whole list through submitList, which also sets the
 * selected id and redraws every row. Each bind fills in text and progress, picks the indicator
 * color from the status, and passes card taps to the supplied callback. Selection is held only as
 * an id string, and a click does not change it here, so the caller must resubmit to move the
 * highlight.
 */
package com.fennovo.app.ui.orders

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fennovo.app.R
import com.fennovo.app.databinding.ItemShipmentOrderBinding

class ShipmentOrderAdapter(
    private val onItemClick: (ShipmentOrderItem) -> Unit
) : RecyclerView.Adapter<ShipmentOrderAdapter.ShipmentOrderViewHolder>() {

    private val items = mutableListOf<ShipmentOrderItem>()
    /**
     * Compared with each item's id on bind, and kept across submits unless a new id is passed.
     */
    private var selectedOrderId: String = ""

    @SuppressLint("NotifyDataSetChanged")
    fun submitList(
        newItems: List<ShipmentOrderItem>,
        selectedId: String? = selectedOrderId
    ) {
        items.clear()
        items.addAll(newItems)
        // Leaving out selectedId keeps the previous selection, while passing null clears it to
        // empty.
        selectedOrderId = selectedId.orEmpty()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShipmentOrderViewHolder {
        val binding = ItemShipmentOrderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ShipmentOrderViewHolder(binding)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ShipmentOrderViewHolder, position: Int) {
        val item = items[position]
        // The highlight is worked out on each bind, so every row checks it again after
        // notifyDataSetChanged.
        holder.bind(item, item.id == selectedOrderId)
    }

    inner class ShipmentOrderViewHolder(
        private val binding: ItemShipmentOrderBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: ShipmentOrderItem, selected: Boolean) {
            val context = binding.root.context
            binding.titleText.text = item.itemName
            binding.subtitleText.text = item.orderSummary
            binding.metaText.text = item.trackingSummary
            // A blank status shows as Pending, but statusColor still sends it to the default
            // brand_primary branch.
            binding.statusChip.text = item.status.ifBlank { "Pending" }
            binding.progressValue.text = "${item.progressPercent}%"
            binding.progressIndicator.progress = item.progressPercent
            // Falls back to the creation date when no update date is set.
            binding.updatedText.text = item.dateUpdated.ifBlank { item.dateCreated }

            val statusColor = statusColor(item.status, context)
            binding.progressIndicator.setIndicatorColor(statusColor)
            binding.statusChip.chipBackgroundColor = ColorStateList.valueOf(
                ContextCompat.getColor(context, R.color.brand_chip)
            )
            binding.root.strokeColor = ContextCompat.getColor(
                context,
                if (selected) R.color.brand_primary else R.color.brand_divider
            )
            binding.root.strokeWidth = context.resources.getDimensionPixelSize(
                if (selected) R.dimen.shipment_order_selected_stroke else R.dimen.shipment_order_unselected_stroke
            )
            binding.root.setOnClickListener { onItemClick(item) }
        }
    }

    /**
     * Case and surrounding spaces are ignored, so " shipped " maps to brand_info; unknown statuses
     * use brand_primary.
     */
    private fun statusColor(status: String, context: Context): Int {
        return when (status.trim().uppercase()) {
            "DELIVERED" -> ContextCompat.getColor(context, R.color.brand_success)
            "PRINTING" -> ContextCompat.getColor(context, R.color.brand_primary)
            "PROCESSING ORDER" -> ContextCompat.getColor(context, R.color.brand_primary)
            "PACKED" -> ContextCompat.getColor(context, R.color.brand_warning)
            "SHIPPED" -> ContextCompat.getColor(context, R.color.brand_info)
            "CANCELLED" -> ContextCompat.getColor(context, R.color.brand_error)
            else -> ContextCompat.getColor(context, R.color.brand_primary)
        }
    }
}
