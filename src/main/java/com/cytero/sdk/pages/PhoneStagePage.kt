/*
 * Hosts the phone stage: it inflates the stage layout, ties the page's view model to the success
 * page and footer, and sends stage results from StageExecutionManager to that view model. Once the
 * view exists, it chooses the content fragment for the content container from the current stage
 * type. While a code is being sent in a verification stage, it switches that container to
 * registration content. Observers then drive the visibility of the success page, content, caption
 * and header from the view model's LiveData flags.
 */
package com.cytero.sdk.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.MediatorLiveData
import com.cytero.sdk.R
import com.cytero.sdk.databinding.LayoutPhoneRegistrationStageBinding
import com.cytero.sdk.managers.StageExecutionManager
import com.cytero.sdk.types.StageTypes
import com.cytero.sdk.utils.BrandingUtils
import com.cytero.sdk.utils.UiUtils
import com.cytero.sdk.viewmodels.PhoneRegistrationViewModel

class PhoneStagePage : StagePage() {
    private lateinit var binding: LayoutPhoneRegistrationStageBinding
    private val viewModel: PhoneRegistrationViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = LayoutPhoneRegistrationStageBinding.inflate(layoutInflater)
        initialiseStageBinding(viewModel, binding.successPage, binding.footer)

        viewModel.successTitle = getString(R.string.phone_registration_success_caption)

        // In a verification stage, starting a code send swaps the content to the registration
        // fragment; in any other stage type this observer changes nothing.
        viewModel.isSendingCode.observe(viewLifecycleOwner) {
            if (it) {
                val stageType = StageExecutionManager.currentStage?.type

                if (stageType == StageTypes.PHONE_NUMBER_VERIFICATION.typeIdentifier) {
                    replaceFragment(PhoneRegistrationContent())
                }
            }
        }

        //Add "Learn More" link to privacy card
        binding.footer.cardPrivacy.description.post {
            UiUtils.addLearnMoreLink(binding.footer.cardPrivacy.description, requireActivity(),
                bootstrap?.branding?.primaryColor)
        }

        // Stage results go to the page's view model, which its content fragments share, so they
        // observe the same outcome.
        StageExecutionManager.setListeners(viewModel::onSuccess, viewModel::onFail)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addObservers()

        val stageType = StageExecutionManager.currentStage?.type

        // Every stage type other than registration, including a null current stage, falls through
        // to the verification content.
        if (stageType == StageTypes.PHONE_NUMBER_REGISTRATION.typeIdentifier) {
            replaceFragment(PhoneRegistrationContent())
        } else {
            replaceFragment(PhoneVerificationContent())
        }
    }

    private fun addObservers() {
        viewModel.shouldShowSuccessPage.observe(viewLifecycleOwner) {
            if (it) {
                binding.successPage.root.visibility = View.VISIBLE
            } else {
                binding.successPage.root.visibility = View.INVISIBLE
            }
        }

        viewModel.isSuccessful.observe(viewLifecycleOwner) {
            // Success hides the content and caption with INVISIBLE, so they keep their layout
            // space.
            val visibilityState = if (it) View.INVISIBLE else View.VISIBLE

            binding.phoneStageContent.visibility = visibilityState
            binding.stageCaption.visibility = visibilityState
        }

        // The mediator recomputes header visibility whenever either flag emits. The empty observer
        // is needed because a MediatorLiveData only listens to its sources while it is observed.
        // Both flags must already hold a value when either emits, since the reads use !!.
        val mediatorLiveData: MediatorLiveData<Boolean> = MediatorLiveData()
        mediatorLiveData.addSource(viewModel.isTitleVisible) {
            val isTitleVisible = viewModel.isTitleVisible.value!!
            val isSuccessful = viewModel.isSuccessful.value!!
            stageHeaderVisibility(isTitleVisible, isSuccessful)
        }
        mediatorLiveData.addSource(viewModel.isSuccessful) {
            val isTitleVisible = viewModel.isTitleVisible.value!!
            val isSuccessful = viewModel.isSuccessful.value!!
            stageHeaderVisibility(isTitleVisible, isSuccessful)
        }
        mediatorLiveData.observe(viewLifecycleOwner) {}
    }

    private fun stageHeaderVisibility(isTitleVisible: Boolean, isSuccessful: Boolean) {
        // For example, a visible title before success gives VISIBLE, while after success the
        // header is GONE and gives up its space, unlike the content.
        binding.stageHeader.visibility =
            if (isTitleVisible && !isSuccessful) View.VISIBLE else View.GONE
    }

    private fun replaceFragment(fragment: Fragment) {
        // Replace removes the current content fragment from the container, so only one content
        // fragment is shown at a time.
        childFragmentManager.beginTransaction()
            .replace(R.id.phone_stage_content, fragment)
            .commit()
    }

    override fun setupBranding() {
        BrandingUtils.setBrandingColor(binding.successPage.shirtVector, primaryColor)
        BrandingUtils.setBrandingColor(binding.footer.cardButtonCustom.buttonCheckMark, primaryColor)
    }
}
