/*
 * Gives typed access to the login screen's logo, email and password fields with their layouts,
 * login button and progress indicator, all under a NestedScrollView root. Callers either inflate
 * the login layout, which then calls bind, or call bind on a view they inflated themselves. bind
 * checks the seven children in a fixed order and stops at the first one that is missing, throwing
 * with its resource name; otherwise it builds the binding, so every public field is non-null.
 */
package com.fennovo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.fennovo.app.R;

public final class ActivityLoginBinding implements ViewBinding {
    private final NestedScrollView rootView;


    public final ImageView brandLogo;


    public final TextInputEditText emailEdit;


    public final TextInputLayout emailLayout;


    public final MaterialButton loginButton;


    public final TextInputEditText passwordEdit;


    public final TextInputLayout passwordLayout;


    public final CircularProgressIndicator progressBar;

    private ActivityLoginBinding(NestedScrollView rootView, ImageView brandLogo,
            TextInputEditText emailEdit, TextInputLayout emailLayout, MaterialButton loginButton,
            TextInputEditText passwordEdit, TextInputLayout passwordLayout,
            CircularProgressIndicator progressBar) {
        this.rootView = rootView;
        this.brandLogo = brandLogo;
        this.emailEdit = emailEdit;
        this.emailLayout = emailLayout;
        this.loginButton = loginButton;
        this.passwordEdit = passwordEdit;
        this.passwordLayout = passwordLayout;
        this.progressBar = progressBar;
    }

    @Override

    public NestedScrollView getRoot() {
        return rootView;
    }


    /**
     * Inflates with no parent, so the root gets no layout params from a container and is not
     * attached anywhere.
     */
    public static ActivityLoginBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }


    public static ActivityLoginBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params here; attaching happens separately below and
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }


    public static ActivityLoginBinding bind(View rootView) {

        int id;
        // id is overwritten before each lookup; on break it still holds the ID that came back
        // null, which the code after the block turns into a name. Example: if brandLogo and
        // emailEdit are found but emailLayout is not, the message names emailLayout.
        missingId: {
            id = R.id.brandLogo;
            // The generic lookup result is assigned to ImageView, so a view of another type under
            // this ID fails with ClassCastException rather than taking the null path.
            ImageView brandLogo = ViewBindings.findChildViewById(rootView, id);
            if (brandLogo == null) {
                break missingId;
            }

            id = R.id.emailEdit;
            TextInputEditText emailEdit = ViewBindings.findChildViewById(rootView, id);
            if (emailEdit == null) {
                break missingId;
            }

            id = R.id.emailLayout;
            TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
            if (emailLayout == null) {
                break missingId;
            }

            id = R.id.loginButton;
            MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
            if (loginButton == null) {
                break missingId;
            }

            id = R.id.passwordEdit;
            TextInputEditText passwordEdit = ViewBindings.findChildViewById(rootView, id);
            if (passwordEdit == null) {
                break missingId;
            }

            id = R.id.passwordLayout;
            TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
            if (passwordLayout == null) {
                break missingId;
            }

            id = R.id.progressBar;
            CircularProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            // The root is cast only here, so a root that is not a NestedScrollView fails with
            // ClassCastException only after every child has been found.
            return new ActivityLoginBinding((NestedScrollView) rootView, brandLogo, emailEdit,
                    emailLayout, loginButton, passwordEdit, passwordLayout, progressBar);
        }
        // getResourceName gives the ID in package:type/entry form, so the message shows the view's
        // ID name rather than its number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
