// Stand-in for CameraX (the camera is a device; the registry here doesn't serve CameraX):
// a frame handed to an ImageAnalysis analyzer.
package androidx.camera.core

import android.graphics.Bitmap

/** A camera frame. The analyzer closes it once done. */
interface ImageProxy : AutoCloseable {
    val width: Int
    val height: Int
    val imageInfo: ImageInfo

    /** The frame as a bitmap, not rotated (see [ImageInfo.rotationDegrees]). */
    fun toBitmap(): Bitmap

    override fun close()
}
