/*
 * Registers the device once the user passes a biometric or device-credential prompt. onCreateView
 * binds the stage's views and routes StageExecutionManager's results to the view model. It also
 * builds the prompt and its info, which the view model holds. A successful authentication hands
 * its result to viewModel.registerDevice, while any prompt error fails the stage. Observers show
 * the success page and the authentication art as the stage's state changes, and setupBranding
 * tints the page with primaryColor.
 */
package com.cytero.sdk.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import com.cytero.sdk.R
import com.cytero.sdk.databinding.LayoutDeviceRegistrationBinding
import com.cytero.sdk.managers.StageExecutionManager
import com.cytero.sdk.utils.BrandingUtils
import com.cytero.sdk.utils.UiUtils
import com.cytero.sdk.viewmodels.DeviceRegistrationViewModel
import java.util.concurrent.Executor

class DeviceRegistrationPage : StagePage() {

    /**
     * viewModels() scopes the view model to this fragment, so it outlives a recreated view; the
     * prompt, its info and the listeners are rebuilt on each onCreateView.
     */
    private val viewModel: DeviceRegistrationViewModel by viewModels()
    private lateinit var binding: LayoutDeviceRegistrationBinding
    private lateinit var executor: Executor

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutDeviceRegistrationBinding.inflate(inflater)
        this.initialiseStageBinding(
            this.viewModel,
            binding.successPage,
            binding.footer,
            binding.title
        )
        // Routes stage execution results to this page's view model, and is set again each time the
        // view is created.
        StageExecutionManager.setListeners(viewModel::onSuccess, viewModel::onFail)
        executor = ContextCompat.getMainExecutor(requireContext())
        // The prompt is built here because BiometricPrompt must be created before the fragment
        // reaches the resumed state. Its callbacks arrive on the main-thread executor.
        viewModel.biometricPrompt = BiometricPrompt(this, executor,
            object : BiometricPrompt.AuthenticationCallback() {
                // Cancelling or dismissing the prompt also ends here, so it counts as a failed
                // stage.
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    super.onAuthenticationError(errorCode, errString)
                    // The toast shows the prompt's own error text, but the stage fails with the
                    // fixed device_authentication_failed message, so the error card does not
                    // depend on errString.
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.device_authentication_error, errString),
                        Toast.LENGTH_SHORT
                    ).show()
                    viewModel.onFail(getString(R.string.device_authentication_failed))
                }

                // The user proved their presence, so the device key is made and registered.
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)
                    viewModel.registerDevice(result)
                }
            })

        // Allowing DEVICE_CREDENTIAL lets the prompt fall back to the device PIN, pattern or
        // password. With it allowed, androidx's builder rejects a negative button text, so none is
        // set here.
        viewModel.promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(viewModel.titleResource))
            .setAllowedAuthenticators(BIOMETRIC_STRONG or BIOMETRIC_WEAK or DEVICE_CREDENTIAL)
            .build()

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observers are bound to viewLifecycleOwner, so each new view gets its own observers
        // and the old ones are removed with the old view.
        this.addObservers()
    }

    private fun addObservers() {
        viewModel.shouldShowSuccessPage.observe(viewLifecycleOwner) {
            if (it) {
                binding.successPage.root.visibility = View.VISIBLE
            } else {
                // INVISIBLE keeps the success page's layout space.
                binding.successPage.root.visibility = View.INVISIBLE
            }
        }

        viewModel.isSuccessful.observe(viewLifecycleOwner) {
            // Unlike the success page, the art is GONE rather than INVISIBLE until success, so it
            // takes no layout space.
            binding.authenticationArt.visibility = if (it) View.VISIBLE else View.GONE
        }
    }

    /**
     * Tints the success page's shirt, both art pieces and the footer's check mark, then adds a
     * learn-more link to the privacy card's description in the same colour.
     */
    override fun setupBranding() {
        BrandingUtils.setBrandingColor(binding.successPage.shirtVector, primaryColor)
        BrandingUtils.setBrandingColor(binding.deviceAuthenticationBrandableArtPiece, primaryColor)
        BrandingUtils.setBrandingColor(binding.deviceAuthenticationBrandableArtPiece2, primaryColor)
        BrandingUtils.setBrandingColor(binding.footer.cardButtonCustom.buttonCheckMark, primaryColor)

        UiUtils.addLearnMoreLink(
            binding.footer.cardPrivacy.description,
            requireActivity(),
            primaryColor
        )
    }
}
