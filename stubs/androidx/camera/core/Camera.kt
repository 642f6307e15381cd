// Stand-in for CameraX (the camera is a device; the registry here doesn't serve CameraX):
// the camera handle that ProcessCameraProvider.bindToLifecycle returns.
package androidx.camera.core

/** The camera the use cases were bound to. The stand-in camera is [StubCamera]. */
interface Camera
