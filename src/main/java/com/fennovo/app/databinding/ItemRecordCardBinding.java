/*
 * Gives typed access to the eight child views of the item_record_card layout under a
 * MaterialCardView root: an actionsGroup LinearLayout, edit and delete buttons, a status chip, a
 * thumbnail and three text views. inflate creates the layout unattached, adds it to a parent if
 * asked, and passes the root to bind. bind either returns a complete binding or throws on the
 * first missing id.
 */
package com.fennovo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.fennovo.app.R;

/**
 * actionsGroup is exposed as its own field alongside editButton and deleteButton, so callers can
 * act on the group as a whole, for example changing its visibility, separately from each button.
 */
public final class ItemRecordCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final LinearLayout actionsGroup;

  @NonNull
  public final MaterialButton deleteButton;

  @NonNull
  public final MaterialButton editButton;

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

  /**
   * Private, and reached only from bind once every lookup has returned a view. editButton and
   * deleteButton share a type, so swapping them in the call would compile and tie each field to
   * the other button.
   */
  private ItemRecordCardBinding(@NonNull MaterialCardView rootView,
      @NonNull LinearLayout actionsGroup, @NonNull MaterialButton deleteButton,
      @NonNull MaterialButton editButton, @NonNull TextView metaText, @NonNull Chip statusChip,
      @NonNull TextView subtitleText, @NonNull ImageView thumbnail, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.actionsGroup = actionsGroup;
    this.deleteButton = deleteButton;
    this.editButton = editButton;
    this.metaText = metaText;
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
  public static ItemRecordCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecordCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it only supplies layout params here; the root is attached below so
    // that bind receives the card, not the parent.
    View root = inflater.inflate(R.layout.item_record_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecordCardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The first null breaks out of this block. Because id is set just before each lookup, the
    // error names that view, so a layout missing both editButton and titleText reports editButton.
    missingId: {
      id = R.id.actionsGroup;
      LinearLayout actionsGroup = ViewBindings.findChildViewById(rootView, id);
      if (actionsGroup == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      MaterialButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.editButton;
      MaterialButton editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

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

      // The cast requires a MaterialCardView root; any other root class fails here with a
      // ClassCastException.
      return new ItemRecordCardBinding((MaterialCardView) rootView, actionsGroup, deleteButton,
          editButton, metaText, statusChip, subtitleText, thumbnail, titleText);
    }
    // getResourceName turns the failed id into a readable name, which is appended to the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
