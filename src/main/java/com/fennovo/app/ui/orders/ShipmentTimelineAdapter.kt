/*
 * Renders one order's timeline steps as a vertical list of rows. submitList replaces the whole
 * backing list and rebinds every row. onBindViewHolder passes each row its position and the last
 * index, so the holder can hide the connector lines at either end. Each row's status text, dot and
 * connectors take a color chosen from the step's state.
 */
package com.fennovo.app.ui.orders

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.fennovo.app.R
import com.fennovo.app.databinding.ItemShipmentTimelineStepBinding
import java.util.Locale

class ShipmentTimelineAdapter : RecyclerView.Adapter<ShipmentTimelineAdapter.ShipmentTimelineViewHolder>() {

    /**
     * Holds its own list of steps, filled by copying elements from the caller's list. Later
     * structural changes to the caller's list don't show until the next submitList.
     */
    private val items = mutableListOf<ShipmentTimelineStep>()

    fun submitList(newItems: List<ShipmentTimelineStep>) {
        items.clear()
        items += newItems
        // No diffing is done, so every visible row is rebound on each update.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShipmentTimelineViewHolder {
        val binding = ItemShipmentTimelineStepBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ShipmentTimelineViewHolder(binding)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ShipmentTimelineViewHolder, position: Int) {
        holder.bind(items[position], position, items.lastIndex)
    }

    inner class ShipmentTimelineViewHolder(
        private val binding: ItemShipmentTimelineStepBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: ShipmentTimelineStep, position: Int, lastIndex: Int) {
            val context = binding.root.context
            val color = stateColor(item.state, context)

            binding.statusText.text = item.status
            binding.timestampText.text = item.timestamp.ifBlank {
                context.getString(R.string.shipment_timeline_pending)
            }
            binding.detailsText.text = item.details.ifBlank {
                context.getString(R.string.shipment_timeline_pending)
            }

            // The top line is hidden on the first row and the bottom line on the last. With a
            // single step both are hidden, since position 0 equals lastIndex 0.
            binding.topConnector.visibility = if (position == 0) View.GONE else View.VISIBLE
            binding.bottomConnector.visibility = if (position == lastIndex) View.GONE else View.VISIBLE

            binding.topConnector.setLineColor(color)
            binding.bottomConnector.setLineColor(color)
            ViewCompat.setBackgroundTintList(binding.statusDot, ColorStateList.valueOf(color))
            binding.statusText.setTextColor(color)
            // Timestamp and details keep a fixed secondary color whatever the state.
            binding.timestampText.setTextColor(ContextCompat.getColor(context, R.color.brand_text_secondary))
            binding.detailsText.setTextColor(ContextCompat.getColor(context, R.color.brand_text_secondary))
        }

        private fun View.setLineColor(color: Int) {
            setBackgroundColor(color)
        }

        private fun stateColor(state: String, context: Context): Int {
            // Matching trims and lowercases with a fixed locale, so " Complete " maps to the
            // success color. Blank or unknown states fall back to the divider color.
            return when (state.trim().lowercase(Locale.US)) {
                "complete" -> ContextCompat.getColor(context, R.color.brand_success)
                "active" -> ContextCompat.getColor(context, R.color.brand_primary)
                "crossed" -> ContextCompat.getColor(context, R.color.brand_error)
                else -> ContextCompat.getColor(context, R.color.brand_divider)
            }
        }
    }
}
