/*
 * Holds the three text views of the view_module_card layout, whose root is a MaterialCardView. The
 * inflate overloads build the view tree and pass it to bind. bind looks up moduleMeta, moduleTitle
 * and moduleValue in turn and returns a binding only when all three are present; an absent one
 * ends in an exception naming it. Callers fill the text views and add getRoot to their own
 * container.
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

public final class ViewModuleCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView moduleMeta;

  @NonNull
  public final TextView moduleTitle;

  @NonNull
  public final TextView moduleValue;

  /**
   * Private; bind supplies every argument after confirming each view exists.
   */
  private ViewModuleCardBinding(@NonNull MaterialCardView rootView, @NonNull TextView moduleMeta,
      @NonNull TextView moduleTitle, @NonNull TextView moduleValue) {
    this.rootView = rootView;
    this.moduleMeta = moduleMeta;
    this.moduleTitle = moduleTitle;
    this.moduleValue = moduleValue;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewModuleCardBinding inflate(@NonNull LayoutInflater inflater) {
    // The result is detached, and the root's XML layout params are not resolved against any
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewModuleCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but never attaching lets parent shape the root's layout params, while
    // addView below attaches only on request and then needs a non-null parent.
    View root = inflater.inflate(R.layout.view_module_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewModuleCardBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    // id is updated before each lookup so that after a break it names the child that was not
    // found.
    missingId: {
      id = R.id.moduleMeta;
      TextView moduleMeta = ViewBindings.findChildViewById(rootView, id);
      if (moduleMeta == null) {
        break missingId;
      }

      id = R.id.moduleTitle;
      TextView moduleTitle = ViewBindings.findChildViewById(rootView, id);
      if (moduleTitle == null) {
        break missingId;
      }

      id = R.id.moduleValue;
      TextView moduleValue = ViewBindings.findChildViewById(rootView, id);
      if (moduleValue == null) {
        break missingId;
      }

      // Requires the root to be a MaterialCardView, or the cast throws ClassCastException.
      return new ViewModuleCardBinding((MaterialCardView) rootView, moduleMeta, moduleTitle,
          moduleValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
