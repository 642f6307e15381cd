/*
 * Binds an inflated field_signing_pad layout, a MaterialCardView root holding a clear button
 * TextView, a SignatureView and an icon ImageView. The inflate overloads end in bind, which checks
 * each child in the order btn_clear, signature_view, signing_pad_icon_background. The first
 * missing id is reported through a NullPointerException, and the binding is built only when all
 * three are present.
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
import com.cytero.sdk.views.SignatureView;

public final class FieldSigningPadBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView btnClear;

  @NonNull
  public final SignatureView signatureView;

  @NonNull
  public final ImageView signingPadIconBackground;

  private FieldSigningPadBinding(@NonNull MaterialCardView rootView, @NonNull TextView btnClear,
      @NonNull SignatureView signatureView, @NonNull ImageView signingPadIconBackground) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.signatureView = signatureView;
    this.signingPadIconBackground = signingPadIconBackground;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FieldSigningPadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FieldSigningPadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to the addView call below, so parent only supplies layout params here
    // and must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.field_signing_pad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FieldSigningPadBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_clear;
      TextView btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.signature_view;
      // The generic lookup casts to the assigned type, so a view carrying this id that is not a
      // SignatureView throws ClassCastException rather than reaching the missing-id path.
      SignatureView signatureView = ViewBindings.findChildViewById(rootView, id);
      if (signatureView == null) {
        break missingId;
      }

      id = R.id.signing_pad_icon_background;
      ImageView signingPadIconBackground = ViewBindings.findChildViewById(rootView, id);
      if (signingPadIconBackground == null) {
        break missingId;
      }

      return new FieldSigningPadBinding((MaterialCardView) rootView, btnClear, signatureView,
          signingPadIconBackground);
    }
    // Example: if btn_clear and signature_view exist but the icon does not, id holds
    // R.id.signing_pad_icon_background, and its full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
