// Stand-in for CameraX (the camera is a device; the registry here doesn't serve CameraX):
// the view that shows a Preview use case's frames.
package androidx.camera.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.UiThread
import androidx.camera.core.Preview
import kotlin.math.max

/**
 * Shows the last frame a bound [Preview] received from StubCamera, scaled to fill the view and
 * centred. Give [surfaceProvider] to Preview.setSurfaceProvider.
 */
class PreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private var frame: Bitmap? = null

    private val frameRect = RectF()

    /** The provider that makes a [Preview] show its frames in this view. */
    val surfaceProvider: Preview.SurfaceProvider = ViewSurfaceProvider(this)

    /** A copy of the frame shown, or null before the first frame. */
    val bitmap: Bitmap?
        @UiThread get() = frame?.copy(Bitmap.Config.ARGB_8888, false)

    init {
        setWillNotDraw(false)
    }

    /** Shows [frame] until the next one. */
    internal fun showFrame(frame: Bitmap) {
        this.frame = frame
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val frame = frame ?: return
        val scale = max(width.toFloat() / frame.width, height.toFloat() / frame.height)
        val scaledWidth = frame.width * scale
        val scaledHeight = frame.height * scale
        frameRect.set(
            (width - scaledWidth) / 2f, (height - scaledHeight) / 2f,
            (width + scaledWidth) / 2f, (height + scaledHeight) / 2f
        )
        canvas.drawBitmap(frame, null, frameRect, null)
    }

    /** The surface provider of [view]. */
    internal class ViewSurfaceProvider(val view: PreviewView) : Preview.SurfaceProvider
}
