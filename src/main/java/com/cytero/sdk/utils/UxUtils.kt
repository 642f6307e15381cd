/*
 * Moves focus between rows of small EditText fields and hides the soft keyboard when entry is
 * finished. It covers a three-part SSN entry and three six-box code layouts. Each field gets a key
 * listener tied to its neighbours: Delete on an empty field jumps back, and a digit on a full
 * field jumps forward. The SSN sections also get text watchers that advance focus at 3 and 2
 * characters and hide the keyboard at 4. Every key listener returns false, so the EditText still
 * gets its own default handling of the key.
 */
package com.cytero.sdk.utils

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.cytero.sdk.databinding.LayoutPhoneRegistrationContentBinding
import com.cytero.sdk.databinding.LayoutSsnVerificationBinding
import com.cytero.sdk.databinding.LayoutTotpAuthenticationBinding
import com.cytero.sdk.databinding.LayoutTotpRegistrationBinding

class UxUtils {
    companion object {
        /**
         * The watchers read the section's whole length rather than the count argument. So focus
         * moves after any change that leaves exactly the target length. For example, typing the
         * third digit into firstSection moves to secondSection, and so does pasting a
         * three-character value.
         */
        fun setSsnTextWatchers(binding: LayoutSsnVerificationBinding, context: Context) = with(binding) {
            with(firstSection) {
                addTextChangedListener(
                    object : TextWatcher {
                        override fun afterTextChanged(it: Editable) {}
                        override fun beforeTextChanged(
                            text: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }

                        override fun onTextChanged(
                            text: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                            if (firstSection.length() == 3) {
                                secondSection.requestFocus()
                            }
                        }

                    }
                )
            }
            with(secondSection) {
                addTextChangedListener(
                    object : TextWatcher {
                        override fun afterTextChanged(it: Editable) {}
                        override fun beforeTextChanged(
                            text: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }

                        override fun onTextChanged(
                            text: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                            if (secondSection.length() == 2) {
                                thirdSection.requestFocus()
                            }
                        }
                    }
                )
            }
            with(thirdSection) {
                addTextChangedListener(
                    object : TextWatcher {
                        override fun afterTextChanged(it: Editable) {}
                        override fun beforeTextChanged(
                            text: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }

                        override fun onTextChanged(
                            text: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                            // A full third section ends the 3-2-4 sequence. There is nowhere
                            // further to move focus, so the keyboard is hidden instead.
                            if (thirdSection.length() == 4) {
                                hideSoftKeyboard(thirdSection, context)
                            }
                        }
                    }
                )
            }
            // The three sections form a chain. thirdSection has no next field and firstSection has
            // no previous one, so those directions do nothing. Each call sets a different view's
            // listener, so the order of the calls does not matter.
            setOnKeyListener(thirdSection, secondSection, null)
            setOnKeyListener(firstSection, null, secondSection)
            setOnKeyListener(secondSection, firstSection, thirdSection)
        }

        /**
         * Links six single-character boxes in order. Delete in an empty first box does nothing. A
         * digit typed into the full sixth box hides the keyboard, because that box has no next
         * field.
         */
        fun setTextWatchers(binding: LayoutPhoneRegistrationContentBinding) = with(binding) {
            setOnPhoneCodeKeyListener(firstCharacter, null, secondCharacter)
            setOnPhoneCodeKeyListener(secondCharacter, firstCharacter, thirdCharacter)
            setOnPhoneCodeKeyListener(thirdCharacter, secondCharacter, fourthCharacter)
            setOnPhoneCodeKeyListener(fourthCharacter, thirdCharacter, fifthCharacter)
            setOnPhoneCodeKeyListener(fifthCharacter, fourthCharacter, sixthCharacter)
            setOnPhoneCodeKeyListener(sixthCharacter, fifthCharacter, null)
        }

        /**
         * Same six-box chain as the phone layout, applied to this binding's identically named
         * fields.
         */
        fun setTextWatchers(binding: LayoutTotpRegistrationBinding) = with(binding) {
            setOnPhoneCodeKeyListener(firstCharacter, null, secondCharacter)
            setOnPhoneCodeKeyListener(secondCharacter, firstCharacter, thirdCharacter)
            setOnPhoneCodeKeyListener(thirdCharacter, secondCharacter, fourthCharacter)
            setOnPhoneCodeKeyListener(fourthCharacter, thirdCharacter, fifthCharacter)
            setOnPhoneCodeKeyListener(fifthCharacter, fourthCharacter, sixthCharacter)
            setOnPhoneCodeKeyListener(sixthCharacter, fifthCharacter, null)
        }

        /**
         * Same six-box chain again, for the authentication layout.
         */
        fun setTextWatchers(binding: LayoutTotpAuthenticationBinding) = with(binding) {
            setOnPhoneCodeKeyListener(firstCharacter, null, secondCharacter)
            setOnPhoneCodeKeyListener(secondCharacter, firstCharacter, thirdCharacter)
            setOnPhoneCodeKeyListener(thirdCharacter, secondCharacter, fourthCharacter)
            setOnPhoneCodeKeyListener(fourthCharacter, thirdCharacter, fifthCharacter)
            setOnPhoneCodeKeyListener(fifthCharacter, fourthCharacter, sixthCharacter)
            setOnPhoneCodeKeyListener(sixthCharacter, fifthCharacter, null)
        }

        /**
         * The listener does not check event.action, so the checks run on both key down and key up.
         * Delete in an empty field moves focus back and puts the cursor at the end of the previous
         * field. For example, if the previous field holds "12", setSelection(2) is called. A digit
         * on a field already at UiUtils.getMaxLength moves forward, but only into an empty next
         * field.
         */
        fun setOnKeyListener(editText: EditText, previousEditText: EditText?, nextEditText: EditText?) {
            editText.setOnKeyListener { _: View, keyCode: Int, event: KeyEvent ->
                if (previousEditText != null && editText.length() == 0 && keyCode == KeyEvent.KEYCODE_DEL) {
                    previousEditText.requestFocus()
                    previousEditText.setSelection(previousEditText.length())
                } else if (keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 && editText.length() == UiUtils.getMaxLength(
                        editText
                    )
                ) {
                    if (nextEditText != null && nextEditText.length() == 0) {
                        nextEditText.requestFocus()
                    }
                }

                // Returning false leaves the event unconsumed, so the EditText's default key
                // handling still runs after this logic.
                false
            }
        }

        /**
         * Like setOnKeyListener, but a digit on a full box replaces the box's content before
         * moving on. For example, a box holding "4" with an empty next box becomes "7" when 7 is
         * pressed, and focus moves to the next box. If the next box is already filled, nothing
         * happens.
         */
        private fun setOnPhoneCodeKeyListener(editText: EditText, previousEditText: EditText?, nextEditText: EditText?) {
            editText.setOnKeyListener { _: View, keyCode: Int, event: KeyEvent ->
                if (previousEditText != null && editText.length() == 0 && keyCode == KeyEvent.KEYCODE_DEL) {
                    previousEditText.requestFocus()
                    previousEditText.setSelection(previousEditText.length())
                } else if (keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 && editText.length() == UiUtils.getMaxLength(editText)) {
                    if (nextEditText != null && nextEditText.length() == 0) {
                        // Field is already full: overwrite it with the typed digit and move on
                        editText.setText(event.unicodeChar.toChar().toString())
                        nextEditText.requestFocus()

                    } else if (nextEditText == null) {
                        // In the last box there is no next field to move to, so a digit on a full
                        // box closes the keyboard instead.
                        hideSoftKeyboard(editText, editText.context)
                    }
                }
                false
            }
        }

        /**
         * The safe cast means nothing happens if the service is not an InputMethodManager. The
         * view's window token picks the window whose input is hidden, and flag 0 requests no
         * special hide behaviour.
         */
        private fun hideSoftKeyboard(view: View, context: Context) {
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(
                view.windowToken,
                0
            )
        }

        /**
         * Extension declared in the companion object, so callers need it in scope to use it on an
         * EditText. Returning true for IME_ACTION_DONE consumes the action after the keyboard is
         * hidden. Any other action returns false and keeps its default behaviour.
         */
        fun EditText.closeKeyBoardOnDone() {
            setOnEditorActionListener { _, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideSoftKeyboard(this, context)
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }
        }
    }
}
