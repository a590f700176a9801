/*
 * Shows a list of RecordCardItem values as cards in a RecyclerView and sends row, edit and delete
 * taps back through the constructor callbacks. submitList replaces the whole list, while
 * appendList adds rows at the end and reports only the inserted range. Each bind sizes the views
 * from the item's compact flag and works out a read-only state from the raw JSON to style the
 * status chip. It loads the thumbnail through Coil or shows a fallback icon, and shows the action
 * buttons according to showActions and the item's own flags.
 */
package com.fennovo.app.ui.modules

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.google.android.material.button.MaterialButton
import com.google.gson.JsonObject
import com.fennovo.app.R
import com.fennovo.app.databinding.ItemRecordCardBinding
import com.fennovo.app.ui.resolveRecordStatusChipIcon
import com.fennovo.app.ui.resolveRecordStatusPresentation
import com.fennovo.app.utils.ImageUtils

/**
 * showActions applies to every row, so a false value hides all actions whatever each item allows.
 */
class RecordCardAdapter(
    private val showActions: Boolean,
    private val onItemClick: (RecordCardItem) -> Unit,
    private val onEditClick: (RecordCardItem) -> Unit,
    private val onDeleteClick: (RecordCardItem) -> Unit
) : RecyclerView.Adapter<RecordCardAdapter.RecordCardViewHolder>() {

    /**
     * The adapter owns this list, and only submitList and appendList change it; positions from
     * RecyclerView index straight into it.
     */
    private val items = mutableListOf<RecordCardItem>()

    fun submitList(newItems: List<RecordCardItem>) {
        items.clear()
        items.addAll(newItems)
        // The list is replaced without a diff, so every visible row is rebound.
        notifyDataSetChanged()
    }

    fun appendList(newItems: List<RecordCardItem>) {
        // The early return stops a zero-length insert notice from being sent.
        if (newItems.isEmpty()) return
        // The start is taken before addAll, so with 10 rows plus 5 new the call is
        // notifyItemRangeInserted(10, 5) for positions 10 to 14.
        val startPosition = items.size
        items.addAll(newItems)
        notifyItemRangeInserted(startPosition, newItems.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordCardViewHolder {
        val binding = ItemRecordCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return RecordCardViewHolder(binding)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecordCardViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class RecordCardViewHolder(private val binding: ItemRecordCardBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: RecordCardItem) {
            val density = binding.root.resources.displayMetrics.density
            // The result is truncated, so at density 2.75 dp(14) gives 38.5, which becomes 38 px.
            fun dp(value: Int): Int = (value * density).toInt()

            // Views are recycled, so every size is set on each bind for both modes; otherwise a
            // compact row's values would carry over to a normal row.
            val horizontalPadding = if (item.compact) dp(14) else dp(16)
            val verticalPadding = if (item.compact) dp(12) else horizontalPadding
            val context = binding.root.context
            binding.root.setContentPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
            binding.titleText.textSize = if (item.compact) 15f else 16f
            binding.subtitleText.textSize = if (item.compact) 12f else 13f
            binding.metaText.textSize = if (item.compact) 11f else 12f
            binding.statusChip.textSize = if (item.compact) 11f else 12f
            binding.editButton.textSize = if (item.compact) 11f else 12f
            binding.deleteButton.textSize = if (item.compact) 11f else 12f

            (binding.thumbnail.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                // Compact rows get a larger thumbnail, 72dp against 60dp; if the params are not
                // MarginLayoutParams the whole block is skipped.
                width = if (item.compact) dp(72) else dp(60)
                height = if (item.compact) dp(72) else dp(60)
                marginEnd = dp(14)
                binding.thumbnail.layoutParams = this
            }

            (binding.actionsGroup.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                topMargin = dp(12)
                binding.actionsGroup.layoutParams = this
            }

            binding.titleText.text = item.title
            binding.subtitleText.text = item.subtitle
            binding.metaText.text = item.meta
            // A blank status only changes the chip's text; its colours and icon come from the raw
            // fields.
            val status = item.status.ifBlank { "Active" }
            val rawObj = item.raw
            val rawStatus = rawObj?.string("status").orEmpty()
            val rawCardStatus = rawObj?.string("card_status").orEmpty()
            // With no raw object, rawCardStatus is the empty string from orEmpty, so the fallback
            // is always false.
            val isPrinted = rawObj?.isPrintedRecord() ?: rawCardStatus.equals("PRINTED", ignoreCase = true)
            // With raw JSON this is the negation of is_read_only, with !canEdit passed as the
            // second argument; with no raw object it is item.canEdit.
            val isEditable = rawObj?.bool("is_read_only", item.canEdit.not())?.not() ?: item.canEdit
            // A record is shown as read-only when it cannot be edited or has already been printed.
            val isReadOnly = !isEditable || isPrinted || rawStatus.equals("PRINTED", ignoreCase = true)
            // The read-only flag only affects chip styling; the edit button below follows
            // item.canEdit.
            val statusPresentation = resolveRecordStatusPresentation(rawStatus, rawCardStatus, isReadOnly)
            binding.statusChip.text = status
            binding.statusChip.isChipIconVisible = true
            binding.statusChip.setChipIconResource(resolveRecordStatusChipIcon(rawStatus, rawCardStatus, isReadOnly))
            binding.statusChip.chipBackgroundColor = ColorStateList.valueOf(ContextCompat.getColor(context, statusPresentation.backgroundRes))
            binding.statusChip.setTextColor(ContextCompat.getColor(context, statusPresentation.textColorRes))
            binding.statusChip.chipIconTint = ColorStateList.valueOf(ContextCompat.getColor(context, statusPresentation.iconTintRes))

            // A non-compact item with no URL hides the slot completely, while a compact one shows
            // the fallback icon.
            val showFallbackIcon = item.imageUrl.isBlank() && item.compact
            val shouldShowImageSlot = item.imageUrl.isNotBlank() || showFallbackIcon
            binding.thumbnail.visibility = if (shouldShowImageSlot) View.VISIBLE else View.GONE
            if (item.imageUrl.isNotBlank()) {
                val thumbnail = binding.thumbnail
                // Coil loads the image in the background and shows the placeholder drawable while
                // loading and on error.
                val request = ImageRequest.Builder(thumbnail.context)
                    .data(ImageUtils.cacheBustedUrl(item.imageUrl))
                    .target(thumbnail)
                    .crossfade(true)
                    .placeholder(R.drawable.bg_photo_placeholder)
                    .error(R.drawable.bg_photo_placeholder)
                    .build()
                Coil.imageLoader(thumbnail.context).enqueue(request)
            } else if (showFallbackIcon) {
                // The item's own placeholderResId takes priority over the default drawable.
                binding.thumbnail.setImageResource(item.placeholderResId ?: R.drawable.bg_photo_placeholder)
            }

            binding.actionsGroup.visibility = if (showActions) View.VISIBLE else View.GONE
            // Each button needs both the adapter-wide flag and the item's own permission.
            binding.editButton.visibility = if (showActions && item.canEdit) View.VISIBLE else View.GONE
            binding.deleteButton.visibility = if (showActions && item.canDelete) View.VISIBLE else View.GONE

            // Icons and tints are set again on every bind, like the sizes above, so recycled views
            // always end up the same.
            binding.editButton.setIconResource(android.R.drawable.ic_menu_edit)
            binding.editButton.iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
            binding.editButton.iconPadding = dp(4)
            binding.editButton.backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(context, R.color.brand_primary_soft)
            )
            binding.editButton.setTextColor(ContextCompat.getColor(context, R.color.brand_primary))
            binding.editButton.iconTint = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.brand_primary))

            binding.deleteButton.setIconResource(android.R.drawable.ic_menu_delete)
            binding.deleteButton.iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
            binding.deleteButton.iconPadding = dp(4)
            binding.deleteButton.backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(context, R.color.brand_error_soft)
            )
            binding.deleteButton.setTextColor(ContextCompat.getColor(context, R.color.brand_error))
            binding.deleteButton.iconTint = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.brand_error))

            // Each listener captures the item from this bind, and rebinding replaces it, so a
            // recycled view never reports an earlier item.
            binding.root.setOnClickListener { onItemClick(item) }
            binding.editButton.setOnClickListener { onEditClick(item) }
            binding.deleteButton.setOnClickListener { onDeleteClick(item) }
        }
    }
}

/**
 * The record counts as printed if card_status equals PRINTED, ignoring case, or if is_printed is
 * true; the OR makes a PRINTED card_status win even when is_printed is false.
 */
private fun JsonObject.isPrintedRecord(): Boolean {
    val cardStatus = string("card_status")
    return bool("is_printed", cardStatus.equals("PRINTED", ignoreCase = true)) || cardStatus.equals("PRINTED", ignoreCase = true)
}
