/*
 * Holds typed references to the views of the layout_totp_registration layout, so callers reach its
 * title, QR image, loading wheel, six character fields and containers without looking views up
 * themselves. Both inflate overloads inflate that layout and hand the root to bind, which is the
 * only way an instance is built. bind resolves every required id below the root and wraps the
 * footer and success page in their own binding objects. It then either returns an instance with
 * every field set or throws, naming the first id it could not find.
 */
package com.cytero.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytero.sdk.R;

/**
 * All fields are final and set once by the private constructor, which only bind calls, so any
 * instance a caller holds has every reference populated.
 */
public final class LayoutTotpRegistrationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout code;

  @NonNull
  public final TextView deviceAuthenticationSubtitle;

  @NonNull
  public final EditText fifthCharacter;

  @NonNull
  public final EditText firstCharacter;

  /**
   * Holds a nested binding rather than a raw view: bind passes the view found under R.id.footer to
   * LayoutStageFooterBinding.bind, so the footer's own children are reached through this object.
   */
  @NonNull
  public final LayoutStageFooterBinding footer;

  @NonNull
  public final EditText fourthCharacter;

  @NonNull
  public final ImageView loadingWheel;

  @NonNull
  public final ImageView qrCode;

  @NonNull
  public final TextView qrCodeInstructions;

  @NonNull
  public final EditText secondCharacter;

  @NonNull
  public final EditText sixthCharacter;

  /**
   * Nested binding built the same way as footer, from the view found under R.id.success_page.
   */
  @NonNull
  public final LayoutSuccessBinding successPage;

  @NonNull
  public final EditText thirdCharacter;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout totpContent;

  @NonNull
  public final ScrollView totpScrollContainer;

  /**
   * Arguments are positional and follow the alphabetical field order, not the digit order of the
   * character fields; fifthCharacter and firstCharacter are both EditText, so swapping them at the
   * call in bind would compile and silently bind the wrong fields.
   */
  private LayoutTotpRegistrationBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout code, @NonNull TextView deviceAuthenticationSubtitle,
      @NonNull EditText fifthCharacter, @NonNull EditText firstCharacter,
      @NonNull LayoutStageFooterBinding footer, @NonNull EditText fourthCharacter,
      @NonNull ImageView loadingWheel, @NonNull ImageView qrCode,
      @NonNull TextView qrCodeInstructions, @NonNull EditText secondCharacter,
      @NonNull EditText sixthCharacter, @NonNull LayoutSuccessBinding successPage,
      @NonNull EditText thirdCharacter, @NonNull TextView title,
      @NonNull ConstraintLayout totpContent, @NonNull ScrollView totpScrollContainer) {
    this.rootView = rootView;
    this.code = code;
    this.deviceAuthenticationSubtitle = deviceAuthenticationSubtitle;
    this.fifthCharacter = fifthCharacter;
    this.firstCharacter = firstCharacter;
    this.footer = footer;
    this.fourthCharacter = fourthCharacter;
    this.loadingWheel = loadingWheel;
    this.qrCode = qrCode;
    this.qrCodeInstructions = qrCodeInstructions;
    this.secondCharacter = secondCharacter;
    this.sixthCharacter = sixthCharacter;
    this.successPage = successPage;
    this.thirdCharacter = thirdCharacter;
    this.title = title;
    this.totpContent = totpContent;
    this.totpScrollContainer = totpScrollContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTotpRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflater has no container to build layout params from, so the root's
    // layout_* attributes are not applied until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTotpRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here so that parent only supplies layout params; if the inflater
    // attached the view, it would return parent instead of the inflated root, and bind would
    // search the wrong view.
    View root = inflater.inflate(R.layout.layout_totp_registration, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order; the first null breaks out of the labelled block while id still
   * holds that view's id, so only one missing view is reported even when several are absent.
   */
  @NonNull
  public static LayoutTotpRegistrationBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.code;
      // findChildViewById returns its generic type through an unchecked cast, so a view with this
      // id that is not a LinearLayout throws ClassCastException at this assignment instead of the
      // missing-view error.
      LinearLayout code = ViewBindings.findChildViewById(rootView, id);
      if (code == null) {
        break missingId;
      }

      id = R.id.device_authentication_subtitle;
      TextView deviceAuthenticationSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (deviceAuthenticationSubtitle == null) {
        break missingId;
      }

      id = R.id.fifth_character;
      EditText fifthCharacter = ViewBindings.findChildViewById(rootView, id);
      if (fifthCharacter == null) {
        break missingId;
      }

      id = R.id.first_character;
      EditText firstCharacter = ViewBindings.findChildViewById(rootView, id);
      if (firstCharacter == null) {
        break missingId;
      }

      id = R.id.footer;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      // The footer's bind checks its own required children and can throw before the lookups below
      // this line run.
      LayoutStageFooterBinding binding_footer = LayoutStageFooterBinding.bind(footer);

      id = R.id.fourth_character;
      EditText fourthCharacter = ViewBindings.findChildViewById(rootView, id);
      if (fourthCharacter == null) {
        break missingId;
      }

      id = R.id.loading_wheel;
      ImageView loadingWheel = ViewBindings.findChildViewById(rootView, id);
      if (loadingWheel == null) {
        break missingId;
      }

      id = R.id.qr_code;
      ImageView qrCode = ViewBindings.findChildViewById(rootView, id);
      if (qrCode == null) {
        break missingId;
      }

      id = R.id.qr_code_instructions;
      TextView qrCodeInstructions = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeInstructions == null) {
        break missingId;
      }

      id = R.id.second_character;
      EditText secondCharacter = ViewBindings.findChildViewById(rootView, id);
      if (secondCharacter == null) {
        break missingId;
      }

      id = R.id.sixth_character;
      EditText sixthCharacter = ViewBindings.findChildViewById(rootView, id);
      if (sixthCharacter == null) {
        break missingId;
      }

      id = R.id.success_page;
      View successPage = ViewBindings.findChildViewById(rootView, id);
      if (successPage == null) {
        break missingId;
      }
      LayoutSuccessBinding binding_successPage = LayoutSuccessBinding.bind(successPage);

      id = R.id.third_character;
      EditText thirdCharacter = ViewBindings.findChildViewById(rootView, id);
      if (thirdCharacter == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.totp_content;
      ConstraintLayout totpContent = ViewBindings.findChildViewById(rootView, id);
      if (totpContent == null) {
        break missingId;
      }

      id = R.id.totp_scroll_container;
      ScrollView totpScrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (totpScrollContainer == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout; otherwise this cast throws ClassCastException
      // even though every lookup above succeeded.
      return new LayoutTotpRegistrationBinding((ConstraintLayout) rootView, code,
          deviceAuthenticationSubtitle, fifthCharacter, firstCharacter, binding_footer,
          fourthCharacter, loadingWheel, qrCode, qrCodeInstructions, secondCharacter,
          sixthCharacter, binding_successPage, thirdCharacter, title, totpContent,
          totpScrollContainer);
    }
    // Turns the stored int id into its full resource name; for example, a layout without the title
    // view yields a message ending in ":id/title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
