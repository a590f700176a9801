/*
 * Binds the views of the fragment_photo_capture layout to typed, non-null fields so callers reach
 * them without their own lookups. Either inflate method builds the view tree and hands its root to
 * bind, which looks up all seventeen child views by id and passes them with the root to the
 * private constructor. Callers can also use bind on a tree that already exists. Once built, an
 * instance holds only fixed references and has no other state. A layout lacking any of the ids
 * makes bind throw instead of returning a partial binding.
 */
package com.fennovo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;
import com.fennovo.app.R;

public final class FragmentPhotoCaptureBinding implements ViewBinding {
  /**
   * Kept private and typed as CoordinatorLayout; callers reach it through getRoot, and bind's cast
   * fails with ClassCastException if the layout's top view has another type.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton allImagesToggle;

  @NonNull
  public final MaterialAutoCompleteTextView classFilterEdit;

  @NonNull
  public final TextInputLayout classFilterLayout;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final MaterialButtonToggleGroup imageAvailabilityToggle;

  @NonNull
  public final MaterialButtonToggleGroup imageTypeToggle;

  @NonNull
  public final MaterialButton missingOnlyToggle;

  @NonNull
  public final MaterialButton parentImageToggle;

  @NonNull
  public final CircularProgressIndicator progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialAutoCompleteTextView sectionFilterEdit;

  @NonNull
  public final TextInputLayout sectionFilterLayout;

  @NonNull
  public final MaterialButton studentImageToggle;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView titleText;

  /**
   * Private, so bind is the only way to build an instance; it just stores the references, each of
   * which bind has already checked for null.
   */
  private FragmentPhotoCaptureBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton allImagesToggle,
      @NonNull MaterialAutoCompleteTextView classFilterEdit,
      @NonNull TextInputLayout classFilterLayout, @NonNull TextView emptyView,
      @NonNull TextView hintText, @NonNull MaterialButtonToggleGroup imageAvailabilityToggle,
      @NonNull MaterialButtonToggleGroup imageTypeToggle, @NonNull MaterialButton missingOnlyToggle,
      @NonNull MaterialButton parentImageToggle, @NonNull CircularProgressIndicator progressBar,
      @NonNull RecyclerView recyclerView,
      @NonNull MaterialAutoCompleteTextView sectionFilterEdit,
      @NonNull TextInputLayout sectionFilterLayout, @NonNull MaterialButton studentImageToggle,
      @NonNull TextView subtitleText, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.allImagesToggle = allImagesToggle;
    this.classFilterEdit = classFilterEdit;
    this.classFilterLayout = classFilterLayout;
    this.emptyView = emptyView;
    this.hintText = hintText;
    this.imageAvailabilityToggle = imageAvailabilityToggle;
    this.imageTypeToggle = imageTypeToggle;
    this.missingOnlyToggle = missingOnlyToggle;
    this.parentImageToggle = parentImageToggle;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.sectionFilterEdit = sectionFilterEdit;
    this.sectionFilterLayout = sectionFilterLayout;
    this.studentImageToggle = studentImageToggle;
    this.subtitleText = subtitleText;
    this.swipeRefresh = swipeRefresh;
    this.titleText = titleText;
  }

  /**
   * Narrows ViewBinding's View return type to CoordinatorLayout, so callers get the root without a
   * cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for a detached tree: with no parent the root gets no layout params derived from one,
   * so the caller must attach it later.
   */
  @NonNull
  public static FragmentPhotoCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotoCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, even when attachToParent is set, so the parent only
    // supplies layout params here and the single addView below does the attaching. Inflating with
    // attach true would return the parent instead of the layout root that bind needs. Passing
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_photo_capture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree already built from this layout, and both inflate methods end with it.
   */
  @NonNull
  public static FragmentPhotoCaptureBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's id.
    int id;
    // Each lookup sets id before searching, so a break out of this labeled block reports the view
    // that failed. Lookups run in alphabetical order of field name, which decides which id is
    // named when several are absent; for example, with both emptyView and titleText gone, the
    // error names emptyView.
    missingId: {
      id = R.id.allImagesToggle;
      // findChildViewById returns a generic type, so a view that has this id but is not a
      // MaterialButton fails here with ClassCastException rather than coming back null.
      MaterialButton allImagesToggle = ViewBindings.findChildViewById(rootView, id);
      if (allImagesToggle == null) {
        break missingId;
      }

      id = R.id.classFilterEdit;
      MaterialAutoCompleteTextView classFilterEdit = ViewBindings.findChildViewById(rootView, id);
      if (classFilterEdit == null) {
        break missingId;
      }

      id = R.id.classFilterLayout;
      TextInputLayout classFilterLayout = ViewBindings.findChildViewById(rootView, id);
      if (classFilterLayout == null) {
        break missingId;
      }

      id = R.id.emptyView;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.hintText;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.imageAvailabilityToggle;
      MaterialButtonToggleGroup imageAvailabilityToggle = ViewBindings.findChildViewById(rootView, id);
      if (imageAvailabilityToggle == null) {
        break missingId;
      }

      id = R.id.imageTypeToggle;
      MaterialButtonToggleGroup imageTypeToggle = ViewBindings.findChildViewById(rootView, id);
      if (imageTypeToggle == null) {
        break missingId;
      }

      id = R.id.missingOnlyToggle;
      MaterialButton missingOnlyToggle = ViewBindings.findChildViewById(rootView, id);
      if (missingOnlyToggle == null) {
        break missingId;
      }

      id = R.id.parentImageToggle;
      MaterialButton parentImageToggle = ViewBindings.findChildViewById(rootView, id);
      if (parentImageToggle == null) {
        break missingId;
      }

      id = R.id.progressBar;
      CircularProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.sectionFilterEdit;
      MaterialAutoCompleteTextView sectionFilterEdit = ViewBindings.findChildViewById(rootView, id);
      if (sectionFilterEdit == null) {
        break missingId;
      }

      id = R.id.sectionFilterLayout;
      TextInputLayout sectionFilterLayout = ViewBindings.findChildViewById(rootView, id);
      if (sectionFilterLayout == null) {
        break missingId;
      }

      id = R.id.studentImageToggle;
      MaterialButton studentImageToggle = ViewBindings.findChildViewById(rootView, id);
      if (studentImageToggle == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded; the cast of rootView assumes the
      // layout's top element is a CoordinatorLayout.
      return new FragmentPhotoCaptureBinding((CoordinatorLayout) rootView, allImagesToggle,
          classFilterEdit, classFilterLayout, emptyView, hintText, imageAvailabilityToggle,
          imageTypeToggle, missingOnlyToggle, parentImageToggle, progressBar, recyclerView,
          sectionFilterEdit, sectionFilterLayout, studentImageToggle, subtitleText, swipeRefresh,
          titleText);
    }
    // Turns the numeric id into its resource name in package:type/entry form, so the message names
    // the view, e.g. ending in id/classFilterEdit when that lookup came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
