/*
 * Shows DesignApprovalTrackStep entries as a vertical timeline using the shipment timeline step
 * layout. submitList replaces the whole list and redraws every row. Each bind fills the texts with
 * fallbacks, hides the connector above the first row and below the last, and colors the dot, title
 * and connectors from the step's state.
 */
package com.fennovo.app.ui.approvals

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.fennovo.app.R
import com.fennovo.app.databinding.ItemShipmentTimelineStepBinding
import java.util.Locale

class DesignApprovalTimelineAdapter :
    RecyclerView.Adapter<DesignApprovalTimelineAdapter.DesignApprovalTimelineViewHolder>() {

    /**
     * Private copy of the steps that only submitList changes, so later edits to the caller's list
     * do not reach the adapter.
     */
    private val items = mutableListOf<DesignApprovalTrackStep>()

    fun submitList(newItems: List<DesignApprovalTrackStep>) {
        items.clear()
        items.addAll(newItems)
        // Every row is redrawn because no diff is computed, and connector visibility depends on
        // which row is now last.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DesignApprovalTimelineViewHolder {
        val binding = ItemShipmentTimelineStepBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return DesignApprovalTimelineViewHolder(binding)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: DesignApprovalTimelineViewHolder, position: Int) {
        // With 3 items lastIndex is 2, so only row 0 hides its top connector and only row 2 hides
        // its bottom one.
        holder.bind(items[position], position, items.lastIndex)
    }

    inner class DesignApprovalTimelineViewHolder(
        private val binding: ItemShipmentTimelineStepBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: DesignApprovalTrackStep, position: Int, lastIndex: Int) {
            val context = binding.root.context
            // A blank state falls back to section, so a step with state "" and section "approved"
            // still gets the success color.
            val stateColor = stateColor(item.state.ifBlank { item.section }, context)

            // Uses the first non-blank value of displayTitle, state and section.
            binding.statusText.text = item.displayTitle.ifBlank { item.state.ifBlank { item.section } }
            // A blank timestamp or blank details shows the pending string in place of an empty
            // line.
            binding.timestampText.text = item.timestamp.ifBlank { context.getString(R.string.shipment_timeline_pending) }
            binding.detailsText.text = item.details.ifBlank { context.getString(R.string.shipment_timeline_pending) }

            binding.topConnector.isVisible = position != 0
            binding.bottomConnector.isVisible = position != lastIndex
            // Both connectors take this step's state color.
            binding.topConnector.setLineColor(stateColor)
            binding.bottomConnector.setLineColor(stateColor)
            ViewCompat.setBackgroundTintList(binding.statusDot, ColorStateList.valueOf(stateColor))
            binding.statusText.setTextColor(stateColor)
            binding.timestampText.setTextColor(ContextCompat.getColor(context, R.color.brand_text_secondary))
            binding.detailsText.setTextColor(ContextCompat.getColor(context, R.color.brand_text_secondary))
        }

        private fun View.setLineColor(color: Int) {
            setBackgroundColor(color)
        }

        /**
         * Case and surrounding spaces are ignored, so " Approved " maps to success; any unlisted
         * or blank value gets brand_primary.
         */
        private fun stateColor(state: String, context: Context): Int {
            return when (state.trim().lowercase(Locale.US)) {
                "completed", "complete", "verified", "active", "approved" ->
                    ContextCompat.getColor(context, R.color.brand_success)
                "pending_verification", "pending", "awaiting", "queued" ->
                    ContextCompat.getColor(context, R.color.brand_warning)
                "rejected", "cancelled", "failed", "crossed" ->
                    ContextCompat.getColor(context, R.color.brand_error)
                else ->
                    ContextCompat.getColor(context, R.color.brand_primary)
            }
        }
    }
}
