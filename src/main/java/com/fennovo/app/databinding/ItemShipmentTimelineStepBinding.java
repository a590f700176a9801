/*
 * Gives typed access to the six child views of the item_shipment_timeline_step layout, whose root
 * is a LinearLayout. Both inflate overloads feed bind, which resolves each id below the root. bind
 * returns a binding only when all six exist; otherwise it throws an exception carrying the absent
 * id's resource name. The references are fixed at construction and never change afterwards.
 */
package com.fennovo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fennovo.app.R;

public final class ItemShipmentTimelineStepBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Plain View rather than TextView, so only generic View operations such as visibility or
   * background apply to the connectors and the dot without a cast.
   */
  @NonNull
  public final View bottomConnector;

  @NonNull
  public final TextView detailsText;

  @NonNull
  public final View statusDot;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView timestampText;

  @NonNull
  public final View topConnector;

  /**
   * Reached only from bind, after every lookup returned a view.
   */
  private ItemShipmentTimelineStepBinding(@NonNull LinearLayout rootView,
      @NonNull View bottomConnector, @NonNull TextView detailsText, @NonNull View statusDot,
      @NonNull TextView statusText, @NonNull TextView timestampText, @NonNull View topConnector) {
    this.rootView = rootView;
    this.bottomConnector = bottomConnector;
    this.detailsText = detailsText;
    this.statusDot = statusDot;
    this.statusText = statusText;
    this.timestampText = timestampText;
    this.topConnector = topConnector;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShipmentTimelineStepBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShipmentTimelineStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; when true, the view is added afterwards with
    // addView, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_shipment_timeline_step, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShipmentTimelineStepBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    // If bottomConnector is found but detailsText is not, id still holds R.id.detailsText when the
    // block is left, and that is the name reported.
    missingId: {
      id = R.id.bottomConnector;
      View bottomConnector = ViewBindings.findChildViewById(rootView, id);
      if (bottomConnector == null) {
        break missingId;
      }

      id = R.id.detailsText;
      TextView detailsText = ViewBindings.findChildViewById(rootView, id);
      if (detailsText == null) {
        break missingId;
      }

      id = R.id.statusDot;
      View statusDot = ViewBindings.findChildViewById(rootView, id);
      if (statusDot == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.timestampText;
      TextView timestampText = ViewBindings.findChildViewById(rootView, id);
      if (timestampText == null) {
        break missingId;
      }

      id = R.id.topConnector;
      View topConnector = ViewBindings.findChildViewById(rootView, id);
      if (topConnector == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ItemShipmentTimelineStepBinding((LinearLayout) rootView, bottomConnector,
          detailsText, statusDot, statusText, timestampText, topConnector);
    }
    // Runs only after a break; the successful path returns inside the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
