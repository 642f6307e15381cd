/*
 * Binds an inflated layout_device_authentication layout, a ConstraintLayout root holding an art
 * container, two art images, a subtitle, a title and two included sub-layouts. bind resolves the
 * plain views by id. It wraps the footer and success page in their own binding classes through
 * their bind methods, so those classes validate their own children. The root itself is exposed
 * both through getRoot() and as stageContainer. Any missing view, here or inside an included
 * layout, ends binding with a NullPointerException naming that view's id.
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

public final class LayoutDeviceAuthenticationBinding implements ViewBinding {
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
   * Holds a nested binding rather than a view; the footer root view is reached through this
   * binding's getRoot().
   */
  @NonNull
  public final LayoutStageFooterBinding footer;

  /**
   * Same object as rootView, taken by cast rather than by lookup, because the lookup helper does
   * not match the root itself.
   */
  @NonNull
  public final ConstraintLayout stageContainer;

  @NonNull
  public final LayoutSuccessBinding successPage;

  @NonNull
  public final TextView title;

  private LayoutDeviceAuthenticationBinding(@NonNull ConstraintLayout rootView,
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
  public static LayoutDeviceAuthenticationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceAuthenticationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; attaching happens below and requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_device_authentication, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceAuthenticationBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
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
      // Only presence is checked here; the footer's own bind checks its children next.
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      // A failure inside this nested bind throws from the footer binding with an id from its
      // layout, before success_page or title are checked.
      LayoutStageFooterBinding binding_footer = LayoutStageFooterBinding.bind(footer);

      // The ConstraintLayout cast of the root happens here, between the footer and success page
      // lookups, so a differently typed root fails with ClassCastException before those later
      // views are checked.
      ConstraintLayout stageContainer = (ConstraintLayout) rootView;

      id = R.id.success_page;
      View successPage = ViewBindings.findChildViewById(rootView, id);
      if (successPage == null) {
        break missingId;
      }
      // Like the footer, the success page is bound through its own class, so a view missing inside
      // it aborts this bind before title is looked up.
      LayoutSuccessBinding binding_successPage = LayoutSuccessBinding.bind(successPage);

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      // Example: if every earlier view and both included layouts resolve but title is absent, id
      // holds R.id.title and the message names title.
      if (title == null) {
        break missingId;
      }

      // The root appears twice in the constructor call, once as rootView and once as
      // stageContainer.
      return new LayoutDeviceAuthenticationBinding((ConstraintLayout) rootView, authenticationArt,
          deviceAuthenticationBrandableArtPiece, deviceAuthenticationBrandableArtPiece2,
          deviceAuthenticationSubtitle, binding_footer, stageContainer, binding_successPage, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
