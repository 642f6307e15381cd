/*
 * Holds typed references to the views of the notification_layout layout: four text views, a
 * LinearLayout rate container and the root RelativeLayout. inflate builds the tree and calls bind,
 * which resolves each id below the root. bind either returns an instance with every field set or
 * throws a NullPointerException naming the first missing id.
 */
package com.cytero.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytero.sdk.R;

public final class NotificationLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView agentIdentifier;

  @NonNull
  public final TextView agentName;

  @NonNull
  public final TextView agentRate;

  @NonNull
  public final TextView firstLine;

  /**
   * Same object as rootView: bind stores the cast root in both, so this field and getRoot() refer
   * to one RelativeLayout.
   */
  @NonNull
  public final RelativeLayout journeyAgentCollapsed;

  @NonNull
  public final LinearLayout rateContainer;

  private NotificationLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView agentIdentifier, @NonNull TextView agentName, @NonNull TextView agentRate,
      @NonNull TextView firstLine, @NonNull RelativeLayout journeyAgentCollapsed,
      @NonNull LinearLayout rateContainer) {
    this.rootView = rootView;
    this.agentIdentifier = agentIdentifier;
    this.agentName = agentName;
    this.agentRate = agentRate;
    this.firstLine = firstLine;
    this.journeyAgentCollapsed = journeyAgentCollapsed;
    this.rateContainer = rateContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so bind receives the layout root rather than parent; attaching,
    // when asked for, is done by addView.
    View root = inflater.inflate(R.layout.notification_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationLayoutBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by name.
    int id;
    // The four TextView lookups share a type, so a view placed under the wrong id would pass the
    // type check; only absence or a non-TextView is caught.
    missingId: {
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

      id = R.id.first_line;
      TextView firstLine = ViewBindings.findChildViewById(rootView, id);
      if (firstLine == null) {
        break missingId;
      }

      // The root needs no lookup; if it is not a RelativeLayout this cast throws
      // ClassCastException before rate_container is checked.
      RelativeLayout journeyAgentCollapsed = (RelativeLayout) rootView;

      id = R.id.rate_container;
      LinearLayout rateContainer = ViewBindings.findChildViewById(rootView, id);
      if (rateContainer == null) {
        break missingId;
      }

      // The root is cast a second time for rootView, yielding the same instance already held in
      // journeyAgentCollapsed.
      return new NotificationLayoutBinding((RelativeLayout) rootView, agentIdentifier, agentName,
          agentRate, firstLine, journeyAgentCollapsed, rateContainer);
    }
    // Reached only through a break, so id always holds the last id tried, which is the one not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
