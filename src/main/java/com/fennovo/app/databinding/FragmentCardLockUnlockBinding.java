/*
 * Inflates the fragment_card_lock_unlock layout, or wraps a copy already inflated elsewhere, and
 * gives callers typed final references to its views: a swipe-to-refresh root plus buttons, a
 * toggle group, text and dropdown fields, a progress indicator and a RecyclerView. Both inflate
 * overloads end in bind, which finds every view by its id under the root before the private
 * constructor stores them, so an instance exists only when all lookups succeed. A missing view
 * ends bind with a NullPointerException naming the first absent id, and a root that is not a
 * SwipeRefreshLayout fails at the cast. Nothing else is stored, and callers read the public fields
 * directly after creation.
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
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.fennovo.app.R;

/**
 * Implements ViewBinding, so generic code can reach the root through getRoot without knowing this
 * concrete type.
 */
public final class FragmentCardLockUnlockBinding implements ViewBinding {
  /**
   * Root of the inflated hierarchy, private and reached only through getRoot; it is the same
   * object as swipeRefresh, because bind casts the root for both.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final MaterialButton allCardsToggle;

  @NonNull
  public final MaterialCardView cardFilterCard;

  @NonNull
  public final MaterialButtonToggleGroup cardFilterGroup;

  @NonNull
  public final TextView cardFilterSubtitle;

  @NonNull
  public final TextView cardFilterTitle;

  @NonNull
  public final MaterialAutoCompleteTextView classFilterEdit;

  @NonNull
  public final TextInputLayout classFilterLayout;

  @NonNull
  public final MaterialButton clearFiltersButton;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final MaterialButton notPrintedToggle;

  @NonNull
  public final TextView notPrintedValue;

  @NonNull
  public final TextView overviewTotalValue;

  @NonNull
  public final MaterialButton printedToggle;

  @NonNull
  public final TextView printedValue;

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
  public final TextView subtitleText;

  /**
   * Not found by id: bind assigns the root view itself here, so this field and getRoot return one
   * object.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView titleText;

  /**
   * Private so that instances come only from bind, which ensures every argument was found; the
   * constructor does no checking of its own and only stores references.
   */
  private FragmentCardLockUnlockBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull MaterialButton allCardsToggle, @NonNull MaterialCardView cardFilterCard,
      @NonNull MaterialButtonToggleGroup cardFilterGroup, @NonNull TextView cardFilterSubtitle,
      @NonNull TextView cardFilterTitle, @NonNull MaterialAutoCompleteTextView classFilterEdit,
      @NonNull TextInputLayout classFilterLayout, @NonNull MaterialButton clearFiltersButton,
      @NonNull TextView emptyView, @NonNull MaterialButton notPrintedToggle,
      @NonNull TextView notPrintedValue, @NonNull TextView overviewTotalValue,
      @NonNull MaterialButton printedToggle, @NonNull TextView printedValue,
      @NonNull CircularProgressIndicator progressBar, @NonNull RecyclerView recyclerView,
      @NonNull TextInputEditText searchEdit, @NonNull MaterialAutoCompleteTextView sectionFilterEdit,
      @NonNull TextInputLayout sectionFilterLayout, @NonNull TextView subtitleText,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.allCardsToggle = allCardsToggle;
    this.cardFilterCard = cardFilterCard;
    this.cardFilterGroup = cardFilterGroup;
    this.cardFilterSubtitle = cardFilterSubtitle;
    this.cardFilterTitle = cardFilterTitle;
    this.classFilterEdit = classFilterEdit;
    this.classFilterLayout = classFilterLayout;
    this.clearFiltersButton = clearFiltersButton;
    this.emptyView = emptyView;
    this.notPrintedToggle = notPrintedToggle;
    this.notPrintedValue = notPrintedValue;
    this.overviewTotalValue = overviewTotalValue;
    this.printedToggle = printedToggle;
    this.printedValue = printedValue;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.searchEdit = searchEdit;
    this.sectionFilterEdit = sectionFilterEdit;
    this.sectionFilterLayout = sectionFilterLayout;
    this.subtitleText = subtitleText;
    this.swipeRefresh = swipeRefresh;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout params of the XML root are not resolved against any
   * container; suited to callers that add the view themselves, such as a fragment returning
   * getRoot.
   */
  @NonNull
  public static FragmentCardLockUnlockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCardLockUnlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater even when attaching, so parent only supplies layout params and
    // bind always receives the layout's own root; inflating with attach set to true would return
    // parent instead.
    View root = inflater.inflate(R.layout.fragment_card_lock_unlock, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a root from any source, such as a view already inflated elsewhere; it must be a
   * SwipeRefreshLayout that contains every required id.
   */
  @NonNull
  public static FragmentCardLockUnlockBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is declared outside this labelled block, so after a break it still holds the id whose
    // lookup returned null. Each step sets id before its lookup, so the first missing view in this
    // order is the one reported: with both cardFilterGroup and emptyView absent, the message names
    // cardFilterGroup because its check runs earlier.
    missingId: {
      id = R.id.allCardsToggle;
      MaterialButton allCardsToggle = ViewBindings.findChildViewById(rootView, id);
      if (allCardsToggle == null) {
        break missingId;
      }

      id = R.id.cardFilterCard;
      MaterialCardView cardFilterCard = ViewBindings.findChildViewById(rootView, id);
      if (cardFilterCard == null) {
        break missingId;
      }

      id = R.id.cardFilterGroup;
      MaterialButtonToggleGroup cardFilterGroup = ViewBindings.findChildViewById(rootView, id);
      if (cardFilterGroup == null) {
        break missingId;
      }

      id = R.id.cardFilterSubtitle;
      TextView cardFilterSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (cardFilterSubtitle == null) {
        break missingId;
      }

      id = R.id.cardFilterTitle;
      TextView cardFilterTitle = ViewBindings.findChildViewById(rootView, id);
      if (cardFilterTitle == null) {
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

      id = R.id.emptyView;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.notPrintedToggle;
      MaterialButton notPrintedToggle = ViewBindings.findChildViewById(rootView, id);
      if (notPrintedToggle == null) {
        break missingId;
      }

      id = R.id.notPrintedValue;
      TextView notPrintedValue = ViewBindings.findChildViewById(rootView, id);
      if (notPrintedValue == null) {
        break missingId;
      }

      id = R.id.overviewTotalValue;
      TextView overviewTotalValue = ViewBindings.findChildViewById(rootView, id);
      if (overviewTotalValue == null) {
        break missingId;
      }

      id = R.id.printedToggle;
      MaterialButton printedToggle = ViewBindings.findChildViewById(rootView, id);
      if (printedToggle == null) {
        break missingId;
      }

      id = R.id.printedValue;
      TextView printedValue = ViewBindings.findChildViewById(rootView, id);
      if (printedValue == null) {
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

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // The root itself serves as swipeRefresh; this cast throws ClassCastException if bind was
      // given another view type, and it runs only after the lookups above have passed.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null, which is what keeps the NonNull field
      // annotations true.
      return new FragmentCardLockUnlockBinding((SwipeRefreshLayout) rootView, allCardsToggle,
          cardFilterCard, cardFilterGroup, cardFilterSubtitle, cardFilterTitle, classFilterEdit,
          classFilterLayout, clearFiltersButton, emptyView, notPrintedToggle, notPrintedValue,
          overviewTotalValue, printedToggle, printedValue, progressBar, recyclerView, searchEdit,
          sectionFilterEdit, sectionFilterLayout, subtitleText, swipeRefresh, titleText);
    }
    // Runs only after a break: getResourceName turns the failing int id into its full
    // package:id/entry name, so the message shows which view is missing rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
