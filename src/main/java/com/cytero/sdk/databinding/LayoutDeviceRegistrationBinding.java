/*
 * Gives typed, non-null access to the views of the device registration layout. Either inflate
 * overload inflates layout_device_registration and passes the new root to bind. bind looks up each
 * required child by id, hands the footer and success page views to their own binding classes, and
 * builds an instance through the private constructor. If a child is missing, bind throws a
 * NullPointerException that names its id, so any binding it returns has every field set.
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

public final class LayoutDeviceRegistrationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout authenticationArt;

  @NonNull
  public final ImageView deviceAuthenticationBrandableArtPiece;

  @NonNull
  public final ImageView deviceAuthenticationBrandableArtPiece2;

  @NonNull
  public final TextView deviceAuthenticationSubtitle;

  /**
   * Holds the binding of the included footer layout, not a plain view; its root is the view found
   * under R.id.footer.
   */
  @NonNull
  public final LayoutStageFooterBinding footer;

  /**
   * Same object as the private root view, taken by casting the root in bind rather than by an id
   * lookup.
   */
  @NonNull
  public final ConstraintLayout stageContainer;

  /**
   * Also a nested binding: bind finds the success page view and lets LayoutSuccessBinding bind its
   * children.
   */
  @NonNull
  public final LayoutSuccessBinding successPage;

  @NonNull
  public final TextView title;

  private LayoutDeviceRegistrationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout authenticationArt,
      @NonNull ImageView deviceAuthenticationBrandableArtPiece,
      @NonNull ImageView deviceAuthenticationBrandableArtPiece2,
      @NonNull TextView deviceAuthenticationSubtitle, @NonNull LayoutStageFooterBinding footer,
      @NonNull ConstraintLayout stageContainer, @NonNull LayoutSuccessBinding successPage,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.authenticationArt = authenticationArt;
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
  public static LayoutDeviceRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params from it, while forcing attach to false
    // makes inflate return the inflated root rather than the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.layout_device_registration, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent; the one-argument overload passes null
      // with false and never gets here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceRegistrationBinding bind(@NonNull View rootView) {
    // Any missing child view leaves the block with its id and ends in the exception below.
    int id;
    // Checks run in this order, so when several views are absent the id reported is the first one
    // missing here; with subtitle and title both gone, the message names
    // device_authentication_subtitle.
    missingId: {
      id = R.id.authentication_art;
      ConstraintLayout authenticationArt = ViewBindings.findChildViewById(rootView, id);
      if (authenticationArt == null) {
        break missingId;
      }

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
      // The footer view is handed whole to its own binding, which binds the footer's children;
      // this class keeps only that binding.
      LayoutStageFooterBinding binding_footer = LayoutStageFooterBinding.bind(footer);

      // No lookup and no id update here: a root that is not a ConstraintLayout fails with
      // ClassCastException, not the missing-view error.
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

      return new LayoutDeviceRegistrationBinding((ConstraintLayout) rootView, authenticationArt,
          deviceAuthenticationBrandableArtPiece, deviceAuthenticationBrandableArtPiece2,
          deviceAuthenticationSubtitle, binding_footer, stageContainer, binding_successPage, title);
    }
    // getResourceName returns the full package:type/entry name, so a missing title gives a message
    // ending in ":id/title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
