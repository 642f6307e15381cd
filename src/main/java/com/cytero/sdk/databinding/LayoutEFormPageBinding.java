/*
 * Provides typed references into the e-form page layout. inflate creates layout_e_form_page and
 * passes its root to bind. bind verifies each required child, wraps the footer and success page
 * views in their own bindings, and builds an instance through the private constructor. A missing
 * child ends bind with a NullPointerException naming that child's id.
 */
package com.cytero.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytero.sdk.R;

public final class LayoutEFormPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Binding of the included footer, built in bind from the view under R.id.footer.
   */
  @NonNull
  public final LayoutStageFooterBinding footer;

  @NonNull
  public final TextView formInstructions;

  @NonNull
  public final LinearLayout formPageContainer;

  @NonNull
  public final NestedScrollView scrollContainer;

  /**
   * The same view as the private root; bind obtains it by casting the root, with no lookup.
   */
  @NonNull
  public final ConstraintLayout stageContainer;

  @NonNull
  public final LayoutSuccessBinding successPage;

  @NonNull
  public final TextView title;

  private LayoutEFormPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutStageFooterBinding footer, @NonNull TextView formInstructions,
      @NonNull LinearLayout formPageContainer, @NonNull NestedScrollView scrollContainer,
      @NonNull ConstraintLayout stageContainer, @NonNull LayoutSuccessBinding successPage,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.footer = footer;
    this.formInstructions = formInstructions;
    this.formPageContainer = formPageContainer;
    this.scrollContainer = scrollContainer;
    this.stageContainer = stageContainer;
    this.successPage = successPage;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEFormPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEFormPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the returned view is the new root that bind needs; parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.layout_e_form_page, parent, false);
    if (attachToParent) {
      // Only reached with attachToParent true, which requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEFormPageBinding bind(@NonNull View rootView) {
    // Any missing child view leaves the block with its id and ends in the exception below.
    int id;
    // The footer is checked first here, so if it is missing the error names footer even when later
    // views are also absent.
    missingId: {
      id = R.id.footer;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      LayoutStageFooterBinding binding_footer = LayoutStageFooterBinding.bind(footer);

      id = R.id.form_instructions;
      TextView formInstructions = ViewBindings.findChildViewById(rootView, id);
      if (formInstructions == null) {
        break missingId;
      }

      id = R.id.form_page_container;
      LinearLayout formPageContainer = ViewBindings.findChildViewById(rootView, id);
      if (formPageContainer == null) {
        break missingId;
      }

      id = R.id.scroll_container;
      NestedScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      // Made without any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException instead of the missing-view message.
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

      // Root and stageContainer receive the same cast root view.
      return new LayoutEFormPageBinding((ConstraintLayout) rootView, binding_footer,
          formInstructions, formPageContainer, scrollContainer, stageContainer, binding_successPage,
          title);
    }
    // Turns the id left by the break into its full package:id/name, for example a name ending in
    // ":id/scroll_container".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
