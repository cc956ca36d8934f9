/*
 * Ties the camera's lifetime to the view's surface. The callback registered in init opens the
 * camera in surfaceCreated and previews into the holder. surfaceDestroyed releases the camera
 * through stopPreview. The camera field is the only state, and it is null whenever nothing is
 * held.
 */
package com.velmevan.mobox.view.weight

import android.content.Context
import android.hardware.Camera
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView

/** Shows the back camera's preview while its surface exists; none when the camera can't be opened. */
@Suppress("DEPRECATION")
class CameraSurfaceView(context: Context, attrs: AttributeSet?) : SurfaceView(context, attrs), SurfaceHolder.Callback {

    private var camera: Camera? = null

    init {
        holder.addCallback(this)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        camera = try {
            Camera.open().apply {
                setPreviewDisplay(holder)
                startPreview()
            }
        } catch (e: Exception) {
            // Any exception while opening or starting the preview leaves the field null, so later
            // stopPreview calls do nothing.
            null
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        stopPreview()
    }

    /**
     * Public, so callers can stop early. Calling it again, or with no camera, does nothing because
     * the field is cleared after release.
     */
    fun stopPreview() {
        camera?.stopPreview()
        camera?.release()
        camera = null
    }
}
