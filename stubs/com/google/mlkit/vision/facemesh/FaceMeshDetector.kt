// Stand-in for ML Kit face mesh detection (the model is not served): finds the face as the part
// of the bitmap that differs clearly from the background (the corner pixel's colour) and lays a
// mesh of 468 points on an ellipse inside that box.
package com.google.mlkit.vision.facemesh

import android.graphics.Bitmap
import android.graphics.Rect
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.common.MlKitException
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.common.PointF3D
import com.google.mlkit.vision.common.Triangle
import java.io.Closeable
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/** Face mesh detector; at most one face (the box of all non-background pixels) is reported. */
class FaceMeshDetector internal constructor(private val options: FaceMeshDetectorOptions) : Closeable {

    /**
     * Detects the face in a bitmap InputImage; no face gives an empty list. Coordinates are in the
     * upright image, that is after turning it by the image's rotation degrees.
     */
    fun process(image: InputImage): Task<List<FaceMesh>> {
        val bitmap: Bitmap = image.bitmapInternal ?: return Tasks.forException(
            MlKitException("Only bitmap images can be read here", MlKitException.INVALID_ARGUMENT)
        )
        val box = findFace(bitmap) ?: return Tasks.forResult(emptyList())
        return Tasks.forResult(listOf(mesh(upright(box, bitmap.width, bitmap.height, image.rotationDegrees))))
    }

    /** Nothing is held, so there is nothing to release. */
    override fun close() {}

    private fun findFace(bitmap: Bitmap): Rect? {
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        val background = pixels[0]
        var left = width
        var top = height
        var right = -1
        var bottom = -1
        for (y in 0 until height) {
            for (x in 0 until width) {
                if (differs(pixels[y * width + x], background)) {
                    if (x < left) left = x
                    if (x > right) right = x
                    if (y < top) top = y
                    if (y > bottom) bottom = y
                }
            }
        }
        return if (right < 0) null else Rect(left, top, right + 1, bottom + 1)
    }

    private fun differs(a: Int, b: Int): Boolean =
        intArrayOf(16, 8, 0).any { shift -> abs((a shr shift and 0xff) - (b shr shift and 0xff)) > THRESHOLD }

    private fun upright(box: Rect, width: Int, height: Int, rotationDegrees: Int): Rect = when (rotationDegrees) {
        90 -> Rect(height - box.bottom, box.left, height - box.top, box.right)
        180 -> Rect(width - box.right, height - box.bottom, width - box.left, height - box.top)
        270 -> Rect(box.top, width - box.right, box.bottom, width - box.left)
        else -> box
    }

    private fun mesh(box: Rect): FaceMesh {
        if (options.useCase == FaceMeshDetectorOptions.BOUNDING_BOX_ONLY) {
            return FaceMesh(box, emptyList(), emptyList(), emptyMap())
        }
        val radiusX = box.width() / 2f
        val radiusY = box.height() / 2f
        // Depth: the middle of the face is nearest the camera (most negative z).
        val points = LAYOUT.mapIndexed { index, (u, v) ->
            FaceMeshPoint(
                index,
                PointF3D.from(box.exactCenterX() + u * radiusX, box.exactCenterY() + v * radiusY, -(1 - u * u - v * v) * radiusX / 2)
            )
        }
        val triangles = TRIANGLES.map { (a, b, c) -> Triangle(points[a], points[b], points[c]) }
        return FaceMesh(box, points, triangles, CONTOURS.mapValues { (_, indices) -> indices.map { points[it] } })
    }

    private companion object {
        const val THRESHOLD = 48
        const val RINGS = 12
        const val SPOKES = 39 // RINGS * SPOKES = 468 points

        /** Point positions in the unit circle (x right, y down): concentric rings of spokes. */
        val LAYOUT: List<Pair<Float, Float>> = (1..RINGS).flatMap { ring ->
            (0 until SPOKES).map { spoke ->
                val r = ring.toFloat() / RINGS
                val angle = 2 * PI * spoke / SPOKES - PI / 2
                Pair((r * cos(angle)).toFloat(), (r * sin(angle)).toFloat())
            }
        }

        /** Two triangles between each pair of neighbouring rings and spokes. */
        val TRIANGLES: List<Triple<Int, Int, Int>> = (0 until RINGS - 1).flatMap { ring ->
            (0 until SPOKES).flatMap { spoke ->
                val a = ring * SPOKES + spoke
                val b = ring * SPOKES + (spoke + 1) % SPOKES
                listOf(Triple(a, a + SPOKES, b + SPOKES), Triple(a, b + SPOKES, b))
            }
        }

        /** Each contour: the mesh points nearest to a line or ellipse at the feature's place. */
        val CONTOURS: Map<Int, List<Int>> = mapOf(
            FaceMesh.FACE_OVAL to ((RINGS - 1) * SPOKES until RINGS * SPOKES).toList(),
            FaceMesh.LEFT_EYEBROW_TOP to nearest(line(0.15f, -0.55f, 0.65f, -0.55f)),
            FaceMesh.LEFT_EYEBROW_BOTTOM to nearest(line(0.15f, -0.45f, 0.65f, -0.45f)),
            FaceMesh.RIGHT_EYEBROW_TOP to nearest(line(-0.65f, -0.55f, -0.15f, -0.55f)),
            FaceMesh.RIGHT_EYEBROW_BOTTOM to nearest(line(-0.65f, -0.45f, -0.15f, -0.45f)),
            FaceMesh.LEFT_EYE to nearest(ellipse(0.4f, -0.2f, 0.2f, 0.08f)),
            FaceMesh.RIGHT_EYE to nearest(ellipse(-0.4f, -0.2f, 0.2f, 0.08f)),
            FaceMesh.UPPER_LIP_TOP to nearest(line(-0.35f, 0.42f, 0.35f, 0.42f)),
            FaceMesh.UPPER_LIP_BOTTOM to nearest(line(-0.35f, 0.5f, 0.35f, 0.5f)),
            FaceMesh.LOWER_LIP_TOP to nearest(line(-0.35f, 0.55f, 0.35f, 0.55f)),
            FaceMesh.LOWER_LIP_BOTTOM to nearest(line(-0.35f, 0.65f, 0.35f, 0.65f)),
            FaceMesh.NOSE_BRIDGE to nearest(line(0f, -0.25f, 0f, 0.2f))
        )

        fun line(x0: Float, y0: Float, x1: Float, y1: Float) =
            (0..8).map { i -> Pair(x0 + (x1 - x0) * i / 8, y0 + (y1 - y0) * i / 8) }

        fun ellipse(cx: Float, cy: Float, rx: Float, ry: Float) = (0 until 16).map { i ->
            val angle = 2 * PI * i / 16
            Pair(cx + rx * cos(angle).toFloat(), cy + ry * sin(angle).toFloat())
        }

        fun nearest(samples: List<Pair<Float, Float>>): List<Int> = samples.map { (x, y) ->
            LAYOUT.indices.minBy { i -> (LAYOUT[i].first - x).let { it * it } + (LAYOUT[i].second - y).let { it * it } }
        }.distinct()
    }
}
