/*
 * RecyclerView adapter that draws one row per card, with a status chip, a lock/unlock action
 * button, a printed stamp and a thumbnail. submitList replaces the adapter's own list and redraws
 * every row. bind styles each row through the shared resolveRecordStatus helpers. A row counts as
 * read-only when it is printed or cannot toggle. Taps reach onActionClick only for rows that are
 * not printed and can toggle.
 */
package com.fennovo.app.ui.cards

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import coil.dispose
import coil.load
import com.google.android.material.button.MaterialButton
import com.fennovo.app.R
import com.fennovo.app.databinding.ItemCardLockUnlockBinding
import com.fennovo.app.ui.resolveRecordStatusChipIcon
import com.fennovo.app.ui.resolveRecordStatusPresentation
import com.fennovo.app.ui.resolveRecordToggleIcon
import com.fennovo.app.utils.ImageUtils

class CardLockUnlockAdapter(
    private val onActionClick: (CardLockUnlockItem) -> Unit
) : RecyclerView.Adapter<CardLockUnlockAdapter.CardLockUnlockViewHolder>() {

    /**
     * Owned by the adapter and changed only through submitList, so the caller's list can change
     * later without affecting what is shown.
     */
    private val items = mutableListOf<CardLockUnlockItem>()

    fun submitList(newItems: List<CardLockUnlockItem>) {
        items.clear()
        items.addAll(newItems)
        // There is no diffing, so every visible row is rebound after any change.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardLockUnlockViewHolder {
        val binding = ItemCardLockUnlockBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CardLockUnlockViewHolder(binding)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: CardLockUnlockViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class CardLockUnlockViewHolder(
        private val binding: ItemCardLockUnlockBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: CardLockUnlockItem) {
            val context = binding.root.context
            // The read-only flag is isPrinted || !canToggleStatus. A printed card with
            // canToggleStatus true is still styled as read-only; the same flag is passed to the
            // chip icon below.
            val presentation = resolveRecordStatusPresentation(
                item.status,
                item.cardStatus,
                item.isPrinted || !item.canToggleStatus
            )
            // A LOCKED card, which gets the unlock hint below, uses the success color. Every other
            // status, including a blank one, uses the warning color.
            val actionBackgroundRes = if (item.status.equals("LOCKED", ignoreCase = true)) {
                R.color.brand_success
            } else {
                R.color.brand_warning
            }
            binding.titleText.text = item.title
            binding.subtitleText.text = item.subtitle
            binding.metaText.text = item.meta
            // The label falls back in order: status label, then cardStatus, then "NOT PRINTED". If
            // the first two are blank, the chip reads "NOT PRINTED".
            binding.statusChip.text = item.getStatusLabel().ifBlank { item.cardStatus.ifBlank { "NOT PRINTED" } }
            binding.statusChip.isChipIconVisible = true
            binding.statusChip.setChipIconResource(
                resolveRecordStatusChipIcon(
                    item.status,
                    item.cardStatus,
                    item.isPrinted || !item.canToggleStatus
                )
            )
            binding.statusChip.chipBackgroundColor = ColorStateList.valueOf(
                ContextCompat.getColor(context, presentation.backgroundRes)
            )
            binding.statusChip.setTextColor(ContextCompat.getColor(context, presentation.textColorRes))
            binding.statusChip.chipIconTint = ColorStateList.valueOf(
                ContextCompat.getColor(context, presentation.iconTintRes)
            )
            binding.actionButton.text = item.getActionLabel()
            binding.actionButton.setIconResource(resolveRecordToggleIcon(item.status))
            binding.actionButton.iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
            // Converts 8dp to pixels. At density 2.75, 8 × 2.75 gives 22px.
            binding.actionButton.iconPadding = (8 * binding.root.resources.displayMetrics.density).toInt()
            binding.actionButton.backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(context, actionBackgroundRes)
            )
            binding.actionButton.setTextColor(ContextCompat.getColor(context, R.color.white))
            // A printed card hides the button. An unprinted card that cannot toggle shows it
            // disabled.
            binding.actionButton.isVisible = !item.isPrinted
            binding.actionButton.isEnabled = item.canToggleStatus && !item.isPrinted
            binding.printedStamp.isVisible = item.isPrinted
            binding.printedStamp.text = binding.root.context.getString(R.string.printed_stamp)
            binding.actionHintText.setTextColor(ContextCompat.getColor(context, presentation.textColorRes))
            // Printed is checked first, so a printed LOCKED card gets the read-only hint, not the
            // unlock hint.
            binding.actionHintText.text = if (item.isPrinted) {
                binding.root.context.getString(R.string.card_action_read_only_hint)
            } else if (item.status.equals("LOCKED", ignoreCase = true)) {
                binding.root.context.getString(R.string.card_action_unlock_hint)
            } else {
                binding.root.context.getString(R.string.card_action_lock_hint)
            }

            if (item.imageUrl.isNotBlank()) {
                val busted = ImageUtils.cacheBustedUrl(item.imageUrl)
                // A failed load also falls back to the placeholder, so the row never stays blank.
                binding.thumbnail.load(busted) {
                    crossfade(true)
                    placeholder(R.drawable.bg_photo_placeholder)
                    error(R.drawable.bg_photo_placeholder)
                }
            } else {
                // A recycled row's request still loading would put another card's photo here.
                binding.thumbnail.dispose()
                binding.thumbnail.setImageResource(R.drawable.bg_photo_placeholder)
            }

            // The listener is reset on every bind so it captures this row's current item, not one
            // from an earlier binding. The guard repeats the isEnabled rule.
            binding.actionButton.setOnClickListener {
                if (item.canToggleStatus && !item.isPrinted) {
                    onActionClick(item)
                }
            }
        }
    }
}
