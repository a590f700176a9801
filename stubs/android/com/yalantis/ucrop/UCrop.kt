// Stand-in for uCrop (com.yalantis:ucrop): the one served build lacks members the app calls and
// needs the old support library. Only the members the app calls. Its crop screen really crops the
// source to the aspect ratio (centred), scales it within the maximum size and writes it as a JPEG
// at the options' quality to the destination.
package com.yalantis.ucrop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout

class UCrop private constructor(private val source: Uri, private val destination: Uri) {
    private val extras = Bundle()

    fun withAspectRatio(x: Float, y: Float) = apply {
        extras.putFloat(EXTRA_ASPECT_X, x)
        extras.putFloat(EXTRA_ASPECT_Y, y)
    }

    fun withMaxResultSize(width: Int, height: Int) = apply {
        extras.putInt(EXTRA_MAX_WIDTH, width)
        extras.putInt(EXTRA_MAX_HEIGHT, height)
    }

    fun withOptions(options: Options) = apply { extras.putAll(options.bundle) }

    fun getIntent(context: Context): Intent = Intent(context, UCropActivity::class.java)
        .putExtras(extras)
        .putExtra(EXTRA_INPUT_URI, source)
        .putExtra(EXTRA_OUTPUT_URI, destination)

    class Options {
        internal val bundle = Bundle()
        fun setCompressionQuality(quality: Int) = bundle.putInt(EXTRA_QUALITY, quality)
        fun setToolbarTitle(title: String?) = bundle.putString(EXTRA_TITLE, title)
        // This setter and every one after it does nothing in this stub. Free-style cropping, the
        // crop frame, the grid, the controls and the colours never change the plain screen below,
        // while uCrop applies each of them.
        fun setHideBottomControls(hide: Boolean) = Unit
        fun setFreeStyleCropEnabled(enabled: Boolean) = Unit
        fun setShowCropFrame(show: Boolean) = Unit
        fun setShowCropGrid(show: Boolean) = Unit
        fun setCropGridRowCount(count: Int) = Unit
        fun setCropGridColumnCount(count: Int) = Unit
        fun setCropFrameStrokeWidth(width: Int) = Unit
        fun setCropGridStrokeWidth(width: Int) = Unit
        fun setToolbarColor(color: Int) = Unit
        fun setToolbarWidgetColor(color: Int) = Unit
        fun setActiveControlsWidgetColor(color: Int) = Unit
        fun setDimmedLayerColor(color: Int) = Unit
        fun setRootViewBackgroundColor(color: Int) = Unit
    }

    companion object {
        const val RESULT_ERROR = 96
        internal const val EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri"
        internal const val EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri"
        internal const val EXTRA_ERROR = "com.yalantis.ucrop.Error"
        internal const val EXTRA_ASPECT_X = "com.yalantis.ucrop.AspectRatioX"
        internal const val EXTRA_ASPECT_Y = "com.yalantis.ucrop.AspectRatioY"
        internal const val EXTRA_MAX_WIDTH = "com.yalantis.ucrop.MaxSizeX"
        internal const val EXTRA_MAX_HEIGHT = "com.yalantis.ucrop.MaxSizeY"
        internal const val EXTRA_QUALITY = "com.yalantis.ucrop.CompressionQuality"
        internal const val EXTRA_TITLE = "com.yalantis.ucrop.UcropToolbarTitleText"

        @JvmStatic
        fun of(source: Uri, destination: Uri) = UCrop(source, destination)

        @JvmStatic
        fun getOutput(intent: Intent): Uri? = intent.getParcelableExtra(EXTRA_OUTPUT_URI)

        @JvmStatic
        fun getError(intent: Intent): Throwable? = intent.getSerializableExtra(EXTRA_ERROR) as? Throwable
    }
}

/** The crop screen: shows the source; its Crop button writes the crop and returns it. */
class UCropActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra(UCrop.EXTRA_TITLE) ?: "Crop"
        val source: Uri? = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI)
        val preview = ImageView(this).apply { source?.let { setImageURI(it) } }
        val button = Button(this).apply {
            text = "Crop"
            setOnClickListener { crop() }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(preview, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(button)
        })
    }

    private fun crop() {
        val source: Uri? = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI)
        val destination: Uri? = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI)
        try {
            val bitmap = source?.let { uri -> contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } }
                ?: throw IllegalArgumentException("Cannot read the source image")
            val ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_X, 0f)
            val ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_Y, 0f)
            var width = bitmap.width
            var height = bitmap.height
            // The crop is always the largest centred rectangle at the ratio, and the user has no
            // way to move or zoom it as uCrop's screen allows.
            if (ratioX > 0f && ratioY > 0f) {
                if (width * ratioY > height * ratioX) width = (height * ratioX / ratioY).toInt() else height = (width * ratioY / ratioX).toInt()
            }
            var result = Bitmap.createBitmap(bitmap, (bitmap.width - width) / 2, (bitmap.height - height) / 2, width, height)
            val maxWidth = intent.getIntExtra(UCrop.EXTRA_MAX_WIDTH, 0)
            val maxHeight = intent.getIntExtra(UCrop.EXTRA_MAX_HEIGHT, 0)
            if (maxWidth > 0 && maxHeight > 0 && (width > maxWidth || height > maxHeight)) {
                val scale = minOf(maxWidth.toFloat() / width, maxHeight.toFloat() / height)
                result = Bitmap.createScaledBitmap(result, (width * scale).toInt(), (height * scale).toInt(), true)
            }
            val quality = intent.getIntExtra(UCrop.EXTRA_QUALITY, 90)
            contentResolver.openOutputStream(destination!!)!!.use { result.compress(Bitmap.CompressFormat.JPEG, quality, it) }
            // Only the output Uri goes back in this stub, while uCrop also returns the crop's
            // aspect ratio, size and offsets in the result intent.
            setResult(RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, destination))
        } catch (error: Exception) {
            setResult(UCrop.RESULT_ERROR, Intent().putExtra(UCrop.EXTRA_ERROR, error))
        }
        finish()
    }
}
