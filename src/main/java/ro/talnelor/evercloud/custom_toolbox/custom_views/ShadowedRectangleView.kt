/*
 * Draws a white filled path inset from the view's edges with a dark grey shadow layer behind it,
 * rebuilding the path from the current width and height on every draw.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.getThemeColor

class ShadowedRectangleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
	ConstraintLayout(context, attrs) {
	private val paint = Paint()
	private val path = Path()
	/**
	 * The shadow colour is resolved once from the theme when the view is made.
	 */
	private var borderColor = context.getThemeColor(R.color.dark_grey)

	override fun onDraw(canvas: Canvas) {
		with(paint) {
			style       = Paint.Style.FILL_AND_STROKE
			strokeWidth = 2f
			color       = Color.WHITE
		}

		with(path) {
			reset()
			// Traced corners: (4,4), (width-4,0), (width-4,height-4), (4,height-4).
			moveTo(4f, 4f)
			lineTo(width - 4f, 0f)
			lineTo(width - 4f, height - 4f)
			lineTo(4f, height - 4f)
			close()
		}
		// Blur radius 7 and offset 1px upward.
		paint.setShadowLayer(7f, 0f, -1f, borderColor)
		canvas.drawPath(path, paint)
	}
}
