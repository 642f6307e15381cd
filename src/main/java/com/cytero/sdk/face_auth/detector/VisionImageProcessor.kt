package com.cytero.sdk.face_auth.detector

import androidx.camera.core.ImageProxy
import com.cytero.sdk.face_auth.GraphicOverlay

/**
 * Runs a detector on camera frames and shows its results on a [GraphicOverlay].
 */
interface VisionImageProcessor {

    /**
     * Processes one CameraX frame. The frame is closed once processing has finished, so CameraX
     * can deliver the next one.
     */
    fun processImageProxy(image: ImageProxy, graphicOverlay: GraphicOverlay?)

    /** Stops the processor and releases its detector. */
    fun stop()
}
