// Stand-in for CameraX (the camera is a device; the registry here doesn't serve CameraX):
// the preview use case, whose frames go to a PreviewView.
package androidx.camera.core

import android.util.Size

/**
 * Shows the camera's frames on the surface given by [setSurfaceProvider]. [StubCamera] shows each
 * frame it is given on the provider while this use case is bound.
 */
class Preview private constructor() : UseCase() {

    internal var surfaceProvider: SurfaceProvider? = null
        private set

    fun setSurfaceProvider(surfaceProvider: SurfaceProvider?) {
        this.surfaceProvider = surfaceProvider
    }

    /** Where the preview's frames go. The stand-in's provider is PreviewView.surfaceProvider. */
    interface SurfaceProvider

    class Builder {
        /** Not used: frames come at the size [StubCamera] is given. */
        fun setTargetResolution(resolution: Size): Builder = this

        fun build(): Preview = Preview()
    }
}
