/*
 * Holds direct references to the child views of the item_shipment_order layout, whose root is a
 * MaterialCardView. Either inflate overload builds the view tree and hands it to bind. bind looks
 * up each required child by id and returns a binding holding all seven, or throws naming the first
 * id it could not find. Callers read the public fields to fill the card and use getRoot to place
 * it; the references are set once in the constructor and never change.
 */
package com.fennovo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.fennovo.app.R;

public final class ItemShipmentOrderBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView metaText;

  @NonNull
  public final LinearProgressIndicator progressIndicator;

  @NonNull
  public final TextView progressValue;

  @NonNull
  public final Chip statusChip;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView updatedText;

  /**
   * Private so that bind is the only way in, and bind calls it only after all seven lookups
   * succeeded.
   */
  private ItemShipmentOrderBinding(@NonNull MaterialCardView rootView, @NonNull TextView metaText,
      @NonNull LinearProgressIndicator progressIndicator, @NonNull TextView progressValue,
      @NonNull Chip statusChip, @NonNull TextView subtitleText, @NonNull TextView titleText,
      @NonNull TextView updatedText) {
    this.rootView = rootView;
    this.metaText = metaText;
    this.progressIndicator = progressIndicator;
    this.progressValue = progressValue;
    this.statusChip = statusChip;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.updatedText = updatedText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShipmentOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout parameters from the XML are not resolved
    // against any container and the view is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShipmentOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the inflater build layout params for the
    // root from parent without adding it; the explicit addView below does the attaching, so a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.item_shipment_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShipmentOrderBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    // Lookups run in a fixed order, so if several children are absent, only the first in this
    // order is reported.
    missingId: {
      id = R.id.metaText;
      TextView metaText = ViewBindings.findChildViewById(rootView, id);
      if (metaText == null) {
        break missingId;
      }

      id = R.id.progressIndicator;
      LinearProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.progressValue;
      TextView progressValue = ViewBindings.findChildViewById(rootView, id);
      if (progressValue == null) {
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

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.updatedText;
      TextView updatedText = ViewBindings.findChildViewById(rootView, id);
      if (updatedText == null) {
        break missingId;
      }

      // The cast requires the supplied root to be a MaterialCardView; any other type throws
      // ClassCastException here, after all lookups passed.
      return new ItemShipmentOrderBinding((MaterialCardView) rootView, metaText, progressIndicator,
          progressValue, statusChip, subtitleText, titleText, updatedText);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // ends in something like id/statusChip rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
