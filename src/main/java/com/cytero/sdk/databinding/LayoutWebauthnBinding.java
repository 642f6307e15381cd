/*
 * Holds typed references to the views of the layout_webauthn layout: two art images, a subtitle, a
 * title, the footer and success page as nested bindings, and the root container. inflate builds
 * the view tree and passes its root to bind. bind resolves each id below the root, throws on the
 * first one missing and otherwise returns an instance with every field set.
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

public final class LayoutWebauthnBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView deviceAuthenticationBrandableArtPiece;

  @NonNull
  public final ImageView deviceAuthenticationBrandableArtPiece2;

  @NonNull
  public final TextView deviceAuthenticationSubtitle;

  @NonNull
  public final LayoutStageFooterBinding footer;

  /**
   * Not looked up by id: bind assigns the cast root here, so stageContainer and getRoot() return
   * the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout stageContainer;

  @NonNull
  public final LayoutSuccessBinding successPage;

  @NonNull
  public final TextView title;

  /**
   * The two art-piece arguments share the ImageView type and sit next to each other, so exchanging
   * them at the call in bind would compile and bind each field to the other image.
   */
  private LayoutWebauthnBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView deviceAuthenticationBrandableArtPiece,
      @NonNull ImageView deviceAuthenticationBrandableArtPiece2,
      @NonNull TextView deviceAuthenticationSubtitle, @NonNull LayoutStageFooterBinding footer,
      @NonNull ConstraintLayout stageContainer, @NonNull LayoutSuccessBinding successPage,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.deviceAuthenticationBrandableArtPiece = deviceAuthenticationBrandableArtPiece;
    this.deviceAuthenticationBrandableArtPiece2 = deviceAuthenticationBrandableArtPiece2;
    this.deviceAuthenticationSubtitle = deviceAuthenticationSubtitle;
    this.footer = footer;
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
  public static LayoutWebauthnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWebauthnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned value is the layout root, not parent; the manual
    // addView below attaches it when requested.
    View root = inflater.inflate(R.layout.layout_webauthn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWebauthnBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by name.
    int id;
    // Checks views in field order and stops at the first one missing; the nested footer and
    // success page bindings may also throw from their own bind calls.
    missingId: {
      id = R.id.device_authentication_brandable_art_piece;
      ImageView deviceAuthenticationBrandableArtPiece = ViewBindings.findChildViewById(rootView, id);
      if (deviceAuthenticationBrandableArtPiece == null) {
        break missingId;
      }

      id = R.id.device_authentication_brandable_art_piece_2;
      ImageView deviceAuthenticationBrandableArtPiece2 = ViewBindings.findChildViewById(rootView, id);
      if (deviceAuthenticationBrandableArtPiece2 == null) {
        break missingId;
      }

      id = R.id.device_authentication_subtitle;
      TextView deviceAuthenticationSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (deviceAuthenticationSubtitle == null) {
        break missingId;
      }

      id = R.id.footer;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      LayoutStageFooterBinding binding_footer = LayoutStageFooterBinding.bind(footer);

      // Because this field reuses the root, it can never be the id reported as missing; a root
      // that is not a ConstraintLayout throws ClassCastException here, before success_page and
      // title are checked.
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

      return new LayoutWebauthnBinding((ConstraintLayout) rootView,
          deviceAuthenticationBrandableArtPiece, deviceAuthenticationBrandableArtPiece2,
          deviceAuthenticationSubtitle, binding_footer, stageContainer, binding_successPage, title);
    }
    // The resource name gives the error a readable id such as ":id/footer" in place of the raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
