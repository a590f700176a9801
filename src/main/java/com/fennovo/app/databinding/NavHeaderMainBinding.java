/*
 * Binds the three views of the nav_header_main layout, a LinearLayout root holding an image and
 * two text views. inflate creates the tree and delegates to bind. bind checks headerLogo,
 * headerMeta and headerName in that order, then either builds the binding or throws naming the
 * first absent id.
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

import com.fennovo.app.R;

public final class NavHeaderMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView headerLogo;

  @NonNull
  public final TextView headerMeta;

  @NonNull
  public final TextView headerName;

  /**
   * Only bind calls this, so every field it sets is non-null.
   */
  private NavHeaderMainBinding(@NonNull LinearLayout rootView, @NonNull ImageView headerLogo,
      @NonNull TextView headerMeta, @NonNull TextView headerName) {
    this.rootView = rootView;
    this.headerLogo = headerLogo;
    this.headerMeta = headerMeta;
    this.headerName = headerName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the header unattached and without a parent for layout params; a caller must add
    // getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must not be null because addView is called on it.
    View root = inflater.inflate(R.layout.nav_header_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderMainBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    // Leaving this block by break means a child was not found; reaching the return inside it is
    // the only success path.
    missingId: {
      id = R.id.headerLogo;
      ImageView headerLogo = ViewBindings.findChildViewById(rootView, id);
      if (headerLogo == null) {
        break missingId;
      }

      id = R.id.headerMeta;
      TextView headerMeta = ViewBindings.findChildViewById(rootView, id);
      if (headerMeta == null) {
        break missingId;
      }

      id = R.id.headerName;
      TextView headerName = ViewBindings.findChildViewById(rootView, id);
      if (headerName == null) {
        break missingId;
      }

      // Fails with ClassCastException if the given root is not a LinearLayout.
      return new NavHeaderMainBinding((LinearLayout) rootView, headerLogo, headerMeta, headerName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: a header without headerMeta yields a message ending in id/headerMeta, since
    // headerLogo passed first.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
