/*
 * Shows the SSN stage: onCreateView inflates the layout, hands its shared views to StagePage and
 * routes StageExecutionManager's success and failure to the view model. onViewCreated then copies
 * each typed section into viewModel.ssnModel and lets the view model's LiveData switch between the
 * input section and the success page. Watchers and observers read binding, so they must run after
 * inflation.
 */
package com.cytero.sdk.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.viewModels
import com.cytero.sdk.databinding.LayoutSsnVerificationBinding
import com.cytero.sdk.managers.StageExecutionManager
import com.cytero.sdk.utils.BrandingUtils
import com.cytero.sdk.utils.UiUtils
import com.cytero.sdk.utils.UxUtils
import com.cytero.sdk.viewmodels.SsnVerificationViewModel

/**
 * Page for SSN verification: the number is typed in three sections of 3, 2 and 4 digits.
 */
class SsnVerificationPage : StagePage() {

    /**
     * Owned by this page itself, unlike PhoneRegistrationContent's view model, which comes from
     * its parent fragment.
     */
    private val viewModel by viewModels<SsnVerificationViewModel>()

    /**
     * Set in onCreateView; every other member reads it, so none may run before inflation.
     */
    private lateinit var binding: LayoutSsnVerificationBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutSsnVerificationBinding.inflate(inflater)

        initialiseStageBinding(viewModel, binding.successPage, binding.footer, binding.title)

        // The stage's outcome goes to the view model, whose LiveData the observers below turn into
        // visibility changes.
        StageExecutionManager.setListeners(viewModel::onSuccess, viewModel::onFail)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Moves focus from one section to the next as each fills, and back on delete.
        UxUtils.setSsnTextWatchers(binding, requireContext())
        setListeners()
        addObservers()
    }

    private fun addObservers() {
        // INVISIBLE keeps the success page's space in the layout while it is hidden; topSection
        // below uses GONE and gives its space up.
        viewModel.shouldShowSuccessPage.observe(viewLifecycleOwner) {
            if (it)
                binding.successPage.root.visibility = View.VISIBLE
            else
                binding.successPage.root.visibility = View.INVISIBLE
        }
        viewModel.isSuccessful.observe(viewLifecycleOwner) { isSuccessful ->
            binding.topSection.visibility = if (isSuccessful) View.GONE else View.VISIBLE
        }
    }

    /**
     * Keeps the view model's SSN sections equal to what is typed, so start() submits them.
     */
    private fun setListeners() {
        binding.firstSection.doAfterTextChanged {
            // Each edit overwrites the whole section, so a cleared field stores an empty string.
            viewModel.ssnModel.firstSection = it.toString()
        }
        binding.secondSection.doAfterTextChanged {
            viewModel.ssnModel.secondSection = it.toString()
        }
        binding.thirdSection.doAfterTextChanged {
            viewModel.ssnModel.thirdSection = it.toString()
        }
    }

    /**
     * primaryColor comes from StagePage; it tints the success image and the footer check mark, and
     * colours the privacy learn-more link.
     */
    override fun setupBranding() {
        BrandingUtils.setBrandingColor(binding.successPage.shirtVector, primaryColor)
        BrandingUtils.setBrandingColor(binding.footer.cardButtonCustom.buttonCheckMark, primaryColor)
        UiUtils.addLearnMoreLink(binding.footer.cardPrivacy.description, requireActivity(), primaryColor)
    }
}
