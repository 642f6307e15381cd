/*
 * Runs the document scan stage: when its view is created it points the view model's start callback
 * at the camera opener, asking for camera permission first if needed. It then reacts to view model
 * LiveData to move between scanning the front, scanning the back, a confirmation screen and a
 * success page. The scan step, scanned model and success flags all live in the view model, and
 * this fragment only watches and posts them. A null model is treated as a failed scan and restarts
 * scanning, unless the rescan button cleared the model on purpose.
 */
package com.cytero.sdk.pages

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.MediatorLiveData
import com.cytero.sdk.R
import com.cytero.sdk.databinding.LayoutDocumentScanBinding
import com.cytero.sdk.id_scanner.CameraFragment
import com.cytero.sdk.managers.StageExecutionManager
import com.cytero.sdk.models.DrivingLicenseResults
import com.cytero.sdk.utils.BrandingUtils
import com.cytero.sdk.utils.UiUtils
import com.cytero.sdk.viewmodels.DocumentScanViewModel

/**
 * Page for document scanning.
 */
class DocumentScanPage : StagePage() {

    private lateinit var binding: LayoutDocumentScanBinding
    private val viewModel: DocumentScanViewModel by viewModels()
    /**
     * One-shot flag: the rescan button sets it to false so the null model it posts is not reported
     * as a failure, and the model observer sets it back to true.
     */
    private var shouldShowFailedError = true
    private lateinit var permissionRequestLauncher: ActivityResultLauncher<String>

    /**
     * Inflates the view for the document scan stage.
     *
     * @return The inflated view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The launcher is registered here so it exists before showCameraFragment can launch it.
        // When permission is granted, onStart runs again, which re-enters showCameraFragment now
        // that permission is held.
        permissionRequestLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted: Boolean ->
            // Check if the permission is granted
            if (isGranted) {
                // Permission is granted. Continue the action or workflow
                viewModel.onStart?.call()
            } else {
                // Permission denied: report the failure to the user
                viewModel.onFail(getString(R.string.camera_permission_error))
            }
        }
        binding = LayoutDocumentScanBinding.inflate(layoutInflater)
        initialiseStageBinding(viewModel, binding.successPage, binding.footer, binding.title)
        // The permission callback also uses this reference, so it must be set before start is
        // called in onViewCreated.
        viewModel.onStart = ::showCameraFragment
        // Sends scan results and errors from StageExecutionManager to the view model's success and
        // failure handlers.
        StageExecutionManager.setListeners(viewModel::onSuccess, viewModel::onFail)
        return binding.root
    }

    /**
     * Initializes the view for the document scan stage.
     *
     * @param view The view to initialize.
     * @param savedInstanceState The saved instance state.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        addObservers()
        initListeners()
        // Called after the observers and listeners are attached, so the first step and model
        // changes are seen.
        viewModel.start()
    }

    private fun addObservers() {
        // Step 1 means the back of the document comes next: the hint image and subtitle switch to
        // their back-side versions.
        viewModel.scanStep.observe(viewLifecycleOwner) { step: Int? ->
            if (step == 1) {
                UiUtils.flipImage(binding.documentHint, R.drawable.ic_document_scan_hint_back)
                binding.documentScanSubtitle.setText(R.string.scan_back)
            }
        }
        // A non-null model hides the scanner and shows the confirmation controls with both
        // buttons. A null model either reports a failure or silently clears the rescan flag, then
        // resets everything to step 0 and scans again.
        viewModel.model.observe(viewLifecycleOwner) { document: DrivingLicenseResults? ->
            if (document != null) {
                binding.title.visibility = View.GONE
                binding.cameraFragment.visibility = View.INVISIBLE
                binding.scanSection.visibility = View.GONE
                setUpModel()
                // postValue applies on the main thread later, so these flags update after this
                // observer returns.
                viewModel.isFailed.postValue(false)
                binding.documentScanSubtitle.setText(R.string.confirm_title)
                viewModel.isMainButtonVisible.postValue(true)
                viewModel.isSecondaryButtonVisible.postValue(true)
            } else {
                if (shouldShowFailedError) {
                    viewModel.onFail("Failed to scan the driver's license")
                } else {
                    shouldShowFailedError = true
                }
                binding.title.visibility = View.VISIBLE
                binding.cameraFragment.visibility = View.VISIBLE
                binding.scanSection.visibility = View.VISIBLE
                viewModel.scanStep.postValue(0)
                UiUtils.flipImage(binding.documentHint, R.drawable.ic_document_scan_hint)
                binding.documentScanSubtitle.setText(R.string.document_scan_stage_subtitle)
                viewModel.start()
            }
        }
        viewModel.isSuccessful.observe(viewLifecycleOwner) { isSuccessful: Boolean ->
            binding.topSection.visibility = if (!isSuccessful) View.VISIBLE else View.GONE
        }
        viewModel.shouldShowSuccessPage.observe(viewLifecycleOwner) { shouldShowSuccessPage: Boolean ->
            binding.successPage.root.visibility =
                if (shouldShowSuccessPage) View.VISIBLE else View.GONE
        }
        // Recomputes the cover and confirmation visibility whenever the model or the success page
        // flag changes. It reads current values instead of the emitted ones. For example, model
        // present and not successful shows the confirmation; model null and not successful shows
        // the cover.
        val confirmMediatorData = MediatorLiveData<Boolean>()
        confirmMediatorData.addSource(viewModel.model) { it: DrivingLicenseResults? -> confirmMediatorData.value = true }
        confirmMediatorData.addSource(viewModel.shouldShowSuccessPage) { it: Boolean? -> confirmMediatorData.value = true }
        confirmMediatorData.observe(viewLifecycleOwner) {
            binding.coverView.visibility =
                if (viewModel.model.value == null && !viewModel.isSuccessful.value!!) View.VISIBLE else View.INVISIBLE
            binding.confirmationLayout.root.visibility =
                if (viewModel.model.value != null && !viewModel.isSuccessful.value!!) View.VISIBLE else View.INVISIBLE
        }
    }

    private fun initListeners() {
        // Rescan: it clears the flag first, so the null model posted next goes through the
        // observer's else branch without a failure, and that branch restarts the scan.
        binding.footer.cardSecondaryButtonCustom.cardButton.setOnClickListener {
            viewModel.isFailed.postValue(false)
            shouldShowFailedError = false
            viewModel.model.postValue(null)
            viewModel.scanStep.postValue(0)
            UiUtils.flipImage(binding.documentHint, R.drawable.ic_document_scan_hint)
            binding.documentScanSubtitle.setText(R.string.document_scan_stage_subtitle)
            viewModel.isMainButtonVisible.postValue(false)
            viewModel.isSecondaryButtonVisible.postValue(false)
        }
    }

    /**
     * With permission, it replaces the camera_fragment container with a new CameraFragment that
     * shares this view model. Without it, it asks for permission, and the launcher result calls
     * back through onStart.
     */
    fun showCameraFragment() {
        // Check if the app has camera permission
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED
        ) {
            // Permission is granted, proceed with camera operations
            val cameraViewFragment = CameraFragment.newInstance()
            cameraViewFragment.viewModel = viewModel
            childFragmentManager
                .beginTransaction()
                .replace(R.id.camera_fragment, cameraViewFragment)
                .commit()
        } else {
            // Permission is not granted, request it
            permissionRequestLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    /**
     * Tints the success page image and the main button checkmark with the primary color, and adds
     * a learn-more link to the privacy text in the same color.
     */
    override fun setupBranding() {
        BrandingUtils.setBrandingColor(binding.successPage.shirtVector, primaryColor)
        BrandingUtils.setBrandingColor(
            binding.footer.cardButtonCustom.buttonCheckMark,
            primaryColor
        )
        UiUtils.addLearnMoreLink(
            binding.footer.cardPrivacy.description,
            requireActivity(),
            primaryColor
        )
    }

    private fun setUpModel() {
        // Does nothing if the observer's posted model has not arrived yet.
        val model = viewModel.model.value ?: return
        binding.confirmationLayout.apply {
            legalName.text = "${model.person.firstName} ${model.person.lastName}"
            dob.text = "${model.person.dateOfBirth}"
            gender.text = model.person.gender
            documnentId.text = model.identityDocument.id
            // The address and its label are made visible only here, when the address's string form
            // is non-empty; otherwise they keep their layout visibility.
            if ("${model.address}".isNotEmpty()) {
                address.text = "${model.address}"
                addressLabel.visibility = View.VISIBLE
                address.visibility = View.VISIBLE
            }
            dateIssued.text = model.identityDocument.dateOfIssue.toString()
            expiry.text = model.identityDocument.dateOfExpiration.toString()
        }
    }
}
