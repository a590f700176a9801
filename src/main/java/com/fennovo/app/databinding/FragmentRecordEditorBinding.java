/*
 * Binds the views of the fragment_record_editor layout to thirty typed, non-null public fields and
 * a private FrameLayout root. Both inflate methods build the tree from that layout and finish in
 * bind, which can also be called on a tree built elsewhere. bind finds each child by id, throws on
 * the first one absent, and only then calls the private constructor. The parent and student views
 * form two parallel groups of eight fields with matching suffixes, and the lookups and constructor
 * arguments follow one alphabetical order. An instance holds only these references, set once and
 * never reassigned.
 */
package com.fennovo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.fennovo.app.R;

public final class FragmentRecordEditorBinding implements ViewBinding {
  /**
   * Typed as FrameLayout because bind casts the tree's root to that class; exposed only through
   * getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout formContainer;

  @NonNull
  public final TextView formDirtyHint;

  @NonNull
  public final LinearLayout formGuideContainer;

  @NonNull
  public final TextView formGuideText;

  @NonNull
  public final TextView formGuideTitle;

  @NonNull
  public final TextView headerSubtitle;

  @NonNull
  public final TextView headerTitle;

  /**
   * First of the eight parent-prefixed fields; each has a student-prefixed counterpart of the same
   * type, such as studentCropButton, found and stored the same way.
   */
  @NonNull
  public final MaterialButton parentCropButton;

  @NonNull
  public final MaterialCardView parentImageCard;

  @NonNull
  public final ImageView parentImagePreview;

  @NonNull
  public final MaterialButton parentPhotoButton;

  @NonNull
  public final TextView parentPhotoLabel;

  @NonNull
  public final TextView parentPhotoStatus;

  @NonNull
  public final MaterialButton parentTakePhotoButton;

  @NonNull
  public final MaterialButton parentUploadButton;

  @NonNull
  public final CircularProgressIndicator progressBar;

  @NonNull
  public final MaterialButton saveButton;

  @NonNull
  public final MaterialButton studentCropButton;

  @NonNull
  public final MaterialCardView studentImageCard;

  @NonNull
  public final ImageView studentImagePreview;

  @NonNull
  public final MaterialButton studentPhotoButton;

  @NonNull
  public final TextView studentPhotoLabel;

  @NonNull
  public final TextView studentPhotoStatus;

  @NonNull
  public final MaterialButton studentTakePhotoButton;

  @NonNull
  public final MaterialButton studentUploadButton;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final MaterialCardView updateImagesCard;

  @NonNull
  public final TextView updateImagesNote;

  @NonNull
  public final TextView updateImagesSubtitle;

  @NonNull
  public final TextView updateImagesTitle;

  /**
   * Only bind calls this, passing the root first and then the thirty views alphabetically. The
   * call must keep this parameter order: many parameters share a type such as TextView or
   * MaterialButton, so a swapped pair still compiles and silently binds the wrong view.
   */
  private FragmentRecordEditorBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout formContainer, @NonNull TextView formDirtyHint,
      @NonNull LinearLayout formGuideContainer, @NonNull TextView formGuideText,
      @NonNull TextView formGuideTitle, @NonNull TextView headerSubtitle,
      @NonNull TextView headerTitle, @NonNull MaterialButton parentCropButton,
      @NonNull MaterialCardView parentImageCard, @NonNull ImageView parentImagePreview,
      @NonNull MaterialButton parentPhotoButton, @NonNull TextView parentPhotoLabel,
      @NonNull TextView parentPhotoStatus, @NonNull MaterialButton parentTakePhotoButton,
      @NonNull MaterialButton parentUploadButton, @NonNull CircularProgressIndicator progressBar,
      @NonNull MaterialButton saveButton, @NonNull MaterialButton studentCropButton,
      @NonNull MaterialCardView studentImageCard, @NonNull ImageView studentImagePreview,
      @NonNull MaterialButton studentPhotoButton, @NonNull TextView studentPhotoLabel,
      @NonNull TextView studentPhotoStatus, @NonNull MaterialButton studentTakePhotoButton,
      @NonNull MaterialButton studentUploadButton, @NonNull MaterialToolbar toolbar,
      @NonNull MaterialCardView updateImagesCard, @NonNull TextView updateImagesNote,
      @NonNull TextView updateImagesSubtitle, @NonNull TextView updateImagesTitle) {
    this.rootView = rootView;
    this.formContainer = formContainer;
    this.formDirtyHint = formDirtyHint;
    this.formGuideContainer = formGuideContainer;
    this.formGuideText = formGuideText;
    this.formGuideTitle = formGuideTitle;
    this.headerSubtitle = headerSubtitle;
    this.headerTitle = headerTitle;
    this.parentCropButton = parentCropButton;
    this.parentImageCard = parentImageCard;
    this.parentImagePreview = parentImagePreview;
    this.parentPhotoButton = parentPhotoButton;
    this.parentPhotoLabel = parentPhotoLabel;
    this.parentPhotoStatus = parentPhotoStatus;
    this.parentTakePhotoButton = parentTakePhotoButton;
    this.parentUploadButton = parentUploadButton;
    this.progressBar = progressBar;
    this.saveButton = saveButton;
    this.studentCropButton = studentCropButton;
    this.studentImageCard = studentImageCard;
    this.studentImagePreview = studentImagePreview;
    this.studentPhotoButton = studentPhotoButton;
    this.studentPhotoLabel = studentPhotoLabel;
    this.studentPhotoStatus = studentPhotoStatus;
    this.studentTakePhotoButton = studentTakePhotoButton;
    this.studentUploadButton = studentUploadButton;
    this.toolbar = toolbar;
    this.updateImagesCard = updateImagesCard;
    this.updateImagesNote = updateImagesNote;
    this.updateImagesSubtitle = updateImagesSubtitle;
    this.updateImagesTitle = updateImagesTitle;
  }

  /**
   * Returns the FrameLayout stored at construction, the same object passed to bind or produced by
   * inflate.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and no attach, so the returned root has no parent and no layout
   * params from one until the caller adds it somewhere.
   */
  @NonNull
  public static FragmentRecordEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, since the code calls parent.addView directly;
   * with false, parent may be null and is used only for layout params.
   */
  @NonNull
  public static FragmentRecordEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false even when attachToParent is true, because inflating with attach true
    // would return the parent rather than the layout root that bind needs.
    View root = inflater.inflate(R.layout.fragment_record_editor, parent, false);
    if (attachToParent) {
      // addView attaches with the layout params the inflater already derived from parent, so the
      // result matches attaching during inflation.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The tree must contain all thirty ids as descendants of rootView. A view found under an id but
   * of the wrong class throws ClassCastException at its assignment, not the missing-view error.
   */
  @NonNull
  public static FragmentRecordEditorBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's id.
    int id;
    // Works through the ids in alphabetical order of field name, so when several are absent the
    // one reported is the first alphabetically, e.g. formGuideText before toolbar.
    missingId: {
      id = R.id.formContainer;
      LinearLayout formContainer = ViewBindings.findChildViewById(rootView, id);
      if (formContainer == null) {
        break missingId;
      }

      id = R.id.formDirtyHint;
      TextView formDirtyHint = ViewBindings.findChildViewById(rootView, id);
      if (formDirtyHint == null) {
        break missingId;
      }

      id = R.id.formGuideContainer;
      LinearLayout formGuideContainer = ViewBindings.findChildViewById(rootView, id);
      if (formGuideContainer == null) {
        break missingId;
      }

      id = R.id.formGuideText;
      TextView formGuideText = ViewBindings.findChildViewById(rootView, id);
      if (formGuideText == null) {
        break missingId;
      }

      id = R.id.formGuideTitle;
      TextView formGuideTitle = ViewBindings.findChildViewById(rootView, id);
      if (formGuideTitle == null) {
        break missingId;
      }

      id = R.id.headerSubtitle;
      TextView headerSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (headerSubtitle == null) {
        break missingId;
      }

      id = R.id.headerTitle;
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.parentCropButton;
      MaterialButton parentCropButton = ViewBindings.findChildViewById(rootView, id);
      if (parentCropButton == null) {
        break missingId;
      }

      id = R.id.parentImageCard;
      MaterialCardView parentImageCard = ViewBindings.findChildViewById(rootView, id);
      if (parentImageCard == null) {
        break missingId;
      }

      id = R.id.parentImagePreview;
      ImageView parentImagePreview = ViewBindings.findChildViewById(rootView, id);
      if (parentImagePreview == null) {
        break missingId;
      }

      id = R.id.parentPhotoButton;
      MaterialButton parentPhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (parentPhotoButton == null) {
        break missingId;
      }

      id = R.id.parentPhotoLabel;
      TextView parentPhotoLabel = ViewBindings.findChildViewById(rootView, id);
      if (parentPhotoLabel == null) {
        break missingId;
      }

      id = R.id.parentPhotoStatus;
      TextView parentPhotoStatus = ViewBindings.findChildViewById(rootView, id);
      if (parentPhotoStatus == null) {
        break missingId;
      }

      id = R.id.parentTakePhotoButton;
      MaterialButton parentTakePhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (parentTakePhotoButton == null) {
        break missingId;
      }

      id = R.id.parentUploadButton;
      MaterialButton parentUploadButton = ViewBindings.findChildViewById(rootView, id);
      if (parentUploadButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // The search stays inside rootView, so the progressBar id that the photo capture layout also
      // uses cannot pick up that layout's indicator here.
      CircularProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.saveButton;
      MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.studentCropButton;
      MaterialButton studentCropButton = ViewBindings.findChildViewById(rootView, id);
      if (studentCropButton == null) {
        break missingId;
      }

      id = R.id.studentImageCard;
      MaterialCardView studentImageCard = ViewBindings.findChildViewById(rootView, id);
      if (studentImageCard == null) {
        break missingId;
      }

      id = R.id.studentImagePreview;
      ImageView studentImagePreview = ViewBindings.findChildViewById(rootView, id);
      if (studentImagePreview == null) {
        break missingId;
      }

      id = R.id.studentPhotoButton;
      MaterialButton studentPhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (studentPhotoButton == null) {
        break missingId;
      }

      id = R.id.studentPhotoLabel;
      TextView studentPhotoLabel = ViewBindings.findChildViewById(rootView, id);
      if (studentPhotoLabel == null) {
        break missingId;
      }

      id = R.id.studentPhotoStatus;
      TextView studentPhotoStatus = ViewBindings.findChildViewById(rootView, id);
      if (studentPhotoStatus == null) {
        break missingId;
      }

      id = R.id.studentTakePhotoButton;
      MaterialButton studentTakePhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (studentTakePhotoButton == null) {
        break missingId;
      }

      id = R.id.studentUploadButton;
      MaterialButton studentUploadButton = ViewBindings.findChildViewById(rootView, id);
      if (studentUploadButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.updateImagesCard;
      MaterialCardView updateImagesCard = ViewBindings.findChildViewById(rootView, id);
      if (updateImagesCard == null) {
        break missingId;
      }

      id = R.id.updateImagesNote;
      TextView updateImagesNote = ViewBindings.findChildViewById(rootView, id);
      if (updateImagesNote == null) {
        break missingId;
      }

      id = R.id.updateImagesSubtitle;
      TextView updateImagesSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (updateImagesSubtitle == null) {
        break missingId;
      }

      // Last lookup; once it passes, every local is non-null, which is what the constructor's
      // @NonNull parameters rely on.
      id = R.id.updateImagesTitle;
      TextView updateImagesTitle = ViewBindings.findChildViewById(rootView, id);
      if (updateImagesTitle == null) {
        break missingId;
      }

      // Casting rootView to FrameLayout throws ClassCastException if the layout's top element has
      // another class, even though all thirty lookups have already succeeded.
      return new FragmentRecordEditorBinding((FrameLayout) rootView, formContainer, formDirtyHint,
          formGuideContainer, formGuideText, formGuideTitle, headerSubtitle, headerTitle,
          parentCropButton, parentImageCard, parentImagePreview, parentPhotoButton, parentPhotoLabel,
          parentPhotoStatus, parentTakePhotoButton, parentUploadButton, progressBar, saveButton,
          studentCropButton, studentImageCard, studentImagePreview, studentPhotoButton,
          studentPhotoLabel, studentPhotoStatus, studentTakePhotoButton, studentUploadButton,
          toolbar, updateImagesCard, updateImagesNote, updateImagesSubtitle, updateImagesTitle);
    }
    // Maps id to its resource name in package:type/entry form, e.g. ending in id/saveButton when
    // that lookup was the one that broke out; the name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure surfaces as a NullPointerException rather than a null field, so callers never
    // receive a partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
