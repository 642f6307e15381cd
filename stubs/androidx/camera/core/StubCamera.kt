// Stand-in for CameraX (the camera is a device; the registry here doesn't serve CameraX):
// the camera itself. Runs (tests, the example) feed it frames; it makes none by itself.
package androidx.camera.core

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.lifecycle.Lifecycle

/**
 * The stand-in camera. Each [deliver]ed frame goes to the use cases bound with
 * ProcessCameraProvider whose lifecycle owner is at least started.
 */
object StubCamera {

    /**
     * Shows a copy of [frame] in the PreviewView of every bound [Preview] (PreviewView.getBitmap
     * then returns a copy of it), and hands a copy of it as an [ImageProxy] whose imageInfo has
     * [rotationDegrees] to the analyzer of every bound [ImageAnalysis], on that analyzer's
     * executor. Called off the main thread, it posts itself to the main thread.
     */
    @JvmStatic
    @JvmOverloads
    fun deliver(frame: Bitmap, rotationDegrees: Int = 0) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post { deliver(frame, rotationDegrees) }
            return
        }
        for ((useCase, owner) in ProcessCameraProvider.instance.boundUseCases.entries.toList()) {
            if (!owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) continue
            when (useCase) {
                is Preview -> (useCase.surfaceProvider as? PreviewView.ViewSurfaceProvider)
                    ?.view?.showFrame(frame.copy(Bitmap.Config.ARGB_8888, false))

                is ImageAnalysis -> useCase.analyze(
                    BitmapImageProxy(frame.copy(Bitmap.Config.ARGB_8888, false), rotationDegrees)
                )
            }
        }
    }

    /** A frame held in a bitmap. */
    private class BitmapImageProxy(
        private val bitmap: Bitmap,
        private val rotation: Int
    ) : ImageProxy {
        override val width: Int get() = bitmap.width
        override val height: Int get() = bitmap.height
        override val imageInfo: ImageInfo = object : ImageInfo {
            override val rotationDegrees = rotation
        }

        override fun toBitmap(): Bitmap = bitmap

        /** Nothing to release: the bitmap stays with whoever took it from [toBitmap]. */
        override fun close() {}
    }
}
