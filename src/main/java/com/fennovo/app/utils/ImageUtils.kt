package com.fennovo.app.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import com.fennovo.app.data.AppResult
import com.fennovo.app.ui.modules.formatDate
import java.io.ByteArrayOutputStream
import java.io.File

object ImageUtils {
    const val DEFAULT_MAX_UPLOAD_BYTES = 180 * 1024
    private const val UPLOAD_MAX_DIMENSION = 1200

    /**
     * Decodes the image with its longer side at most maxDimension pixels, as a software bitmap
     * whose pixels can be read. Null when the image cannot be read.
     */
    fun decodeBitmapForProcessing(context: Context, uri: Uri, maxDimension: Int): Bitmap? = runCatching {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxDimension) sample *= 2
        val options = BitmapFactory.Options().apply {
            inSampleSize = sample
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        val decoded = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
            ?: return null
        val longest = maxOf(decoded.width, decoded.height)
        if (longest <= maxDimension) return decoded
        val scale = maxDimension.toFloat() / longest
        Bitmap.createScaledBitmap(decoded, (decoded.width * scale).toInt(), (decoded.height * scale).toInt(), true)
            .also { if (it !== decoded) decoded.recycle() }
    }.getOrNull()

    /**
     * Re-encodes the image as a JPEG of at most maxBytes, lowering the quality and then the size
     * until it fits, and keeps it in the cache. Null when the image cannot be read or made to fit.
     */
    fun prepareImageForUpload(context: Context, uri: Uri, maxBytes: Int): PreparedImage? {
        var bitmap = decodeBitmapForProcessing(context, uri, UPLOAD_MAX_DIMENSION) ?: return null
        try {
            while (true) {
                for (quality in 90 downTo 40 step 10) {
                    val bytes = ByteArrayOutputStream().use { out ->
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
                        out.toByteArray()
                    }
                    if (bytes.size <= maxBytes) {
                        val file = File.createTempFile("upload_", ".jpg", context.cacheDir)
                        file.writeBytes(bytes)
                        return PreparedImage(Uri.fromFile(file), Base64.encodeToString(bytes, Base64.NO_WRAP), bytes.size / 1024)
                    }
                }
                if (bitmap.width < 64 || bitmap.height < 64) return null
                val smaller = Bitmap.createScaledBitmap(bitmap, bitmap.width * 3 / 4, bitmap.height * 3 / 4, true)
                bitmap.recycle()
                bitmap = smaller
            }
        } finally {
            if (!bitmap.isRecycled) bitmap.recycle()
        }
    }

    fun prepareForUpload(context: Context, uri: Uri): AppResult<PreparedImage> {
        val prepared = prepareImageForUpload(context, uri, DEFAULT_MAX_UPLOAD_BYTES)
            ?: return AppResult.Error("Unable to prepare image")
        return AppResult.Success(prepared, "Image ready (${prepared.sizeKb} KB)")
    }

    /**
     * Adds a time stamp parameter so image caches fetch the current file; a blank URL stays blank.
     */
    fun cacheBustedUrl(url: String?): String {
        if (url.isNullOrBlank()) return ""
        val separator = if (url.contains('?')) '&' else '?'
        return "$url${separator}t=${System.currentTimeMillis()}"
    }

    fun formatUtcDate(millis: Long): String = formatDate(millis)
}
