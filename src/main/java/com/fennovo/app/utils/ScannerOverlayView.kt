package com.fennovo.app.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.fennovo.app.R

/**
 * Draws the portrait guide frame the face must sit in, and the detected face's box: green when the
 * face is ready for capture, white otherwise.
 */
class ScannerOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * The guide, in view coordinates: half the view's height, 4:5, centred, at most 90% of the width.
     * On a phone (16:9 to 20:9) the preview's centre crop maps the image's height to the view's, so
     * a face that fills the guide less the activity's 8% margins is 42% of the image's height, above
     * the 35% that auto capture asks for.
     */
    val frameRect = RectF()

    private var faceRect: RectF? = null
    private var faceReady = false
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3f * resources.displayMetrics.density
        color = Color.WHITE
    }
    private val facePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2f * resources.displayMetrics.density
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        var frameHeight = h * 0.5f
        var frameWidth = frameHeight * 4f / 5f
        if (frameWidth > w * 0.9f) {
            frameWidth = w * 0.9f
            frameHeight = frameWidth * 5f / 4f
        }
        frameRect.set((w - frameWidth) / 2f, (h - frameHeight) / 2f, (w + frameWidth) / 2f, (h + frameHeight) / 2f)
    }

    fun updateFace(rect: RectF?, isReady: Boolean) {
        faceRect = rect
        faceReady = isReady
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRoundRect(frameRect, 24f, 24f, framePaint)
        faceRect?.let { rect ->
            facePaint.color = if (faceReady) ContextCompat.getColor(context, R.color.brand_success) else Color.WHITE
            canvas.drawRect(rect, facePaint)
        }
    }
}
