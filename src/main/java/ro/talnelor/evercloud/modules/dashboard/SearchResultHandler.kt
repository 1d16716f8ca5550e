/*
 * Reacts to each state of one search request, updating the fragment's result list, no-result view,
 * navigation and interaction flags. LOADING stores the request's job and marks the fragment as
 * searching, while SUCCESS and ERROR clear that state and pass true to setUserInteraction for both
 * arguments. Results are applied only when the trimmed text in the search box still equals this
 * handler's query, ignoring case. A late response for an older query therefore never replaces the
 * list of a newer one.
 */
package ro.talnelor.evercloud.modules.dashboard

import android.text.TextUtils
import android.view.View

import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.models.SearchResult
import ro.talnelor.evercloud.logic.server_logic.Resource
import ro.talnelor.evercloud.logic.server_logic.Status

internal class SearchResultHandler(
    private val searchStr: String,
    private val fragment: SearchFragment
) : (Resource<List<SearchResult>>) -> Unit {

    override fun invoke(resource: Resource<List<SearchResult>>) {
        when (resource.status) {
            Status.SUCCESS -> {
                displayLogMessage("Search call", "Search success for $searchStr")
                // A null binding yields null here, which never equals the query, so nothing is
                // applied.
                val txt =
                    fragment.binding?.txtSearch?.text?.toString()?.trim()
                if (searchStr.equals(txt, true)) {
                    displayLogMessage(fragment, "Result is for current search")
                    // The list is cleared before adding, so an earlier query's results are
                    // replaced rather than appended.
                    fragment.searchResultsAdapter?.listSearchResults?.clear()
                    resource.data?.let {
                        fragment.searchResultsAdapter?.listSearchResults?.addAll(it)
                    }
                    fragment.searchResultsAdapter?.notifyDataSetChanged()
                    if (resource.data == null || resource.data.isEmpty()) {
                        displayLogMessage(fragment, "result is empty list")
                        fragment.setupNoDisplayableResultView(searchStr)
                    } else {
                        // The first result is opened only when navigation was requested, and the
                        // flag is reset right after either way.
                        if (fragment.shouldNavigateToSearch) {
                            fragment.binding?.viewNoResults?.visibility = View.GONE
                            fragment.goToSearchResult(resource.data[0])
                        } else {
                            fragment.binding?.viewNoResults?.visibility = View.GONE
                        }
                    }
                    fragment.shouldNavigateToSearch = false
                    fragment.viewModel?.searchJob = null
                    fragment.isSearching = false
                    fragment.setUserInteraction(true, true)
                }
                // Blank query, or a non-blank query with no results shown
                if (fragment.binding?.txtSearch?.text?.toString()?.trim()?.isEmpty() == true
                    || ((fragment.binding?.txtSearch?.text?.toString()
                        ?.trim()?.length ?: 0) > 0)
                    && (fragment.searchResultsAdapter?.listSearchResults == null || fragment.searchResultsAdapter?.listSearchResults?.isEmpty() == true)
                ) {
                    // Digit-only text skips the no-result view, but the searching state below is
                    // still reset. A matching query whose result list came back empty reaches this
                    // block after the one above.
                    if (!TextUtils.isDigitsOnly(fragment.binding?.txtSearch?.text?.trim())) {
                        fragment.setupNoDisplayableResultView(fragment.binding?.txtSearch?.text?.trim()?.toString())
                    }
                    fragment.shouldNavigateToSearch = false
                    fragment.viewModel?.searchJob = null
                    fragment.isSearching = false
                    fragment.setUserInteraction(true, true)
                }
            }

            Status.ERROR -> {
                displayLogMessage("Search call", "Search error for $searchStr")
                // CANCELLATION_ERROR skips the no-result view and job clearing. State is still reset
                // below and the error is still passed on.
                if (resource.code != Constants.CANCELLATION_ERROR) {
                    // Only a failure for the query still shown in the box updates the no-result
                    // view and drops the stored job.
                    val txt = fragment.binding?.txtSearch?.text?.toString()?.trim()
                    if (searchStr.equals(txt, true)) {
                        if (fragment.binding?.txtSearch?.text?.isNotEmpty() == true) {
                            if (!TextUtils.isDigitsOnly(fragment.binding?.txtSearch?.text?.trim())) {
                                fragment.setupNoDisplayableResultView(
                                    if (fragment.binding!!.txtSearch.text.trim().isEmpty()) {
                                        null
                                    } else {
                                        searchStr
                                    }
                                )
                            }
                        }
                        fragment.viewModel?.searchJob = null
                    }
                }
                fragment.shouldNavigateToSearch = false
                fragment.isSearching = false
                fragment.setUserInteraction(true, true)
                // The retry lambda reruns this handler's query, not whatever text the box holds at
                // retry time.
                fragment.processAPIResponseError(resource, { fragment.search(searchStr) })
            }

            Status.LOADING -> {
                displayLogMessage("Search call", "Search started - loading - for $searchStr")
                // A LOADING resource without a job leaves any previously stored job in place.
                resource.job?.let { fragment.viewModel?.searchJob = it }
                fragment.isSearching = true
                // Loading passes false as the second argument; SUCCESS and ERROR later pass true
                // to restore it.
                fragment.setUserInteraction(true, false)
            }

            else -> {}
        }
    }
}
