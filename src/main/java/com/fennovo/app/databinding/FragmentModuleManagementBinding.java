/*
 * Holds typed references to the views of the module management layout, so calling code can reach
 * each view without looking it up again. Callers get an instance from inflate, which inflates
 * R.layout.fragment_module_management and passes the result to bind, or they call bind directly on
 * a view already inflated from that layout. bind looks up 33 child views by id in a fixed order
 * and throws at the first one that is absent, so an instance only exists once every reference has
 * been found. The root must be a CoordinatorLayout, and getRoot hands it back for the caller to
 * put on screen.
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

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.fennovo.app.R;

/**
 * Implementing ViewBinding lets code that only knows the interface still reach the root through
 * getRoot. Every field is public final and set once in the private constructor, so the references
 * cannot be reassigned and stay tied to the one inflated view tree.
 */
public final class FragmentModuleManagementBinding implements ViewBinding {
  /**
   * The inflated root itself, kept private and exposed only through getRoot; each public field
   * below is a descendant of it.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton addButton;

  @NonNull
  public final MaterialAutoCompleteTextView classFilterEdit;

  @NonNull
  public final TextInputLayout classFilterLayout;

  @NonNull
  public final MaterialButton clearFiltersButton;

  @NonNull
  public final MaterialCardView databaseFilterCard;

  @NonNull
  public final TextView databaseFilterSubtitle;

  @NonNull
  public final TextView databaseFilterTitle;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final TextView metricOneLabel;

  @NonNull
  public final TextView metricOneValue;

  @NonNull
  public final TextView metricThreeLabel;

  @NonNull
  public final TextView metricThreeValue;

  @NonNull
  public final TextView metricTwoLabel;

  @NonNull
  public final TextView metricTwoValue;

  @NonNull
  public final SwitchMaterial missingOnTopSwitch;

  @NonNull
  public final AppBarLayout moduleAppBar;

  @NonNull
  public final TextView moduleEyebrow;

  @NonNull
  public final TextView moduleSubtitle;

  @NonNull
  public final TextView moduleTitle;

  @NonNull
  public final CircularProgressIndicator progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextInputEditText searchEdit;

  @NonNull
  public final MaterialAutoCompleteTextView sectionFilterEdit;

  @NonNull
  public final TextInputLayout sectionFilterLayout;

  @NonNull
  public final SwitchMaterial showAllRecordsSwitch;

  @NonNull
  public final SwitchMaterial showMissingOnlySwitch;

  @NonNull
  public final SwitchMaterial showWithImagesOnlySwitch;

  /**
   * Here the swipe refresh view is found by id among the root's descendants, so it is a different
   * view from rootView.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final MaterialAutoCompleteTextView updateImageTypeEdit;

  @NonNull
  public final TextInputLayout updateImageTypeLayout;

  @NonNull
  public final MaterialCardView updateImagesCard;

  @NonNull
  public final TextView updateImagesSubtitle;

  @NonNull
  public final TextView updateImagesTitle;

  /**
   * Private, so bind is the only way to build an instance, and bind calls it only after every
   * lookup has returned a non-null view.
   */
  private FragmentModuleManagementBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton addButton, @NonNull MaterialAutoCompleteTextView classFilterEdit,
      @NonNull TextInputLayout classFilterLayout, @NonNull MaterialButton clearFiltersButton,
      @NonNull MaterialCardView databaseFilterCard, @NonNull TextView databaseFilterSubtitle,
      @NonNull TextView databaseFilterTitle, @NonNull TextView emptyView,
      @NonNull TextView metricOneLabel, @NonNull TextView metricOneValue,
      @NonNull TextView metricThreeLabel, @NonNull TextView metricThreeValue,
      @NonNull TextView metricTwoLabel, @NonNull TextView metricTwoValue,
      @NonNull SwitchMaterial missingOnTopSwitch, @NonNull AppBarLayout moduleAppBar,
      @NonNull TextView moduleEyebrow, @NonNull TextView moduleSubtitle,
      @NonNull TextView moduleTitle, @NonNull CircularProgressIndicator progressBar,
      @NonNull RecyclerView recyclerView, @NonNull TextInputEditText searchEdit,
      @NonNull MaterialAutoCompleteTextView sectionFilterEdit,
      @NonNull TextInputLayout sectionFilterLayout, @NonNull SwitchMaterial showAllRecordsSwitch,
      @NonNull SwitchMaterial showMissingOnlySwitch,
      @NonNull SwitchMaterial showWithImagesOnlySwitch, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull MaterialAutoCompleteTextView updateImageTypeEdit,
      @NonNull TextInputLayout updateImageTypeLayout, @NonNull MaterialCardView updateImagesCard,
      @NonNull TextView updateImagesSubtitle, @NonNull TextView updateImagesTitle) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.classFilterEdit = classFilterEdit;
    this.classFilterLayout = classFilterLayout;
    this.clearFiltersButton = clearFiltersButton;
    this.databaseFilterCard = databaseFilterCard;
    this.databaseFilterSubtitle = databaseFilterSubtitle;
    this.databaseFilterTitle = databaseFilterTitle;
    this.emptyView = emptyView;
    this.metricOneLabel = metricOneLabel;
    this.metricOneValue = metricOneValue;
    this.metricThreeLabel = metricThreeLabel;
    this.metricThreeValue = metricThreeValue;
    this.metricTwoLabel = metricTwoLabel;
    this.metricTwoValue = metricTwoValue;
    this.missingOnTopSwitch = missingOnTopSwitch;
    this.moduleAppBar = moduleAppBar;
    this.moduleEyebrow = moduleEyebrow;
    this.moduleSubtitle = moduleSubtitle;
    this.moduleTitle = moduleTitle;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.searchEdit = searchEdit;
    this.sectionFilterEdit = sectionFilterEdit;
    this.sectionFilterLayout = sectionFilterLayout;
    this.showAllRecordsSwitch = showAllRecordsSwitch;
    this.showMissingOnlySwitch = showMissingOnlySwitch;
    this.showWithImagesOnlySwitch = showWithImagesOnlySwitch;
    this.swipeRefresh = swipeRefresh;
    this.updateImageTypeEdit = updateImageTypeEdit;
    this.updateImageTypeLayout = updateImageTypeLayout;
    this.updateImagesCard = updateImagesCard;
    this.updateImagesSubtitle = updateImagesSubtitle;
    this.updateImagesTitle = updateImagesTitle;
  }

  /**
   * Returns the same CoordinatorLayout on every call; a fragment would normally return this from
   * onCreateView.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent, so the root gets no layout params from a container and
   * is left unattached.
   */
  @NonNull
  public static FragmentModuleManagementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing a parent lets the caller both size the root for that container and attach it in one
   * step.
   */
  @NonNull
  public static FragmentModuleManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params that suit it, but attachToRoot
    // is false so the inflater itself never adds the view; adding is done by hand on the next
    // lines.
    View root = inflater.inflate(R.layout.fragment_module_management, parent, false);
    // Attaching here, after inflation and before bind, means that by the time bind runs the root
    // is already in the parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    // Whichever way the caller asks for it, the fresh root goes through the same checked lookups
    // as a view passed to bind directly.
    return bind(root);
  }

  /**
   * Works on any view inflated from this layout. Lookups run in the order written, so when several
   * views are absent the error names only the first of them, for example addButton before
   * classFilterEdit.
   */
  @NonNull
  public static FragmentModuleManagementBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Success returns from inside the block, so control only reaches the code after it through a
    // break, meaning a lookup failed.
    missingId: {
      // The id is stored before each lookup so that, when a break happens, it still holds the id
      // that failed.
      id = R.id.addButton;
      // ViewBindings.findChildViewById searches the root's descendants and not the root itself,
      // and the result is assigned straight to the declared type.
      MaterialButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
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

      id = R.id.clearFiltersButton;
      MaterialButton clearFiltersButton = ViewBindings.findChildViewById(rootView, id);
      if (clearFiltersButton == null) {
        break missingId;
      }

      id = R.id.databaseFilterCard;
      MaterialCardView databaseFilterCard = ViewBindings.findChildViewById(rootView, id);
      if (databaseFilterCard == null) {
        break missingId;
      }

      id = R.id.databaseFilterSubtitle;
      TextView databaseFilterSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (databaseFilterSubtitle == null) {
        break missingId;
      }

      id = R.id.databaseFilterTitle;
      TextView databaseFilterTitle = ViewBindings.findChildViewById(rootView, id);
      if (databaseFilterTitle == null) {
        break missingId;
      }

      id = R.id.emptyView;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.metricOneLabel;
      TextView metricOneLabel = ViewBindings.findChildViewById(rootView, id);
      if (metricOneLabel == null) {
        break missingId;
      }

      id = R.id.metricOneValue;
      TextView metricOneValue = ViewBindings.findChildViewById(rootView, id);
      if (metricOneValue == null) {
        break missingId;
      }

      id = R.id.metricThreeLabel;
      TextView metricThreeLabel = ViewBindings.findChildViewById(rootView, id);
      if (metricThreeLabel == null) {
        break missingId;
      }

      id = R.id.metricThreeValue;
      TextView metricThreeValue = ViewBindings.findChildViewById(rootView, id);
      if (metricThreeValue == null) {
        break missingId;
      }

      id = R.id.metricTwoLabel;
      TextView metricTwoLabel = ViewBindings.findChildViewById(rootView, id);
      if (metricTwoLabel == null) {
        break missingId;
      }

      id = R.id.metricTwoValue;
      TextView metricTwoValue = ViewBindings.findChildViewById(rootView, id);
      if (metricTwoValue == null) {
        break missingId;
      }

      id = R.id.missingOnTopSwitch;
      SwitchMaterial missingOnTopSwitch = ViewBindings.findChildViewById(rootView, id);
      if (missingOnTopSwitch == null) {
        break missingId;
      }

      id = R.id.moduleAppBar;
      AppBarLayout moduleAppBar = ViewBindings.findChildViewById(rootView, id);
      if (moduleAppBar == null) {
        break missingId;
      }

      id = R.id.moduleEyebrow;
      TextView moduleEyebrow = ViewBindings.findChildViewById(rootView, id);
      if (moduleEyebrow == null) {
        break missingId;
      }

      id = R.id.moduleSubtitle;
      TextView moduleSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (moduleSubtitle == null) {
        break missingId;
      }

      id = R.id.moduleTitle;
      TextView moduleTitle = ViewBindings.findChildViewById(rootView, id);
      if (moduleTitle == null) {
        break missingId;
      }

      id = R.id.progressBar;
      CircularProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The RecyclerView is only located here; its adapter and layout manager have to be set by
      // whoever uses the binding.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.searchEdit;
      TextInputEditText searchEdit = ViewBindings.findChildViewById(rootView, id);
      if (searchEdit == null) {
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

      id = R.id.showAllRecordsSwitch;
      SwitchMaterial showAllRecordsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (showAllRecordsSwitch == null) {
        break missingId;
      }

      id = R.id.showMissingOnlySwitch;
      SwitchMaterial showMissingOnlySwitch = ViewBindings.findChildViewById(rootView, id);
      if (showMissingOnlySwitch == null) {
        break missingId;
      }

      id = R.id.showWithImagesOnlySwitch;
      SwitchMaterial showWithImagesOnlySwitch = ViewBindings.findChildViewById(rootView, id);
      if (showWithImagesOnlySwitch == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.updateImageTypeEdit;
      MaterialAutoCompleteTextView updateImageTypeEdit = ViewBindings.findChildViewById(rootView, id);
      if (updateImageTypeEdit == null) {
        break missingId;
      }

      id = R.id.updateImageTypeLayout;
      TextInputLayout updateImageTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (updateImageTypeLayout == null) {
        break missingId;
      }

      id = R.id.updateImagesCard;
      MaterialCardView updateImagesCard = ViewBindings.findChildViewById(rootView, id);
      if (updateImagesCard == null) {
        break missingId;
      }

      id = R.id.updateImagesSubtitle;
      TextView updateImagesSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (updateImagesSubtitle == null) {
        break missingId;
      }

      id = R.id.updateImagesTitle;
      TextView updateImagesTitle = ViewBindings.findChildViewById(rootView, id);
      if (updateImagesTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind has a root of any type other
      // than CoordinatorLayout, even after all 33 lookups have succeeded.
      return new FragmentModuleManagementBinding((CoordinatorLayout) rootView, addButton,
          classFilterEdit, classFilterLayout, clearFiltersButton, databaseFilterCard,
          databaseFilterSubtitle, databaseFilterTitle, emptyView, metricOneLabel, metricOneValue,
          metricThreeLabel, metricThreeValue, metricTwoLabel, metricTwoValue, missingOnTopSwitch,
          moduleAppBar, moduleEyebrow, moduleSubtitle, moduleTitle, progressBar, recyclerView,
          searchEdit, sectionFilterEdit, sectionFilterLayout, showAllRecordsSwitch,
          showMissingOnlySwitch, showWithImagesOnlySwitch, swipeRefresh, updateImageTypeEdit,
          updateImageTypeLayout, updateImagesCard, updateImagesSubtitle, updateImagesTitle);
    }
    // getResourceName turns the numeric id into its full resource name, in the form
    // package:id/entry, which makes the error readable.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException, not a custom type, so callers that
    // catch it must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
