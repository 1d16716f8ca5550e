/*
 * Receives the search result tapped in a search result row.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import ro.talnelor.evercloud.logic.models.SearchResult

interface SearchResultCellListener {
    fun showSearchResult(searchResult: SearchResult?)
}
