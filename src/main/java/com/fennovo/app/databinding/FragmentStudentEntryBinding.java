/*
 * Gives typed access to the views of the fragment_student_entry layout: 32 form fields, buttons,
 * image previews, status texts and a progress indicator, all under a FrameLayout root. Either
 * inflate overload inflates the layout without attaching it, adds it to a parent if asked, and
 * passes the root to bind. bind looks up every view by id in a fixed order. It either returns a
 * fully populated instance or throws on the first id it cannot find, so a caller never gets a
 * half-filled binding. Once built, an instance only holds references to views owned by the
 * inflated hierarchy and never changes them.
 */
package com.fennovo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.fennovo.app.R;

/**
 * Each public field is final and is set once by the private constructor, which only bind calls
 * after every lookup has returned a non-null view, so any field can be read without a null check
 * once an instance exists.
 */
public final class FragmentStudentEntryBinding implements ViewBinding {
  /**
   * This is the FrameLayout that bind received and cast; getRoot returns this same object.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextInputEditText addressEdit;

  @NonNull
  public final TextInputEditText admissionNoEdit;

  @NonNull
  public final TextInputEditText bloodGroupEdit;

  /**
   * classEdit, genderEdit, houseEdit, sectionEdit and transportEdit are
   * MaterialAutoCompleteTextView rather than TextInputEditText, so they can take an adapter of
   * choices; the other edit fields are plain text inputs.
   */
  @NonNull
  public final MaterialAutoCompleteTextView classEdit;

  @NonNull
  public final TextInputEditText dobEdit;

  @NonNull
  public final TextInputEditText fatherNameEdit;

  @NonNull
  public final CircularProgressIndicator formProgress;

  @NonNull
  public final MaterialAutoCompleteTextView genderEdit;

  @NonNull
  public final MaterialAutoCompleteTextView houseEdit;

  @NonNull
  public final MaterialButton loadButton;

  @NonNull
  public final TextInputEditText mobileEdit;

  @NonNull
  public final TextInputEditText motherNameEdit;

  @NonNull
  public final TextInputEditText nameEdit;

  @NonNull
  public final ImageView parentImagePreview;

  @NonNull
  public final MaterialButton parentPhotoButton;

  @NonNull
  public final TextView parentPhotoStatus;

  @NonNull
  public final MaterialButton parentTakePhotoButton;

  @NonNull
  public final TextInputEditText penNoEdit;

  @NonNull
  public final MaterialButton removeParentPhotoButton;

  @NonNull
  public final MaterialButton removeStudentPhotoButton;

  @NonNull
  public final TextInputEditText rollNoEdit;

  @NonNull
  public final TextInputEditText routeEdit;

  @NonNull
  public final MaterialButton saveButton;

  @NonNull
  public final MaterialAutoCompleteTextView sectionEdit;

  @NonNull
  public final TextInputEditText studentIdEdit;

  /**
   * This is the only TextInputLayout exposed here, so layout-level settings such as error or hint
   * text can be reached through this binding for this one field alone; the other inputs are
   * reachable only as their inner edit views.
   */
  @NonNull
  public final TextInputLayout studentIdLayout;

  @NonNull
  public final ImageView studentImagePreview;

  @NonNull
  public final MaterialButton studentPhotoButton;

  @NonNull
  public final TextView studentPhotoStatus;

  @NonNull
  public final MaterialButton studentTakePhotoButton;

  @NonNull
  public final MaterialAutoCompleteTextView transportEdit;

  @NonNull
  public final TextInputEditText whatsappEdit;

  /**
   * Private, so bind is the only way to build an instance. The argument order must match the call
   * at the end of bind exactly, because many parameters share a type and a swapped pair would
   * still compile while tying a field to the wrong view.
   */
  private FragmentStudentEntryBinding(@NonNull FrameLayout rootView,
      @NonNull TextInputEditText addressEdit, @NonNull TextInputEditText admissionNoEdit,
      @NonNull TextInputEditText bloodGroupEdit, @NonNull MaterialAutoCompleteTextView classEdit,
      @NonNull TextInputEditText dobEdit, @NonNull TextInputEditText fatherNameEdit,
      @NonNull CircularProgressIndicator formProgress,
      @NonNull MaterialAutoCompleteTextView genderEdit,
      @NonNull MaterialAutoCompleteTextView houseEdit, @NonNull MaterialButton loadButton,
      @NonNull TextInputEditText mobileEdit, @NonNull TextInputEditText motherNameEdit,
      @NonNull TextInputEditText nameEdit, @NonNull ImageView parentImagePreview,
      @NonNull MaterialButton parentPhotoButton, @NonNull TextView parentPhotoStatus,
      @NonNull MaterialButton parentTakePhotoButton, @NonNull TextInputEditText penNoEdit,
      @NonNull MaterialButton removeParentPhotoButton,
      @NonNull MaterialButton removeStudentPhotoButton, @NonNull TextInputEditText rollNoEdit,
      @NonNull TextInputEditText routeEdit, @NonNull MaterialButton saveButton,
      @NonNull MaterialAutoCompleteTextView sectionEdit, @NonNull TextInputEditText studentIdEdit,
      @NonNull TextInputLayout studentIdLayout, @NonNull ImageView studentImagePreview,
      @NonNull MaterialButton studentPhotoButton, @NonNull TextView studentPhotoStatus,
      @NonNull MaterialButton studentTakePhotoButton,
      @NonNull MaterialAutoCompleteTextView transportEdit, @NonNull TextInputEditText whatsappEdit) {
    this.rootView = rootView;
    this.addressEdit = addressEdit;
    this.admissionNoEdit = admissionNoEdit;
    this.bloodGroupEdit = bloodGroupEdit;
    this.classEdit = classEdit;
    this.dobEdit = dobEdit;
    this.fatherNameEdit = fatherNameEdit;
    this.formProgress = formProgress;
    this.genderEdit = genderEdit;
    this.houseEdit = houseEdit;
    this.loadButton = loadButton;
    this.mobileEdit = mobileEdit;
    this.motherNameEdit = motherNameEdit;
    this.nameEdit = nameEdit;
    this.parentImagePreview = parentImagePreview;
    this.parentPhotoButton = parentPhotoButton;
    this.parentPhotoStatus = parentPhotoStatus;
    this.parentTakePhotoButton = parentTakePhotoButton;
    this.penNoEdit = penNoEdit;
    this.removeParentPhotoButton = removeParentPhotoButton;
    this.removeStudentPhotoButton = removeStudentPhotoButton;
    this.rollNoEdit = rollNoEdit;
    this.routeEdit = routeEdit;
    this.saveButton = saveButton;
    this.sectionEdit = sectionEdit;
    this.studentIdEdit = studentIdEdit;
    this.studentIdLayout = studentIdLayout;
    this.studentImagePreview = studentImagePreview;
    this.studentPhotoButton = studentPhotoButton;
    this.studentPhotoStatus = studentPhotoStatus;
    this.studentTakePhotoButton = studentTakePhotoButton;
    this.transportEdit = transportEdit;
    this.whatsappEdit = whatsappEdit;
  }

  /**
   * Returns the same FrameLayout on every call; this is the view to attach to a hierarchy or
   * return as content.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attach, so the root is inflated without a parent's layout params
   * and the caller must add it to a hierarchy itself.
   */
  @NonNull
  public static FragmentStudentEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStudentEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This always passes false, even when attachToParent is true. The parent is used only to build
    // the root's layout params, and attaching is done below, because an attaching inflate would
    // return the parent rather than the inflated root that bind needs.
    View root = inflater.inflate(R.layout.fragment_student_entry, parent, false);
    // When attachToParent is true the parent must be non-null, since it is dereferenced here;
    // inflate(inflater) never takes this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    // The lookups run on the inflated root after any attach, so bind finds the same views whether
    // or not a parent was given.
    return bind(root);
  }

  /**
   * This also wraps a view hierarchy inflated elsewhere, as long as it is a FrameLayout holding
   * all 32 ids. The lookups run in alphabetical order of field name, and id always holds the id of
   * the lookup in progress so that the failure path can name it.
   */
  @NonNull
  public static FragmentStudentEntryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block serves as a single exit: a missing view breaks out to the code after the
    // block, which throws. Control cannot simply run past the end of the block, because its last
    // statement returns.
    missingId: {
      // id is set before each lookup rather than after, so when a lookup fails, id still names
      // that view.
      id = R.id.addressEdit;
      // findChildViewById infers its return type from the variable, so a view that has this id but
      // belongs to another class fails here with a ClassCastException, not with the missing-view
      // error.
      TextInputEditText addressEdit = ViewBindings.findChildViewById(rootView, id);
      // A null result means no view under rootView has this id; the remaining lookups are skipped.
      if (addressEdit == null) {
        break missingId;
      }

      id = R.id.admissionNoEdit;
      TextInputEditText admissionNoEdit = ViewBindings.findChildViewById(rootView, id);
      if (admissionNoEdit == null) {
        break missingId;
      }

      id = R.id.bloodGroupEdit;
      TextInputEditText bloodGroupEdit = ViewBindings.findChildViewById(rootView, id);
      if (bloodGroupEdit == null) {
        break missingId;
      }

      id = R.id.classEdit;
      MaterialAutoCompleteTextView classEdit = ViewBindings.findChildViewById(rootView, id);
      if (classEdit == null) {
        break missingId;
      }

      id = R.id.dobEdit;
      TextInputEditText dobEdit = ViewBindings.findChildViewById(rootView, id);
      if (dobEdit == null) {
        break missingId;
      }

      id = R.id.fatherNameEdit;
      TextInputEditText fatherNameEdit = ViewBindings.findChildViewById(rootView, id);
      if (fatherNameEdit == null) {
        break missingId;
      }

      id = R.id.formProgress;
      CircularProgressIndicator formProgress = ViewBindings.findChildViewById(rootView, id);
      if (formProgress == null) {
        break missingId;
      }

      id = R.id.genderEdit;
      MaterialAutoCompleteTextView genderEdit = ViewBindings.findChildViewById(rootView, id);
      if (genderEdit == null) {
        break missingId;
      }

      id = R.id.houseEdit;
      MaterialAutoCompleteTextView houseEdit = ViewBindings.findChildViewById(rootView, id);
      if (houseEdit == null) {
        break missingId;
      }

      id = R.id.loadButton;
      MaterialButton loadButton = ViewBindings.findChildViewById(rootView, id);
      if (loadButton == null) {
        break missingId;
      }

      id = R.id.mobileEdit;
      TextInputEditText mobileEdit = ViewBindings.findChildViewById(rootView, id);
      if (mobileEdit == null) {
        break missingId;
      }

      id = R.id.motherNameEdit;
      TextInputEditText motherNameEdit = ViewBindings.findChildViewById(rootView, id);
      if (motherNameEdit == null) {
        break missingId;
      }

      id = R.id.nameEdit;
      TextInputEditText nameEdit = ViewBindings.findChildViewById(rootView, id);
      if (nameEdit == null) {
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

      id = R.id.penNoEdit;
      TextInputEditText penNoEdit = ViewBindings.findChildViewById(rootView, id);
      if (penNoEdit == null) {
        break missingId;
      }

      id = R.id.removeParentPhotoButton;
      MaterialButton removeParentPhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (removeParentPhotoButton == null) {
        break missingId;
      }

      id = R.id.removeStudentPhotoButton;
      MaterialButton removeStudentPhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (removeStudentPhotoButton == null) {
        break missingId;
      }

      id = R.id.rollNoEdit;
      TextInputEditText rollNoEdit = ViewBindings.findChildViewById(rootView, id);
      if (rollNoEdit == null) {
        break missingId;
      }

      id = R.id.routeEdit;
      TextInputEditText routeEdit = ViewBindings.findChildViewById(rootView, id);
      if (routeEdit == null) {
        break missingId;
      }

      id = R.id.saveButton;
      MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.sectionEdit;
      MaterialAutoCompleteTextView sectionEdit = ViewBindings.findChildViewById(rootView, id);
      if (sectionEdit == null) {
        break missingId;
      }

      id = R.id.studentIdEdit;
      TextInputEditText studentIdEdit = ViewBindings.findChildViewById(rootView, id);
      if (studentIdEdit == null) {
        break missingId;
      }

      id = R.id.studentIdLayout;
      TextInputLayout studentIdLayout = ViewBindings.findChildViewById(rootView, id);
      if (studentIdLayout == null) {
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

      id = R.id.transportEdit;
      MaterialAutoCompleteTextView transportEdit = ViewBindings.findChildViewById(rootView, id);
      if (transportEdit == null) {
        break missingId;
      }

      // whatsappEdit is looked up last, so its absence is reported only when all 31 earlier views
      // were found.
      id = R.id.whatsappEdit;
      TextInputEditText whatsappEdit = ViewBindings.findChildViewById(rootView, id);
      if (whatsappEdit == null) {
        break missingId;
      }

      // This is reached only when all 32 lookups succeeded. The cast requires rootView itself to
      // be a FrameLayout; otherwise a ClassCastException is thrown even though every child was
      // found.
      return new FragmentStudentEntryBinding((FrameLayout) rootView, addressEdit, admissionNoEdit,
          bloodGroupEdit, classEdit, dobEdit, fatherNameEdit, formProgress, genderEdit, houseEdit,
          loadButton, mobileEdit, motherNameEdit, nameEdit, parentImagePreview, parentPhotoButton,
          parentPhotoStatus, parentTakePhotoButton, penNoEdit, removeParentPhotoButton,
          removeStudentPhotoButton, rollNoEdit, routeEdit, saveButton, sectionEdit, studentIdEdit,
          studentIdLayout, studentImagePreview, studentPhotoButton, studentPhotoStatus,
          studentTakePhotoButton, transportEdit, whatsappEdit);
    }
    // Turns the numeric id left by the failed lookup into its full resource name, of the form
    // package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException with that name appended. For example, if both nameEdit and
    // whatsappEdit are absent, nameEdit is checked first and is the one reported.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
