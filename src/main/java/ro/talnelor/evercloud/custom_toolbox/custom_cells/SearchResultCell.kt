/*
 * Shows one search result as a tappable row. It reuses the category cell layout, hides that
 * layout's image and separator, and gives the title extra vertical margin. setupSearchResult
 * stores the result and renders its name with the display-name part in bold ahead of the rest. A
 * tap forwards the stored result to the optional listener. When the result has no name, nothing is
 * rendered and the title stays empty.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.logic.models.SearchResult

class SearchResultCell(parent: ViewGroup, private val listener: SearchResultCellListener?)
    : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cell_category, parent, false)) {

    private val context = parent.context
    private val lblSearchResultTitle = itemView.findViewById(R.id.lblCategoryTitle) as TextView
    private val imgCategory = itemView.findViewById(R.id.imgCategory) as ImageView
    private val viewSeparator = itemView.findViewById<View>(R.id.viewSeparator)

    private var searchResult: SearchResult? = null

    init {
        lblSearchResultTitle.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.Huge)
        imgCategory.visibility = View.GONE
        viewSeparator.visibility = View.GONE
        lblSearchResultTitle.setTextColor(context.getColor(R.color.black))
        lblSearchResultTitle.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.Huge)
        // The margins change only when the title sits in a ConstraintLayout. Reassigning
        // layoutParams makes the view apply the new 10 dp top and bottom margins.
        if (lblSearchResultTitle.layoutParams is ConstraintLayout.LayoutParams) {
            (lblSearchResultTitle.layoutParams as ConstraintLayout.LayoutParams).apply {
                topMargin = 10.pxFromDp(context)
                bottomMargin = 10.pxFromDp(context)
                lblSearchResultTitle.layoutParams = this
            }
        }
        this.itemView.setOnSafeClickListener { tapSearchResult() }
    }

    fun setupSearchResult(searchResult: SearchResult) {
        cleanup()
        this.searchResult = searchResult
        var resultName = searchResult.resultName
        if (resultName != null) {
            val builder = SpannableStringBuilder()
            // When a display name is present, its first occurrence is removed from the full name
            // and it is drawn bold in front. For the name "red shoes" with display name "red", the
            // label shows a bold "red" followed by a regular " shoes". If the display name appears
            // later in the name, it still ends up in front.
            searchResult.displayName?.let { displayName ->
                resultName = resultName!!.replaceFirst(displayName, "")
                val displayString = SpannableString(displayName)
                displayString.setPersonalizedFont(context, FontSize.Huge, PersonalizedFont.PT_SANS_BOLD)
                builder.append(displayString)
            }
            // The remainder uses the regular font; with no display name, the whole name is shown
            // regular.
            val resultString = SpannableString(resultName)
            resultString.setPersonalizedFont(context, FontSize.Huge)
            builder.append(resultString)
            lblSearchResultTitle.text = builder
        }
    }

    private fun cleanup() {
        lblSearchResultTitle.text = ""
    }

    //region Listeners

    private fun tapSearchResult() {
        // Taps before any bind do nothing, and a null listener ignores them.
        searchResult?.let {
            listener?.showSearchResult(it)
        }
    }

    //endregion

}
