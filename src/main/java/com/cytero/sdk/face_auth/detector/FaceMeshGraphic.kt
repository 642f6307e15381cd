/*
 * Draws a detected face's bounding box and mesh points onto a camera overlay, and on every draw
 * tests the box against three centered frames of growing size to drive a capture flow in the
 * shared ScanningModel. Points are colored by depth within the current frame's own z range, and
 * triangle edges are added only in the full-mesh use case. When the face sits in a frame whose
 * capture is due, the graphic shows a hold-still message and posts a 2-second main-thread callback
 * that stores the box, updates the message and marks the zone. In enrollment the frames are taken
 * small, then medium, then large, gated by which photos the model already holds.
 */
package com.cytero.sdk.face_auth.detector

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import androidx.core.graphics.toRect
import com.google.mlkit.vision.common.PointF3D
import com.google.mlkit.vision.facemesh.FaceMesh
import com.google.mlkit.vision.facemesh.FaceMeshDetectorOptions
import com.google.mlkit.vision.facemesh.FaceMeshPoint
import com.cytero.sdk.face_auth.GraphicOverlay
import com.cytero.sdk.models.facialenrollmentstage.FaceScanZone
import com.cytero.sdk.models.facialenrollmentstage.ScanningModel
import com.cytero.sdk.types.StageTypes

/** Graphic for rendering a face mesh and its bounding box within an associated graphic overlay
 * view, and for tracking how the face fits into the scanning frames. */
class FaceMeshGraphic(
    overlay: GraphicOverlay,
    private val faceMesh: FaceMesh,
    private val scanningModel: ScanningModel
) : GraphicOverlay.Graphic(overlay) {
  private val positionPaint: Paint
  private val boxPaint: Paint
  /**
   * Read once at construction; it chooses between contour-only points and all mesh points, and
   * decides whether triangles are drawn.
   */
  private val useCase: Int
  /**
   * Depth range of the points drawn in the current frame, recomputed in draw before any point or
   * edge is colored.
   */
  private var zMin: Float
  private var zMax: Float
  /**
   * Main-looper handler that owns the delayed capture callbacks; each capture branch clears all
   * its pending callbacks before posting, so at most one capture is pending.
   */
  private val handler = Handler(Looper.getMainLooper())

  private val textPaint = Paint().apply {
    color = Color.WHITE
    textSize = 60.0f
    setShadowLayer(5.0f, 0.0f, 0.0f, Color.BLACK)
  }

  /**
   * Contours whose points are drawn in the contour-only use case, gathered in this order.
   */
  private val DISPLAY_CONTOURS =
      intArrayOf(
          FaceMesh.FACE_OVAL,
          FaceMesh.LEFT_EYEBROW_TOP,
          FaceMesh.LEFT_EYEBROW_BOTTOM,
          FaceMesh.RIGHT_EYEBROW_TOP,
          FaceMesh.RIGHT_EYEBROW_BOTTOM,
          FaceMesh.LEFT_EYE,
          FaceMesh.RIGHT_EYE,
          FaceMesh.UPPER_LIP_TOP,
          FaceMesh.UPPER_LIP_BOTTOM,
          FaceMesh.LOWER_LIP_TOP,
          FaceMesh.LOWER_LIP_BOTTOM,
          FaceMesh.NOSE_BRIDGE
      )

  companion object {
    private const val USE_CASE_CONTOUR_ONLY = 999
    private const val FACE_POSITION_RADIUS = 8.0f
    private const val BOX_STROKE_WIDTH = 5.0f
    private const val HOLD_STILL_MESSAGE = "Hold still"
    private const val ALIGN_FACE_MESSAGE = "Align your face"
    private const val DONE_MESSAGE = "Processing..."
    private const val SMALL_FRAME_WIDTH = 0.5f
    private const val MEDIUM_FRAME_WIDTH = 0.7f
    private const val LARGE_FRAME_WIDTH = 0.9f
  }

  init {
    val selectedColor = Color.BLACK
    positionPaint = Paint()
    positionPaint.color = selectedColor

    boxPaint = Paint()
    boxPaint.color = selectedColor
    boxPaint.style = Paint.Style.STROKE
    boxPaint.strokeWidth = BOX_STROKE_WIDTH

    useCase = PreferenceUtils.getFaceMeshUseCase(applicationContext)
    zMin = java.lang.Float.MAX_VALUE
    zMax = java.lang.Float.MIN_VALUE
  }

  override fun draw(canvas: Canvas) {
    val boundingRect = RectF(faceMesh.boundingBox)
    // Translation; left and right may swap when the image is mirrored
    val x0 = translateX(boundingRect.left)
    val x1 = translateX(boundingRect.right)
    boundingRect.left = Math.min(x0, x1)
    boundingRect.right = Math.max(x0, x1)
    boundingRect.top = translateY(boundingRect.top)
    boundingRect.bottom = translateY(boundingRect.bottom)

    // Draw bounding box
    canvas.drawRect(boundingRect, boxPaint)
    // Checked every frame from smallest to largest; once one check sets the hold-still message,
    // the later checks in the same draw see it and schedule nothing.
    fitsBox(canvas, boundingRect, SMALL_FRAME_WIDTH)
    fitsBox(canvas, boundingRect, MEDIUM_FRAME_WIDTH)
    fitsBox(canvas, boundingRect, LARGE_FRAME_WIDTH)

    // Get all points and triangles
    val facePoints =
        if (useCase == USE_CASE_CONTOUR_ONLY) {
          getContourPoints(faceMesh)
        } else {
          faceMesh.allPoints
        }
    val triangles = faceMesh.allTriangles
    // Starting from the extreme values lets the first point set both bounds; this pass must finish
    // before drawLine uses the range.
    zMin = java.lang.Float.MAX_VALUE
    zMax = -java.lang.Float.MAX_VALUE
    for (point in facePoints) {
      zMin = Math.min(zMin, point.position.z)
      zMax = Math.max(zMax, point.position.z)
    }
    for (point in facePoints) {
      updatePaintColorByZValue(
          positionPaint,
          canvas,
          /* visualizeZ= */ true,
          /* rescaleZForVisualization= */ true,
          point.position.z,
          zMin,
          zMax
      )
      canvas.drawCircle(
          translateX(point.position.x),
          translateY(point.position.y),
          FACE_POSITION_RADIUS,
          positionPaint
      )
    }

    // Triangle edges are drawn only in the FACE_MESH use case. Each edge is colored by the mean
    // depth of its two ends.
    if (useCase == FaceMeshDetectorOptions.FACE_MESH) {
      for (triangle in triangles) {
        val point1 = triangle.allPoints[0].position
        val point2 = triangle.allPoints[1].position
        val point3 = triangle.allPoints[2].position
        drawLine(canvas, point1, point2)
        drawLine(canvas, point1, point3)
        drawLine(canvas, point2, point3)
      }
    }
  }

  /**
   * Relies on zMin and zMax already set by draw for this frame.
   */
  private fun drawLine(canvas: Canvas, point1: PointF3D, point2: PointF3D) {
    updatePaintColorByZValue(
        positionPaint,
        canvas,
        /* visualizeZ= */ true,
        /* rescaleZForVisualization= */ true,
        (point1.z + point2.z) / 2,
        zMin,
        zMax
    )
    canvas.drawLine(
        translateX(point1.x),
        translateY(point1.y),
        translateX(point2.x),
        translateY(point2.y),
        positionPaint
    )
  }

  private fun getContourPoints(faceMesh: FaceMesh): List<FaceMeshPoint> {
    val contourPoints: MutableList<FaceMeshPoint> = ArrayList()
    for (type in DISPLAY_CONTOURS) {
      contourPoints.addAll(faceMesh.getPoints(type))
    }
    return contourPoints
  }

  /**
   * Builds a frame centered on the canvas whose width is boxSize of the canvas width and whose
   * height is 1.2 times that, then accepts the face box when each edge lies within a tenth of the
   * frame's width or height of the matching frame edge. For a 1000x2000 canvas and boxSize 0.5:
   * xAxis 250, yAxis (2000-600)/2 = 700, frame 250,700 to 750,1300; left must fall in 200..300,
   * top in 640..760, right in 700..800, bottom in 1240..1360. Returns true whenever the box fits,
   * whether or not a capture was scheduled.
   */
  private fun fitsBox(canvas: Canvas, faceMeshBox: RectF, boxSize: Float): Boolean {
    val xAxis = (canvas.width - canvas.width * boxSize) / 2
    val yAxis = (canvas.height - canvas.width * boxSize * 1.2f) / 2
    val canvasRect = RectF(
      xAxis.toFloat(),
      yAxis.toFloat(),
      (canvas.width - xAxis).toFloat(),
      (canvas.height - yAxis).toFloat()
    )

    val widthTolerance = canvasRect.width() / 10
    val heightTolerance = canvasRect.height() / 10

    val canvasLeftFrame = canvasRect.left - widthTolerance..canvasRect.left + widthTolerance
    val canvasTopFrame = canvasRect.top - heightTolerance..canvasRect.top + heightTolerance
    val canvasRightFrame = canvasRect.right - widthTolerance..canvasRect.right + widthTolerance
    val canvasBottomFrame = canvasRect.bottom - heightTolerance..canvasRect.bottom + heightTolerance

    val left = faceMeshBox.left
    val top = faceMeshBox.top
    val right = faceMeshBox.right
    val bottom = faceMeshBox.bottom

    // Each branch requires that the message is not already hold-still; without that the timer
    // would be cancelled and reposted on every frame and never fire while the face stays put.
    if (left in canvasLeftFrame && top in canvasTopFrame && right in canvasRightFrame && bottom in canvasBottomFrame) {
      // Small capture: enrollment only, while no small photo exists and the zone isn't already
      // SMALL.
      if (boxSize == SMALL_FRAME_WIDTH &&
        scanningModel.stageType == StageTypes.FACIAL_ENROLLMENT.typeIdentifier &&
        scanningModel.scanningMessage.value != HOLD_STILL_MESSAGE &&
        scanningModel.smallPhoto == null &&
        scanningModel.currentZone.value != FaceScanZone.SMALL
      ) {
        scanningModel.scanningMessage.value = HOLD_STILL_MESSAGE

        // Drops any capture still pending from another frame, so only this one can complete.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
          // The stored box is the RectF built for this draw call, so later frames don't change it.
          scanningModel.smallBox = faceMeshBox.toRect()

          if (scanningModel.stageType ==
              StageTypes.FACIAL_AUTHENTICATION_3D.typeIdentifier
          ) {
            scanningModel.scanningMessage.value = DONE_MESSAGE
          } else {
            scanningModel.scanningMessage.value = ALIGN_FACE_MESSAGE
          }

          scanningModel.currentZone.value = FaceScanZone.SMALL
        }, 2000)

      } else if (boxSize == MEDIUM_FRAME_WIDTH &&
        scanningModel.stageType == StageTypes.FACIAL_ENROLLMENT.typeIdentifier &&
        scanningModel.scanningMessage.value != HOLD_STILL_MESSAGE &&
        scanningModel.smallPhoto != null &&
        scanningModel.mediumPhoto == null &&
        scanningModel.currentZone.value != FaceScanZone.MEDIUM
      ) {
        // Medium capture: enrollment only, after the small photo exists and before the medium one.
        scanningModel.scanningMessage.value = HOLD_STILL_MESSAGE

        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
          scanningModel.mediumBox = faceMeshBox.toRect()
          scanningModel.scanningMessage.value = ALIGN_FACE_MESSAGE
          scanningModel.currentZone.value = FaceScanZone.MEDIUM
        }, 2000)

      } else if (boxSize == LARGE_FRAME_WIDTH &&
        scanningModel.scanningMessage.value != HOLD_STILL_MESSAGE &&
        scanningModel.largePhoto == null &&
        (scanningModel.stageType != StageTypes.FACIAL_ENROLLMENT.typeIdentifier ||
            (scanningModel.smallPhoto != null &&
                scanningModel.mediumPhoto != null &&
                scanningModel.currentZone.value != FaceScanZone.LARGE))
      ) {
        // Large capture runs for any non-enrollment stage as soon as no large photo exists; in
        // enrollment it waits for both the small and medium photos.
        scanningModel.scanningMessage.value = HOLD_STILL_MESSAGE

        handler.removeCallbacksAndMessages(null)
        // Leaving the frame before this fires does not cancel it; the else branch below only
        // resets the zone.
        handler.postDelayed({
          scanningModel.largeBox = faceMeshBox.toRect()
          scanningModel.scanningMessage.value = DONE_MESSAGE
          scanningModel.currentZone.value = FaceScanZone.LARGE
        }, 2000)
      }

      return true
    } else {
      // Leaving this frame resets its own zone so it can be entered again; the zones of the other
      // frames stay.
      val frameZone = when (boxSize) {
        // Sizes are matched by exact float equality with the constants passed from draw; any other
        // value maps to LARGE.
        SMALL_FRAME_WIDTH -> FaceScanZone.SMALL
        MEDIUM_FRAME_WIDTH -> FaceScanZone.MEDIUM
        else -> FaceScanZone.LARGE
      }
      if (scanningModel.currentZone.value == frameZone) {
        scanningModel.currentZone.value = FaceScanZone.NONE
      }
    }
    return false
  }
}
