package com.cytero.sdk.face_auth.detector

import android.content.Context
import android.util.Log
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.facemesh.FaceMeshDetection
import com.google.mlkit.vision.facemesh.FaceMeshDetector
import com.google.mlkit.vision.facemesh.FaceMeshDetectorOptions
import com.cytero.sdk.face_auth.GraphicOverlay
import com.cytero.sdk.viewmodels.FacialScanViewModel

/**
 * Face mesh detector for CameraX analysis frames. Each detected face is drawn on the overlay as a
 * [FaceMeshGraphic], which also tracks how the face fits the view model's scanning frames.
 */
class FaceMeshDetectorProcessor(
    context: Context,
    private val viewModel: FacialScanViewModel
) : VisionImageProcessor {

    private val detector: FaceMeshDetector = FaceMeshDetection.getClient(
        FaceMeshDetectorOptions.Builder()
            .setUseCase(FaceMeshDetectorOptions.FACE_MESH)
            .build()
    )

    override fun processImageProxy(image: ImageProxy, graphicOverlay: GraphicOverlay?) {
        // The bitmap is taken as the sensor delivers it; the rotation makes the detector's
        // coordinates upright, matching the overlay's image size.
        val inputImage = InputImage.fromBitmap(image.toBitmap(), image.imageInfo.rotationDegrees)
        detector.process(inputImage)
            .addOnSuccessListener { faceMeshes ->
                graphicOverlay?.let { overlay ->
                    // The previous frame's graphics are replaced by this frame's faces.
                    overlay.clear()
                    for (faceMesh in faceMeshes) {
                        overlay.add(FaceMeshGraphic(overlay, faceMesh, viewModel.scanningModel))
                    }
                    overlay.postInvalidate()
                }
            }
            .addOnFailureListener { e ->
                Log.e(TAG, "Face mesh detection failed", e)
            }
            .addOnCompleteListener {
                image.close()
            }
    }

    override fun stop() {
        detector.close()
    }

    companion object {
        private const val TAG = "FaceMeshProcessor"
    }
}
