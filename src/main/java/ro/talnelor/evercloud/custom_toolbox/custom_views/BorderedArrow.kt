/*
 * Draws a downward-pointing triangle filled with white and outlined in accent grey, then strokes a
 * white line along the top edge over the outline's top side. As a result, the grey border shows
 * only on the two slanted sides. All three paths are rebuilt on every draw.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.getThemeColor

class BorderedArrow : View
{
    constructor(context: Context, arrowColor:Int) : this(context, null, arrowColor)
    constructor(context: Context, attrs: AttributeSet?, arrowColor:Int) : super(context, attrs){
        this.arrowColor = context.getThemeColor(R.color.blue)
        this.arrowColor = arrowColor
    }

    private var arrowColor : Int = 0
    private val greyPaint = Paint()
    private val whitePaint = Paint()
    private val fullArrow = Path()
    private val arrowBorder = Path()
    private val topWhiteLine = Path()
    override fun onDraw(canvas: Canvas) {
        whitePaint.style = Paint.Style.FILL_AND_STROKE
        whitePaint.strokeWidth = 2F
        whitePaint.color = context.getColor(R.color.white)
        greyPaint.style = Paint.Style.STROKE
        greyPaint.strokeWidth = 2F
        greyPaint.color = context.getColor(R.color.accent_grey)
        // The paths are fields reused across draws, so each is reset before it is rebuilt;
        // otherwise shapes would accumulate.
        fullArrow.reset()
        arrowBorder.reset()
        topWhiteLine.reset()
        // The tip and the right corner are inset 4 px from the view's edges. For a 100x50 view the
        // vertices are (0,0), (46,46) and (96,0).
        fullArrow.moveTo(0F,0F)
        fullArrow.lineTo((width/2 - 4).toFloat(), height.toFloat()-4)
        fullArrow.lineTo(width.toFloat()-4,0F)
        fullArrow.close()
        canvas.drawPath(fullArrow, whitePaint)

        // The outline repeats the fill's vertices so that the grey stroke traces the white
        // triangle's edges exactly.
        arrowBorder.moveTo(0F,0F)
        arrowBorder.lineTo((width/2 - 4).toFloat(), height.toFloat()-4)
        arrowBorder.lineTo(width.toFloat()-4,0F)
        arrowBorder.close()
        canvas.drawPath(arrowBorder, greyPaint)

        // This line spans the full width at y = 0; closing a two-point path only retraces the same
        // segment. It is drawn last so that it covers the grey top side.
        topWhiteLine.moveTo(0F,0F)
        topWhiteLine.lineTo(width.toFloat(),0F)
        topWhiteLine.close()
        canvas.drawPath(topWhiteLine, whitePaint)

    }
}
