/*
 * Shows one return request as a RecyclerView row and hands its two button taps to a listener.
 * Fonts, the See-more button background and the click handlers are set once when the holder is
 * built. setupCell then clears the labels and fills them with the request's id, date and status.
 * Taps report whichever request was last bound, so they pass null if setupCell has not run.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.animateTap
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setTextColor
import ro.talnelor.evercloud.logic.models.ReturnRequest

/**
 * Keeps parent for its context, which supplies strings and theme colors on every bind; the row
 * layout is inflated against parent without being attached, because RecyclerView attaches it
 * itself.
 */
class ReturnRequestCell(private val parent: ViewGroup, private val cellListener: ReturnRequestCellListener) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cell_return, parent, false)) {

    private var lblReturnId = itemView.findViewById(R.id.lblReturnId) as TextView
    private var lblReturnDate = itemView.findViewById(R.id.lblReturnDate) as TextView
    private var lblReturnStatus = itemView.findViewById(R.id.lblReturnStatus) as TextView
    private var btnDocument = itemView.findViewById(R.id.btnDocument) as Button
    private var btnSeeMore = itemView.findViewById(R.id.btnSeeMore) as Button

    /**
     * The request last passed to setupCell. The tap handlers read it, and it is null until the
     * first bind.
     */
    private var returnRequest: ReturnRequest? = null

    init {
        lblReturnId.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig)
        lblReturnDate.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig)
        lblReturnStatus.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.SmallBig)
        btnDocument.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig)
        btnSeeMore.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig)

        // Only the See-more button gets this shape, built from the theme's white and blue; the
        // document button keeps the background from its layout.
        val drawable = GradientDrawable().createShape(parent.context,
                0,
                parent.context.getThemeColor(R.color.white),
                5f,
                1,
                parent.context.getThemeColor(R.color.blue))
        this.btnSeeMore.background = drawable

        // Each handler animates its button before notifying the listener.
        this.btnDocument.setOnSafeClickListener { tapDocument() }
        this.btnSeeMore.setOnSafeClickListener { tapSeeMore() }
    }

    fun setupCell(returnRequest: ReturnRequest) {
        // Clearing first drops the previous row's request and text, since RecyclerView reuses
        // holders for other positions.
        this.cleanup()

        this.returnRequest = returnRequest

        // Each label joins a caption in dark grey with a value in smooth black; for id 42 the
        // label reads the localized id caption, a colon and a space, then 42 in the darker color.
        val returnIdString = SpannableStringBuilder()
        returnIdString.append(SpannableString(parent.context.getString(R.string.return_request_id) + ": ").apply { setTextColor(parent.context.getThemeColor(R.color.dark_grey)) })
        returnIdString.append(SpannableString(returnRequest.id.toString()).apply { setTextColor(parent.context.getThemeColor(R.color.smooth_black)) })
        this.lblReturnId.text = returnIdString

        val dateString = SpannableStringBuilder()
        dateString.append(SpannableString(parent.context.getString(R.string.date) + ": ").apply { setTextColor(parent.context.getThemeColor(R.color.dark_grey)) })
        // A null date or status becomes an empty value, so the label shows only its caption.
        dateString.append(SpannableString(returnRequest.createdAtDate ?: "").apply { setTextColor(parent.context.getThemeColor(R.color.smooth_black)) })
        this.lblReturnDate.text = dateString

        val statusString = SpannableStringBuilder()
        statusString.append(SpannableString(parent.context.getString(R.string.state) + ": ").apply { setTextColor(parent.context.getThemeColor(R.color.dark_grey)) })
        statusString.append(SpannableString(returnRequest.status ?: "").apply { setTextColor(parent.context.getThemeColor(R.color.smooth_black)) })
        this.lblReturnStatus.text = statusString
    }

    private fun cleanup() {
        this.returnRequest = null
        this.lblReturnId.text = ""
        this.lblReturnDate.text = ""
        this.lblReturnStatus.text = ""
    }

    private fun tapDocument() {
        // Passes the bound request, possibly null, to the listener so it can show the document.
        this.btnDocument.animateTap()
        (this.cellListener).requestShowDocument(this.returnRequest)
    }

    /**
     * Same flow as tapDocument, but asks the listener for the return details.
     */
    private fun tapSeeMore() {
        this.btnSeeMore.animateTap()
        (this.cellListener).requestShowReturnDetails(this.returnRequest)
    }
}
