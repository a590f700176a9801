/*
 * Shows design approval entries in a RecyclerView, one card each, coloured by workflow state and
 * outlined to mark the selected entry. submitList replaces the whole list and the selected id
 * together, then redraws everything. onBindViewHolder passes each holder its item and whether its
 * id matches the selection. The holder fills its text with fallbacks for blank fields, loads the
 * preview through Coil and sends clicks back to the adapter's callback.
 */
package com.fennovo.app.ui.approvals

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.fennovo.app.R
import com.fennovo.app.databinding.ItemDesignApprovalBinding
import com.fennovo.app.utils.ImageUtils
import java.util.Locale

class DesignApprovalAdapter(
    private val onItemClick: (DesignApprovalItem) -> Unit
) : RecyclerView.Adapter<DesignApprovalAdapter.DesignApprovalViewHolder>() {

    private val items = mutableListOf<DesignApprovalItem>()
    private var selectedId: String = ""

    /**
     * Leaving selectedItemId out keeps the current selection across a refresh, while passing null
     * clears it to an empty string.
     */
    fun submitList(newItems: List<DesignApprovalItem>, selectedItemId: String? = selectedId) {
        items.clear()
        items.addAll(newItems)
        selectedId = selectedItemId.orEmpty()
        // This is a full redraw, since items are swapped wholesale with no per-item diff.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DesignApprovalViewHolder {
        val binding = ItemDesignApprovalBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return DesignApprovalViewHolder(binding)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: DesignApprovalViewHolder, position: Int) {
        holder.bind(items[position], items[position].id == selectedId)
    }

    private fun stateColor(state: String, context: Context): Int {
        // Trims and lowercases with Locale.ROOT so " Approved " matches "approved" under any
        // device locale. Unknown or blank states fall back to the info colour.
        return when (state.trim().lowercase(Locale.ROOT)) {
            "verified", "completed", "complete", "approved", "verified_pending_admin" ->
                ContextCompat.getColor(context, R.color.brand_success)
            "pending", "queued", "awaiting", "pending_verification" ->
                ContextCompat.getColor(context, R.color.brand_warning)
            "rejected", "failed", "cancelled", "crossed" ->
                ContextCompat.getColor(context, R.color.brand_error)
            else ->
                ContextCompat.getColor(context, R.color.brand_info)
        }
    }

    inner class DesignApprovalViewHolder(
        private val binding: ItemDesignApprovalBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: DesignApprovalItem, selected: Boolean) {
            val context = binding.root.context
            val accentColor = stateColor(item.workflowStateKey, context)
            binding.titleText.text = item.title
            binding.subtitleText.text = item.subtitle.ifBlank { item.workflowBadgeLabel }
            // Fallback example: method "OTP", a blank verifier and created "X" give "OTP  |  X",
            // with blank parts dropped so no empty separators appear.
            binding.metaText.text = item.meta.ifBlank {
                listOf(item.verificationMethod, item.verifiedBy, item.dateCreated)
                    .filter { it.isNotBlank() }
                    .joinToString("  |  ")
            }
            binding.statusChip.text = item.workflowBadgeLabel
            binding.statusChip.chipBackgroundColor = ColorStateList.valueOf(accentColor)
            binding.statusChip.setTextColor(ContextCompat.getColor(context, R.color.white))
            binding.statusChip.isChipIconVisible = false
            // Verification time is shown only for verified items that have one. Otherwise the
            // update date is used, or else the created date, which may itself be blank.
            binding.updatedText.text = when {
                item.isVerified && item.verificationTime.isNotBlank() -> item.verificationTime
                item.dateUpdated.isNotBlank() -> item.dateUpdated
                else -> item.dateCreated
            }
            // Selection overrides the state colour with the primary colour and a wider selected
            // stroke.
            binding.root.strokeColor =
                if (selected) ContextCompat.getColor(context, R.color.brand_primary) else accentColor
            binding.root.strokeWidth = context.resources.getDimensionPixelSize(
                if (selected) R.dimen.shipment_order_selected_stroke else R.dimen.shipment_order_unselected_stroke
            )
            if (item.previewUrl.isNotBlank()) {
                binding.thumbnail.contentDescription = item.title
                binding.thumbnail.load(ImageUtils.cacheBustedUrl(item.previewUrl)) {
                    crossfade(true)
                    placeholder(R.drawable.bg_photo_placeholder)
                    error(R.drawable.bg_photo_placeholder)
                }
            } else {
                // Holders are reused, so the placeholder is set explicitly or the previous item's
                // image would stay visible.
                binding.thumbnail.contentDescription = item.title
                binding.thumbnail.setImageResource(R.drawable.bg_photo_placeholder)
            }

            // This is set on every bind so a click reports the item this recycled holder currently
            // shows.
            binding.root.setOnClickListener {
                onItemClick(item)
            }
        }
    }
}
