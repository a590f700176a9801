// Stand-in for ML Kit face detection (com.google.mlkit:face-detection), whose model no served
// package has. Only the members the app calls. It finds faces from the image's own pixels in the
// simplest honest way: every separate region, at least MIN_REGION_SHARE of the image, whose colour
// differs from the border's is one face, with both eyes reported open. A plain image has none.
package com.google.mlkit.vision.face

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage

class Face(val boundingBox: Rect, val leftEyeOpenProbability: Float?, val rightEyeOpenProbability: Float?)

class FaceDetectorOptions private constructor() {
    class Builder {
        fun setPerformanceMode(mode: Int) = this
        /**
         * The modes set on this builder are dropped, so the detector acts the same under any
         * options, unlike ML Kit, where they change what is reported.
         */
        fun setClassificationMode(mode: Int) = this
        fun setLandmarkMode(mode: Int) = this
        fun setContourMode(mode: Int) = this
        fun build() = FaceDetectorOptions()
    }

    companion object {
        const val PERFORMANCE_MODE_FAST = 1
        const val LANDMARK_MODE_NONE = 1
        const val CLASSIFICATION_MODE_NONE = 1
        const val CLASSIFICATION_MODE_ALL = 2
        const val CONTOUR_MODE_NONE = 1
    }
}

object FaceDetection {
    @JvmStatic
    fun getClient(options: FaceDetectorOptions): FaceDetector = FaceDetector()
}

class FaceDetector internal constructor() : AutoCloseable {
    override fun close() = Unit

    fun process(image: InputImage): Task<List<Face>> =
        try {
            // The task returned here is already complete, whereas ML Kit's detection finishes
            // later in the background.
            Tasks.forResult(detect(lumaGrid(image)))
        } catch (error: Exception) {
            Tasks.forException(error)
        }

    /** Luma of the image sampled on a grid of at most GRID cells a side, with the cell size. */
    private class Grid(val width: Int, val height: Int, val cell: Int, val luma: IntArray)

    private fun lumaGrid(image: InputImage): Grid {
        val bitmap: Bitmap? = image.bitmapInternal
        val width = image.width
        val height = image.height
        val cell = maxOf(1, maxOf(width, height) / GRID)
        val gw = width / cell
        val gh = height / cell
        val luma = IntArray(gw * gh)
        val plane = if (bitmap == null) image.mediaImage?.planes?.firstOrNull()
            ?: throw IllegalArgumentException("Unsupported image") else null
        for (gy in 0 until gh) for (gx in 0 until gw) {
            val x = gx * cell + cell / 2
            val y = gy * cell + cell / 2
            luma[gy * gw + gx] = if (bitmap != null) {
                val pixel = bitmap.getPixel(x, y)
                (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000
            } else {
                plane!!.buffer.get(y * plane.rowStride + x * plane.pixelStride).toInt() and 0xFF
            }
        }
        return Grid(gw, gh, cell, luma)
    }

    private fun detect(grid: Grid): List<Face> {
        if (grid.width < 3 || grid.height < 3) return emptyList()
        val edge = (0 until grid.width).flatMap { listOf(it, (grid.height - 1) * grid.width + it) } +
            (0 until grid.height).flatMap { listOf(it * grid.width, it * grid.width + grid.width - 1) }
        // The border's colour is its most common luma band.
        val border = edge.groupingBy { grid.luma[it] / 8 }.eachCount().maxByOrNull { it.value }!!.key * 8 + 4
        val differs = BooleanArray(grid.luma.size) { kotlin.math.abs(grid.luma[it] - border) > TOLERANCE }
        val seen = BooleanArray(differs.size)
        val faces = mutableListOf<Face>()
        for (start in differs.indices) {
            if (!differs[start] || seen[start]) continue
            var left = Int.MAX_VALUE; var top = Int.MAX_VALUE; var right = -1; var bottom = -1; var count = 0
            val stack = ArrayDeque(listOf(start))
            seen[start] = true
            while (stack.isNotEmpty()) {
                val index = stack.removeLast()
                val x = index % grid.width
                val y = index / grid.width
                count++
                left = minOf(left, x); right = maxOf(right, x); top = minOf(top, y); bottom = maxOf(bottom, y)
                for ((nx, ny) in listOf(x - 1 to y, x + 1 to y, x to y - 1, x to y + 1)) {
                    if (nx !in 0 until grid.width || ny !in 0 until grid.height) continue
                    val next = ny * grid.width + nx
                    if (differs[next] && !seen[next]) { seen[next] = true; stack.addLast(next) }
                }
            }
            if (count >= differs.size * MIN_REGION_SHARE) {
                val c = grid.cell
                // Eye-open probabilities are always 1 in this stub; ML Kit reports them only with
                // CLASSIFICATION_MODE_ALL and gives null otherwise.
                faces += Face(Rect(left * c, top * c, (right + 1) * c, (bottom + 1) * c), 1f, 1f)
            }
        }
        return faces
    }

    companion object {
        private const val GRID = 160
        private const val TOLERANCE = 24
        private const val MIN_REGION_SHARE = 0.01
    }
}
