/*
 * Binds the card_progress_button_custom layout, a MaterialCardView root with a check-mark
 * container, a check-mark image, a progress bar and a text. It is used on its own through inflate
 * or bind, and CardPendingTasksBinding also binds it from an included view. In both cases bind
 * checks the four children and returns the instance.
 */
package com.cytero.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.cytero.sdk.R;

public final class CardProgressButtonCustomBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final FrameLayout buttonCheckContainer;

  @NonNull
  public final ImageView buttonCheckMark;

  /**
   * Same object as the root view, since bind assigns the cast root to it.
   */
  @NonNull
  public final MaterialCardView cardProgressButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView progressButtonText;

  private CardProgressButtonCustomBinding(@NonNull MaterialCardView rootView,
      @NonNull FrameLayout buttonCheckContainer, @NonNull ImageView buttonCheckMark,
      @NonNull MaterialCardView cardProgressButton, @NonNull ProgressBar progressBar,
      @NonNull TextView progressButtonText) {
    this.rootView = rootView;
    this.buttonCheckContainer = buttonCheckContainer;
    this.buttonCheckMark = buttonCheckMark;
    this.cardProgressButton = cardProgressButton;
    this.progressBar = progressBar;
    this.progressButtonText = progressButtonText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardProgressButtonCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardProgressButtonCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the new view layout parameters from the parent;
    // the addView step below is the only place it is attached.
    View root = inflater.inflate(R.layout.card_progress_button_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardProgressButtonCustomBinding bind(@NonNull View rootView) {
    int id;
    // IDs are checked in the order container, check mark, progress bar, text. Because id is
    // overwritten before each lookup, the first view not found is the one named in the exception.
    missingId: {
      id = R.id.button_check_container;
      FrameLayout buttonCheckContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonCheckContainer == null) {
        break missingId;
      }

      id = R.id.button_check_mark;
      ImageView buttonCheckMark = ViewBindings.findChildViewById(rootView, id);
      if (buttonCheckMark == null) {
        break missingId;
      }

      // The root is cast between lookups, so a root that is not a MaterialCardView throws
      // ClassCastException here, after the first two children were already found.
      MaterialCardView cardProgressButton = (MaterialCardView) rootView;

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_button_text;
      TextView progressButtonText = ViewBindings.findChildViewById(rootView, id);
      if (progressButtonText == null) {
        break missingId;
      }

      return new CardProgressButtonCustomBinding((MaterialCardView) rootView, buttonCheckContainer,
          buttonCheckMark, cardProgressButton, progressBar, progressButtonText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
