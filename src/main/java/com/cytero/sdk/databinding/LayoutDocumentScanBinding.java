/*
 * Binds the document scan layout to typed fields: inflate creates layout_document_scan and hands
 * its root to bind. bind checks each required child by id in a fixed order and turns the
 * confirmation, footer and success page views into their own bindings. It then builds an instance
 * through the private constructor. The first absent view ends bind with a NullPointerException
 * naming its id, so a returned binding never has a null field.
 */
package com.cytero.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytero.sdk.R;

public final class LayoutDocumentScanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomSection;

  @NonNull
  public final FrameLayout cameraFragment;

  /**
   * A nested binding built from the view found under R.id.confirmation_layout, so its own children
   * are reached through this field.
   */
  @NonNull
  public final LayoutConfirmationBinding confirmationLayout;

  /**
   * Typed as plain View because bind only checks that the view exists and never casts it.
   */
  @NonNull
  public final View coverView;

  @NonNull
  public final ImageView documentHint;

  @NonNull
  public final TextView documentScanSubtitle;

  @NonNull
  public final LayoutStageFooterBinding footer;

  @NonNull
  public final ConstraintLayout scanSection;

  /**
   * The root view itself under a public name; bind casts the root rather than looking it up.
   */
  @NonNull
  public final ConstraintLayout stageContainer;

  /**
   * Nested binding for the success page, built in bind after its view is found.
   */
  @NonNull
  public final LayoutSuccessBinding successPage;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout topSection;

  private LayoutDocumentScanBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomSection, @NonNull FrameLayout cameraFragment,
      @NonNull LayoutConfirmationBinding confirmationLayout, @NonNull View coverView,
      @NonNull ImageView documentHint, @NonNull TextView documentScanSubtitle,
      @NonNull LayoutStageFooterBinding footer, @NonNull ConstraintLayout scanSection,
      @NonNull ConstraintLayout stageContainer, @NonNull LayoutSuccessBinding successPage,
      @NonNull TextView title, @NonNull ConstraintLayout topSection) {
    this.rootView = rootView;
    this.bottomSection = bottomSection;
    this.cameraFragment = cameraFragment;
    this.confirmationLayout = confirmationLayout;
    this.coverView = coverView;
    this.documentHint = documentHint;
    this.documentScanSubtitle = documentScanSubtitle;
    this.footer = footer;
    this.scanSection = scanSection;
    this.stageContainer = stageContainer;
    this.successPage = successPage;
    this.title = title;
    this.topSection = topSection;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDocumentScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDocumentScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so inflate returns the new root instead of the parent, while a
    // non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.layout_document_scan, parent, false);
    if (attachToParent) {
      // Reached only with attachToParent true, which needs a non-null parent; the short overload
      // never takes this path.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDocumentScanBinding bind(@NonNull View rootView) {
    // Any missing child view leaves the block with its id and ends in the exception below.
    int id;
    // Lookups run in this order, and id is reassigned before each one, so when several views are
    // missing the error names the earliest. For example, with cover_view and title both absent,
    // the message names cover_view.
    missingId: {
      id = R.id.bottom_section;
      ConstraintLayout bottomSection = ViewBindings.findChildViewById(rootView, id);
      if (bottomSection == null) {
        break missingId;
      }

      id = R.id.camera_fragment;
      FrameLayout cameraFragment = ViewBindings.findChildViewById(rootView, id);
      if (cameraFragment == null) {
        break missingId;
      }

      id = R.id.confirmation_layout;
      View confirmationLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmationLayout == null) {
        break missingId;
      }
      // Binding of the included layout's children is delegated to LayoutConfirmationBinding; only
      // the resulting binding is stored.
      LayoutConfirmationBinding binding_confirmationLayout = LayoutConfirmationBinding.bind(confirmationLayout);

      id = R.id.cover_view;
      View coverView = ViewBindings.findChildViewById(rootView, id);
      if (coverView == null) {
        break missingId;
      }

      id = R.id.document_hint;
      ImageView documentHint = ViewBindings.findChildViewById(rootView, id);
      if (documentHint == null) {
        break missingId;
      }

      id = R.id.document_scan_subtitle;
      TextView documentScanSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (documentScanSubtitle == null) {
        break missingId;
      }

      id = R.id.footer;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      LayoutStageFooterBinding binding_footer = LayoutStageFooterBinding.bind(footer);

      id = R.id.scan_section;
      ConstraintLayout scanSection = ViewBindings.findChildViewById(rootView, id);
      if (scanSection == null) {
        break missingId;
      }

      // This step makes no lookup and sets no id, so a root that is not a ConstraintLayout fails
      // here with ClassCastException rather than the missing-view message.
      ConstraintLayout stageContainer = (ConstraintLayout) rootView;

      id = R.id.success_page;
      View successPage = ViewBindings.findChildViewById(rootView, id);
      if (successPage == null) {
        break missingId;
      }
      LayoutSuccessBinding binding_successPage = LayoutSuccessBinding.bind(successPage);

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

      // The root is passed twice, once as the private root and once as stageContainer, so both
      // fields refer to the same view.
      return new LayoutDocumentScanBinding((ConstraintLayout) rootView, bottomSection, cameraFragment,
          binding_confirmationLayout, coverView, documentHint, documentScanSubtitle, binding_footer,
          scanSection, stageContainer, binding_successPage, title, topSection);
    }
    // Builds the message from the id left by the break, as a full package:id/name resource name
    // such as one ending in ":id/top_section".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
