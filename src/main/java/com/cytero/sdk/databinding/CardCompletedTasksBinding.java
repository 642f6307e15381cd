/*
 * Binds the completed tasks card: a ConstraintLayout root holding a RecyclerView for the list and
 * a title TextView. Callers either inflate it or bind an existing root. bind requires both
 * children and returns them as non-null fields, and otherwise throws with the missing view's
 * resource name. The binding only locates views; it sets no adapter and no text.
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

import com.cytero.sdk.R;

public final class CardCompletedTasksBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView completedTasksList;

  @NonNull
  public final TextView title;

  private CardCompletedTasksBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView completedTasksList, @NonNull TextView title) {
    this.rootView = rootView;
    this.completedTasksList = completedTasksList;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardCompletedTasksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardCompletedTasksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, and the root is added to parent separately. inflate
    // therefore returns the card's own root in both modes.
    View root = inflater.inflate(R.layout.card_completed_tasks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardCompletedTasksBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The list is checked before the title, so when both are missing the exception names
      // completed_tasks_list.
      id = R.id.completed_tasks_list;
      RecyclerView completedTasksList = ViewBindings.findChildViewById(rootView, id);
      if (completedTasksList == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new CardCompletedTasksBinding((ConstraintLayout) rootView, completedTasksList, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
