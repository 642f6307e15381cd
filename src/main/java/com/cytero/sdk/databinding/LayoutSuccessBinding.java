/*
 * Turns a layout_success view tree into typed fields for its image container, its image and its
 * two text views. Callers may inflate it, which always finishes in bind, or bind a root that is
 * already inflated, as the stage page bindings do for their successPage child. bind runs four id
 * lookups in field order and builds the object only when all of them succeed.
 */
package com.cytero.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytero.sdk.R;

/**
 * Binding for layout_success, which every stage page binding nests as successPage. All of
 * its fields are plain view lookups with no nested bindings.
 */
public final class LayoutSuccessBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout imageContainer;

    @NonNull
    public final ImageView shirtVector;

    @NonNull
    public final TextView successMessage;

    @NonNull
    public final TextView successTitle;

    private LayoutSuccessBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout imageContainer, @NonNull ImageView shirtVector,
            @NonNull TextView successMessage, @NonNull TextView successTitle) {
        this.rootView = rootView;
        this.imageContainer = imageContainer;
        this.shirtVector = shirtVector;
        this.successMessage = successMessage;
        this.successTitle = successTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutSuccessBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutSuccessBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated detached and the returned view is always its own root, so bind
        // receives the right tree whether or not it is then added to parent.
        View root = inflater.inflate(R.layout.layout_success, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutSuccessBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.image_container;
            // The generic lookup result is assigned straight to the typed variable, so a view of
            // another type under this id fails with ClassCastException, not with the missing-view
            // error.
            ConstraintLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
            if (imageContainer == null) {
                break missingId;
            }

            id = R.id.shirt_vector;
            ImageView shirtVector = ViewBindings.findChildViewById(rootView, id);
            if (shirtVector == null) {
                break missingId;
            }

            id = R.id.success_message;
            TextView successMessage = ViewBindings.findChildViewById(rootView, id);
            if (successMessage == null) {
                break missingId;
            }

            id = R.id.success_title;
            TextView successTitle = ViewBindings.findChildViewById(rootView, id);
            if (successTitle == null) {
                break missingId;
            }

            // rootView is cast only here, after all the lookups, so a root of the wrong type is
            // reported only once every child check has passed.
            return new LayoutSuccessBinding((ConstraintLayout) rootView, imageContainer, shirtVector,
                    successMessage, successTitle);
        }
        // id still holds the value set just before the break. If success_message and success_title
        // are both absent, the error names success_message, because it is checked first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
