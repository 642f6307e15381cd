/*
 * Covers the view with the overlay color and clears a centered, round-cornered window through it,
 * sized from the view's width; the setters change the color or width ratio and request a redraw.
 */
package com.cytero.sdk.face_auth.detector

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class HoleOverlayView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

  private val overlayPaint = Paint().apply { color = Color.parseColor("#88FFFFFF") }

  private val clearPaint = Paint().apply {
    xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    isAntiAlias = true
  }

  private val holeRect = RectF()
  private var holeWidthRatio = 0.50f
  /**
   * Width over height of the hole; setting it triggers no redraw, so it takes effect on the next
   * draw.
   */
  public var aspectRatio = 10f / 12f

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)

    // Use offscreen layer for CLEAR to "punch" a hole
    val count = canvas.saveLayer(null, null)

    // Fill entire view with the overlay color
    canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), overlayPaint)

    // Compute hole size
    val holeW = width * holeWidthRatio
    // A 1000-px-wide view at ratio 0.5 and 10/12 gives a 500x600 hole, the same size as the small
    // frame FaceMeshGraphic checks on a canvas of that width.
    val holeH = holeW / aspectRatio
    val left = (width - holeW) / 2f
    val top = (height - holeH) / 2f
    val right = left + holeW
    val bottom = top + holeH

    holeRect.set(left, top, right, bottom)

    // Cut out the hole with rounded corners
    canvas.drawRoundRect(holeRect, 12f, 12f, clearPaint)

    // Restoring composites the layer, whose cleared window stays transparent.
    canvas.restoreToCount(count)
  }

  fun setOverlayColor(color: Int) {
    overlayPaint.color = color
    invalidate()
  }

  fun setHoleWidthRatio(ratio: Float) {
    holeWidthRatio = ratio
    invalidate()
  }

}
