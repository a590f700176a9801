/*
 * Holds typed references to every required child of the shipment tracking layout, so screen code
 * can reach them without repeated ID lookups. Control runs from either inflate overload into bind,
 * which resolves each child by its resource ID beneath the root and only then calls the private
 * constructor. If any lookup fails, no binding is created and an exception names the first missing
 * ID instead. The root must be a SwipeRefreshLayout, and that one object is exposed twice: through
 * getRoot and as the swipeRefresh field.
 */
package com.fennovo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.fennovo.app.R;

/**
 * Instances are immutable: every field is final and assigned once in the constructor, and bind
 * never passes a null view because it leaves early on the first failed lookup.
 */
public final class FragmentShipmentTrackingBinding implements ViewBinding {
  /**
   * The same object as swipeRefresh. It is kept separately so getRoot can satisfy the ViewBinding
   * contract with the narrower SwipeRefreshLayout type.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  /**
   * Like every public view field below, this is safe to use without a null check, since bind
   * refuses to build a binding when the view is absent.
   */
  @NonNull
  public final TextView cancelledValue;

  @NonNull
  public final TextView courierValue;

  @NonNull
  public final TextView createdValue;

  @NonNull
  public final TextView deliveredValue;

  @NonNull
  public final TextView inTransitValue;

  @NonNull
  public final MaterialButton openTrackingButton;

  @NonNull
  public final TextView ordersEmptyView;

  @NonNull
  public final RecyclerView ordersRecyclerView;

  @NonNull
  public final CircularProgressIndicator progressBar;

  @NonNull
  public final LinearProgressIndicator progressIndicator;

  @NonNull
  public final TextView progressPercentValue;

  @NonNull
  public final TextView quantityWeightValue;

  @NonNull
  public final TextInputEditText searchEdit;

  @NonNull
  public final MaterialCardView selectedOrderCard;

  @NonNull
  public final LinearLayout selectedOrderContent;

  @NonNull
  public final TextView selectedOrderEmpty;

  @NonNull
  public final TextView selectedOrderSubtitle;

  @NonNull
  public final TextView selectedOrderTitle;

  @NonNull
  public final Chip selectedStatusChip;

  @NonNull
  public final TextView subtitleText;

  /**
   * Not found by ID like the other fields. It is the root view itself cast in bind, so the
   * layout's outermost element doubles as the pull-to-refresh container.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView timelineEmptyView;

  @NonNull
  public final TextView timelineLabel;

  @NonNull
  public final RecyclerView timelineRecyclerView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView totalOrdersValue;

  @NonNull
  public final TextView trackingIdValue;

  @NonNull
  public final TextView trackingLinkHint;

  @NonNull
  public final TextView updatedValue;

  @NonNull
  public final TextView vendorValue;

  /**
   * Private, so bind is the only way to build an instance. That guarantees every argument came
   * from a successful lookup under a single root.
   */
  private FragmentShipmentTrackingBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull TextView cancelledValue, @NonNull TextView courierValue,
      @NonNull TextView createdValue, @NonNull TextView deliveredValue,
      @NonNull TextView inTransitValue, @NonNull MaterialButton openTrackingButton,
      @NonNull TextView ordersEmptyView, @NonNull RecyclerView ordersRecyclerView,
      @NonNull CircularProgressIndicator progressBar,
      @NonNull LinearProgressIndicator progressIndicator, @NonNull TextView progressPercentValue,
      @NonNull TextView quantityWeightValue, @NonNull TextInputEditText searchEdit,
      @NonNull MaterialCardView selectedOrderCard, @NonNull LinearLayout selectedOrderContent,
      @NonNull TextView selectedOrderEmpty, @NonNull TextView selectedOrderSubtitle,
      @NonNull TextView selectedOrderTitle, @NonNull Chip selectedStatusChip,
      @NonNull TextView subtitleText, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView timelineEmptyView, @NonNull TextView timelineLabel,
      @NonNull RecyclerView timelineRecyclerView, @NonNull TextView titleText,
      @NonNull TextView totalOrdersValue, @NonNull TextView trackingIdValue,
      @NonNull TextView trackingLinkHint, @NonNull TextView updatedValue,
      @NonNull TextView vendorValue) {
    this.rootView = rootView;
    this.cancelledValue = cancelledValue;
    this.courierValue = courierValue;
    this.createdValue = createdValue;
    this.deliveredValue = deliveredValue;
    this.inTransitValue = inTransitValue;
    this.openTrackingButton = openTrackingButton;
    this.ordersEmptyView = ordersEmptyView;
    this.ordersRecyclerView = ordersRecyclerView;
    this.progressBar = progressBar;
    this.progressIndicator = progressIndicator;
    this.progressPercentValue = progressPercentValue;
    this.quantityWeightValue = quantityWeightValue;
    this.searchEdit = searchEdit;
    this.selectedOrderCard = selectedOrderCard;
    this.selectedOrderContent = selectedOrderContent;
    this.selectedOrderEmpty = selectedOrderEmpty;
    this.selectedOrderSubtitle = selectedOrderSubtitle;
    this.selectedOrderTitle = selectedOrderTitle;
    this.selectedStatusChip = selectedStatusChip;
    this.subtitleText = subtitleText;
    this.swipeRefresh = swipeRefresh;
    this.timelineEmptyView = timelineEmptyView;
    this.timelineLabel = timelineLabel;
    this.timelineRecyclerView = timelineRecyclerView;
    this.titleText = titleText;
    this.totalOrdersValue = totalOrdersValue;
    this.trackingIdValue = trackingIdValue;
    this.trackingLinkHint = trackingLinkHint;
    this.updatedValue = updatedValue;
    this.vendorValue = vendorValue;
  }

  /**
   * The return type narrows ViewBinding's View to SwipeRefreshLayout, so callers get the refresh
   * API without casting.
   */
  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching. With a null parent, LayoutInflater cannot resolve
   * the root's layout parameters against a container, so callers that need those should use the
   * three-argument overload.
   */
  @NonNull
  public static FragmentShipmentTrackingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShipmentTrackingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here and attaches by hand below, so parent only supplies layout
    // parameters during inflation. Passing attachToParent as true with a null parent fails at
    // addView with a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_shipment_tracking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attaching, so the lookups see the same tree either way. A missing
    // child still throws even if the view was already added to parent.
    return bind(root);
  }

  /**
   * Walks the required IDs in a fixed order and returns a binding only when all thirty children
   * are found. The first absent one is reported, not the full set.
   */
  @NonNull
  public static FragmentShipmentTrackingBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one ends in the exception below.
    int id;
    // A labeled block stands in for thirty nested ifs: each break jumps past the return, with id
    // still holding the ID that failed. For example, if only titleText is absent, twenty-four
    // lookups succeed, the twenty-fifth breaks, and the message names titleText.
    missingId: {
      id = R.id.cancelledValue;
      // findChildViewById searches beneath rootView and yields null when nothing there has this
      // ID. If a view with the ID exists but has another type, the assignment throws
      // ClassCastException rather than taking the missing-view path.
      TextView cancelledValue = ViewBindings.findChildViewById(rootView, id);
      if (cancelledValue == null) {
        break missingId;
      }

      id = R.id.courierValue;
      TextView courierValue = ViewBindings.findChildViewById(rootView, id);
      if (courierValue == null) {
        break missingId;
      }

      id = R.id.createdValue;
      TextView createdValue = ViewBindings.findChildViewById(rootView, id);
      if (createdValue == null) {
        break missingId;
      }

      id = R.id.deliveredValue;
      TextView deliveredValue = ViewBindings.findChildViewById(rootView, id);
      if (deliveredValue == null) {
        break missingId;
      }

      id = R.id.inTransitValue;
      TextView inTransitValue = ViewBindings.findChildViewById(rootView, id);
      if (inTransitValue == null) {
        break missingId;
      }

      id = R.id.openTrackingButton;
      MaterialButton openTrackingButton = ViewBindings.findChildViewById(rootView, id);
      if (openTrackingButton == null) {
        break missingId;
      }

      id = R.id.ordersEmptyView;
      TextView ordersEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (ordersEmptyView == null) {
        break missingId;
      }

      id = R.id.ordersRecyclerView;
      // Both list views are required here, so a layout variant that drops either one cannot be
      // bound at all.
      RecyclerView ordersRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (ordersRecyclerView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      CircularProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressIndicator;
      LinearProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.progressPercentValue;
      TextView progressPercentValue = ViewBindings.findChildViewById(rootView, id);
      if (progressPercentValue == null) {
        break missingId;
      }

      id = R.id.quantityWeightValue;
      TextView quantityWeightValue = ViewBindings.findChildViewById(rootView, id);
      if (quantityWeightValue == null) {
        break missingId;
      }

      id = R.id.searchEdit;
      // The declared type is TextInputEditText, so the layout element with this ID must be that
      // class or a subclass, or the assignment fails with a cast error.
      TextInputEditText searchEdit = ViewBindings.findChildViewById(rootView, id);
      if (searchEdit == null) {
        break missingId;
      }

      id = R.id.selectedOrderCard;
      MaterialCardView selectedOrderCard = ViewBindings.findChildViewById(rootView, id);
      if (selectedOrderCard == null) {
        break missingId;
      }

      id = R.id.selectedOrderContent;
      LinearLayout selectedOrderContent = ViewBindings.findChildViewById(rootView, id);
      if (selectedOrderContent == null) {
        break missingId;
      }

      id = R.id.selectedOrderEmpty;
      TextView selectedOrderEmpty = ViewBindings.findChildViewById(rootView, id);
      if (selectedOrderEmpty == null) {
        break missingId;
      }

      id = R.id.selectedOrderSubtitle;
      TextView selectedOrderSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (selectedOrderSubtitle == null) {
        break missingId;
      }

      id = R.id.selectedOrderTitle;
      TextView selectedOrderTitle = ViewBindings.findChildViewById(rootView, id);
      if (selectedOrderTitle == null) {
        break missingId;
      }

      id = R.id.selectedStatusChip;
      Chip selectedStatusChip = ViewBindings.findChildViewById(rootView, id);
      if (selectedStatusChip == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // No lookup and no null check happen here. A root of any other class throws
      // ClassCastException at this point, but only after the eighteen earlier lookups have passed.
      // A failure in one of those lookups is reported first.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      // Lookups resume after the root cast. The order only decides which ID is reported when
      // several are missing, not whether binding succeeds.
      id = R.id.timelineEmptyView;
      TextView timelineEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (timelineEmptyView == null) {
        break missingId;
      }

      id = R.id.timelineLabel;
      TextView timelineLabel = ViewBindings.findChildViewById(rootView, id);
      if (timelineLabel == null) {
        break missingId;
      }

      id = R.id.timelineRecyclerView;
      RecyclerView timelineRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (timelineRecyclerView == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.totalOrdersValue;
      TextView totalOrdersValue = ViewBindings.findChildViewById(rootView, id);
      if (totalOrdersValue == null) {
        break missingId;
      }

      id = R.id.trackingIdValue;
      TextView trackingIdValue = ViewBindings.findChildViewById(rootView, id);
      if (trackingIdValue == null) {
        break missingId;
      }

      id = R.id.trackingLinkHint;
      TextView trackingLinkHint = ViewBindings.findChildViewById(rootView, id);
      if (trackingLinkHint == null) {
        break missingId;
      }

      id = R.id.updatedValue;
      TextView updatedValue = ViewBindings.findChildViewById(rootView, id);
      if (updatedValue == null) {
        break missingId;
      }

      id = R.id.vendorValue;
      TextView vendorValue = ViewBindings.findChildViewById(rootView, id);
      if (vendorValue == null) {
        break missingId;
      }

      // rootView is cast a second time for the root field. It is the same object already held in
      // swipeRefresh, so both references stay identical.
      return new FragmentShipmentTrackingBinding((SwipeRefreshLayout) rootView, cancelledValue,
          courierValue, createdValue, deliveredValue, inTransitValue, openTrackingButton,
          ordersEmptyView, ordersRecyclerView, progressBar, progressIndicator, progressPercentValue,
          quantityWeightValue, searchEdit, selectedOrderCard, selectedOrderContent,
          selectedOrderEmpty, selectedOrderSubtitle, selectedOrderTitle, selectedStatusChip,
          subtitleText, swipeRefresh, timelineEmptyView, timelineLabel, timelineRecyclerView,
          titleText, totalOrdersValue, trackingIdValue, trackingLinkHint, updatedValue, vendorValue);
    }
    // Reached only through a break, so id is always a real layout ID that was just tried.
    // getResourceName gives the package:type/entry form, and it throws Resources.NotFoundException
    // if the ID is unknown to the current resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports absence as NullPointerException, matching the null that the failed lookup returned.
    // Callers that inflate a mismatched layout see this at bind time, not later when a field is
    // used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
