/*
 * Wraps an inflated layout_ssn_verification view tree in typed, final fields so callers can reach
 * its views without repeated lookups. Both inflate overloads finish in bind, and an existing root
 * view can also be handed straight to bind. bind finds each required child by resource id and
 * hands the footer and success page subtrees to their own bind methods. It constructs the object
 * only after every view has been found; otherwise it throws an exception naming the absent id, so
 * a partly bound instance is never returned.
 */
package com.cytero.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytero.sdk.R;

public final class LayoutSsnVerificationBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final EditText firstSection;

    /**
     * A nested binding rather than a raw view, so its own children were already resolved and
     * checked when this binding was built.
     */
    @NonNull
    public final LayoutStageFooterBinding footer;

    @NonNull
    public final EditText secondSection;

    /**
     * This is the same object as rootView, because bind casts the root instead of searching for
     * it; getRoot() and this field return one instance.
     */
    @NonNull
    public final ConstraintLayout stageContainer;

    @NonNull
    public final LayoutSuccessBinding successPage;

    @NonNull
    public final EditText thirdSection;

    @NonNull
    public final TextView title;

    @NonNull
    public final ConstraintLayout topSection;

    private LayoutSsnVerificationBinding(@NonNull ConstraintLayout rootView,
            @NonNull EditText firstSection, @NonNull LayoutStageFooterBinding footer,
            @NonNull EditText secondSection, @NonNull ConstraintLayout stageContainer,
            @NonNull LayoutSuccessBinding successPage, @NonNull EditText thirdSection,
            @NonNull TextView title, @NonNull ConstraintLayout topSection) {
        this.rootView = rootView;
        this.firstSection = firstSection;
        this.footer = footer;
        this.secondSection = secondSection;
        this.stageContainer = stageContainer;
        this.successPage = successPage;
        this.thirdSection = thirdSection;
        this.title = title;
        this.topSection = topSection;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutSsnVerificationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutSsnVerificationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed only so the inflater can build layout params from it. attachToRoot
        // stays false so the call returns the layout's own root, which bind needs, instead of
        // parent.
        View root = inflater.inflate(R.layout.layout_ssn_verification, parent, false);
        // When attachToParent is true, parent must be non-null or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutSsnVerificationBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores id before its lookup, so breaking out of this labeled block leaves id
        // holding the first view not found. Lookups run in field order: with both second_section
        // and title absent, the error names second_section.
        missingId: {
            id = R.id.first_section;
            EditText firstSection = ViewBindings.findChildViewById(rootView, id);
            if (firstSection == null) {
                break missingId;
            }

            id = R.id.footer;
            View footer = ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }
            // Binding the footer can itself throw, and that error names an id missing inside the
            // footer layout rather than in this one.
            LayoutStageFooterBinding binding_footer = LayoutStageFooterBinding.bind(footer);

            id = R.id.second_section;
            EditText secondSection = ViewBindings.findChildViewById(rootView, id);
            if (secondSection == null) {
                break missingId;
            }

            // A cast, not a lookup, so a root of another type fails here with ClassCastException,
            // after the earlier checks have passed.
            ConstraintLayout stageContainer = (ConstraintLayout) rootView;

            id = R.id.success_page;
            View successPage = ViewBindings.findChildViewById(rootView, id);
            if (successPage == null) {
                break missingId;
            }
            LayoutSuccessBinding binding_successPage = LayoutSuccessBinding.bind(successPage);

            id = R.id.third_section;
            EditText thirdSection = ViewBindings.findChildViewById(rootView, id);
            if (thirdSection == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.top_section;
            ConstraintLayout topSection = ViewBindings.findChildViewById(rootView, id);
            if (topSection == null) {
                break missingId;
            }

            return new LayoutSsnVerificationBinding((ConstraintLayout) rootView, firstSection,
                    binding_footer, secondSection, stageContainer, binding_successPage,
                    thirdSection, title, topSection);
        }
        // Reached only through a break; getResourceName turns the numeric id into its
        // package:type/entry form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
