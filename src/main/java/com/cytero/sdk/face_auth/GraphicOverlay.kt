package com.cytero.sdk.face_auth

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A view drawn over the camera preview that holds the graphics for the current frame.
 *
 * Graphics give their positions in the frame's pixels; the overlay scales and offsets them the
 * way the preview fills the view (scaled to cover it, centred), and mirrors them for a flipped
 * (front camera) frame.
 */
class GraphicOverlay(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val graphics = ArrayList<Graphic>()

    private var imageWidth = 0
    private var imageHeight = 0
    private var isImageFlipped = false
    private var scaleFactor = 1.0f
    private var postScaleWidthOffset = 0f
    private var postScaleHeightOffset = 0f

    /**
     * One item drawn on the overlay. Subclasses draw in view coordinates, converting frame
     * positions with [translateX], [translateY] and [scale].
     */
    abstract class Graphic(private val overlay: GraphicOverlay) {

        val applicationContext: Context
            get() = overlay.context.applicationContext

        abstract fun draw(canvas: Canvas)

        /** A length in frame pixels, as view pixels. */
        fun scale(imagePixel: Float): Float = imagePixel * overlay.scaleFactor

        /** A frame x coordinate, as a view x coordinate (mirrored for a flipped frame). */
        fun translateX(x: Float): Float {
            return if (overlay.isImageFlipped) {
                overlay.width - (scale(x) - overlay.postScaleWidthOffset)
            } else {
                scale(x) - overlay.postScaleWidthOffset
            }
        }

        /** A frame y coordinate, as a view y coordinate. */
        fun translateY(y: Float): Float = scale(y) - overlay.postScaleHeightOffset

        fun postInvalidate() {
            overlay.postInvalidate()
        }

        /**
         * Colours [paint] by depth when [visualizeZ] is set: points nearer than the z origin turn
         * red, farther ones blue, fading to white at the origin. With [rescaleZForVisualization]
         * the depth range is [zMin]..[zMax]; otherwise it is plus or minus the canvas width.
         */
        fun updatePaintColorByZValue(
            paint: Paint,
            canvas: Canvas,
            visualizeZ: Boolean,
            rescaleZForVisualization: Boolean,
            zInImagePixel: Float,
            zMin: Float,
            zMax: Float
        ) {
            if (!visualizeZ) {
                return
            }
            val zLowerBoundInScreenPixel: Float
            val zUpperBoundInScreenPixel: Float
            if (rescaleZForVisualization) {
                zLowerBoundInScreenPixel = minOf(-0.001f, scale(zMin))
                zUpperBoundInScreenPixel = maxOf(0.001f, scale(zMax))
            } else {
                zLowerBoundInScreenPixel = -canvas.width.toFloat()
                zUpperBoundInScreenPixel = canvas.width.toFloat()
            }
            val zInScreenPixel = scale(zInImagePixel)
            if (zInScreenPixel < 0) {
                val v = (zInScreenPixel / zLowerBoundInScreenPixel * 255).toInt().coerceIn(0, 255)
                paint.setARGB(255, 255, 255 - v, 255 - v)
            } else {
                val v = (zInScreenPixel / zUpperBoundInScreenPixel * 255).toInt().coerceIn(0, 255)
                paint.setARGB(255, 255 - v, 255 - v, 255)
            }
        }
    }

    /** Removes every graphic; the overlay is redrawn empty. */
    fun clear() {
        graphics.clear()
        postInvalidate()
    }

    /** Adds a graphic, drawn on the next redraw. */
    fun add(graphic: Graphic) {
        graphics.add(graphic)
    }

    /**
     * Sets the size of the frames the graphics refer to, upright (already rotated), and whether
     * they are mirrored.
     */
    fun setImageSourceInfo(imageWidth: Int, imageHeight: Int, isFlipped: Boolean) {
        this.imageWidth = imageWidth
        this.imageHeight = imageHeight
        isImageFlipped = isFlipped
        postInvalidate()
    }

    /**
     * Works out the scale and offsets from the current view and frame sizes, so a resized view
     * is followed on its next draw.
     */
    private fun updateTransformation() {
        if (imageWidth <= 0 || imageHeight <= 0 || width <= 0 || height <= 0) {
            return
        }
        val viewAspectRatio = width.toFloat() / height
        val imageAspectRatio = imageWidth.toFloat() / imageHeight
        postScaleWidthOffset = 0f
        postScaleHeightOffset = 0f
        if (viewAspectRatio > imageAspectRatio) {
            // The frame is taller than the view: it fills the width and its top and bottom are cut.
            scaleFactor = width.toFloat() / imageWidth
            postScaleHeightOffset = (width.toFloat() / imageAspectRatio - height) / 2
        } else {
            // The frame is wider than the view: it fills the height and its sides are cut.
            scaleFactor = height.toFloat() / imageHeight
            postScaleWidthOffset = (height.toFloat() * imageAspectRatio - width) / 2
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        updateTransformation()
        for (graphic in graphics) {
            graphic.draw(canvas)
        }
    }
}
