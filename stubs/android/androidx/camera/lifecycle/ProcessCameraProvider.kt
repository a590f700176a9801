// Stand-in for CameraX lifecycle (androidx.camera:camera-lifecycle), which no registry serves
// here: a device with a back and a front camera. Only the members the app calls. Bound analysis
// use cases get a sensor frame every FRAME_INTERVAL_MS on the main looper until unbound or the
// lifecycle is destroyed.
package androidx.camera.lifecycle

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.UseCase
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.Executor

class ProcessCameraProvider private constructor() {
    private val handler = Handler(Looper.getMainLooper())
    private val bound = mutableListOf<UseCase>()
    private val frameTick = object : Runnable {
        override fun run() {
            bound.filterIsInstance<ImageAnalysis>().forEach { it.deliverFrame() }
            if (bound.any { it is ImageAnalysis }) handler.postDelayed(this, FRAME_INTERVAL_MS)
        }
    }

    fun hasCamera(selector: CameraSelector): Boolean =
        selector.lensFacing == CameraSelector.LENS_FACING_BACK || selector.lensFacing == CameraSelector.LENS_FACING_FRONT

    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase?): Any {
        check(owner.lifecycle.currentState != Lifecycle.State.DESTROYED) { "Lifecycle is destroyed" }
        useCases.filterNotNull().forEach { useCase ->
            bound += useCase
            if (useCase is ImageCapture) useCase.bound = true
        }
        owner.lifecycle.addObserver(object : androidx.lifecycle.DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) = unbindAll()
        })
        handler.removeCallbacks(frameTick)
        if (bound.any { it is ImageAnalysis }) handler.postDelayed(frameTick, FRAME_INTERVAL_MS)
        return selector
    }

    fun unbindAll() {
        bound.filterIsInstance<ImageCapture>().forEach { it.bound = false }
        bound.clear()
        handler.removeCallbacks(frameTick)
    }

    /** The provider is ready at once; listeners run on their executor. */
    class Future internal constructor(private val provider: ProcessCameraProvider) {
        fun addListener(listener: Runnable, executor: Executor) = executor.execute(listener)
        fun get(): ProcessCameraProvider = provider
    }

    companion object {
        const val FRAME_INTERVAL_MS = 200L
        @JvmStatic
        fun getInstance(context: Context): Future = Future(ProcessCameraProvider())
    }
}
