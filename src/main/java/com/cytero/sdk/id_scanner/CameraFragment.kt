package com.cytero.sdk.id_scanner

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.microblink.MicroblinkSDK
import com.microblink.licence.exception.InvalidLicenceKeyException
import com.cytero.sdk.config.JourneyConfig
import com.cytero.sdk.viewmodels.DocumentScanViewModel

/**
 * Camera preview for the driver's licence scan, run by the licensed document scanner.
 *
 * The scanner needs a valid licence key (JourneyConfig.blinkLicenseKey). Without a key, or when
 * the scanner refuses it, the scan fails at once and the failure is reported to [viewModel];
 * nothing behind the licence check runs.
 */
class CameraFragment : Fragment() {

    /**
     * The page's view model, set by the page before the fragment is shown.
     */
    var viewModel: DocumentScanViewModel? = null

    private lateinit var previewView: PreviewView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        previewView = PreviewView(requireContext())
        return previewView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val licenseKey = JourneyConfig.blinkLicenseKey
        if (licenseKey == null) {
            Log.e(TAG, "No scanner licence key is configured")
            onScanFailed()
            return
        }
        try {
            MicroblinkSDK.setLicenseKey(licenseKey, requireContext())
        } catch (e: InvalidLicenceKeyException) {
            Log.e(TAG, "Scanner licence refused", e)
            onScanFailed()
            return
        }
        startCamera()
    }

    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
        cameraProviderFuture.addListener({
            val preview = Preview.Builder().build()
            preview.setSurfaceProvider(previewView.surfaceProvider)
            cameraProviderFuture.get().bindToLifecycle(
                viewLifecycleOwner,
                CameraSelector.DEFAULT_BACK_CAMERA,
                preview
            )
        }, ContextCompat.getMainExecutor(requireContext()))
    }

    /**
     * Reports the failed scan through the view model's failure, which the page shows in its error
     * card. A null result is not posted here: the page answers that by starting a new scan, which
     * would fail the same way again.
     */
    private fun onScanFailed() {
        viewModel?.onFail(SCAN_FAILED_MESSAGE)
    }

    companion object {
        private const val TAG = "CameraFragment"
        private const val SCAN_FAILED_MESSAGE = "Failed to scan the driver's license"

        fun newInstance(): CameraFragment = CameraFragment()
    }
}
