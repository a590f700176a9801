/*
 * Binds the view_photo_card layout: a MaterialCardView root holding two buttons, an image preview
 * and two text views. Both inflate overloads create the tree and call bind. bind resolves the five
 * children in a fixed order and returns a binding with all of them, or throws with the resource
 * name of the first one not found. Click listeners and content are left to the caller, which
 * reaches the views through the public fields.
 */
package com.fennovo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.fennovo.app.R;

public final class ViewPhotoCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Both buttons are typed as MaterialButton, so Material-specific setters such as setIcon apply
   * without a cast.
   */
  @NonNull
  public final MaterialButton photoButton;

  @NonNull
  public final ImageView photoPreview;

  @NonNull
  public final TextView photoStatus;

  @NonNull
  public final TextView photoTitle;

  @NonNull
  public final MaterialButton removePhotoButton;

  /**
   * Called only from bind after all five lookups succeeded, so no field is null.
   */
  private ViewPhotoCardBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton photoButton, @NonNull ImageView photoPreview,
      @NonNull TextView photoStatus, @NonNull TextView photoTitle,
      @NonNull MaterialButton removePhotoButton) {
    this.rootView = rootView;
    this.photoButton = photoButton;
    this.photoPreview = photoPreview;
    this.photoStatus = photoStatus;
    this.photoTitle = photoTitle;
    this.removePhotoButton = removePhotoButton;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPhotoCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a card not attached to any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPhotoCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled here rather than by the inflater; a true value with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.view_photo_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPhotoCardBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    // A child that is not found ends the block with id set to that child's id; e.g. if
    // photoPreview is absent, photoButton has already passed and the message names
    // id/photoPreview.
    missingId: {
      id = R.id.photoButton;
      MaterialButton photoButton = ViewBindings.findChildViewById(rootView, id);
      if (photoButton == null) {
        break missingId;
      }

      id = R.id.photoPreview;
      ImageView photoPreview = ViewBindings.findChildViewById(rootView, id);
      if (photoPreview == null) {
        break missingId;
      }

      id = R.id.photoStatus;
      TextView photoStatus = ViewBindings.findChildViewById(rootView, id);
      if (photoStatus == null) {
        break missingId;
      }

      id = R.id.photoTitle;
      TextView photoTitle = ViewBindings.findChildViewById(rootView, id);
      if (photoTitle == null) {
        break missingId;
      }

      id = R.id.removePhotoButton;
      MaterialButton removePhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (removePhotoButton == null) {
        break missingId;
      }

      // The root must be a MaterialCardView or the cast throws.
      return new ViewPhotoCardBinding((MaterialCardView) rootView, photoButton, photoPreview,
          photoStatus, photoTitle, removePhotoButton);
    }
    // getResourceName resolves the id to its full name for the message; an id unknown to these
    // resources would instead raise Resources.NotFoundException here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
