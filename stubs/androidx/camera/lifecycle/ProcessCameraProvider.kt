// Stand-in for CameraX (the camera is a device; the registry here doesn't serve CameraX):
// the process-wide camera provider that binds use cases to a lifecycle.
package androidx.camera.lifecycle

import android.content.Context
import androidx.annotation.MainThread
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

/**
 * The one camera provider of the process. It keeps the bound use cases with their lifecycle
 * owners; StubCamera sends frames to those whose owner is at least started. A use case is dropped
 * by [unbind], [unbindAll], or when its owner is destroyed.
 */
class ProcessCameraProvider private constructor() {

    /** Bound use cases and their lifecycle owners, in bind order. */
    internal val boundUseCases = LinkedHashMap<UseCase, LifecycleOwner>()

    private val observedOwners = HashSet<LifecycleOwner>()

    @MainThread
    fun bindToLifecycle(
        lifecycleOwner: LifecycleOwner,
        cameraSelector: CameraSelector,
        vararg useCases: UseCase
    ): Camera {
        for (useCase in useCases) {
            boundUseCases[useCase] = lifecycleOwner
        }
        if (observedOwners.add(lifecycleOwner)) {
            lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        boundUseCases.values.removeAll { it === source }
                        observedOwners.remove(source)
                        source.lifecycle.removeObserver(this)
                    }
                }
            })
        }
        return object : Camera {}
    }

    @MainThread
    fun unbind(vararg useCases: UseCase) {
        for (useCase in useCases) {
            boundUseCases.remove(useCase)
        }
    }

    @MainThread
    fun unbindAll() {
        boundUseCases.clear()
    }

    /** A future that is already done with its value. */
    private class CompletedFuture<V>(private val value: V) : ListenableFuture<V> {
        override fun addListener(listener: Runnable, executor: Executor) = executor.execute(listener)
        override fun cancel(mayInterruptIfRunning: Boolean) = false
        override fun isCancelled() = false
        override fun isDone() = true
        override fun get(): V = value
        override fun get(timeout: Long, unit: TimeUnit): V = value
    }

    companion object {
        internal val instance = ProcessCameraProvider()

        /** Returns a future already done with the process's provider. */
        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> =
            CompletedFuture(instance)
    }
}
