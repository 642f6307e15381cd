// Stand-in for CameraX (the camera is a device; the registry here doesn't serve CameraX):
// the metadata of an analysed frame.
package androidx.camera.core

/** Metadata of an [ImageProxy]. */
interface ImageInfo {
    /** Clockwise rotation that turns the frame upright. */
    val rotationDegrees: Int
}
