package com.cytero.sdk.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.cytero.sdk.databinding.LayoutPhoneRegistrationContentBinding
import com.cytero.sdk.utils.UxUtils
import com.cytero.sdk.viewmodels.PhoneRegistrationViewModel

/**
 * Phone stage content that takes a phone number and, once a code has been sent to it, the six
 * digits of that code.
 */
class PhoneRegistrationContent : Fragment() {

    private lateinit var binding: LayoutPhoneRegistrationContentBinding
    /**
     * Scoped to the phone stage page, so the number and code typed here reach the page's view
     * model.
     */
    private val viewModel: PhoneRegistrationViewModel by viewModels({ requireParentFragment() })

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutPhoneRegistrationContentBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        UxUtils.setTextWatchers(binding)
        setListeners()
        addObservers()
    }

    private fun addObservers() {
        viewModel.captionText.observe(viewLifecycleOwner) {
            binding.information.text = it
        }
        // The number is asked for until a code has been sent; then the code and resend are shown.
        viewModel.isSendingCode.observe(viewLifecycleOwner) { isSendingCode ->
            binding.inputContainer.isVisible = !isSendingCode
            binding.characters.isVisible = isSendingCode
            binding.btnResend.isVisible = isSendingCode
        }
        viewModel.resendText.observe(viewLifecycleOwner) {
            binding.btnResend.text = it
        }
        viewModel.resendColor.observe(viewLifecycleOwner) {
            binding.btnResend.setTextColor(it)
        }
        // Hide the content once registration has succeeded
        viewModel.isSuccessful.observe(viewLifecycleOwner) {
            binding.root.isVisible = !it
        }
    }

    /**
     * Keeps the view model's phone model equal to what is typed, so start() sends the code to
     * that number and then submits the code.
     */
    private fun setListeners() {
        val phoneModel = viewModel.phoneModel
        binding.countryCode.doAfterTextChanged {
            phoneModel.countryCode.value = it.toString()
        }
        binding.phoneNumber.doAfterTextChanged {
            phoneModel.phoneNumber.value = it.toString()
        }
        listOf(
            binding.firstCharacter to phoneModel.firstCharacter,
            binding.secondCharacter to phoneModel.secondCharacter,
            binding.thirdCharacter to phoneModel.thirdCharacter,
            binding.fourthCharacter to phoneModel.fourthCharacter,
            binding.fifthCharacter to phoneModel.fifthCharacter,
            binding.sixthCharacter to phoneModel.sixthCharacter
        ).forEach { (editText, character) ->
            editText.doAfterTextChanged {
                character.value = it.toString()
            }
        }
        binding.btnResend.setOnClickListener(viewModel.resendOnClick)
    }
}
