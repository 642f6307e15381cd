/*
 * Shows a stage page that asks the user to confirm identity with a biometric or device-credential
 * prompt, then reports the outcome through its view model. onCreateView inflates the layout and
 * hands the shared stage views to the StagePage base class. It also registers the view model's
 * success and failure handlers with StageExecutionManager, and stores a prompt factory and prompt
 * info on the view model. A successful prompt calls authenticateDevice, while any error shows a
 * toast and reports failure. Observers added in onViewCreated switch the success page and artwork
 * from view-model LiveData, and setupBranding tints the artwork in the primary colour.
 */
package com.cytero.sdk.pages

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import com.cytero.sdk.R
import com.cytero.sdk.databinding.LayoutDeviceAuthenticationBinding
import com.cytero.sdk.managers.StageExecutionManager
import com.cytero.sdk.utils.BrandingUtils
import com.cytero.sdk.utils.UiUtils
import com.cytero.sdk.viewmodels.DeviceAuthenticationViewModel
import java.util.concurrent.Executor

class DeviceAuthenticationPage : StagePage() {

    /**
     * The viewModels delegate scopes this view model to this fragment; it receives the prompt
     * factory and prompt info built in onCreateView.
     */
    private val viewModel: DeviceAuthenticationViewModel by viewModels()
    private lateinit var binding: LayoutDeviceAuthenticationBinding
    /**
     * Assigned in onCreateView before the prompt factory that captures it is stored on the view
     * model.
     */
    private lateinit var executor: Executor

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutDeviceAuthenticationBinding.inflate(inflater)
        // Passes the view model and the shared success page, footer and title views to the
        // StagePage base class.
        this.initialiseStageBinding(
            this.viewModel,
            binding.successPage,
            binding.footer,
            binding.title
        )
        // Passes this page's view model handlers as bound method references, so stage success and
        // failure are routed back into the same view model.
        StageExecutionManager.setListeners(viewModel::onSuccess, viewModel::onFail)
        executor = ContextCompat.getMainExecutor(requireContext())
        // The prompt is built when the stage starts: every BiometricPrompt shares the activity's
        // callback holder, which the page this one replaced clears when it is destroyed, after
        // this view was created. Its callbacks arrive on the main-thread executor, so the Toast
        // and view-model calls below run on the UI thread.
        viewModel.biometricPrompt = {
            BiometricPrompt(this, executor,
                object : BiometricPrompt.AuthenticationCallback() {
                    override fun onAuthenticationError(
                        errorCode: Int, errString: CharSequence
                    ) {
                        super.onAuthenticationError(errorCode, errString)
                        Toast.makeText(
                            requireContext(),
                            getString(R.string.device_authentication_error, errString),
                            Toast.LENGTH_SHORT
                        ).show()
                        // Every prompt error, including a user cancelling, ends in onFail with a
                        // fixed localized message; the raw errString appears only in the toast.
                        viewModel.onFail(getString(R.string.device_authentication_failed))

                    }

                    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                        super.onAuthenticationSucceeded(result)
                        // Only authenticateDevice is triggered; the result's crypto object and
                        // authentication type are not read here.
                        viewModel.authenticateDevice()
                    }
                })
        }

        // Accepts strong or weak biometrics or the device PIN, pattern or password; with
        // DEVICE_CREDENTIAL allowed the builder must not set a negative button, and this one sets
        // none.
        viewModel.promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.device_authentication_title))
            .setSubtitle(getString(R.string.device_authentication_subtitle))
            .setAllowedAuthenticators(BIOMETRIC_STRONG or BIOMETRIC_WEAK or DEVICE_CREDENTIAL)
            .build()

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are tied to viewLifecycleOwner, so they stop with the view and are added again
        // if the view is recreated.
        this.addObservers()
    }

    private fun addObservers() {
        viewModel.shouldShowSuccessPage.observe(viewLifecycleOwner) {
            if (it) {
                binding.successPage.root.visibility = View.VISIBLE
            } else {
                // INVISIBLE keeps the success page's layout space while it is hidden, unlike the
                // GONE used for the artwork below.
                binding.successPage.root.visibility = View.INVISIBLE
            }
        }

        viewModel.isSuccessful.observe(viewLifecycleOwner) {
            binding.authenticationArt.visibility = if (it) View.VISIBLE else View.GONE
        }
    }

    override fun setupBranding() {
        BrandingUtils.setBrandingColor(binding.successPage.shirtVector, this.primaryColor)
        BrandingUtils.setBrandingColor(
            binding.deviceAuthenticationBrandableArtPiece,
            this.primaryColor
        )
        BrandingUtils.setBrandingColor(
            binding.deviceAuthenticationBrandableArtPiece2,
            this.primaryColor
        )
        BrandingUtils.setBrandingColor(
            binding.footer.cardButtonCustom.buttonCheckMark,
            this.primaryColor
        )

        UiUtils.addLearnMoreLink(
            binding.footer.cardPrivacy.description,
            this.requireActivity(),
            this.primaryColor
        )
    }

    /**
     * Asks BiometricManager about strong biometrics or device credential and only logs the answer,
     * except when nothing is enrolled, where it opens the system enrolment screen; any other
     * result matches no branch and does nothing.
     */
    private fun checkAuthenticationAvailability() {
        val biometricManager = BiometricManager.from(this.requireContext())
        when (biometricManager.canAuthenticate(BIOMETRIC_STRONG or DEVICE_CREDENTIAL)) {
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                Log.e("MY_APP_TAG", "No biometric features available on this device.")
            }

            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                // Prompts the user to create credentials that your app accepts.
                val enrollIntent = Intent(Settings.ACTION_BIOMETRIC_ENROLL).apply {
                    // The extra lists the same three authenticators the prompt accepts, so
                    // enrolment can offer any of them.
                    putExtra(
                        Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED,
                        BIOMETRIC_STRONG or DEVICE_CREDENTIAL or BIOMETRIC_WEAK
                    )
                }
                startActivityForResult(enrollIntent, 523)
            }

            BiometricManager.BIOMETRIC_SUCCESS ->
                Log.d("MY_APP_TAG", "App can authenticate using biometrics.")

            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE ->
                Log.e("MY_APP_TAG", "Biometric features are currently unavailable.")
        }
    }


}
