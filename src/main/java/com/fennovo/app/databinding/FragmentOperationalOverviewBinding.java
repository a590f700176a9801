/*
 * Holds typed references to the views of the operational overview layout, whose root is a
 * SwipeRefreshLayout. inflate builds R.layout.fragment_operational_overview and passes it to bind,
 * which looks up 16 child views by id in a fixed order and throws at the first one that is absent.
 * The swipeRefresh reference is not looked up by id: it is the root itself, so rootView and
 * swipeRefresh are the same object, and getRoot returns it.
 */
package com.fennovo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.fennovo.app.R;

/**
 * All fields are public final and set once in the private constructor, which bind only calls after
 * every lookup has succeeded.
 */
public final class FragmentOperationalOverviewBinding implements ViewBinding {
  /**
   * Same object as the public swipeRefresh field; code may use either reference.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final TextView completionValue;

  @NonNull
  public final TextView designApprovalsOutcomeText;

  @NonNull
  public final TextView designApprovalsPendingValue;

  @NonNull
  public final TextView designApprovalsTotalValue;

  @NonNull
  public final TextView designApprovalsVerifiedValue;

  @NonNull
  public final TextView issueValue;

  @NonNull
  public final TextView overviewSubtitle;

  @NonNull
  public final TextView overviewTitle;

  @NonNull
  public final TextView pendingValue;

  @NonNull
  public final TextView printedValue;

  @NonNull
  public final CircularProgressIndicator progressBar;

  @NonNull
  public final LinearProgressIndicator progressIndicator;

  @NonNull
  public final TextView rejectedValue;

  @NonNull
  public final TextView studentsValue;

  /**
   * Duplicates rootView, so pull-to-refresh settings applied through this field affect the
   * screen's root.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView totalRecordsValue;

  @NonNull
  public final TextView withImageValue;

  /**
   * Private, so bind is the only way in; swipeRefresh is passed alongside rootView even though
   * both hold the same view.
   */
  private FragmentOperationalOverviewBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull TextView completionValue, @NonNull TextView designApprovalsOutcomeText,
      @NonNull TextView designApprovalsPendingValue, @NonNull TextView designApprovalsTotalValue,
      @NonNull TextView designApprovalsVerifiedValue, @NonNull TextView issueValue,
      @NonNull TextView overviewSubtitle, @NonNull TextView overviewTitle,
      @NonNull TextView pendingValue, @NonNull TextView printedValue,
      @NonNull CircularProgressIndicator progressBar,
      @NonNull LinearProgressIndicator progressIndicator, @NonNull TextView rejectedValue,
      @NonNull TextView studentsValue, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView totalRecordsValue, @NonNull TextView withImageValue) {
    this.rootView = rootView;
    this.completionValue = completionValue;
    this.designApprovalsOutcomeText = designApprovalsOutcomeText;
    this.designApprovalsPendingValue = designApprovalsPendingValue;
    this.designApprovalsTotalValue = designApprovalsTotalValue;
    this.designApprovalsVerifiedValue = designApprovalsVerifiedValue;
    this.issueValue = issueValue;
    this.overviewSubtitle = overviewSubtitle;
    this.overviewTitle = overviewTitle;
    this.pendingValue = pendingValue;
    this.printedValue = printedValue;
    this.progressBar = progressBar;
    this.progressIndicator = progressIndicator;
    this.rejectedValue = rejectedValue;
    this.studentsValue = studentsValue;
    this.swipeRefresh = swipeRefresh;
    this.totalRecordsValue = totalRecordsValue;
    this.withImageValue = withImageValue;
  }

  /**
   * Gives back the SwipeRefreshLayout that wraps the whole screen, ready for a fragment to return
   * from onCreateView.
   */
  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a container.
   */
  @NonNull
  public static FragmentOperationalOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOperationalOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the parent only shapes the layout params and the view is
    // added by hand on the next lines.
    View root = inflater.inflate(R.layout.fragment_operational_overview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflated and existing views both pass through the same checked lookups in bind.
    return bind(root);
  }

  /**
   * When several views are absent, only the first in lookup order is named, for example
   * completionValue before issueValue.
   */
  @NonNull
  public static FragmentOperationalOverviewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Only a break leaves this block without returning, so the code after it runs only for a
    // missing view.
    missingId: {
      // Set before each lookup so the failing id is still held after a break.
      id = R.id.completionValue;
      TextView completionValue = ViewBindings.findChildViewById(rootView, id);
      if (completionValue == null) {
        break missingId;
      }

      id = R.id.designApprovalsOutcomeText;
      TextView designApprovalsOutcomeText = ViewBindings.findChildViewById(rootView, id);
      if (designApprovalsOutcomeText == null) {
        break missingId;
      }

      id = R.id.designApprovalsPendingValue;
      TextView designApprovalsPendingValue = ViewBindings.findChildViewById(rootView, id);
      if (designApprovalsPendingValue == null) {
        break missingId;
      }

      id = R.id.designApprovalsTotalValue;
      TextView designApprovalsTotalValue = ViewBindings.findChildViewById(rootView, id);
      if (designApprovalsTotalValue == null) {
        break missingId;
      }

      id = R.id.designApprovalsVerifiedValue;
      TextView designApprovalsVerifiedValue = ViewBindings.findChildViewById(rootView, id);
      if (designApprovalsVerifiedValue == null) {
        break missingId;
      }

      id = R.id.issueValue;
      TextView issueValue = ViewBindings.findChildViewById(rootView, id);
      if (issueValue == null) {
        break missingId;
      }

      id = R.id.overviewSubtitle;
      TextView overviewSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (overviewSubtitle == null) {
        break missingId;
      }

      id = R.id.overviewTitle;
      TextView overviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (overviewTitle == null) {
        break missingId;
      }

      id = R.id.pendingValue;
      TextView pendingValue = ViewBindings.findChildViewById(rootView, id);
      if (pendingValue == null) {
        break missingId;
      }

      id = R.id.printedValue;
      TextView printedValue = ViewBindings.findChildViewById(rootView, id);
      if (printedValue == null) {
        break missingId;
      }

      // Two progress views are bound: a circular one and a linear one, each looked up under its
      // own id.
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

      id = R.id.rejectedValue;
      TextView rejectedValue = ViewBindings.findChildViewById(rootView, id);
      if (rejectedValue == null) {
        break missingId;
      }

      id = R.id.studentsValue;
      TextView studentsValue = ViewBindings.findChildViewById(rootView, id);
      if (studentsValue == null) {
        break missingId;
      }

      // ViewBindings.findChildViewById only searches the root's descendants, so the root can never
      // be found by its own id and is cast instead. The cast throws ClassCastException if the root
      // is not a SwipeRefreshLayout, and then the lookups after it never run. id is left unchanged
      // here, since a failed cast never reaches the error message.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      id = R.id.totalRecordsValue;
      TextView totalRecordsValue = ViewBindings.findChildViewById(rootView, id);
      if (totalRecordsValue == null) {
        break missingId;
      }

      id = R.id.withImageValue;
      TextView withImageValue = ViewBindings.findChildViewById(rootView, id);
      if (withImageValue == null) {
        break missingId;
      }

      // The cast repeats the one above and yields the same object for rootView as the swipeRefresh
      // argument.
      return new FragmentOperationalOverviewBinding((SwipeRefreshLayout) rootView, completionValue,
          designApprovalsOutcomeText, designApprovalsPendingValue, designApprovalsTotalValue,
          designApprovalsVerifiedValue, issueValue, overviewSubtitle, overviewTitle, pendingValue,
          printedValue, progressBar, progressIndicator, rejectedValue, studentsValue, swipeRefresh,
          totalRecordsValue, withImageValue);
    }
    // getResourceName gives the full name, such as package:id/entry, for the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException, so callers that guard against it must
    // catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
