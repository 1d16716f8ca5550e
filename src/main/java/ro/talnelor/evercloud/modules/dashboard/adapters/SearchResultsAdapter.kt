/*
 * Shows search results in a RecyclerView: every row is a SearchResultCell built with the shared
 * optional listener, and binding hands the result at that position to the cell. The list is a
 * public var, so callers may replace or edit it.
 */
package ro.talnelor.evercloud.modules.dashboard.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ro.talnelor.evercloud.custom_toolbox.custom_cells.SearchResultCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.SearchResultCellListener
import ro.talnelor.evercloud.logic.models.SearchResult

class SearchResultsAdapter(var listSearchResults: ArrayList<SearchResult>, private val searchResultCellListener: SearchResultCellListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // ------------------------------------------
    // MARK: - OVERRIDE RV METHODS
    // ------------------------------------------
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SearchResultCell(parent, searchResultCellListener)
    }

    override fun getItemCount() = listSearchResults.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Skips binding when the position lies past the list end, leaving the cell as it was.
        if (listSearchResults.size > position) {
            (holder as? SearchResultCell)?.setupSearchResult(listSearchResults[position])
        }
    }
}
