/*
 * Binds the card_error layout, whose root is a MaterialCardView containing an error image and a
 * message text. The inflate overloads create the view and pass it to bind, which checks the two
 * required children and builds the instance; a caller that already has the view can call bind
 * directly.
 */
package com.cytero.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.cytero.sdk.R;

public final class CardErrorBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView cardError;

  @NonNull
  public final ImageView errorImage;

  @NonNull
  public final TextView errorMessage;

  private CardErrorBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCardView cardError,
      @NonNull ImageView errorImage, @NonNull TextView errorMessage) {
    this.rootView = rootView;
    this.cardError = cardError;
    this.errorImage = errorImage;
    this.errorMessage = errorMessage;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.card_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardErrorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The card is the root view itself, so it is cast rather than searched for. cardError and
      // rootView end up as the same object, and a root of another type fails here with a
      // ClassCastException before any ID is checked.
      MaterialCardView cardError = (MaterialCardView) rootView;

      id = R.id.error_image;
      ImageView errorImage = ViewBindings.findChildViewById(rootView, id);
      if (errorImage == null) {
        break missingId;
      }

      id = R.id.error_message;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      return new CardErrorBinding((MaterialCardView) rootView, cardError, errorImage, errorMessage);
    }
    // Reached only after a break, with id set to the view that was not found; getResourceName
    // turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
