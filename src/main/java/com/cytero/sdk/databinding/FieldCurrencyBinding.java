/*
 * Binds the field_currency layout, a MaterialCardView root holding one EditText. inflate creates
 * the view and hands it to bind, which requires that EditText and casts the root; getRoot returns
 * the card.
 */
package com.cytero.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.cytero.sdk.R;

public final class FieldCurrencyBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final EditText field;

  private FieldCurrencyBinding(@NonNull MaterialCardView rootView, @NonNull EditText field) {
    this.rootView = rootView;
    this.field = field;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FieldCurrencyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FieldCurrencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so the only attachment is the addView below, done when
    // attachToParent is true and requiring a non-null parent.
    View root = inflater.inflate(R.layout.field_currency, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FieldCurrencyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With a single required view, the only lookup failure is a missing field, and the exception
      // then names R.id.field; a root that is not a MaterialCardView fails later, at the cast.
      id = R.id.field;
      EditText field = ViewBindings.findChildViewById(rootView, id);
      if (field == null) {
        break missingId;
      }

      return new FieldCurrencyBinding((MaterialCardView) rootView, field);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
