/*
 * Binds an inflated field_radiobox layout whose MaterialCardView root holds a description TextView
 * and a MaterialCardView named radio. The root is exposed twice, as getRoot() and as container.
 * The inflate overloads funnel into bind, which resolves the children in a fixed order and stops
 * at the first missing one.
 */
package com.cytero.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.cytero.sdk.R;

public final class FieldRadioboxBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView container;

  @NonNull
  public final TextView description;

  @NonNull
  public final MaterialCardView radio;

  private FieldRadioboxBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView container, @NonNull TextView description,
      @NonNull MaterialCardView radio) {
    this.rootView = rootView;
    this.container = container;
    this.description = description;
    this.radio = radio;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FieldRadioboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FieldRadioboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params can be built from it; it is added manually below,
    // so a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.field_radiobox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FieldRadioboxBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      // The lookup helper searches the root's descendants rather than the root itself, so
      // container is taken from the root by cast, and that cast runs before any child lookup.
      MaterialCardView container = (MaterialCardView) rootView;

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // Reached only after description was found. If radio is absent, id now holds R.id.radio, and
      // the exception names radio rather than description.
      id = R.id.radio;
      MaterialCardView radio = ViewBindings.findChildViewById(rootView, id);
      if (radio == null) {
        break missingId;
      }

      // rootView and container are the same object, so a change made through either one shows in
      // both.
      return new FieldRadioboxBinding((MaterialCardView) rootView, container, description, radio);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
