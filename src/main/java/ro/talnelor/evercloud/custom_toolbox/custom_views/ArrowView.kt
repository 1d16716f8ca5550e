/*
 * Draws a filled, downward-pointing triangle in the colour given at construction: its two top
 * corners are the view's top-left and top-right corners, and its tip is at the bottom centre.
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

class ArrowView : View
{
    constructor(context: Context, arrowColor:Int) : this(context, null, arrowColor)
    constructor(context: Context, attrs: AttributeSet?, arrowColor:Int) : super(context, attrs){
        this.arrowColor = context.getThemeColor(R.color.blue)
        this.arrowColor = arrowColor
    }

    private var arrowColor : Int = 0
    private val paint = Paint()
    private val path = Path()
    override fun onDraw(canvas: Canvas) {
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.strokeWidth = 2F
        paint.color = arrowColor

        // The path is a field reused on every draw, so it is reset first; otherwise each draw
        // would add another triangle to it. For a 100x50 view the vertices are (0,0), (50,50) and
        // (100,0).
        path.reset()
        path.moveTo(0F,0F)
        path.lineTo((width/2).toFloat(), height.toFloat())
        path.lineTo(width.toFloat(),0F)
        path.close()
        canvas.drawPath(path, paint)
    }
}
