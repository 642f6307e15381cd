/*
 * Builds the document-signing stage screen: it shows the document title and text, an optional
 * agreement checkbox and a signature pad, and passes the drawn signature to
 * DocumentSignatureViewModel. The pad sends its signing events to the view model, and
 * signedListener points back at getSignatureBitmap, so the page reads the bitmap and returns it
 * through onSignatureCaptured. The success page, the terms sections and the clear button follow
 * the view model's LiveData, observed only while the view exists.
 */
package com.cytero.sdk.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.cytero.sdk.databinding.LayoutDocumentSignatureBinding
import com.cytero.sdk.managers.StageExecutionManager
import com.cytero.sdk.utils.BrandingUtils
import com.cytero.sdk.utils.UiUtils
import com.cytero.sdk.viewmodels.DocumentSignatureViewModel

class DocumentSignaturePage : StagePage() {

    private lateinit var binding: LayoutDocumentSignatureBinding
    private val viewModel: DocumentSignatureViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // binding must be assigned here, because onViewCreated and every helper below read this
        // lateinit field.
        binding = LayoutDocumentSignatureBinding.inflate(layoutInflater)
        initialiseStageBinding(viewModel, binding.successPage, binding.footer)

        viewModel.signedListener = ::getSignatureBitmap
        binding.signaturePad.signatureView.setOnSignedListener(viewModel)

        binding.signaturePad.btnClear.setOnClickListener {
            binding.signaturePad.signatureView.clear()
        }

        // post queues the link setup to run later on the UI thread instead of during view
        // creation.
        binding.footer.cardPrivacy.description.post {
            UiUtils.addLearnMoreLink(binding.footer.cardPrivacy.description, requireActivity(), primaryColor)
        }

        // StageExecutionManager reports stage outcomes to this page's view model.
        StageExecutionManager.setListeners(viewModel::onSuccess, viewModel::onFail)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTermsAndAgreement()
        addObservers()
        initListeners()
    }

    private fun initListeners() {
        // The checkbox state is copied into isAgreed, so the view model holds the current
        // agreement.
        binding.termsAgreement.checkbox.setOnCheckedChangeListener { _, isChecked ->
            viewModel.isAgreed.value = isChecked
        }
    }

    private fun initTermsAndAgreement() {
        binding.documentTitle.text = viewModel.documentTitle
        binding.documentText.text = viewModel.documentText

        // The checkbox card is shown only for non-null, non-empty text; otherwise it keeps its
        // visibility from the layout.
        viewModel.agreementText?.let { agreementText ->
            if (agreementText.isNotEmpty()) {
                binding.termsAgreement.checkboxCard.visibility = View.VISIBLE
                binding.termsAgreement.checkbox.text = agreementText
            }
        }
    }

    private fun addObservers() {
        viewModel.shouldShowSuccessPage.observe(viewLifecycleOwner) {
            // INVISIBLE keeps the success page's space in the layout, unlike the GONE used below.
            if (it) binding.successPage.root.visibility = View.VISIBLE else binding.successPage.root.visibility = View.INVISIBLE
        }
        // This is a second observer on the same LiveData, so both run on each change, hiding the
        // terms and agreement sections while success shows.
        viewModel.shouldShowSuccessPage.observe(viewLifecycleOwner) {
            binding.termsContainer.visibility = if (it) View.GONE else View.VISIBLE
            if (it) binding.agreementContainer.visibility = View.GONE else binding.agreementContainer.visibility = View.VISIBLE
        }
        // The clear button appears only while isSigning is true.
        viewModel.isSigning.observe(viewLifecycleOwner) {
            binding.signaturePad.btnClear.visibility = if (it) View.VISIBLE else View.GONE
        }

    }
    override fun setupBranding() {
        BrandingUtils.setBrandingColor(binding.successPage.shirtVector, primaryColor)
        BrandingUtils.setBrandingColor(binding.footer.cardButtonCustom.buttonCheckMark, primaryColor)
        BrandingUtils.setBrandingColor(binding.termsAgreement.checkboxBackground, primaryColor)
        BrandingUtils.setBrandingColor(binding.signaturePad.signingPadIconBackground, primaryColor)
    }

    /**
     * This runs through viewModel.signedListener and reads the bitmap straight from the pad view.
     */
    private fun getSignatureBitmap() {
        viewModel.onSignatureCaptured(binding.signaturePad.signatureView.getSignatureBitmap())
    }
}
