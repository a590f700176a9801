/*
 * Wraps the inflated home layout, whose DrawerLayout root doubles as the drawerLayout field, and
 * exposes its fragment container, navigation view and toolbar as typed fields. Both inflate
 * overloads end in bind, which looks up each required child and either builds the binding or
 * throws. The constructor is private and bind returns only after every lookup succeeds, so no
 * public field of an instance is null.
 */
package com.fennovo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.navigation.NavigationView;
import com.fennovo.app.R;

public final class ActivityHomeBinding implements ViewBinding {
    /**
     * Holds the same object as drawerLayout, because bind passes the root for both arguments.
     */
    private final DrawerLayout rootView;


    public final DrawerLayout drawerLayout;


    public final FrameLayout fragmentContainer;


    public final NavigationView navigationView;


    public final MaterialToolbar toolbar;

    private ActivityHomeBinding(DrawerLayout rootView, DrawerLayout drawerLayout,
            FrameLayout fragmentContainer, NavigationView navigationView,
            MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.drawerLayout = drawerLayout;
        this.fragmentContainer = fragmentContainer;
        this.navigationView = navigationView;
        this.toolbar = toolbar;
    }

    @Override

    public DrawerLayout getRoot() {
        return rootView;
    }


    public static ActivityHomeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }


    public static ActivityHomeBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing the parent with attach set to false lets the inflater build the root's layout
        // params from it, while adding the view is left to the check below; parent must be
        // non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.activity_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }


    public static ActivityHomeBinding bind(View rootView) {
        int id;
        // Each lookup stores its ID before searching, so breaking out of this block leaves id
        // naming the first missing view in this order.
        missingId: {
            // The root itself is the drawer, so a layout whose root is not a DrawerLayout fails
            // here with ClassCastException, before any child ID is checked.
            DrawerLayout drawerLayout = (DrawerLayout) rootView;

            id = R.id.fragmentContainer;
            FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            id = R.id.navigationView;
            NavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
            if (navigationView == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            return new ActivityHomeBinding((DrawerLayout) rootView, drawerLayout, fragmentContainer,
                    navigationView, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
