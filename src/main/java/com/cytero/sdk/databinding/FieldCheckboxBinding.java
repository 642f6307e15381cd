/*
 * Binds the field_checkbox layout, a MaterialCardView root holding an AppCompatCheckBox and a
 * background ImageView. The inflate overloads create the view and pass it to bind, which finds
 * both children and also exposes the root a second time as checkboxCard.
 */
package com.cytero.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.cytero.sdk.R;

public final class FieldCheckboxBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AppCompatCheckBox checkbox;

  @NonNull
  public final ImageView checkboxBackground;

  /**
   * Refers to the same view as rootView and getRoot; nothing else is looked up for it.
   */
  @NonNull
  public final MaterialCardView checkboxCard;

  private FieldCheckboxBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatCheckBox checkbox, @NonNull ImageView checkboxBackground,
      @NonNull MaterialCardView checkboxCard) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.checkboxBackground = checkboxBackground;
    this.checkboxCard = checkboxCard;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FieldCheckboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FieldCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the view is attached at most once, by the addView call below;
    // that call requires a non-null parent.
    View root = inflater.inflate(R.layout.field_checkbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FieldCheckboxBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The checkbox is searched first, so if both children are missing the exception reports
      // checkbox.
      id = R.id.checkbox;
      AppCompatCheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.checkbox_background;
      ImageView checkboxBackground = ViewBindings.findChildViewById(rootView, id);
      if (checkboxBackground == null) {
        break missingId;
      }

      // The card is the root view itself, so it is cast rather than found; a root of another type
      // throws ClassCastException instead of the NullPointerException used for missing children.
      MaterialCardView checkboxCard = (MaterialCardView) rootView;

      return new FieldCheckboxBinding((MaterialCardView) rootView, checkbox, checkboxBackground,
          checkboxCard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
