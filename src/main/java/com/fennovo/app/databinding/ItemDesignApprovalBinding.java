/*
 * Gives typed access to the six child views of the item_design_approval layout under a
 * MaterialCardView root: a status chip, a thumbnail and four text views. It follows the same
 * inflate-then-bind path as the other bindings here, and this binding declares no buttons.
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

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.fennovo.app.R;

public final class ItemDesignApprovalBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView metaText;

  @NonNull
  public final Chip statusChip;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView updatedText;

  /**
   * Four parameters are TextView, so swapping two of them in the call from bind would still
   * compile but tie fields to the wrong views.
   */
  private ItemDesignApprovalBinding(@NonNull MaterialCardView rootView, @NonNull TextView metaText,
      @NonNull Chip statusChip, @NonNull TextView subtitleText, @NonNull ImageView thumbnail,
      @NonNull TextView titleText, @NonNull TextView updatedText) {
    this.rootView = rootView;
    this.metaText = metaText;
    this.statusChip = statusChip;
    this.subtitleText = subtitleText;
    this.thumbnail = thumbnail;
    this.titleText = titleText;
    this.updatedText = updatedText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDesignApprovalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDesignApprovalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind gets the card itself; parent must be non-null if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_design_approval, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDesignApprovalBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookups run alphabetically from metaText to updatedText. The first null breaks out of
    // the block while id still holds that view's id.
    missingId: {
      id = R.id.metaText;
      TextView metaText = ViewBindings.findChildViewById(rootView, id);
      if (metaText == null) {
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

      // updatedText is the one field that ItemRecordCardBinding and ItemCardLockUnlockBinding
      // lack; the other five ids match theirs.
      id = R.id.updatedText;
      TextView updatedText = ViewBindings.findChildViewById(rootView, id);
      if (updatedText == null) {
        break missingId;
      }

      // The cast requires the root to be a MaterialCardView.
      return new ItemDesignApprovalBinding((MaterialCardView) rootView, metaText, statusChip,
          subtitleText, thumbnail, titleText, updatedText);
    }
    // Builds the message from the failed id's resource name, then throws a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
