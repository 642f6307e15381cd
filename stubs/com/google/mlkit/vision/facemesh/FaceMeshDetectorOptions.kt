// Stand-in for ML Kit face mesh detection (the model is not served): detector options.
package com.google.mlkit.vision.facemesh

class FaceMeshDetectorOptions private constructor(val useCase: Int) {

    class Builder {
        private var useCase = FACE_MESH

        /** BOUNDING_BOX_ONLY gives faces with a bounding box only; FACE_MESH adds points and triangles. */
        fun setUseCase(useCase: Int): Builder = apply { this.useCase = useCase }

        fun build(): FaceMeshDetectorOptions = FaceMeshDetectorOptions(useCase)
    }

    companion object {
        const val BOUNDING_BOX_ONLY = 0
        const val FACE_MESH = 1
    }
}
