/*
 * Runs the TOTP registration stage screen: it shows a spinner until the view model emits a QR code
 * bitmap, then reveals the code and six digit fields. onCreateView builds the binding, hands it to
 * the shared stage setup and registers the view model's success and fail handlers with
 * StageExecutionManager. onViewCreated then wires the animation, observers and input listeners,
 * and only then starts the stage. Each digit typed is passed to the view model with its position.
 */
package com.cytero.sdk.pages

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.fragment.app.viewModels
import com.cytero.sdk.R
import com.cytero.sdk.databinding.LayoutTotpRegistrationBinding
import com.cytero.sdk.managers.StageExecutionManager
import com.cytero.sdk.utils.BrandingUtils
import com.cytero.sdk.utils.UiUtils
import com.cytero.sdk.utils.UxUtils
import com.cytero.sdk.viewmodels.TotpRegistrationViewModel

class TotpRegistrationPage : StagePage() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Every other method reads binding, so it must be assigned here before onViewCreated or
        // setupBranding run.
        binding = LayoutTotpRegistrationBinding.inflate(inflater)

        initialiseStageBinding(viewModel, binding.successPage, binding.footer)
        // Passes method references, so stage results go straight to this page's view model. This
        // runs each time the view is created.
        StageExecutionManager.setListeners(viewModel::onSuccess, viewModel::onFail)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        startLoadingAnimation()
        addObservers()
        setListeners()
        UxUtils.setTextWatchers(binding)

        // Called last so the observers and text listeners are already attached to whatever the
        // view model emits after the stage begins.
        viewModel.beginStage()
    }

    private fun addObservers() {
        // The QR code, its instructions and the code fields become visible only once a bitmap is
        // emitted, and nothing on this page hides them again; the loading wheel gives way to them.
        viewModel.qrCodeBitmapLiveData.observe(viewLifecycleOwner) { qrCodeBitmap ->
            binding.loadingWheel.clearAnimation()
            binding.loadingWheel.visibility = View.GONE
            binding.qrCode.visibility = View.VISIBLE
            binding.qrCodeInstructions.visibility = View.VISIBLE
            binding.code.visibility = View.VISIBLE
            binding.qrCode.setImageBitmap(qrCodeBitmap)
        }

        viewModel.shouldShowSuccessPage.observe(viewLifecycleOwner) { shouldShow ->
            if (shouldShow) {
                binding.successPage.root.visibility = View.VISIBLE
            } else {
                // INVISIBLE keeps the success page's layout space, unlike the GONE used for the
                // loading wheel.
                binding.successPage.root.visibility = View.INVISIBLE
            }
        }
    }

    // Forwards each code digit field's text to the view model along with its position.
    private fun setListeners() {
        // The list order gives the index, so index 0 to 5 is the digit position from first to
        // sixth.
        listOf(
            binding.firstCharacter,
            binding.secondCharacter,
            binding.thirdCharacter,
            binding.fourthCharacter,
            binding.fifthCharacter,
            binding.sixthCharacter
        ).forEachIndexed { index, editText ->
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    viewModel.onTotpInputChanged(s.toString(), index)
                }
            })
        }
    }

    private fun startLoadingAnimation() {
        binding.loadingWheel.let {
            // The spin keeps running until the bitmap observer clears it.
            it.startAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.spin))
        }
    }

    override fun setupBranding() {
        BrandingUtils.setBrandingColor(binding.successPage.shirtVector, primaryColor)
        BrandingUtils.setBrandingColor(binding.footer.cardButtonCustom.buttonCheckMark, primaryColor)
        BrandingUtils.setBrandingColor(binding.title, primaryColor)
        UiUtils.addLearnMoreLink(binding.footer.cardPrivacy.description, requireActivity(), primaryColor)
    }

    /**
     * viewModels() scopes the view model to this fragment, so its state outlives view recreation.
     */
    private val viewModel: TotpRegistrationViewModel by viewModels()
    /**
     * Reading this before onCreateView assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: LayoutTotpRegistrationBinding
}
