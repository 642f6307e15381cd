// Stand-in for CameraX (the camera is a device; the registry here doesn't serve CameraX):
// the base of the use cases that ProcessCameraProvider binds.
package androidx.camera.core

/**
 * A use case bound to the camera with ProcessCameraProvider.bindToLifecycle. Only
 * [Preview] and [ImageAnalysis] exist here.
 */
abstract class UseCase internal constructor()
