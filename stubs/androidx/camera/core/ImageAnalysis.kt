// Stand-in for CameraX (the camera is a device; the registry here doesn't serve CameraX):
// the analysis use case, whose analyzer gets every frame.
package androidx.camera.core

import android.util.Size
import java.util.concurrent.Executor

/**
 * Hands each frame to the analyzer set with [setAnalyzer], on that analyzer's executor, while
 * this use case is bound. Frames come from [StubCamera].
 */
class ImageAnalysis private constructor() : UseCase() {

    private var executor: Executor? = null
    private var analyzer: Analyzer? = null

    fun setAnalyzer(executor: Executor, analyzer: Analyzer) {
        this.executor = executor
        this.analyzer = analyzer
    }

    fun clearAnalyzer() {
        executor = null
        analyzer = null
    }

    /** Runs the current analyzer, if any, on its executor with [image]. */
    internal fun analyze(image: ImageProxy) {
        val analyzer = analyzer ?: return
        executor!!.execute { analyzer.analyze(image) }
    }

    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    class Builder {
        /** Not used: frames come at the size [StubCamera] is given. */
        fun setTargetResolution(resolution: Size): Builder = this

        /** Not used: [StubCamera] hands every frame it is given to the analyzer. */
        fun setBackpressureStrategy(strategy: Int): Builder = this

        fun build(): ImageAnalysis = ImageAnalysis()
    }

    companion object {
        const val STRATEGY_KEEP_ONLY_LATEST = 0
        const val STRATEGY_BLOCK_PRODUCER = 1
    }
}
