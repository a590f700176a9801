/*
 * Holds a MaterialCardView root and its two text views from the view_stat_card layout. inflate
 * builds the tree, and bind checks statTitle then statValue. bind returns a binding when both
 * exist and otherwise throws with the absent one's resource name.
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
import com.fennovo.app.R;

public final class ViewStatCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView statTitle;

  @NonNull
  public final TextView statValue;

  /**
   * Only bind calls this, after both lookups returned views.
   */
  private ViewStatCardBinding(@NonNull MaterialCardView rootView, @NonNull TextView statTitle,
      @NonNull TextView statValue) {
    this.rootView = rootView;
    this.statTitle = statTitle;
    this.statValue = statValue;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStatCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the card detached, with no parent to resolve its layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStatCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root; when attachToParent is true, addView does it and
    // parent must be non-null.
    View root = inflater.inflate(R.layout.view_stat_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStatCardBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    // Only two checks: if statTitle is absent, statValue is never looked up and the message names
    // id/statTitle.
    missingId: {
      id = R.id.statTitle;
      TextView statTitle = ViewBindings.findChildViewById(rootView, id);
      if (statTitle == null) {
        break missingId;
      }

      id = R.id.statValue;
      TextView statValue = ViewBindings.findChildViewById(rootView, id);
      if (statValue == null) {
        break missingId;
      }

      // Requires a MaterialCardView root, or the cast throws ClassCastException.
      return new ViewStatCardBinding((MaterialCardView) rootView, statTitle, statValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
