/*
 * Binds the agent status card, whose root CardView is itself exposed as identityCardHeader and
 * which has a single required child, headerIconContainer. bind looks that child up, casts the
 * root, and throws with the child's resource name if the child is missing.
 */
package com.cytero.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytero.sdk.R;

public final class CardAgentStatusBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView headerIconContainer;

  @NonNull
  public final CardView identityCardHeader;

  private CardAgentStatusBinding(@NonNull CardView rootView,
      @NonNull CardView headerIconContainer, @NonNull CardView identityCardHeader) {
    this.rootView = rootView;
    this.headerIconContainer = headerIconContainer;
    this.identityCardHeader = identityCardHeader;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardAgentStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardAgentStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As with the other cards, attachToParent true requires a non-null parent, since the view is
    // inflated detached and added afterwards.
    View root = inflater.inflate(R.layout.card_agent_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardAgentStatusBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.header_icon_container;
      CardView headerIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerIconContainer == null) {
        break missingId;
      }

      // identityCardHeader is the root cast, not a lookup, so it and getRoot return the same
      // CardView. Only headerIconContainer can trigger the missing-view error.
      CardView identityCardHeader = (CardView) rootView;

      return new CardAgentStatusBinding((CardView) rootView, headerIconContainer,
          identityCardHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
