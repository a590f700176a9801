/*
 * Binds the student camera screen: a camera preview with an overlay view, capture and review
 * button groups, crop, switch-camera and close buttons, an auto-capture switch, and text views for
 * title, hints, mode and face status. inflate inflates the layout and hands the root to bind,
 * which resolves all nineteen child views in the order listed there and aborts at the first
 * missing one with a NullPointerException naming it. Only a fully resolved set reaches the private
 * constructor, so every public field is non-null once an instance exists.
 */
package com.fennovo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.fennovo.app.R;
import com.fennovo.app.utils.ScannerOverlayView;

public final class ActivityStudentCameraBinding implements ViewBinding {
    /**
     * Returned by getRoot; its ConstraintLayout type comes only from the cast in bind, not from
     * any earlier check.
     */
    private final ConstraintLayout rootView;


    public final SwitchMaterial autoCaptureSwitch;


    public final TextView cameraSubtitle;


    public final TextView cameraTitle;


    public final ImageButton captureButton;


    public final LinearLayout captureControls;


    public final TextView captureHint;


    public final TextView captureModeLabel;


    public final TextView captureModeNote;


    public final ImageView capturedPreview;


    public final ImageButton closeButton;


    public final MaterialButton cropButton;


    public final TextView faceStatus;


    public final LinearLayout infoContainer;


    /**
     * CameraX PreviewView; the binding only holds the reference, and connecting a camera to it is
     * up to the code that uses this binding.
     */
    public final PreviewView previewView;


    public final MaterialButton retakeButton;


    public final LinearLayout reviewControls;


    /**
     * A view class from this app's utils package; the layout must declare this class or a subclass
     * under scanOverlay, or the assignment in bind throws ClassCastException.
     */
    public final ScannerOverlayView scanOverlay;


    public final ImageButton switchCameraButton;


    public final MaterialButton useButton;

    /**
     * Private, so bind is the only way to create an instance, which is what keeps every public
     * field non-null.
     */
    private ActivityStudentCameraBinding(ConstraintLayout rootView,
            SwitchMaterial autoCaptureSwitch, TextView cameraSubtitle, TextView cameraTitle,
            ImageButton captureButton, LinearLayout captureControls, TextView captureHint,
            TextView captureModeLabel, TextView captureModeNote, ImageView capturedPreview,
            ImageButton closeButton, MaterialButton cropButton, TextView faceStatus,
            LinearLayout infoContainer, PreviewView previewView, MaterialButton retakeButton,
            LinearLayout reviewControls, ScannerOverlayView scanOverlay,
            ImageButton switchCameraButton, MaterialButton useButton) {
        this.rootView = rootView;
        this.autoCaptureSwitch = autoCaptureSwitch;
        this.cameraSubtitle = cameraSubtitle;
        this.cameraTitle = cameraTitle;
        this.captureButton = captureButton;
        this.captureControls = captureControls;
        this.captureHint = captureHint;
        this.captureModeLabel = captureModeLabel;
        this.captureModeNote = captureModeNote;
        this.capturedPreview = capturedPreview;
        this.closeButton = closeButton;
        this.cropButton = cropButton;
        this.faceStatus = faceStatus;
        this.infoContainer = infoContainer;
        this.previewView = previewView;
        this.retakeButton = retakeButton;
        this.reviewControls = reviewControls;
        this.scanOverlay = scanOverlay;
        this.switchCameraButton = switchCameraButton;
        this.useButton = useButton;
    }

    @Override

    public ConstraintLayout getRoot() {
        return rootView;
    }


    /**
     * Same as the three-argument inflate with a null parent and no attaching.
     */
    public static ActivityStudentCameraBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }


    public static ActivityStudentCameraBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params to the inflater; attaching is done separately
        // below and requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_student_camera, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attaching, so a missing view throws even though the root may already
        // have been added to parent.
        return bind(root);
    }


    public static ActivityStudentCameraBinding bind(View rootView) {

        // Declared outside the labeled block so the failure path after the block can still read
        // which ID was being looked up.
        int id;
        missingId: {
            // Each of the nineteen steps below sets id, looks it up beneath the root and breaks
            // out on null; the order only decides which ID is reported when several are absent.
            // For instance, if cropButton and useButton are both missing, the message names
            // cropButton because it is checked first.
            id = R.id.autoCaptureSwitch;
            // The generic lookup is assigned to SwitchMaterial, so a different view type under
            // this ID throws ClassCastException instead of breaking out.
            SwitchMaterial autoCaptureSwitch = ViewBindings.findChildViewById(rootView, id);
            if (autoCaptureSwitch == null) {
                break missingId;
            }

            id = R.id.cameraSubtitle;
            TextView cameraSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (cameraSubtitle == null) {
                break missingId;
            }

            id = R.id.cameraTitle;
            TextView cameraTitle = ViewBindings.findChildViewById(rootView, id);
            if (cameraTitle == null) {
                break missingId;
            }

            id = R.id.captureButton;
            ImageButton captureButton = ViewBindings.findChildViewById(rootView, id);
            if (captureButton == null) {
                break missingId;
            }

            id = R.id.captureControls;
            LinearLayout captureControls = ViewBindings.findChildViewById(rootView, id);
            if (captureControls == null) {
                break missingId;
            }

            id = R.id.captureHint;
            TextView captureHint = ViewBindings.findChildViewById(rootView, id);
            if (captureHint == null) {
                break missingId;
            }

            id = R.id.captureModeLabel;
            TextView captureModeLabel = ViewBindings.findChildViewById(rootView, id);
            if (captureModeLabel == null) {
                break missingId;
            }

            id = R.id.captureModeNote;
            TextView captureModeNote = ViewBindings.findChildViewById(rootView, id);
            if (captureModeNote == null) {
                break missingId;
            }

            id = R.id.capturedPreview;
            ImageView capturedPreview = ViewBindings.findChildViewById(rootView, id);
            if (capturedPreview == null) {
                break missingId;
            }

            id = R.id.closeButton;
            ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.cropButton;
            MaterialButton cropButton = ViewBindings.findChildViewById(rootView, id);
            if (cropButton == null) {
                break missingId;
            }

            id = R.id.faceStatus;
            TextView faceStatus = ViewBindings.findChildViewById(rootView, id);
            if (faceStatus == null) {
                break missingId;
            }

            id = R.id.infoContainer;
            LinearLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
            if (infoContainer == null) {
                break missingId;
            }

            id = R.id.previewView;
            PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
            if (previewView == null) {
                break missingId;
            }

            id = R.id.retakeButton;
            MaterialButton retakeButton = ViewBindings.findChildViewById(rootView, id);
            if (retakeButton == null) {
                break missingId;
            }

            id = R.id.reviewControls;
            LinearLayout reviewControls = ViewBindings.findChildViewById(rootView, id);
            if (reviewControls == null) {
                break missingId;
            }

            id = R.id.scanOverlay;
            ScannerOverlayView scanOverlay = ViewBindings.findChildViewById(rootView, id);
            if (scanOverlay == null) {
                break missingId;
            }

            id = R.id.switchCameraButton;
            ImageButton switchCameraButton = ViewBindings.findChildViewById(rootView, id);
            if (switchCameraButton == null) {
                break missingId;
            }

            id = R.id.useButton;
            MaterialButton useButton = ViewBindings.findChildViewById(rootView, id);
            if (useButton == null) {
                break missingId;
            }

            // The root cast comes last, so a root that is not a ConstraintLayout throws
            // ClassCastException only after all nineteen children were found.
            return new ActivityStudentCameraBinding((ConstraintLayout) rootView, autoCaptureSwitch,
                    cameraSubtitle, cameraTitle, captureButton, captureControls, captureHint,
                    captureModeLabel, captureModeNote, capturedPreview, closeButton, cropButton,
                    faceStatus, infoContainer, previewView, retakeButton, reviewControls,
                    scanOverlay, switchCameraButton, useButton);
        }
        // Reached only through a break; getResourceName turns the stored ID into its
        // package:type/entry name for the message, and itself throws Resources.NotFoundException
        // if these resources do not know the ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
