/*
 * Binds the expanded agent card layout, exposing its child views as final fields so callers can
 * fill them without id lookups. inflate builds the layout and passes the root to bind. bind
 * resolves every child by id in field order and either returns a fully populated binding or
 * throws, so no field is ever null. Unlike the collapsed card, none of the fields aliases the
 * root; the root is reachable only through getRoot.
 */
package com.cytero.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytero.sdk.R;

public final class CardAgentExpandedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView agentAvatar;

  @NonNull
  public final CardView agentAvatarContainer;

  @NonNull
  public final TextView agentIdentifier;

  @NonNull
  public final ImageView agentIdentifierIcon;

  @NonNull
  public final TextView agentIdentifierLabel;

  @NonNull
  public final TextView agentName;

  @NonNull
  public final TextView agentRate;

  @NonNull
  public final LinearLayoutCompat agentRateContainer;

  @NonNull
  public final ImageView agentRateIcon;

  @NonNull
  public final TextView agentRateLabel;

  @NonNull
  public final View anchor;

  @NonNull
  public final View horizontalSeparator;

  @NonNull
  public final LinearLayoutCompat identifierContainer;

  @NonNull
  public final View verticalSeparator;

  /**
   * Only bind calls this, once all fourteen lookups have succeeded. Arguments are positional, so
   * the order here must match the order in which bind passes the views.
   */
  private CardAgentExpandedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView agentAvatar, @NonNull CardView agentAvatarContainer,
      @NonNull TextView agentIdentifier, @NonNull ImageView agentIdentifierIcon,
      @NonNull TextView agentIdentifierLabel, @NonNull TextView agentName,
      @NonNull TextView agentRate, @NonNull LinearLayoutCompat agentRateContainer,
      @NonNull ImageView agentRateIcon, @NonNull TextView agentRateLabel, @NonNull View anchor,
      @NonNull View horizontalSeparator, @NonNull LinearLayoutCompat identifierContainer,
      @NonNull View verticalSeparator) {
    this.rootView = rootView;
    this.agentAvatar = agentAvatar;
    this.agentAvatarContainer = agentAvatarContainer;
    this.agentIdentifier = agentIdentifier;
    this.agentIdentifierIcon = agentIdentifierIcon;
    this.agentIdentifierLabel = agentIdentifierLabel;
    this.agentName = agentName;
    this.agentRate = agentRate;
    this.agentRateContainer = agentRateContainer;
    this.agentRateIcon = agentRateIcon;
    this.agentRateLabel = agentRateLabel;
    this.anchor = anchor;
    this.horizontalSeparator = horizontalSeparator;
    this.identifierContainer = identifierContainer;
    this.verticalSeparator = verticalSeparator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout the card was inflated into or bound from; the cast in bind
    // fixes this type.
    return rootView;
  }

  @NonNull
  public static CardAgentExpandedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardAgentExpandedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and then attached manually, so the return value is always the
    // card root, never the parent. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.card_agent_expanded, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardAgentExpandedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Views are checked in this sequence, with id reassigned before each lookup. When several
      // views are missing, only the first in this order is reported. For example, if both
      // agent_rate_icon and vertical_separator are absent, the message names agent_rate_icon.
      id = R.id.agent_avatar;
      ImageView agentAvatar = ViewBindings.findChildViewById(rootView, id);
      if (agentAvatar == null) {
        break missingId;
      }

      id = R.id.agent_avatar_container;
      CardView agentAvatarContainer = ViewBindings.findChildViewById(rootView, id);
      if (agentAvatarContainer == null) {
        break missingId;
      }

      id = R.id.agent_identifier;
      TextView agentIdentifier = ViewBindings.findChildViewById(rootView, id);
      if (agentIdentifier == null) {
        break missingId;
      }

      id = R.id.agent_identifier_icon;
      ImageView agentIdentifierIcon = ViewBindings.findChildViewById(rootView, id);
      if (agentIdentifierIcon == null) {
        break missingId;
      }

      id = R.id.agent_identifier_label;
      TextView agentIdentifierLabel = ViewBindings.findChildViewById(rootView, id);
      if (agentIdentifierLabel == null) {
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

      id = R.id.agent_rate_container;
      LinearLayoutCompat agentRateContainer = ViewBindings.findChildViewById(rootView, id);
      if (agentRateContainer == null) {
        break missingId;
      }

      id = R.id.agent_rate_icon;
      ImageView agentRateIcon = ViewBindings.findChildViewById(rootView, id);
      if (agentRateIcon == null) {
        break missingId;
      }

      id = R.id.agent_rate_label;
      TextView agentRateLabel = ViewBindings.findChildViewById(rootView, id);
      if (agentRateLabel == null) {
        break missingId;
      }

      id = R.id.anchor;
      View anchor = ViewBindings.findChildViewById(rootView, id);
      if (anchor == null) {
        break missingId;
      }

      id = R.id.horizontal_separator;
      View horizontalSeparator = ViewBindings.findChildViewById(rootView, id);
      if (horizontalSeparator == null) {
        break missingId;
      }

      id = R.id.identifier_container;
      LinearLayoutCompat identifierContainer = ViewBindings.findChildViewById(rootView, id);
      if (identifierContainer == null) {
        break missingId;
      }

      id = R.id.vertical_separator;
      View verticalSeparator = ViewBindings.findChildViewById(rootView, id);
      if (verticalSeparator == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all lookups. A root of another type
      // that has every child therefore passes every lookup and then throws ClassCastException
      // instead of the missing-view error.
      return new CardAgentExpandedBinding((ConstraintLayout) rootView, agentAvatar,
          agentAvatarContainer, agentIdentifier, agentIdentifierIcon, agentIdentifierLabel,
          agentName, agentRate, agentRateContainer, agentRateIcon, agentRateLabel, anchor,
          horizontalSeparator, identifierContainer, verticalSeparator);
    }
    // id always holds the id whose lookup failed, because every break directly follows the null
    // check for that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
