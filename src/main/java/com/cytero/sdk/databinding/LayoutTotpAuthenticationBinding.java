/*
 * Resolves an inflated layout_totp_authentication view tree into typed fields: a row container,
 * six single-field EditTexts, a title and subtitle, and the shared footer and success page
 * subtrees. Both inflate overloads finish in bind. bind looks up each view by id in the
 * alphabetical order of the field names, not their on-screen order, and hands the footer and
 * success page roots to their own bind methods. The object is constructed only after every lookup
 * succeeds; otherwise an exception names the first id that was missing.
 */
package com.cytero.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytero.sdk.R;

public final class LayoutTotpAuthenticationBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * A LinearLayout found by its own id; the six character fields are found separately, not
     * through this container.
     */
    @NonNull
    public final LinearLayout code;

    @NonNull
    public final TextView deviceAuthenticationSubtitle;

    @NonNull
    public final EditText fifthCharacter;

    /**
     * The six character fields are independent EditText lookups with no link between them at this
     * level; moving focus or joining their text is left to callers.
     */
    @NonNull
    public final EditText firstCharacter;

    @NonNull
    public final LayoutStageFooterBinding footer;

    @NonNull
    public final EditText fourthCharacter;

    @NonNull
    public final EditText secondCharacter;

    @NonNull
    public final EditText sixthCharacter;

    @NonNull
    public final LayoutSuccessBinding successPage;

    @NonNull
    public final EditText thirdCharacter;

    @NonNull
    public final TextView title;

    private LayoutTotpAuthenticationBinding(@NonNull ConstraintLayout rootView,
            @NonNull LinearLayout code, @NonNull TextView deviceAuthenticationSubtitle,
            @NonNull EditText fifthCharacter, @NonNull EditText firstCharacter,
            @NonNull LayoutStageFooterBinding footer, @NonNull EditText fourthCharacter,
            @NonNull EditText secondCharacter, @NonNull EditText sixthCharacter,
            @NonNull LayoutSuccessBinding successPage, @NonNull EditText thirdCharacter,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.code = code;
        this.deviceAuthenticationSubtitle = deviceAuthenticationSubtitle;
        this.fifthCharacter = fifthCharacter;
        this.firstCharacter = firstCharacter;
        this.footer = footer;
        this.fourthCharacter = fourthCharacter;
        this.secondCharacter = secondCharacter;
        this.sixthCharacter = sixthCharacter;
        this.successPage = successPage;
        this.thirdCharacter = thirdCharacter;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutTotpAuthenticationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutTotpAuthenticationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so the view passed to bind is always the layout's own root. Passing
        // parent still lets it supply layout params.
        View root = inflater.inflate(R.layout.layout_totp_authentication, parent, false);
        // parent must be non-null here, or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutTotpAuthenticationBinding bind(@NonNull View rootView) {
        int id;
        // id is assigned before each lookup, so after a break it holds the first id not found. If
        // fifth_character and first_character are both absent, the error names fifth_character,
        // because the checks follow alphabetical field names.
        missingId: {
            id = R.id.code;
            LinearLayout code = ViewBindings.findChildViewById(rootView, id);
            if (code == null) {
                break missingId;
            }

            id = R.id.device_authentication_subtitle;
            TextView deviceAuthenticationSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (deviceAuthenticationSubtitle == null) {
                break missingId;
            }

            id = R.id.fifth_character;
            EditText fifthCharacter = ViewBindings.findChildViewById(rootView, id);
            if (fifthCharacter == null) {
                break missingId;
            }

            id = R.id.first_character;
            EditText firstCharacter = ViewBindings.findChildViewById(rootView, id);
            if (firstCharacter == null) {
                break missingId;
            }

            id = R.id.footer;
            View footer = ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }
            // Binding the footer may throw from within, naming an id missing inside the footer or
            // one of its cards rather than in this layout.
            LayoutStageFooterBinding binding_footer = LayoutStageFooterBinding.bind(footer);

            id = R.id.fourth_character;
            EditText fourthCharacter = ViewBindings.findChildViewById(rootView, id);
            if (fourthCharacter == null) {
                break missingId;
            }

            id = R.id.second_character;
            EditText secondCharacter = ViewBindings.findChildViewById(rootView, id);
            if (secondCharacter == null) {
                break missingId;
            }

            id = R.id.sixth_character;
            EditText sixthCharacter = ViewBindings.findChildViewById(rootView, id);
            if (sixthCharacter == null) {
                break missingId;
            }

            id = R.id.success_page;
            View successPage = ViewBindings.findChildViewById(rootView, id);
            if (successPage == null) {
                break missingId;
            }
            // Resolves the success page subtree in full, so its four views are ready by the time
            // this binding is returned.
            LayoutSuccessBinding binding_successPage = LayoutSuccessBinding.bind(successPage);

            id = R.id.third_character;
            EditText thirdCharacter = ViewBindings.findChildViewById(rootView, id);
            if (thirdCharacter == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // rootView is cast here with no lookup and no null check. A root that is not a
            // ConstraintLayout fails with ClassCastException only after all twelve child checks
            // pass.
            return new LayoutTotpAuthenticationBinding((ConstraintLayout) rootView, code,
                    deviceAuthenticationSubtitle, fifthCharacter, firstCharacter, binding_footer,
                    fourthCharacter, secondCharacter, sixthCharacter, binding_successPage,
                    thirdCharacter, title);
        }
        // Reached only through a break; getResourceName converts the stored id into a readable
        // name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
