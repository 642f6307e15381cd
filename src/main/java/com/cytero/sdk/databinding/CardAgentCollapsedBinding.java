/*
 * Wraps the collapsed agent card layout in a binding whose public fields point straight at its
 * child views. inflate creates the layout and hands the root to bind. bind looks up each required
 * child in a fixed order, and the first one it cannot find aborts the bind with a
 * NullPointerException naming that id. A binding is therefore only returned with every field set.
 */
package com.cytero.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.cytero.sdk.R;

public final class CardAgentCollapsedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView agentIdentifier;

  @NonNull
  public final TextView agentName;

  @NonNull
  public final TextView agentRate;

  @NonNull
  public final MaterialCardView agentRateCard;

  @NonNull
  public final View anchor;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final CardView avatarContainer;

  @NonNull
  public final ConstraintLayout journeyAgentCollapsed;

  @NonNull
  public final ImageView starIcon;

  /**
   * Only bind calls this, after every lookup has come back non-null, which is what lets each field
   * be marked NonNull.
   */
  private CardAgentCollapsedBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView agentIdentifier, @NonNull TextView agentName, @NonNull TextView agentRate,
      @NonNull MaterialCardView agentRateCard, @NonNull View anchor, @NonNull ImageView avatar,
      @NonNull CardView avatarContainer, @NonNull ConstraintLayout journeyAgentCollapsed,
      @NonNull ImageView starIcon) {
    this.rootView = rootView;
    this.agentIdentifier = agentIdentifier;
    this.agentName = agentName;
    this.agentRate = agentRate;
    this.agentRateCard = agentRateCard;
    this.anchor = anchor;
    this.avatar = avatar;
    this.avatarContainer = avatarContainer;
    this.journeyAgentCollapsed = journeyAgentCollapsed;
    this.starIcon = starIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardAgentCollapsedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardAgentCollapsedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent's layout parameters apply to the root
    // without adding it. The explicit addView then attaches the root only when asked, and in that
    // case parent must be non-null.
    View root = inflater.inflate(R.layout.card_agent_collapsed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardAgentCollapsedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in this order, and id is updated before each one so that a break leaves it
      // pointing at the view that was not found. For example, if agent_rate is absent, id holds
      // R.id.agent_rate and the message ends with that view's full resource name.
      id = R.id.agent_identifier;
      TextView agentIdentifier = ViewBindings.findChildViewById(rootView, id);
      if (agentIdentifier == null) {
        break missingId;
      }

      id = R.id.agent_name;
      TextView agentName = ViewBindings.findChildViewById(rootView, id);
      if (agentName == null) {
        break missingId;
      }

      id = R.id.agent_rate;
      TextView agentRate = ViewBindings.findChildViewById(rootView, id);
      if (agentRate == null) {
        break missingId;
      }

      id = R.id.agent_rate_card;
      MaterialCardView agentRateCard = ViewBindings.findChildViewById(rootView, id);
      if (agentRateCard == null) {
        break missingId;
      }

      id = R.id.anchor;
      View anchor = ViewBindings.findChildViewById(rootView, id);
      if (anchor == null) {
        break missingId;
      }

      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatar_container;
      CardView avatarContainer = ViewBindings.findChildViewById(rootView, id);
      if (avatarContainer == null) {
        break missingId;
      }

      // journeyAgentCollapsed is the root view itself, taken by cast with no lookup, so it can
      // never be the missing view. It and rootView are the same object.
      ConstraintLayout journeyAgentCollapsed = (ConstraintLayout) rootView;

      id = R.id.star_icon;
      ImageView starIcon = ViewBindings.findChildViewById(rootView, id);
      if (starIcon == null) {
        break missingId;
      }

      return new CardAgentCollapsedBinding((ConstraintLayout) rootView, agentIdentifier, agentName,
          agentRate, agentRateCard, anchor, avatar, avatarContainer, journeyAgentCollapsed,
          starIcon);
    }
    // This point is reached only through a break. getResourceName turns the numeric id into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
