/*
 * Connects the document signature layout to typed fields. The inflate overloads create
 * layout_document_signature and pass its root to bind. bind verifies every required child by id,
 * binds the included footer, signature pad, success page and terms checkbox through their own
 * bindings, and then calls the private constructor. If any child is absent, bind throws a
 * NullPointerException with that child's id instead of returning, so every field of a returned
 * instance is non-null.
 */
package com.cytero.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytero.sdk.R;

/**
 * Typed references to every view that layout_document_signature must contain, including four
 * included layouts with their own bindings.
 */
public final class LayoutDocumentSignatureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout agreementContainer;

  /**
   * Looked up and cast as a CardView, so the layout must use a CardView under R.id.bottom_section.
   */
  @NonNull
  public final CardView bottomSection;

  @NonNull
  public final TextView documentText;

  @NonNull
  public final TextView documentTitle;

  @NonNull
  public final LayoutStageFooterBinding footer;

  /**
   * Nested binding whose root is the view under R.id.signature_pad; the pad's own children are
   * reached through it.
   */
  @NonNull
  public final FieldSigningPadBinding signaturePad;

  /**
   * Refers to the same view as the private root; bind obtains it by cast, not by id.
   */
  @NonNull
  public final ConstraintLayout stageContainer;

  @NonNull
  public final LayoutSuccessBinding successPage;

  /**
   * Nested binding made from the view under R.id.terms_agreement, so the checkbox's inner views
   * are reached through this field.
   */
  @NonNull
  public final FieldCheckboxBinding termsAgreement;

  /**
   * Found by id like the other plain views; bind fails if R.id.terms_container is not present.
   */
  @NonNull
  public final NestedScrollView termsContainer;

  private LayoutDocumentSignatureBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout agreementContainer, @NonNull CardView bottomSection,
      @NonNull TextView documentText, @NonNull TextView documentTitle,
      @NonNull LayoutStageFooterBinding footer, @NonNull FieldSigningPadBinding signaturePad,
      @NonNull ConstraintLayout stageContainer, @NonNull LayoutSuccessBinding successPage,
      @NonNull FieldCheckboxBinding termsAgreement, @NonNull NestedScrollView termsContainer) {
    this.rootView = rootView;
    this.agreementContainer = agreementContainer;
    this.bottomSection = bottomSection;
    this.documentText = documentText;
    this.documentTitle = documentTitle;
    this.footer = footer;
    this.signaturePad = signaturePad;
    this.stageContainer = stageContainer;
    this.successPage = successPage;
    this.termsAgreement = termsAgreement;
    this.termsContainer = termsContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDocumentSignatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDocumentSignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is kept false here so the call returns the inflated root; a supplied parent still
    // shapes its layout params.
    View root = inflater.inflate(R.layout.layout_document_signature, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent cannot work; the single-argument inflate always
      // passes null with false and skips this.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDocumentSignatureBinding bind(@NonNull View rootView) {
    // Any missing child view leaves the block with its id and ends in the exception below.
    int id;
    // Every lookup stores its id first, so the break reports the earliest missing view in this
    // order; if both document_title and terms_container are absent, document_title is named.
    missingId: {
      id = R.id.agreement_container;
      LinearLayout agreementContainer = ViewBindings.findChildViewById(rootView, id);
      if (agreementContainer == null) {
        break missingId;
      }

      id = R.id.bottom_section;
      CardView bottomSection = ViewBindings.findChildViewById(rootView, id);
      if (bottomSection == null) {
        break missingId;
      }

      id = R.id.document_text;
      TextView documentText = ViewBindings.findChildViewById(rootView, id);
      if (documentText == null) {
        break missingId;
      }

      id = R.id.document_title;
      TextView documentTitle = ViewBindings.findChildViewById(rootView, id);
      if (documentTitle == null) {
        break missingId;
      }

      id = R.id.footer;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      LayoutStageFooterBinding binding_footer = LayoutStageFooterBinding.bind(footer);

      id = R.id.signature_pad;
      View signaturePad = ViewBindings.findChildViewById(rootView, id);
      if (signaturePad == null) {
        break missingId;
      }
      // The signature pad view is handed to its own binding, which binds the pad's children.
      FieldSigningPadBinding binding_signaturePad = FieldSigningPadBinding.bind(signaturePad);

      // No id is set for this step, so a root of the wrong type fails with ClassCastException
      // rather than the missing-view error.
      ConstraintLayout stageContainer = (ConstraintLayout) rootView;

      id = R.id.success_page;
      View successPage = ViewBindings.findChildViewById(rootView, id);
      if (successPage == null) {
        break missingId;
      }
      LayoutSuccessBinding binding_successPage = LayoutSuccessBinding.bind(successPage);

      id = R.id.terms_agreement;
      View termsAgreement = ViewBindings.findChildViewById(rootView, id);
      if (termsAgreement == null) {
        break missingId;
      }
      // Turns the found terms view into a FieldCheckboxBinding; the raw view is not stored.
      FieldCheckboxBinding binding_termsAgreement = FieldCheckboxBinding.bind(termsAgreement);

      id = R.id.terms_container;
      NestedScrollView termsContainer = ViewBindings.findChildViewById(rootView, id);
      if (termsContainer == null) {
        break missingId;
      }

      // The cast root becomes both the private root and stageContainer, so these two fields are
      // the same view.
      return new LayoutDocumentSignatureBinding((ConstraintLayout) rootView, agreementContainer,
          bottomSection, documentText, documentTitle, binding_footer, binding_signaturePad,
          stageContainer, binding_successPage, binding_termsAgreement, termsContainer);
    }
    // The resource name has the form package:id/entry, so a missing agreement_container yields a
    // message ending in ":id/agreement_container".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
