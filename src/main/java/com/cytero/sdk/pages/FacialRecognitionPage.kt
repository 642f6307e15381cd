/*
 * Runs a front-camera face scan screen that feeds each analyzed frame to a face mesh detector and
 * submits the captured face images to a stage. onCreateView inflates the layout and routes stage
 * success and failure to the view model. onViewCreated registers LiveData observers and builds the
 * camera selector. When the view model supplies a camera provider, the preview and analysis use
 * cases are bound. Each change of the scanning zone grabs a preview bitmap into the view model.
 * Once a large photo exists, sendResult runs one time on an IO coroutine, with hasSentResult
 * blocking any repeat.
 */
package com.cytero.sdk.pages

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.mlkit.common.MlKitException
import com.cytero.sdk.R
import com.cytero.sdk.application.Journey
import com.cytero.sdk.databinding.LayoutFacialScanBinding
import com.cytero.sdk.face_auth.GraphicOverlay
import com.cytero.sdk.face_auth.detector.FaceMeshDetectorProcessor
import com.cytero.sdk.face_auth.detector.HoleOverlayView
import com.cytero.sdk.face_auth.detector.PreferenceUtils
import com.cytero.sdk.face_auth.detector.VisionImageProcessor
import com.cytero.sdk.managers.FacialAuthentication3dStage
import com.cytero.sdk.managers.StageExecutionManager
import com.cytero.sdk.models.facialenrollmentstage.Box
import com.cytero.sdk.models.facialenrollmentstage.Boxes
import com.cytero.sdk.models.facialenrollmentstage.FacialEnrollmentRequest
import com.cytero.sdk.models.facialenrollmentstage.Images
import com.cytero.sdk.models.facialenrollmentstage.ScanningModel
import com.cytero.sdk.utils.BrandingUtils
import com.cytero.sdk.utils.UiUtils
import com.cytero.sdk.viewmodels.FacialScanViewModel
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Camera state lives in nullable fields that are rebuilt on each bind, so lifecycle callbacks can
 * call bindAllCameraUseCases repeatedly.
 */
class FacialRecognitionPage : StagePage() {

    private lateinit var binding: LayoutFacialScanBinding

    private val viewModel by viewModels<FacialScanViewModel>()

    /**
     * Serves both as the default value of selectedModel and as the Bundle key used to save and
     * restore it.
     */
    private val FACE_MESH_DETECTION = "Face Mesh Detection (Beta)"

    private var previewView: PreviewView? = null

    private var graphicOverlay: GraphicOverlay? = null
    private var selectedModel: String? = FACE_MESH_DETECTION
    private var cameraProvider: ProcessCameraProvider? = null
    private var previewUseCase: Preview? = null
    private var analysisUseCase: ImageAnalysis? = null
    private var imageProcessor: VisionImageProcessor? = null
    /**
     * Set to true whenever the analysis use case is rebuilt, so only the first frame after a bind
     * pushes its size and orientation into the overlay.
     */
    private var needUpdateGraphicOverlayImageSourceInfo = false
    private var lensFacing = CameraSelector.LENS_FACING_FRONT
    /**
     * Built in onViewCreated before the camera provider observer is registered, because both bind
     * methods dereference it with !!.
     */
    private var cameraSelector: CameraSelector? = null
    /**
     * Flipped to true once a large photo is available; after that, zone changes no longer resubmit
     * and the scan message text is frozen.
     */
    private var hasSentResult = false

    @SuppressLint("CheckResult")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Uses the fragment's own layoutInflater and does not attach the view to container.
        binding = LayoutFacialScanBinding.inflate(layoutInflater)
        initialiseStageBinding(
            viewModel,
            binding.successPage,
            binding.footer,
            binding.title
        )


        UiUtils.addOnTextChangedLink(
            binding.footer.cardError.errorMessage,
            requireActivity(),
            bootstrap?.branding?.primaryColor,
            R.string.location_permission_error
        )

        // Stage-level success and failure callbacks are forwarded to the view model, which drives
        // the success and error UI.
        StageExecutionManager.setListeners({ viewModel.onSuccess() }, { viewModel.onFail(it) })

        // Journey.loading is consumed once: it marks the view model as verifying and is then
        // cleared, so later recreations start without that state.
        if (Journey.loading) {
            viewModel.isVerifying.value = true
            Journey.loading = false
        }

        return binding.root
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        savedInstanceState?.let {
            selectedModel = it.getString(FACE_MESH_DETECTION)
        }

        viewModel.isSuccessful.observe(viewLifecycleOwner) { isSuccessful ->
            binding.topSection.visibility = if (isSuccessful) View.GONE else View.VISIBLE
        }

        // INVISIBLE rather than GONE keeps the success page's layout space reserved while it is
        // hidden.
        viewModel.shouldShowSuccessPage.observe(viewLifecycleOwner) {
            if (it) {
                binding.successPage.root.visibility = View.VISIBLE
            } else {
                binding.successPage.root.visibility = View.INVISIBLE
            }
        }

        // A denied permission fails the stage with the location_permission_error message; a
        // granted permission starts the view model's flow.
        viewModel.permissionRequestLauncher = (
            registerForActivityResult(
                ActivityResultContracts.RequestPermission()
            ) { isGranted ->
                if (isGranted) {
                    viewModel.start()
                } else {
                    viewModel.onFail(getString(R.string.location_permission_error))
                }
            }
        )

        viewModel.startForResult = {
            view.findViewById<ConstraintLayout>(R.id.camera_view).visibility =
                View.VISIBLE
        }

        cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()

        previewView = view.findViewById(R.id.preview_view)
        if (previewView == null) {
            Log.d(javaClass.simpleName, "previewView is null")
        }


        graphicOverlay = view.findViewById(R.id.graphic_overlay)
        if (graphicOverlay == null) {
            Log.d(javaClass.simpleName, "graphicOverlay is null")
        }

        // Each provider emission rebinds all use cases. Before the first emission, cameraProvider
        // is null, so the earlier onResume call binds nothing.
        viewModel.getProcessCameraProvider().observe(viewLifecycleOwner) {
            cameraProvider = it
            bindAllCameraUseCases()
        }

        viewModel.scanningModel.scanningMessage.observe(viewLifecycleOwner) {
            if (!hasSentResult) {
                view.findViewById<TextView>(R.id.scan_message)?.text = it

            }
        }

        // On every zone change, the current preview frame is handed to the view model, but only
        // when the preview can produce a bitmap.
        viewModel.scanningModel.currentZone.observe(viewLifecycleOwner) {
            previewView?.bitmap?.let {
                viewModel.updatePhotos(previewView?.bitmap)
            }

            // The flag is set before the coroutine launches, so further zone emissions arriving
            // while sendResult runs cannot start a second submission.
            if (!hasSentResult && viewModel.scanningModel.largePhoto != null) {
                hasSentResult = true
                lifecycleScope.launch(Dispatchers.IO) {
                    sendResult(viewModel.scanningModel)
                }

            } else if (!hasSentResult) {
                // The cutout width follows the visible frame: 0.6 for small, 0.7 for medium and
                // 0.9 for large. If several frames report VISIBLE, the last check wins.
                if (viewModel.isSmallFrameVisible() == View.VISIBLE) {
                    view.findViewById<HoleOverlayView>(R.id.hole_overlay)
                        ?.setHoleWidthRatio(0.6f)
                }

                if (viewModel.isMediumFrameVisible() == View.VISIBLE) {
                    view.findViewById<HoleOverlayView>(R.id.hole_overlay)
                        ?.setHoleWidthRatio(0.7f)
                }

                if (viewModel.isLargeFrameVisible() == View.VISIBLE) {
                    view.findViewById<HoleOverlayView>(R.id.hole_overlay)
                        ?.setHoleWidthRatio(0.9f)
                }
            }

        }

        // A second observer on the same message LiveData tints the overlay by exact text match.
        // Any other message, including reworded ones, falls back to white.
        viewModel.scanningModel.scanningMessage.observe(viewLifecycleOwner) {
            val closenessView = view.findViewById<HoleOverlayView>(R.id.hole_overlay)
            when {
                it == "Hold still" -> {
                    closenessView?.setOverlayColor("#8800FF00".toColorInt()) // translucent green

                }

                it == "Align your face" -> {
                    closenessView?.setOverlayColor("#88FF0000".toColorInt()) // translucent red

                }

                else -> {
                    closenessView?.setOverlayColor(Color.WHITE) // white
                }
            }

        }
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        bundle.putString(FACE_MESH_DETECTION, selectedModel)
    }

    override fun onResume() {
        super.onResume()
        // Rebinding on resume also replaces the image processor that onPause stopped.
        bindAllCameraUseCases()
    }


    override fun onPause() {
        super.onPause()
        // Only stops the processor; the camera use cases stay bound to the fragment lifecycle.
        imageProcessor?.let {
            it.stop()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        imageProcessor?.let {
            it.stop()
        }

    }

    /**
     * unbindAll clears every use case from the provider before preview and analysis are bound
     * again in that order.
     */
    private fun bindAllCameraUseCases() {
        if (cameraProvider != null) {
            cameraProvider!!.unbindAll()
            bindPreviewUseCase()

            bindAnalysisUseCase()
        }
    }

    private fun bindPreviewUseCase() {
        val myCameraProvider = cameraProvider ?: return

        if (previewUseCase != null) {
            myCameraProvider.unbind(previewUseCase!!)
        }

        val builder = Preview.Builder()
        // A null preference leaves CameraX to choose its default resolution.
        val targetResolution =
            PreferenceUtils.getCameraXTargetResolution(requireContext(), lensFacing)
        if (targetResolution != null) {
            builder.setTargetResolution(targetResolution)
        }

        previewUseCase = builder.build()
        // previewView is force-unwrapped here, so a layout without preview_view throws even though
        // onViewCreated only logged its absence.
        previewUseCase!!.setSurfaceProvider(previewView!!.surfaceProvider)
        myCameraProvider.bindToLifecycle(this, cameraSelector!!, previewUseCase!!)
    }

    private fun bindAnalysisUseCase() {
        val myCameraProvider = cameraProvider ?: return

        if (analysisUseCase != null) {
            myCameraProvider.unbind(analysisUseCase!!)
        }

        if (imageProcessor != null) {
            imageProcessor!!.stop()
        }

        // A fresh processor is created on every bind, after any previous one has been stopped, and
        // the view model is passed into it.
        imageProcessor = FaceMeshDetectorProcessor(requireContext(), viewModel)

        val builder = ImageAnalysis.Builder()
        val targetResolution =
            PreferenceUtils.getCameraXTargetResolution(context, lensFacing)
        if (targetResolution != null) {
            builder.setTargetResolution(targetResolution)
        }
        analysisUseCase = builder.build()

        needUpdateGraphicOverlayImageSourceInfo = true
        // The analyzer runs on the main executor, so the overlay and the view model are touched on
        // the UI thread.
        analysisUseCase!!.setAnalyzer(ContextCompat.getMainExecutor(requireContext())) { imageProxy: ImageProxy ->
            if (needUpdateGraphicOverlayImageSourceInfo) {
                val isImageFlipped = lensFacing == CameraSelector.LENS_FACING_FRONT
                val rotationDegrees = imageProxy.imageInfo.rotationDegrees
                // For a 90 or 270 degree rotation, width and height are swapped. For example, a
                // 640x480 frame rotated 90 degrees is reported to the overlay as 480 wide and 640
                // high.
                if (rotationDegrees == 0 || rotationDegrees == 180) {
                    graphicOverlay!!.setImageSourceInfo(
                        imageProxy.width, imageProxy.height, isImageFlipped
                    )
                } else {
                    graphicOverlay!!.setImageSourceInfo(
                        imageProxy.height, imageProxy.width, isImageFlipped
                    )
                }
                needUpdateGraphicOverlayImageSourceInfo = false
            }
            try {
                imageProcessor?.processImageProxy(imageProxy, graphicOverlay)
            } catch (e: MlKitException) {
                Log.e(javaClass.simpleName, "Failed to process image. Error: " + e.localizedMessage)
                Toast.makeText(requireContext(), e.localizedMessage, Toast.LENGTH_SHORT).show()
            }
        }


        myCameraProvider.bindToLifecycle(this, cameraSelector!!, analysisUseCase!!)
    }

    /**
     * Compresses to JPEG at quality 50, then Base64-encodes the bytes with the DEFAULT flags,
     * which insert line breaks into the output.
     */
    private fun convertBitmapToString(bitmap: Bitmap): String {
        val byteArrayOutputStream = ByteArrayOutputStream()
        bitmap.compress(
            Bitmap.CompressFormat.JPEG,
            50,
            byteArrayOutputStream
        ) // Adjust quality if needed
        val byteArray = byteArrayOutputStream.toByteArray()
        return Base64.encodeToString(byteArray, Base64.DEFAULT)
    }

    /**
     * Converts edge coordinates to origin plus size. For example, Rect(10, 20, 110, 220) becomes
     * Box(10, 20, 100, 200).
     */
    private fun convertRectToBox(rect: Rect): Box {
        return Box(
            rect.left,
            rect.top,
            rect.right - rect.left,
            rect.bottom - rect.top
        )
    }

    /**
     * Called on an IO coroutine. For enrollment, all three boxes and photos must be non-null or a
     * !! throws; otherwise only largePhoto is used.
     */
    internal fun sendResult(scanningModel: ScanningModel?) {

        if (scanningModel != null) {

            // The model's large, medium and small captures map to the request's close, medium and
            // far slots.
            val facialEnrollmentRequest = if (viewModel.isEnrollment()) {
                FacialEnrollmentRequest(
                    boxes = Boxes(
                        close = convertRectToBox(scanningModel.largeBox!!),
                        medium = convertRectToBox(scanningModel.mediumBox!!),
                        far = convertRectToBox(scanningModel.smallBox!!)
                    ),
                    images = Images(
                        close = convertBitmapToString(scanningModel.largePhoto!!),
                        medium = convertBitmapToString(scanningModel.mediumPhoto!!),
                        far = convertBitmapToString(scanningModel.smallPhoto!!)
                    ),
                    image = null
                )

            } else {

                FacialEnrollmentRequest(
                    boxes = null,
                    images = null,
                    image = convertBitmapToString(scanningModel.largePhoto!!)
                )
            }

            FacialAuthentication3dStage.submitStage(requireContext(), facialEnrollmentRequest)
            viewModel.onSuccess()

        } else {
            // A null model fails the stage with the generic message and submits nothing.
            viewModel.onFail(UNKNOWN_ERROR_MESSAGE)
        }

        // The camera container is hidden on the UI thread because this method runs off the main
        // thread.
        requireActivity().runOnUiThread {
            view?.findViewById<ConstraintLayout>(R.id.camera_view)?.visibility = View.GONE
        }


    }

    /**
     * Applies primaryColor to the success illustration and the footer check mark, and colors the
     * privacy "learn more" link.
     */
    override fun setupBranding() {
        BrandingUtils.setBrandingColor(binding.successPage.shirtVector, primaryColor)
        BrandingUtils.setBrandingColor(binding.footer.cardButtonCustom.buttonCheckMark, primaryColor)

        UiUtils.addLearnMoreLink(
            binding.footer.cardPrivacy.description,
            requireActivity(),
            primaryColor
        )

    }

    /**
     * Used by sendResult when no scanning model is supplied.
     */
    private val UNKNOWN_ERROR_MESSAGE = "Unknown error"

}
