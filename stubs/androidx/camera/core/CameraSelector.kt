// Stand-in for CameraX (the camera is a device; the registry here doesn't serve CameraX):
// camera selection by lens facing.
package androidx.camera.core

/**
 * Chooses a camera by its lens facing. The stand-in has one camera, [StubCamera], which serves
 * every selector.
 */
class CameraSelector private constructor(val lensFacing: Int?) {

    class Builder {
        private var lensFacing: Int? = null

        fun requireLensFacing(lensFacing: Int): Builder {
            this.lensFacing = lensFacing
            return this
        }

        fun build(): CameraSelector = CameraSelector(lensFacing)
    }

    companion object {
        const val LENS_FACING_FRONT = 0
        const val LENS_FACING_BACK = 1

        @JvmField
        val DEFAULT_FRONT_CAMERA: CameraSelector = Builder().requireLensFacing(LENS_FACING_FRONT).build()

        @JvmField
        val DEFAULT_BACK_CAMERA: CameraSelector = Builder().requireLensFacing(LENS_FACING_BACK).build()
    }
}
