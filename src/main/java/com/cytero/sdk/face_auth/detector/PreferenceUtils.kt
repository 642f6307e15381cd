package com.cytero.sdk.face_auth.detector

import android.content.Context
import android.util.Size
import androidx.camera.core.CameraSelector
import com.google.mlkit.vision.facemesh.FaceMeshDetectorOptions

/**
 * Camera and face mesh settings of the facial scan, kept in their own preferences file. Unset
 * settings give the defaults: CameraX picks the resolution, and the full mesh is drawn.
 */
object PreferenceUtils {
    private const val FACE_SCAN_SP_NAME = "FACE_SCAN_SP_NAME"
    private const val FRONT_CAMERA_TARGET_RESOLUTION_KEY = "FRONT_CAMERA_TARGET_RESOLUTION_KEY"
    private const val BACK_CAMERA_TARGET_RESOLUTION_KEY = "BACK_CAMERA_TARGET_RESOLUTION_KEY"
    private const val FACE_MESH_USE_CASE_KEY = "FACE_MESH_USE_CASE_KEY"

    /**
     * The target resolution set for the given lens as "WIDTHxHEIGHT" (for example "480x640"), or
     * null when none is set, it can't be parsed, or there is no context.
     */
    fun getCameraXTargetResolution(context: Context?, lensFacing: Int): Size? {
        val key = if (lensFacing == CameraSelector.LENS_FACING_BACK) {
            BACK_CAMERA_TARGET_RESOLUTION_KEY
        } else {
            FRONT_CAMERA_TARGET_RESOLUTION_KEY
        }
        val value = context?.getSharedPreferences(FACE_SCAN_SP_NAME, Context.MODE_PRIVATE)
            ?.getString(key, null) ?: return null
        return try {
            Size.parseSize(value)
        } catch (e: NumberFormatException) {
            null
        }
    }

    /**
     * What the face mesh graphic draws: the full mesh ([FaceMeshDetectorOptions.FACE_MESH], the
     * default) or another use case value set in the preferences.
     */
    fun getFaceMeshUseCase(context: Context): Int {
        return context.getSharedPreferences(FACE_SCAN_SP_NAME, Context.MODE_PRIVATE)
            .getInt(FACE_MESH_USE_CASE_KEY, FaceMeshDetectorOptions.FACE_MESH)
    }
}
