/*
 * Binds the field_calendar layout, a MaterialCardView root holding a calendar ImageView and a date
 * EditText. Both inflate overloads end in bind, which finds the two children, fails with a
 * NullPointerException naming the first missing one, and otherwise wraps them with the cast root.
 */
package com.cytero.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.cytero.sdk.R;

public final class FieldCalendarBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView buttonCalendar;

  @NonNull
  public final EditText dateField;

  /**
   * Private, so instances come only from bind and every field is non-null once an object exists.
   */
  private FieldCalendarBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView buttonCalendar, @NonNull EditText dateField) {
    this.rootView = rootView;
    this.buttonCalendar = buttonCalendar;
    this.dateField = dateField;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FieldCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FieldCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout parameters; with attachToParent false
    // the returned view is left unattached for the caller to add.
    View root = inflater.inflate(R.layout.field_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FieldCalendarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button_calendar;
      ImageView buttonCalendar = ViewBindings.findChildViewById(rootView, id);
      if (buttonCalendar == null) {
        break missingId;
      }

      id = R.id.date_field;
      EditText dateField = ViewBindings.findChildViewById(rootView, id);
      if (dateField == null) {
        break missingId;
      }

      return new FieldCalendarBinding((MaterialCardView) rootView, buttonCalendar, dateField);
    }
    // For example, with button_calendar present and date_field missing, id still holds
    // R.id.date_field here, and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
