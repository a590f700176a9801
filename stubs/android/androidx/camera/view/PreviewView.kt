// Stand-in for CameraX view's PreviewView (androidx.camera:camera-view), which no registry serves
// here: a plain dark surface that hands out its surface provider. Only the members the app calls.
package androidx.camera.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.core.Preview

class PreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val surfaceProvider: Preview.SurfaceProvider = object : Preview.SurfaceProvider {}

    init {
        setBackgroundColor(Color.DKGRAY)
    }
}
