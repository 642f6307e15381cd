/*
 * Binds a custom button built as a MaterialCardView that holds a text label and an icon. The root
 * is cast first and exposed as cardButton. bind then resolves the text and the icon in that order
 * and throws with the resource name of the first one that is missing.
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

public final class CardButtonCustomBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView cardButton;

  @NonNull
  public final TextView customButtonText;

  @NonNull
  public final ImageView icon;

  private CardButtonCustomBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardButton, @NonNull TextView customButtonText,
      @NonNull ImageView icon) {
    this.rootView = rootView;
    this.cardButton = cardButton;
    this.customButtonText = customButtonText;
    this.icon = icon;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardButtonCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardButtonCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.card_button_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardButtonCustomBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast happens before any lookup and before id is assigned, so a root of the wrong type
      // fails with ClassCastException rather than the missing-view message. id needs no initial
      // value because every break follows an assignment to it.
      MaterialCardView cardButton = (MaterialCardView) rootView;

      // If custom_button_text is absent, id still holds it at the break, so the message names that
      // view even though icon was never checked.
      id = R.id.custom_button_text;
      TextView customButtonText = ViewBindings.findChildViewById(rootView, id);
      if (customButtonText == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      return new CardButtonCustomBinding((MaterialCardView) rootView, cardButton, customButtonText,
          icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
