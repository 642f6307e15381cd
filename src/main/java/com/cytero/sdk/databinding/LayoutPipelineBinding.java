/*
 * Binds the pipeline layout, whose root is a NestedScrollView holding four included cards: agent,
 * data privacy, completed tasks and pending tasks. Each card is found by id and handed to its own
 * binding's bind, and the four resulting bindings become this class's fields. The inflate
 * overloads build the tree and call bind; bind can also wrap an existing tree. A missing card, or
 * a view missing inside one, throws before any instance is built.
 */
package com.cytero.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytero.sdk.R;

public final class LayoutPipelineBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Each card field is a binding, not a view; a card's root is reached through getRoot() on that
   * binding.
   */
  @NonNull
  public final CardAgentExpandedBinding agentCard;

  @NonNull
  public final CardDataPrivacyBinding cardDataPrivacy;

  @NonNull
  public final CardCompletedTasksBinding completedTasksCard;

  @NonNull
  public final CardPendingTasksBinding pendingTasksCard;

  private LayoutPipelineBinding(@NonNull NestedScrollView rootView,
      @NonNull CardAgentExpandedBinding agentCard,
      @NonNull CardDataPrivacyBinding cardDataPrivacy,
      @NonNull CardCompletedTasksBinding completedTasksCard,
      @NonNull CardPendingTasksBinding pendingTasksCard) {
    this.rootView = rootView;
    this.agentCard = agentCard;
    this.cardDataPrivacy = cardDataPrivacy;
    this.completedTasksCard = completedTasksCard;
    this.pendingTasksCard = pendingTasksCard;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPipelineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPipelineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed to the inflater so bind gets the scroll view root; a requested attach
    // happens below and throws NullPointerException on a null parent.
    View root = inflater.inflate(R.layout.layout_pipeline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPipelineBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, reported below.
    int id;
    missingId: {
      id = R.id.agent_card;
      View agentCard = ViewBindings.findChildViewById(rootView, id);
      if (agentCard == null) {
        break missingId;
      }
      // The card is bound as soon as it is found, so errors inside agent_card surface before
      // card_data_privacy or any later card is checked.
      CardAgentExpandedBinding agentCardBinding = CardAgentExpandedBinding.bind(agentCard);

      id = R.id.card_data_privacy;
      View cardDataPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (cardDataPrivacy == null) {
        break missingId;
      }
      CardDataPrivacyBinding cardDataPrivacyBinding = CardDataPrivacyBinding.bind(cardDataPrivacy);

      id = R.id.completed_tasks_card;
      View completedTasksCard = ViewBindings.findChildViewById(rootView, id);
      if (completedTasksCard == null) {
        break missingId;
      }
      CardCompletedTasksBinding completedTasksCardBinding = CardCompletedTasksBinding.bind(completedTasksCard);

      id = R.id.pending_tasks_card;
      View pendingTasksCard = ViewBindings.findChildViewById(rootView, id);
      if (pendingTasksCard == null) {
        break missingId;
      }
      CardPendingTasksBinding pendingTasksCardBinding = CardPendingTasksBinding.bind(pendingTasksCard);

      // The root is cast without a check; a root other than a NestedScrollView throws
      // ClassCastException.
      return new LayoutPipelineBinding((NestedScrollView) rootView, agentCardBinding,
          cardDataPrivacyBinding, completedTasksCardBinding, pendingTasksCardBinding);
    }
    // id still holds the card id that was not found; getResourceName gives its package:id/name
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
