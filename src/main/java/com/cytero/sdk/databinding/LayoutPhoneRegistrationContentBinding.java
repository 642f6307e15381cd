/*
 * Binds the phone-registration content layout, a ConstraintLayout root holding a country code
 * field, a phone number field, six EditText fields named first to sixth character, two
 * LinearLayout containers, a resend TextView and an information TextView. The inflate overloads
 * create the view tree and pass its root to bind, which can also be called on an existing tree.
 * bind looks up twelve ids in alphabetical order of id name, not in on-screen or first-to-sixth
 * order, and throws on the first one missing, so every field of a built instance is non-null.
 */
package com.cytero.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytero.sdk.R;

public final class LayoutPhoneRegistrationContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnResend;

  @NonNull
  public final LinearLayout characters;

  @NonNull
  public final EditText countryCode;

  /**
   * The six character fields are independent fields with no array or index joining them; code that
   * treats them as a sequence must list first through sixth itself.
   */
  @NonNull
  public final EditText fifthCharacter;

  @NonNull
  public final EditText firstCharacter;

  @NonNull
  public final EditText fourthCharacter;

  @NonNull
  public final TextView information;

  @NonNull
  public final LinearLayout inputContainer;

  @NonNull
  public final EditText phoneNumber;

  @NonNull
  public final EditText secondCharacter;

  @NonNull
  public final EditText sixthCharacter;

  @NonNull
  public final EditText thirdCharacter;

  /**
   * Parameters follow the alphabetical id order used in bind rather than character position, so
   * fifthCharacter precedes firstCharacter; arguments must be matched by name when this list
   * changes.
   */
  private LayoutPhoneRegistrationContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnResend, @NonNull LinearLayout characters,
      @NonNull EditText countryCode, @NonNull EditText fifthCharacter,
      @NonNull EditText firstCharacter, @NonNull EditText fourthCharacter,
      @NonNull TextView information, @NonNull LinearLayout inputContainer,
      @NonNull EditText phoneNumber, @NonNull EditText secondCharacter,
      @NonNull EditText sixthCharacter, @NonNull EditText thirdCharacter) {
    this.rootView = rootView;
    this.btnResend = btnResend;
    this.characters = characters;
    this.countryCode = countryCode;
    this.fifthCharacter = fifthCharacter;
    this.firstCharacter = firstCharacter;
    this.fourthCharacter = fourthCharacter;
    this.information = information;
    this.inputContainer = inputContainer;
    this.phoneNumber = phoneNumber;
    this.secondCharacter = secondCharacter;
    this.sixthCharacter = sixthCharacter;
    this.thirdCharacter = thirdCharacter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPhoneRegistrationContentBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no container layout params until it is added to a view
    // group.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPhoneRegistrationContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed to the inflater in every case so it returns this layout's root for bind;
    // when attachToParent is true the root is added to parent just below, which throws
    // NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.layout_phone_registration_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPhoneRegistrationContentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, reported below.
    int id;
    missingId: {
      id = R.id.btn_resend;
      TextView btnResend = ViewBindings.findChildViewById(rootView, id);
      if (btnResend == null) {
        break missingId;
      }

      id = R.id.characters;
      LinearLayout characters = ViewBindings.findChildViewById(rootView, id);
      if (characters == null) {
        break missingId;
      }

      id = R.id.country_code;
      // If the layout gives this id a widget that is not an EditText, the assignment fails with
      // ClassCastException rather than the missing-view message.
      EditText countryCode = ViewBindings.findChildViewById(rootView, id);
      if (countryCode == null) {
        break missingId;
      }

      // Because fifth_character is looked up before first_character, a layout missing both reports
      // fifth_character.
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

      id = R.id.fourth_character;
      EditText fourthCharacter = ViewBindings.findChildViewById(rootView, id);
      if (fourthCharacter == null) {
        break missingId;
      }

      id = R.id.information;
      TextView information = ViewBindings.findChildViewById(rootView, id);
      if (information == null) {
        break missingId;
      }

      id = R.id.input_container;
      LinearLayout inputContainer = ViewBindings.findChildViewById(rootView, id);
      if (inputContainer == null) {
        break missingId;
      }

      id = R.id.phone_number;
      EditText phoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumber == null) {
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

      id = R.id.third_character;
      EditText thirdCharacter = ViewBindings.findChildViewById(rootView, id);
      if (thirdCharacter == null) {
        break missingId;
      }

      // The root is cast without a check; any root other than a ConstraintLayout throws
      // ClassCastException here.
      return new LayoutPhoneRegistrationContentBinding((ConstraintLayout) rootView, btnResend,
          characters, countryCode, fifthCharacter, firstCharacter, fourthCharacter, information,
          inputContainer, phoneNumber, secondCharacter, sixthCharacter, thirdCharacter);
    }
    // id holds the last id assigned before the break, which is the missing one; getResourceName
    // turns it into package:id/name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
