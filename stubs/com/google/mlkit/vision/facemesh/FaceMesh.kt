// Stand-in for ML Kit face mesh detection (the model is not served): a detected face.
package com.google.mlkit.vision.facemesh

import android.graphics.Rect
import com.google.mlkit.vision.common.Triangle

/** A detected face: its bounding box and, with FACE_MESH, 468 points, triangles and contours. */
class FaceMesh internal constructor(
    val boundingBox: Rect,
    val allPoints: List<FaceMeshPoint>,
    val allTriangles: List<Triangle<FaceMeshPoint>>,
    private val contours: Map<Int, List<FaceMeshPoint>>
) {
    /** The points of one contour type (FACE_OVAL … NOSE_BRIDGE); empty without a mesh. */
    fun getPoints(contourType: Int): List<FaceMeshPoint> = contours[contourType].orEmpty()

    companion object {
        const val FACE_OVAL = 1
        const val LEFT_EYEBROW_TOP = 2
        const val LEFT_EYEBROW_BOTTOM = 3
        const val RIGHT_EYEBROW_TOP = 4
        const val RIGHT_EYEBROW_BOTTOM = 5
        const val LEFT_EYE = 6
        const val RIGHT_EYE = 7
        const val UPPER_LIP_TOP = 8
        const val UPPER_LIP_BOTTOM = 9
        const val LOWER_LIP_TOP = 10
        const val LOWER_LIP_BOTTOM = 11
        const val NOSE_BRIDGE = 12
    }
}
