package com.cytero.sdk.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Signing pad: draws the finger's strokes as one path and hands the drawing out as a bitmap.
 */
class SignatureView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * Told when a stroke starts and when the pad is cleared.
     */
    interface OnSignedListener {
        fun onStartSigning()
        fun onClear()
    }

    private val path = Path()

    private val paint = Paint().apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        strokeWidth = STROKE_WIDTH_DP * resources.displayMetrics.density
        isAntiAlias = true
    }

    private var lastX = 0f
    private var lastY = 0f

    private var onSignedListener: OnSignedListener? = null

    fun setOnSignedListener(listener: OnSignedListener?) {
        onSignedListener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(path, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Keeps a scrolling or dragging parent, such as the drawer, from taking the stroke.
                parent?.requestDisallowInterceptTouchEvent(true)
                path.moveTo(x, y)
                lastX = x
                lastY = y
                onSignedListener?.onStartSigning()
            }

            MotionEvent.ACTION_MOVE -> {
                // Each segment curves through the midpoint of the last two touch points, so the
                // stroke stays smooth between move events.
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2)
                lastX = x
                lastY = y
            }

            MotionEvent.ACTION_UP -> {
                path.lineTo(x, y)
                performClick()
            }

            else -> return false
        }
        invalidate()
        return true
    }

    /**
     * Erases every stroke and tells the listener the pad is empty again.
     */
    fun clear() {
        path.reset()
        invalidate()
        onSignedListener?.onClear()
    }

    /**
     * The strokes drawn so far, black on white, at the view's current size.
     */
    fun getSignatureBitmap(): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawColor(Color.WHITE)
            drawPath(path, paint)
        }
        return bitmap
    }

    companion object {
        private const val STROKE_WIDTH_DP = 3f
    }
}
