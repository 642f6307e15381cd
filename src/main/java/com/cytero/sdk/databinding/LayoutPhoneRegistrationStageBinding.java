/*
 * Binds the phone-registration stage layout, a ConstraintLayout root with a header and caption
 * TextView, a FrameLayout content area, and two included layouts (footer and successPage) wrapped
 * in their own bindings. The inflate overloads build the tree and hand its root to bind; bind can
 * also attach to a tree inflated elsewhere. bind checks five ids in a fixed order and throws on
 * the first one missing, so a built instance holds no null fields.
 */
package com.cytero.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytero.sdk.R;

public final class LayoutPhoneRegistrationStageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding: the footer's views are reached through footer.<field> and its root through
   * footer.getRoot().
   */
  @NonNull
  public final LayoutStageFooterBinding footer;

  /**
   * Held as a bare container; this binding exposes none of its children.
   */
  @NonNull
  public final FrameLayout phoneStageContent;

  @NonNull
  public final TextView stageCaption;

  @NonNull
  public final TextView stageHeader;

  @NonNull
  public final LayoutSuccessBinding successPage;

  private LayoutPhoneRegistrationStageBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutStageFooterBinding footer, @NonNull FrameLayout phoneStageContent,
      @NonNull TextView stageCaption, @NonNull TextView stageHeader,
      @NonNull LayoutSuccessBinding successPage) {
    this.rootView = rootView;
    this.footer = footer;
    this.phoneStageContent = phoneStageContent;
    this.stageCaption = stageCaption;
    this.stageHeader = stageHeader;
    this.successPage = successPage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPhoneRegistrationStageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPhoneRegistrationStageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so bind receives the stage root itself; attaching, when asked,
    // is the addView call below, which throws NullPointerException on a null parent.
    View root = inflater.inflate(R.layout.layout_phone_registration_stage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPhoneRegistrationStageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, reported below.
    int id;
    missingId: {
      id = R.id.footer;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      // The footer is bound before the later ids are checked, so a view missing inside the footer
      // layout is reported first, by LayoutStageFooterBinding.bind.
      LayoutStageFooterBinding footerBinding = LayoutStageFooterBinding.bind(footer);

      id = R.id.phone_stage_content;
      FrameLayout phoneStageContent = ViewBindings.findChildViewById(rootView, id);
      if (phoneStageContent == null) {
        break missingId;
      }

      id = R.id.stage_caption;
      TextView stageCaption = ViewBindings.findChildViewById(rootView, id);
      if (stageCaption == null) {
        break missingId;
      }

      id = R.id.stage_header;
      TextView stageHeader = ViewBindings.findChildViewById(rootView, id);
      if (stageHeader == null) {
        break missingId;
      }

      id = R.id.success_page;
      View successPage = ViewBindings.findChildViewById(rootView, id);
      if (successPage == null) {
        break missingId;
      }
      LayoutSuccessBinding successPageBinding = LayoutSuccessBinding.bind(successPage);

      // The root is cast without a check; a root that is not a ConstraintLayout throws
      // ClassCastException.
      return new LayoutPhoneRegistrationStageBinding((ConstraintLayout) rootView, footerBinding,
          phoneStageContent, stageCaption, stageHeader, successPageBinding);
    }
    // The message uses the full resource name of the last id tried, for example the name of
    // stage_header when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
