/*
 * Binds an inflated layout_confirmation layout, a NestedScrollView root holding eight TextViews
 * for address, address label, issue date, date of birth, documnent id, expiry, gender and legal
 * name. The inflate overloads delegate to bind, which resolves the TextViews one by one and stops
 * at the first absent id, naming it in a NullPointerException. Every field is non-null once a
 * binding exists, so callers can set text on them without checks.
 */
package com.cytero.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytero.sdk.R;

public final class LayoutConfirmationBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView address;

  @NonNull
  public final TextView addressLabel;

  @NonNull
  public final TextView dateIssued;

  @NonNull
  public final TextView dob;

  /**
   * The field keeps the spelling of its layout id, documnent_id. Renaming one without the other
   * breaks the lookup in bind.
   */
  @NonNull
  public final TextView documnentId;

  @NonNull
  public final TextView expiry;

  @NonNull
  public final TextView gender;

  @NonNull
  public final TextView legalName;

  private LayoutConfirmationBinding(@NonNull NestedScrollView rootView, @NonNull TextView address,
      @NonNull TextView addressLabel, @NonNull TextView dateIssued, @NonNull TextView dob,
      @NonNull TextView documnentId, @NonNull TextView expiry, @NonNull TextView gender,
      @NonNull TextView legalName) {
    this.rootView = rootView;
    this.address = address;
    this.addressLabel = addressLabel;
    this.dateIssued = dateIssued;
    this.dob = dob;
    this.documnentId = documnentId;
    this.expiry = expiry;
    this.gender = gender;
    this.legalName = legalName;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so params follow parent; a requested attach then calls addView,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutConfirmationBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // Lookups follow field order, so the exception always names the earliest missing id in that
    // order, even when several are absent.
    missingId: {
      id = R.id.address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.address_label;
      TextView addressLabel = ViewBindings.findChildViewById(rootView, id);
      if (addressLabel == null) {
        break missingId;
      }

      id = R.id.date_issued;
      TextView dateIssued = ViewBindings.findChildViewById(rootView, id);
      if (dateIssued == null) {
        break missingId;
      }

      // Example: with address and address_label present but date_issued missing, the break happens
      // above, this line is never reached, and the message carries the full resource name of
      // date_issued.
      id = R.id.dob;
      TextView dob = ViewBindings.findChildViewById(rootView, id);
      if (dob == null) {
        break missingId;
      }

      // Must match the layout's id exactly, misspelling included; a correctly spelled id in the
      // layout would be reported missing here.
      id = R.id.documnent_id;
      TextView documnentId = ViewBindings.findChildViewById(rootView, id);
      if (documnentId == null) {
        break missingId;
      }

      id = R.id.expiry;
      TextView expiry = ViewBindings.findChildViewById(rootView, id);
      if (expiry == null) {
        break missingId;
      }

      id = R.id.gender;
      TextView gender = ViewBindings.findChildViewById(rootView, id);
      if (gender == null) {
        break missingId;
      }

      id = R.id.legal_name;
      TextView legalName = ViewBindings.findChildViewById(rootView, id);
      if (legalName == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a NestedScrollView, which happens only after
      // all eight lookups pass.
      return new LayoutConfirmationBinding((NestedScrollView) rootView, address, addressLabel,
          dateIssued, dob, documnentId, expiry, gender, legalName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
