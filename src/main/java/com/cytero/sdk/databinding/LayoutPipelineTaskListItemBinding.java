/*
 * Binds one task row of the pipeline list, a LinearLayoutCompat root holding a completed-state
 * ImageView and a TextView for the task name. Both inflate overloads end in bind, which also wraps
 * an existing row view. bind looks up the image first, then the text, and throws on the first one
 * missing.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytero.sdk.R;

public final class LayoutPipelineTaskListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView icCompleted;

  @NonNull
  public final TextView taskName;

  private LayoutPipelineTaskListItemBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView icCompleted, @NonNull TextView taskName) {
    this.rootView = rootView;
    this.icCompleted = icCompleted;
    this.taskName = taskName;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPipelineTaskListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPipelineTaskListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so bind always gets the row root; attaching is the optional
    // addView below, which throws NullPointerException when parent is null.
    View root = inflater.inflate(R.layout.layout_pipeline_task_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPipelineTaskListItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, reported below.
    int id;
    missingId: {
      id = R.id.ic_completed;
      // A view with this id that is not an ImageView fails here with ClassCastException instead of
      // the missing-view message.
      ImageView icCompleted = ViewBindings.findChildViewById(rootView, id);
      if (icCompleted == null) {
        break missingId;
      }

      id = R.id.task_name;
      TextView taskName = ViewBindings.findChildViewById(rootView, id);
      if (taskName == null) {
        break missingId;
      }

      // The root is cast without a check; a root that is not a LinearLayoutCompat throws
      // ClassCastException.
      return new LayoutPipelineTaskListItemBinding((LinearLayoutCompat) rootView, icCompleted,
          taskName);
    }
    // If both views are absent, id holds R.id.ic_completed, so the message names ic_completed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
