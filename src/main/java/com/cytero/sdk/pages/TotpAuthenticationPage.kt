/*
 * Drives a six-character TOTP entry screen as a fragment. onCreateView inflates the layout, hands
 * the view model with the success-page and footer bindings to the stage base, and passes the view
 * model's success and fail handlers to StageExecutionManager. onViewCreated then wires the inputs,
 * each field reporting its text and position to the view model, observes whether the success page
 * should show, and only then calls beginStage.
 */
package com.cytero.sdk.pages

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.cytero.sdk.databinding.LayoutTotpAuthenticationBinding
import com.cytero.sdk.managers.StageExecutionManager
import com.cytero.sdk.utils.BrandingUtils
import com.cytero.sdk.utils.UiUtils
import com.cytero.sdk.utils.UxUtils
import com.cytero.sdk.viewmodels.TotpAuthenticationViewModel

internal class TotpAuthenticationPage : StagePage() {

    private val viewModel by viewModels<TotpAuthenticationViewModel>()

    /**
     * Set in onCreateView; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: LayoutTotpAuthenticationBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = LayoutTotpAuthenticationBinding.inflate(inflater)

        initialiseStageBinding(viewModel, binding.successPage, binding.footer)

        // The references are bound to this view model instance, so they call into it rather than
        // into the fragment.
        StageExecutionManager.setListeners(viewModel::onSuccess, viewModel::onFail)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        UxUtils.setTextWatchers(binding)
        setListeners()
        addObservers()

        viewModel.beginStage()

    }


    private fun addObservers() {
        // INVISIBLE keeps the success page's layout space when hidden, unlike GONE.
        viewModel.shouldShowSuccessPage.observe(viewLifecycleOwner) {
            if (it)
                binding.successPage.root.visibility = View.VISIBLE
            else
                binding.successPage.root.visibility = View.INVISIBLE
        }
    }

    fun setListeners() {
        val texts = listOf(
            binding.firstCharacter,
            binding.secondCharacter,
            binding.thirdCharacter,
            binding.fourthCharacter,
            binding.fifthCharacter,
            binding.sixthCharacter
        )

        // The list order fixes each field's index, so typing "4" in the third field calls
        // onTotpInputChanged("4", 2).
        texts.forEachIndexed { index, editText ->
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    text: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                    /* Intentionally left blank */
                }

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    /* Intentionally left blank */
                }

                override fun afterTextChanged(s: Editable?) {
                    viewModel.onTotpInputChanged(s.toString(), index)
                }
            })
        }
    }


    /**
     * Tints the success graphic, the footer check mark and the learn-more link with the inherited
     * primaryColor.
     */
    override fun setupBranding() {
        BrandingUtils.setBrandingColor(binding.successPage.shirtVector, primaryColor)
        BrandingUtils.setBrandingColor(binding.footer.cardButtonCustom.buttonCheckMark, primaryColor)
        UiUtils.addLearnMoreLink(binding.footer.cardPrivacy.description, requireActivity(), primaryColor)
    }
}
