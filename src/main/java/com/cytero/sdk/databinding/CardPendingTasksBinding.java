/*
 * Binds the card_pending_tasks layout, a ConstraintLayout root holding a card, a list, a title and
 * an included progress button layout. bind looks up each required view in field order. For the
 * included layout it calls CardProgressButtonCustomBinding.bind, so the inner views are checked
 * too and exposed as a nested binding. The inflate overloads create the view and end in bind, and
 * getRoot returns the ConstraintLayout.
 */
package com.cytero.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.cytero.sdk.R;

public final class CardPendingTasksBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final CardProgressButtonCustomBinding cardProgressButtonButtonLayout;

  @NonNull
  public final RecyclerView pendingTasksList;

  @NonNull
  public final TextView title;

  private CardPendingTasksBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialCardView card,
      @NonNull CardProgressButtonCustomBinding cardProgressButtonButtonLayout,
      @NonNull RecyclerView pendingTasksList, @NonNull TextView title) {
    this.rootView = rootView;
    this.card = card;
    this.cardProgressButtonButtonLayout = cardProgressButtonButtonLayout;
    this.pendingTasksList = pendingTasksList;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardPendingTasksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardPendingTasksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; when attachToParent is true the view is added by hand
    // afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.card_pending_tasks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardPendingTasksBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.card_progress_button_button_layout;
      // The included layout's root is found as a plain View because only the nested bind needs its
      // concrete type, and that bind casts it itself.
      View cardProgressButtonButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardProgressButtonButtonLayout == null) {
        break missingId;
      }
      // A failure inside the nested bind throws its own exception naming the inner ID. It happens
      // before pending_tasks_list and title are checked, so a layout missing both an inner view
      // and the list reports the inner view first.
      CardProgressButtonCustomBinding cardProgressButtonBinding = CardProgressButtonCustomBinding.bind(cardProgressButtonButtonLayout);

      id = R.id.pending_tasks_list;
      RecyclerView pendingTasksList = ViewBindings.findChildViewById(rootView, id);
      if (pendingTasksList == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new CardPendingTasksBinding((ConstraintLayout) rootView, card, cardProgressButtonBinding,
          pendingTasksList, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
