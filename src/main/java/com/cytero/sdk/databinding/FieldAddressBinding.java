/*
 * Binds the field_address layout, a MaterialCardView root holding an EditText and a
 * FragmentContainerView. inflate creates the view and hands it to bind, which requires both
 * children and casts the root. The binding only keeps references to views and does not touch any
 * fragment placed in the container.
 */
package com.cytero.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.cytero.sdk.R;

public final class FieldAddressBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final FragmentContainerView autocompleteSupportFragment;

  @NonNull
  public final EditText field;

  private FieldAddressBinding(@NonNull MaterialCardView rootView,
      @NonNull FragmentContainerView autocompleteSupportFragment, @NonNull EditText field) {
    this.rootView = rootView;
    this.autocompleteSupportFragment = autocompleteSupportFragment;
    this.field = field;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FieldAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FieldAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only the layout parameters come from parent here; attaching, if asked for, is done by
    // addView, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.field_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FieldAddressBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The container is looked up before the text field, so when both are missing the exception
      // names autocomplete_support_fragment.
      id = R.id.autocomplete_support_fragment;
      FragmentContainerView autocompleteSupportFragment = ViewBindings.findChildViewById(rootView, id);
      if (autocompleteSupportFragment == null) {
        break missingId;
      }

      id = R.id.field;
      EditText field = ViewBindings.findChildViewById(rootView, id);
      if (field == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a MaterialCardView; the lookups above do not check
      // the root's type.
      return new FieldAddressBinding((MaterialCardView) rootView, autocompleteSupportFragment,
          field);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
