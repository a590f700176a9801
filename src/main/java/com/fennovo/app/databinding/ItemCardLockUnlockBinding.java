/*
 * Gives typed access to the eight child views of the item_card_lock_unlock layout under a
 * MaterialCardView root: an action button, a status chip, a thumbnail and five text views. The
 * inflate overloads inflate the layout unattached, add it to a parent if asked, and pass the root
 * to bind. bind looks up each id in alphabetical order and either returns a complete binding or
 * throws, naming the first id it cannot find.
 */
package com.fennovo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.fennovo.app.R;

public final class ItemCardLockUnlockBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final TextView actionHintText;

  @NonNull
  public final TextView metaText;

  @NonNull
  public final TextView printedStamp;

  @NonNull
  public final Chip statusChip;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final TextView titleText;

  /**
   * Private, so only bind creates instances and every field is non-null. Five parameters are
   * TextView, so the order must match the call in bind exactly.
   */
  private ItemCardLockUnlockBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton actionButton, @NonNull TextView actionHintText,
      @NonNull TextView metaText, @NonNull TextView printedStamp, @NonNull Chip statusChip,
      @NonNull TextView subtitleText, @NonNull ImageView thumbnail, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.actionHintText = actionHintText;
    this.metaText = metaText;
    this.printedStamp = printedStamp;
    this.statusChip = statusChip;
    this.subtitleText = subtitleText;
    this.thumbnail = thumbnail;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCardLockUnlockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCardLockUnlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflater returns the card itself rather than the parent. The parent
    // still supplies layout params, and attaching, which needs a non-null parent, happens in the
    // next step.
    View root = inflater.inflate(R.layout.item_card_lock_unlock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCardLockUnlockBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any null lookup breaks out of this block to the throw below. id keeps the id that failed, so
    // when several views are missing, the one checked first, such as actionButton, is reported.
    missingId: {
      id = R.id.actionButton;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.actionHintText;
      TextView actionHintText = ViewBindings.findChildViewById(rootView, id);
      if (actionHintText == null) {
        break missingId;
      }

      id = R.id.metaText;
      TextView metaText = ViewBindings.findChildViewById(rootView, id);
      if (metaText == null) {
        break missingId;
      }

      id = R.id.printedStamp;
      TextView printedStamp = ViewBindings.findChildViewById(rootView, id);
      if (printedStamp == null) {
        break missingId;
      }

      id = R.id.statusChip;
      Chip statusChip = ViewBindings.findChildViewById(rootView, id);
      if (statusChip == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root must itself be a MaterialCardView; any other root class fails this cast with a
      // ClassCastException after all eight children were found.
      return new ItemCardLockUnlockBinding((MaterialCardView) rootView, actionButton,
          actionHintText, metaText, printedStamp, statusChip, subtitleText, thumbnail, titleText);
    }
    // The failed id is turned into its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
