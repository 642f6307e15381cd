/*
 * Hosts the WebAuthn stage screen. It inflates the layout, passes the view model its views through
 * the shared stage setup, and connects the view model to credential results and to
 * StageExecutionManager's success and fail callbacks. The view model controls the success overlay
 * through shouldShowSuccessPage. The page itself only swaps texts for authentication stages and
 * applies the primary brand colour.
 */
package com.cytero.sdk.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import com.cytero.sdk.R
import com.cytero.sdk.databinding.LayoutWebauthnBinding
import com.cytero.sdk.managers.StageExecutionManager
import com.cytero.sdk.types.StageTypes
import com.cytero.sdk.utils.BrandingUtils
import com.cytero.sdk.utils.UiUtils
import com.cytero.sdk.viewmodels.WebAuthnViewModel

class WebAuthnPage : StagePage() {

    private lateinit var binding: LayoutWebauthnBinding

    private val viewModel: WebAuthnViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutWebauthnBinding.inflate(layoutInflater)

        initialiseStageBinding(
            viewModel,
            binding.successPage,
            binding.footer,
            binding.title
        )

        // This is registered in onCreateView, before the fragment reaches STARTED, as
        // registerForActivityResult requires. The view model launches intent senders through it
        // and gets each result in handleCreateCredentialResult.
        viewModel.launcher = registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult(),
            viewModel::handleCreateCredentialResult
        )

        // Sends stage outcomes reported by StageExecutionManager to this view model's handlers.
        StageExecutionManager.setListeners(viewModel::onSuccess, viewModel::onFail)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.shouldShowSuccessPage.observe(viewLifecycleOwner) {
            // INVISIBLE rather than GONE keeps the overlay's layout space while it is hidden.
            if (it) binding.successPage.root.visibility = View.VISIBLE
            else binding.successPage.root.visibility = View.INVISIBLE
        }

        // Authentication stages reuse this layout with their own title and subtitle
        if (StageExecutionManager.currentStage!!.type == StageTypes.WEBAUTHN_AUTHENTICATION.typeIdentifier) {
            // A current stage must be set before the view is created, or the non-null assertion
            // above throws.
            binding.title.text = getString(R.string.device_authentication_title)
            binding.deviceAuthenticationSubtitle.text =
                getString(R.string.device_authentication_subtitle)
        }
    }

    override fun setupBranding() {
        BrandingUtils.setBrandingColor(binding.successPage.shirtVector, primaryColor)
        BrandingUtils.setBrandingColor(binding.deviceAuthenticationBrandableArtPiece, primaryColor)
        BrandingUtils.setBrandingColor(binding.deviceAuthenticationBrandableArtPiece2, primaryColor)
        BrandingUtils.setBrandingColor(binding.footer.cardButtonCustom.buttonCheckMark, primaryColor)
        UiUtils.addLearnMoreLink(
            binding.footer.cardPrivacy.description, requireActivity(), primaryColor
        )
    }
}
