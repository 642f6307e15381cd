/*
 * Wraps the inflated facial-scan layout, whose root is a ConstraintLayout, and exposes its
 * required child views as public final fields. Three of them (cameraView, footer, successPage) are
 * nested bindings of included layouts rather than plain views. Both inflate overloads end in bind,
 * and bind also serves a view tree the caller already has. bind looks each id up in a fixed order
 * and throws on the first one it cannot find, so a constructed instance holds every field
 * non-null.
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

public final class LayoutFacialScanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView brandingLayer1;

  @NonNull
  public final ImageView brandingLayer2;

  /**
   * Built by passing the found child view to VisionCameraxLivePreviewBinding.bind, so the camera
   * views are reached as cameraView.<field>, not through fields of this class.
   */
  @NonNull
  public final VisionCameraxLivePreviewBinding cameraView;

  @NonNull
  public final TextView facialScanSubtitle;

  @NonNull
  public final LayoutStageFooterBinding footer;

  /**
   * Never looked up by id: bind casts the root view into this field, so stageContainer and
   * getRoot() return the same object.
   */
  @NonNull
  public final ConstraintLayout stageContainer;

  @NonNull
  public final LayoutSuccessBinding successPage;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout topSection;

  private LayoutFacialScanBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView brandingLayer1, @NonNull ImageView brandingLayer2,
      @NonNull VisionCameraxLivePreviewBinding cameraView, @NonNull TextView facialScanSubtitle,
      @NonNull LayoutStageFooterBinding footer, @NonNull ConstraintLayout stageContainer,
      @NonNull LayoutSuccessBinding successPage, @NonNull TextView title,
      @NonNull ConstraintLayout topSection) {
    this.rootView = rootView;
    this.brandingLayer1 = brandingLayer1;
    this.brandingLayer2 = brandingLayer2;
    this.cameraView = cameraView;
    this.facialScanSubtitle = facialScanSubtitle;
    this.footer = footer;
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
  public static LayoutFacialScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no layout params from a container until something
    // adds it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFacialScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, even when attachToParent is true, so the inflater
    // returns the layout's own root (not the parent) for bind to search, while passing parent
    // still lets it build matching layout params.
    View root = inflater.inflate(R.layout.layout_facial_scan, parent, false);
    if (attachToParent) {
      // Attaching happens by hand here; with attachToParent true and a null parent this call
      // throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFacialScanBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, reported below.
    int id;
    missingId: {
      id = R.id.branding_layer_1;
      // The widget type is taken from the assignment, so if the layout gives this id another
      // widget class the lookup fails with ClassCastException, not with the missing-view exception
      // below.
      ImageView brandingLayer1 = ViewBindings.findChildViewById(rootView, id);
      if (brandingLayer1 == null) {
        break missingId;
      }

      id = R.id.branding_layer_2;
      ImageView brandingLayer2 = ViewBindings.findChildViewById(rootView, id);
      if (brandingLayer2 == null) {
        break missingId;
      }

      id = R.id.camera_view;
      View cameraView = ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }
      // The included layout is bound at once, before the later lookups, so a view missing inside
      // camera_view is reported by the nested bind before any later id of this layout is checked.
      VisionCameraxLivePreviewBinding cameraViewBinding = VisionCameraxLivePreviewBinding.bind(cameraView);

      id = R.id.facial_scan_subtitle;
      TextView facialScanSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (facialScanSubtitle == null) {
        break missingId;
      }

      id = R.id.footer;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      LayoutStageFooterBinding footerBinding = LayoutStageFooterBinding.bind(footer);

      ConstraintLayout stageContainer = (ConstraintLayout) rootView;

      id = R.id.success_page;
      View successPage = ViewBindings.findChildViewById(rootView, id);
      if (successPage == null) {
        break missingId;
      }
      LayoutSuccessBinding successPageBinding = LayoutSuccessBinding.bind(successPage);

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

      // The root is cast without a check; a root that is not a ConstraintLayout throws
      // ClassCastException here and at the stageContainer cast above.
      return new LayoutFacialScanBinding((ConstraintLayout) rootView, brandingLayer1,
          brandingLayer2, cameraViewBinding, facialScanSubtitle, footerBinding, stageContainer,
          successPageBinding, title, topSection);
    }
    // id still holds the last id tried, so the message names the view that was missing: if only
    // title is absent, id is R.id.title and getResourceName gives its full package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
