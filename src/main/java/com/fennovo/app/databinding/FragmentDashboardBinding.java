/*
 * Inflates the fragment_dashboard layout, or wraps a copy already inflated elsewhere, and exposes
 * its views as typed final fields: a swipe-to-refresh root, a progress indicator, four buttons,
 * three RecyclerViews and three TextViews. Both inflate overloads end in bind, which finds each
 * view by id under the root and passes them all to the private constructor only when every lookup
 * succeeds. A missing view ends bind with a NullPointerException naming the first absent id.
 * Callers read the public fields directly, and nothing else is stored.
 */
package com.fennovo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.fennovo.app.R;

public final class FragmentDashboardBinding implements ViewBinding {
  /**
   * Same object as swipeRefresh; callers reach it only through getRoot.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final CircularProgressIndicator progressBar;

  @NonNull
  public final MaterialButton quickAwardButton;

  @NonNull
  public final MaterialButton quickEntryButton;

  @NonNull
  public final MaterialButton quickSetupButton;

  @NonNull
  public final MaterialButton quickStaffButton;

  @NonNull
  public final RecyclerView recentAwardsRecycler;

  @NonNull
  public final RecyclerView recentStaffRecycler;

  @NonNull
  public final RecyclerView recentStudentsRecycler;

  @NonNull
  public final TextView schoolAddress;

  @NonNull
  public final TextView schoolMeta;

  @NonNull
  public final TextView schoolName;

  /**
   * Filled with the root view itself in bind rather than by an id lookup.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private FragmentDashboardBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull CircularProgressIndicator progressBar, @NonNull MaterialButton quickAwardButton,
      @NonNull MaterialButton quickEntryButton, @NonNull MaterialButton quickSetupButton,
      @NonNull MaterialButton quickStaffButton, @NonNull RecyclerView recentAwardsRecycler,
      @NonNull RecyclerView recentStaffRecycler, @NonNull RecyclerView recentStudentsRecycler,
      @NonNull TextView schoolAddress, @NonNull TextView schoolMeta, @NonNull TextView schoolName,
      @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.quickAwardButton = quickAwardButton;
    this.quickEntryButton = quickEntryButton;
    this.quickSetupButton = quickSetupButton;
    this.quickStaffButton = quickStaffButton;
    this.recentAwardsRecycler = recentAwardsRecycler;
    this.recentStaffRecycler = recentStaffRecycler;
    this.recentStudentsRecycler = recentStudentsRecycler;
    this.schoolAddress = schoolAddress;
    this.schoolMeta = schoolMeta;
    this.schoolName = schoolName;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below rather than by the inflater, so the returned root is always
    // the layout's own root and parent only provides layout params; a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDashboardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id lives outside this block so that after any break it still holds the id whose lookup
    // returned null. Checks run in field order, so with both quickSetupButton and schoolMeta
    // absent the message names quickSetupButton.
    missingId: {
      id = R.id.progressBar;
      CircularProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.quickAwardButton;
      MaterialButton quickAwardButton = ViewBindings.findChildViewById(rootView, id);
      if (quickAwardButton == null) {
        break missingId;
      }

      id = R.id.quickEntryButton;
      MaterialButton quickEntryButton = ViewBindings.findChildViewById(rootView, id);
      if (quickEntryButton == null) {
        break missingId;
      }

      id = R.id.quickSetupButton;
      MaterialButton quickSetupButton = ViewBindings.findChildViewById(rootView, id);
      if (quickSetupButton == null) {
        break missingId;
      }

      id = R.id.quickStaffButton;
      MaterialButton quickStaffButton = ViewBindings.findChildViewById(rootView, id);
      if (quickStaffButton == null) {
        break missingId;
      }

      id = R.id.recentAwardsRecycler;
      RecyclerView recentAwardsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (recentAwardsRecycler == null) {
        break missingId;
      }

      id = R.id.recentStaffRecycler;
      RecyclerView recentStaffRecycler = ViewBindings.findChildViewById(rootView, id);
      if (recentStaffRecycler == null) {
        break missingId;
      }

      id = R.id.recentStudentsRecycler;
      RecyclerView recentStudentsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (recentStudentsRecycler == null) {
        break missingId;
      }

      id = R.id.schoolAddress;
      TextView schoolAddress = ViewBindings.findChildViewById(rootView, id);
      if (schoolAddress == null) {
        break missingId;
      }

      id = R.id.schoolMeta;
      TextView schoolMeta = ViewBindings.findChildViewById(rootView, id);
      if (schoolMeta == null) {
        break missingId;
      }

      id = R.id.schoolName;
      TextView schoolName = ViewBindings.findChildViewById(rootView, id);
      if (schoolName == null) {
        break missingId;
      }

      // The root is cast rather than searched for; a root that is not a SwipeRefreshLayout throws
      // ClassCastException here, after all id lookups have passed.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      // Only reached with every view non-null, so the NonNull field annotations hold.
      return new FragmentDashboardBinding((SwipeRefreshLayout) rootView, progressBar,
          quickAwardButton, quickEntryButton, quickSetupButton, quickStaffButton,
          recentAwardsRecycler, recentStaffRecycler, recentStudentsRecycler, schoolAddress,
          schoolMeta, schoolName, swipeRefresh);
    }
    // Only reached by a break; the int id is turned into its resource name so the exception text
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
