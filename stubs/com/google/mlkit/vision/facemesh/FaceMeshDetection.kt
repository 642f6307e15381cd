// Stand-in for ML Kit face mesh detection (the model is not served): the detector factory.
package com.google.mlkit.vision.facemesh

class FaceMeshDetection private constructor() {
    companion object {
        @JvmStatic
        fun getClient(options: FaceMeshDetectorOptions): FaceMeshDetector = FaceMeshDetector(options)
    }
}
