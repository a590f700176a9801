// Stand-in for CameraX core (androidx.camera:camera-core), which no registry serves here: a plain
// device with a back and a front camera. Only the members the app calls. The "sensor" shows one
// face-shaped, textured oval on a flat background, so the app's capture, analysis and face checks
// run their whole path.
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.Color
import android.media.Image
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.util.concurrent.Executor

@RequiresOptIn
@Retention(AnnotationRetention.BINARY)
annotation class ExperimentalGetImage

class CameraSelector private constructor(val lensFacing: Int) {
    companion object {
        const val LENS_FACING_FRONT = 0
        const val LENS_FACING_BACK = 1
        @JvmField val DEFAULT_BACK_CAMERA = CameraSelector(LENS_FACING_BACK)
        @JvmField val DEFAULT_FRONT_CAMERA = CameraSelector(LENS_FACING_FRONT)
    }
}

/** What the stand-in's sensor sees: a portrait frame with one face in the middle. */
object StubSensor {
    const val WIDTH = 480
    const val HEIGHT = 640

    fun frame(): Bitmap {
        val pixels = IntArray(WIDTH * HEIGHT)
        val random = java.util.Random(7)
        val cx = WIDTH / 2f
        val cy = HEIGHT / 2f
        for (y in 0 until HEIGHT) for (x in 0 until WIDTH) {
            val dx = (x - cx) / (WIDTH * 0.2f)
            val dy = (y - cy) / (HEIGHT * 0.2f)
            pixels[y * WIDTH + x] = if (dx * dx + dy * dy <= 1f) {
                // Speckled skin tones stand in for skin texture, so the frame is sharp for blur checks.
                val shade = 0.55f + 0.45f * random.nextFloat()
                Color.rgb((190 * shade).toInt(), (140 * shade).toInt(), (110 * shade).toInt())
            } else {
                Color.rgb(225, 232, 240)
            }
        }
        return Bitmap.createBitmap(pixels, WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)
    }

    /** The frame's luma plane, as a YUV_420_888 camera delivers its first plane. */
    fun lumaPlane(bitmap: Bitmap = frame()): ByteBuffer {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val buffer = ByteBuffer.allocateDirect(pixels.size)
        for (pixel in pixels) {
            val luma = (0.299 * Color.red(pixel) + 0.587 * Color.green(pixel) + 0.114 * Color.blue(pixel)).toInt()
            buffer.put(luma.toByte())
        }
        buffer.rewind()
        return buffer
    }
}

abstract class UseCase

class Preview private constructor() : UseCase() {
    interface SurfaceProvider

    var surfaceProvider: SurfaceProvider? = null
        private set

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider = provider
    }

    class Builder {
        fun build() = Preview()
    }
}

class ImageCaptureException(message: String, cause: Throwable? = null) : Exception(message, cause)

class ImageCapture private constructor() : UseCase() {
    class OutputFileOptions private constructor(val file: File) {
        class Builder(private val file: File) {
            fun build() = OutputFileOptions(file)
        }
    }

    class OutputFileResults(val savedUri: android.net.Uri?)

    interface OnImageSavedCallback {
        fun onImageSaved(outputFileResults: OutputFileResults)
        fun onError(exception: ImageCaptureException)
    }

    internal var bound = false

    /** Writes the sensor's frame as a JPEG to the output file, then reports on the executor. */
    fun takePicture(options: OutputFileOptions, executor: Executor, callback: OnImageSavedCallback) {
        if (!bound) {
            executor.execute { callback.onError(ImageCaptureException("Camera is not bound")) }
            return
        }
        try {
            FileOutputStream(options.file).use { StubSensor.frame().compress(Bitmap.CompressFormat.JPEG, 95, it) }
            executor.execute { callback.onImageSaved(OutputFileResults(android.net.Uri.fromFile(options.file))) }
        } catch (error: Exception) {
            executor.execute { callback.onError(ImageCaptureException(error.message ?: "Capture failed", error)) }
        }
    }

    class Builder {
        fun setCaptureMode(mode: Int) = this
        fun build() = ImageCapture()
    }

    companion object {
        const val CAPTURE_MODE_MINIMIZE_LATENCY = 1
    }
}

interface ImageInfo {
    val rotationDegrees: Int
}

interface ImageProxy : AutoCloseable {
    interface PlaneProxy {
        val buffer: ByteBuffer
        val rowStride: Int
        val pixelStride: Int
    }

    val width: Int
    val height: Int
    val planes: Array<PlaneProxy>
    val imageInfo: ImageInfo
    val image: Image?
    override fun close()
}

/** One luma frame of the sensor, both as a CameraX proxy and as a media image. */
private class SensorFrame : ImageProxy {
    private val luma = StubSensor.lumaPlane()
    private val plane = object : ImageProxy.PlaneProxy {
        override val buffer: ByteBuffer get() = luma.duplicate()
        override val rowStride = StubSensor.WIDTH
        override val pixelStride = 1
    }
    override val width = StubSensor.WIDTH
    override val height = StubSensor.HEIGHT
    override val planes: Array<ImageProxy.PlaneProxy> = arrayOf(plane)
    override val imageInfo = object : ImageInfo { override val rotationDegrees = 0 }
    override val image: Image = object : Image() {
        override fun getFormat() = android.graphics.ImageFormat.YUV_420_888
        override fun getWidth() = StubSensor.WIDTH
        override fun getHeight() = StubSensor.HEIGHT
        override fun getTimestamp() = System.nanoTime()
        override fun getTransform() = 0
        override fun getScalingMode() = 0
        override fun getPlanes(): Array<Plane> = arrayOf(object : Plane() {
            override fun getRowStride() = plane.rowStride
            override fun getPixelStride() = plane.pixelStride
            override fun getBuffer(): ByteBuffer = plane.buffer
        })
        override fun close() = Unit
    }
    override fun close() = Unit
}

class ImageAnalysis private constructor() : UseCase() {
    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    private var executor: Executor? = null
    private var analyzer: Analyzer? = null

    fun setAnalyzer(executor: Executor, analyzer: Analyzer) {
        this.executor = executor
        this.analyzer = analyzer
    }

    /** Called by the camera provider for each frame while this use case is bound. */
    fun deliverFrame() {
        val target = analyzer ?: return
        executor?.execute { target.analyze(SensorFrame()) }
    }

    class Builder {
        fun setBackpressureStrategy(strategy: Int) = this
        fun build() = ImageAnalysis()
    }

    companion object {
        const val STRATEGY_KEEP_ONLY_LATEST = 0
    }
}
