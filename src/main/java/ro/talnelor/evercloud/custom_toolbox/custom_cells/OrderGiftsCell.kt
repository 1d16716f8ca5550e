/*
 * RecyclerView view holder that inflates the order gifts layout, styles its title and rounded
 * content container once at construction, and hands the optional listener to the embedded
 * SelectGiftView. Each bind then calls setupCell, which passes the gift list, currency and a
 * computed width through to that view.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.custom_views.SelectGiftView
import ro.talnelor.evercloud.custom_toolbox.custom_views.SelectGiftViewListener
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.logic.models.SaleGift

/**
 * When listener is null, no listener is ever attached to the gift view.
 */
class OrderGiftsCell(parent: ViewGroup, private val listener: SelectGiftViewListener?): RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cell_order_gifts, parent, false)) {

    //Board elements
    private val context: Context = parent.context
    private val viewSelectGift: SelectGiftView = itemView.findViewById(R.id.viewSelectGift)

    init {
        itemView.findViewById<TextView>(R.id.lblTitle)?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR,FontSize.BigMedium)

        // Clipping to the background outline keeps child views inside the shape drawn by
        // createShape.
        itemView.findViewById<ConstraintLayout>(R.id.viewContent).let{
            it?.outlineProvider = ViewOutlineProvider.BACKGROUND
            it?.clipToOutline = true
            it?.background = GradientDrawable().createShape(context, 0,context.getThemeColor(R.color.white),5f)
        }

        listener?.let {
            viewSelectGift.setSelectGiftViewListener(it)
        }
    }

    fun setupCell(listGifts: ArrayList<SaleGift>, orderCurrency: String){
        // Multiplication binds first, so 7.pxFromDp is subtracted twice. For example, if it
        // returns 21 on a 1080px-wide screen, the width is 1080 - 42 = 1038.
        val contentWidth = context.resources.displayMetrics.widthPixels - 7.pxFromDp(context)*2
        viewSelectGift.setupView(listGifts, orderCurrency, contentWidth)
    }
}
