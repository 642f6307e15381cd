/*
 * Binds an inflated header layout whose ConstraintLayout root holds an agent avatar image, the
 * CardView around it, a company logo image and a drawer bar. The inflate overloads delegate to
 * bind, which checks the four children in the order agent_avatar, avatar_container, company_logo,
 * drawer_bar. The first one missing aborts binding with a NullPointerException naming its id.
 */
package com.cytero.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytero.sdk.R;

public final class HeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView agentAvatar;

  @NonNull
  public final CardView avatarContainer;

  @NonNull
  public final ImageView companyLogo;

  /**
   * Typed as plain View, so whatever view class the layout uses for drawer_bar is accepted without
   * a cast failure.
   */
  @NonNull
  public final View drawerBar;

  private HeaderBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView agentAvatar,
      @NonNull CardView avatarContainer, @NonNull ImageView companyLogo,
      @NonNull View drawerBar) {
    this.rootView = rootView;
    this.agentAvatar = agentAvatar;
    this.avatarContainer = avatarContainer;
    this.companyLogo = companyLogo;
    this.drawerBar = drawerBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Layout params come from parent, but it is only added below when attachToParent is true, and
    // then parent must not be null.
    View root = inflater.inflate(R.layout.header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.agent_avatar;
      // The avatar image and its CardView are looked up separately, so both ids must be present on
      // the root's descendants even if one sits inside the other.
      ImageView agentAvatar = ViewBindings.findChildViewById(rootView, id);
      if (agentAvatar == null) {
        break missingId;
      }

      id = R.id.avatar_container;
      CardView avatarContainer = ViewBindings.findChildViewById(rootView, id);
      if (avatarContainer == null) {
        break missingId;
      }

      id = R.id.company_logo;
      ImageView companyLogo = ViewBindings.findChildViewById(rootView, id);
      if (companyLogo == null) {
        break missingId;
      }

      id = R.id.drawer_bar;
      // No type check can fail here because the target type is View; only absence breaks out.
      View drawerBar = ViewBindings.findChildViewById(rootView, id);
      if (drawerBar == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so binding a differently typed root throws
      // ClassCastException after all four lookups succeed.
      return new HeaderBinding((ConstraintLayout) rootView, agentAvatar, avatarContainer,
          companyLogo, drawerBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
