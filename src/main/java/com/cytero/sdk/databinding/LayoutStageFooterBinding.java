/*
 * Resolves a layout_stage_footer view tree into typed fields: the root container plus four card
 * subtrees, each bound by its own binding class. Both inflate overloads finish in bind. bind
 * builds the object only after every card has been found and bound, and otherwise throws an
 * exception naming the first absent id.
 */
package com.cytero.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytero.sdk.R;

/**
 * Binding for layout_stage_footer, which every stage page binding shares. Each card field
 * is a nested binding over its own layout.
 */
public final class LayoutStageFooterBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Holds the same object as rootView, because bind casts the root into it rather than searching
     * the children.
     */
    @NonNull
    public final ConstraintLayout bottomLayout;

    @NonNull
    public final CardProgressButtonCustomBinding cardButtonCustom;

    @NonNull
    public final CardErrorBinding cardError;

    @NonNull
    public final CardDataPrivacySsnBinding cardPrivacy;

    @NonNull
    public final CardButtonCustomBinding cardSecondaryButtonCustom;

    private LayoutStageFooterBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout bottomLayout,
            @NonNull CardProgressButtonCustomBinding cardButtonCustom,
            @NonNull CardErrorBinding cardError,
            @NonNull CardDataPrivacySsnBinding cardPrivacy,
            @NonNull CardButtonCustomBinding cardSecondaryButtonCustom) {
        this.rootView = rootView;
        this.bottomLayout = bottomLayout;
        this.cardButtonCustom = cardButtonCustom;
        this.cardError = cardError;
        this.cardPrivacy = cardPrivacy;
        this.cardSecondaryButtonCustom = cardSecondaryButtonCustom;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutStageFooterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutStageFooterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned view is the footer root, not parent. Attaching
        // happens separately below and needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_stage_footer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutStageFooterBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The cast runs before any lookup, so a root of the wrong type fails with
            // ClassCastException before any id is checked.
            ConstraintLayout bottomLayout = (ConstraintLayout) rootView;

            // id is updated before each lookup, so after a break it identifies the card that was
            // not found.
            id = R.id.card_button_custom;
            View cardButtonCustom = ViewBindings.findChildViewById(rootView, id);
            if (cardButtonCustom == null) {
                break missingId;
            }
            // The nested bind calls run one after another. A card whose own layout lacks a
            // required view throws from inside that call, naming the inner id, before any later
            // card is looked up.
            CardProgressButtonCustomBinding binding_cardButtonCustom = CardProgressButtonCustomBinding.bind(cardButtonCustom);

            id = R.id.card_error;
            View cardError = ViewBindings.findChildViewById(rootView, id);
            if (cardError == null) {
                break missingId;
            }
            CardErrorBinding binding_cardError = CardErrorBinding.bind(cardError);

            id = R.id.card_privacy;
            View cardPrivacy = ViewBindings.findChildViewById(rootView, id);
            if (cardPrivacy == null) {
                break missingId;
            }
            CardDataPrivacySsnBinding binding_cardPrivacy = CardDataPrivacySsnBinding.bind(cardPrivacy);

            id = R.id.card_secondary_button_custom;
            View cardSecondaryButtonCustom = ViewBindings.findChildViewById(rootView, id);
            if (cardSecondaryButtonCustom == null) {
                break missingId;
            }
            CardButtonCustomBinding binding_cardSecondaryButtonCustom = CardButtonCustomBinding.bind(cardSecondaryButtonCustom);

            return new LayoutStageFooterBinding((ConstraintLayout) rootView, bottomLayout,
                    binding_cardButtonCustom, binding_cardError, binding_cardPrivacy,
                    binding_cardSecondaryButtonCustom);
        }
        // The message carries the resource name, for example one ending in id/card_error when that
        // card is the first one absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
