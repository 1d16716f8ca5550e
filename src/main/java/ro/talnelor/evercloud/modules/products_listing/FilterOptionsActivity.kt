/*
 * Shows one filter's options in a modal window, lets the user toggle them, and hands updated
 * filters and products back to the caller. The caller opens it through show, which puts the Filter
 * as JSON into an intent extra; onCreate parses that JSON and fills FilterOptionsAdapter. Each
 * toggle requests the option's link through FilterOptionsViewModel. A successful response with
 * data replaces the stored filters, products and paging fields, refreshes the shown options and
 * sets hasFilterChanges. Apply returns those fields as result extras only once that flag is set,
 * and the window height is recomputed from the top bar, search row and option count whenever the
 * content changes.
 */
package ro.talnelor.evercloud.modules.products_listing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import org.json.JSONObject
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.getDoubleValue
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setPlaceholder
import ro.talnelor.evercloud.logic.base_elements.KeyboardAwareBaseActivity
import ro.talnelor.evercloud.logic.base_elements.ModalActivityListener
import ro.talnelor.evercloud.logic.models.Filter
import ro.talnelor.evercloud.logic.models.FilterOption
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.custom_toolbox.custom_cells.FilterOptionCellListener
import ro.talnelor.evercloud.databinding.ActivityFilterOptionsBinding
import ro.talnelor.evercloud.modules.products_listing.adapters.FilterOptionsAdapter
import ro.talnelor.evercloud.modules.products_listing.view_models.FilterOptionsViewModel
import java.util.Locale

class FilterOptionsActivity: KeyboardAwareBaseActivity(), ModalActivityListener, FilterOptionCellListener {

    //region * Companion

    companion object {
        /**
         * These public keys name the result extras that tapApplyFilterOptions writes for the
         * caller; FILTER below stays private because only show and onCreate exchange it.
         */
        const val FILTERS = "filters"
        const val PRODUCTS = "products"
        const val HAS_NEXT_PAGE = "has_next_page"
        const val TOTAL_PRODUCTS_COUNT = "total_products_count"
        const val HAS_FILTER_CHANGES = "has_filter_changes"
        const val CURRENT_PATH = "current_path"
        private const val FILTER = "filter"

        /**
         * The caller passes its own launcher, so the result comes back to the callback the caller
         * registered; the screen opens with fade animations.
         */
        fun show(context: Context, filter: Filter, resultLauncher: ActivityResultLauncher<Intent>) {
            val intent = Intent(context, FilterOptionsActivity::class.java)
            val moshi = Moshi.Builder().build()
            val jsonAdapter: JsonAdapter<Filter> = moshi.adapter(Filter::class.java)
            // If serialization fails, no filter extra is sent.
            val jsonString = try {
                jsonAdapter.toJson(filter)
            } catch (exception: Exception) {
                displayLogMessage("Error get JSON string", exception.message ?: "Error message")
                null
            }
            // When serialization failed the extra is null, getStringExtra in onCreate then returns
            // null, and the screen opens with no filter, an empty title and an empty list.
            intent.putExtra(FILTER, jsonString)
            val options =
                ActivityOptionsCompat.makeCustomAnimation(context, R.anim.fade_in, R.anim.fade_out)
            resultLauncher.launch(intent, options)
        }

    }

    //endregion

    //region * Stored Properties

    private lateinit var binding: ActivityFilterOptionsBinding
    /**
     * Created once in onCreate; its listFilterOptions is the list currently shown, which search
     * narrows, so positions from cells index into it and not into filter.options.
     */
    private var filterOptionsAdapter: FilterOptionsAdapter? = null
    private var filter: Filter? = null
    /**
     * Stays false until a response with non-null data is handled; tapApplyFilterOptions attaches
     * result data only when it is true.
     */
    private var hasFilterChanges = false
    /**
     * Cleared and refilled on every successful response, so this and listProducts hold only the
     * latest response's content.
     */
    private val listFilters = ArrayList<Filter>()
    private val listProducts = ArrayList<Product>()
    private var hasNextPage = false
    /**
     * Null when the latest response has no total_count, in which case the TOTAL_PRODUCTS_COUNT
     * extra is left out.
     */
    private var totalProductsCount: Int? = null
    /**
     * Set to the endpoint of the last option request that succeeded.
     */
    private var currentPath: String? = null

    //endregion

    //region * Inherited Functions

    override fun onCreate(savedInstanceState: Bundle?) {
        setAsModal()
        binding = ActivityFilterOptionsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setViewMain(binding.viewMain)
        baseController?.setLogoutSensitive(false)
        listTextFields.add(binding.txtSearch)
        setBottommostView(binding.recyclerFilterOptions)

        val listFilterOptions = ArrayList<FilterOption>()
        val jsonString = intent.getStringExtra(FILTER)
        if (jsonString != null) {
            val jsonObject = JSONObject(jsonString)
            val moshi = Moshi.Builder().build()
            val jsonAdapter: JsonAdapter<Filter> = moshi.adapter(Filter::class.java)
            // If Moshi cannot parse the JSON, filter stays null, the title is empty and the option
            // list starts empty.
            val filter = try {
                jsonAdapter.fromJson(jsonObject.toString())
            } catch (exception: Exception) {
                null
            }
            if (filter != null) {
                this.filter = filter
                // A filter with null options also yields an empty starting list.
                listFilterOptions.addAll(filter.options ?: listOf())
            }
        }
        if (filterOptionsAdapter != null) {
            binding.recyclerFilterOptions.adapter = filterOptionsAdapter
        } else {
            // The adapter gets the parsed options list, and
            // removeSelectedPriceFilterOptionIfNeeded receives the filter name, or an empty string
            // when there is no filter.
            filterOptionsAdapter = FilterOptionsAdapter(listFilterOptions, this)
            filterOptionsAdapter?.let {
                it.removeSelectedPriceFilterOptionIfNeeded(filter?.name ?: "")
                binding.recyclerFilterOptions.adapter = it
            }
        }

        // Binding, filter and adapter are ready before this point because setupViews and
        // setupListeners below read them.
        super.onCreate(savedInstanceState)

        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        // Analytics event
        logAnalyticsScreenView(javaClass.simpleName, javaClass.simpleName, "products_listing")
    }

    override fun setupViews() {
        super.setupViews()
        binding.lblTitle.text = filter?.name ?: ""
        binding.txtSearch.setPlaceholder(getString(R.string.search))
        setupSearchView()
        binding.btnBackToFilters.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.lblTitle.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.btnApplyFilterOptions.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.txtSearch.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.lblNoResults.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        // Runs after setupSearchView so the search row's visibility and the recycler margin are
        // already in place when the height is measured.
        setModalHeight()
    }

    override fun setupListeners() {
        super.setupListeners()
        binding.btnBackToFilters.setOnClickListener { tapBackToFilters() }
        binding.btnApplyFilterOptions.setOnClickListener { tapApplyFilterOptions() }
        binding.txtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Any edit, including clearing the field, reruns the option search.
            override fun afterTextChanged(s: Editable?) { txtSearchChanged() }
        })
        // All key events from the search field go through onKey, which handles Enter and back.
        binding.txtSearch.setOnKeyListener { _, _, event -> return@setOnKeyListener onKey(event) }
    }

    /**
     * Pins the window to the top with a 10dp offset and a width of the screen minus 20dp. The
     * height is the content height capped at the screen height minus 40dp. For example, with a
     * 150px top bar, 30px recycler margins above and below and 6 options of 120px each, the height
     * is 150+30+30+720 = 930px, unless that exceeds the cap.
     */
    override fun setModalHeight() {
        val window = window
        val attributes = window.attributes
        attributes.gravity = Gravity.TOP
        attributes.y = pxFromDp(10, this)
        window.attributes = attributes
        var width = resources.displayMetrics.widthPixels
        width -= pxFromDp(20, this)
        val maxHeight = resources.displayMetrics.heightPixels - pxFromDp(40, this)
        // When the width changes, the height is set to 0 until the content can be measured below.
        if (window.attributes.width != width) window.setLayout(width, 0)
        val mainView = binding.viewMain
        // Measures at once when the main view is laid out and no layout is pending; otherwise
        // waits for the next layout pass.
        if (ViewCompat.isLaidOut(mainView) && !mainView.isLayoutRequested) {
            var height = binding.viewTopBar.height
            val mlpRecycler = binding.recyclerFilterOptions.layoutParams as? ViewGroup.MarginLayoutParams
            height += mlpRecycler?.topMargin ?: 0
            height += mlpRecycler?.bottomMargin ?: 0
            // The search row and its top margin count only for searchable filters, matching the
            // visibility that setupSearchView sets.
            val hasSearch = filter?.isSearchable() ?: false
            if (hasSearch) {
                val mlpSearch = binding.viewSearch.layoutParams as? ViewGroup.MarginLayoutParams
                height += mlpSearch?.topMargin ?: 0
                height += binding.viewSearch.height
            }
            height += (filterOptionsAdapter?.itemCount ?: 0) *
                    resources.getDimensionPixelSize(R.dimen.filter_option_cell_height)
            // A view tagged "networkErrorView" raises the height to at least the error view's
            // minimum.
            if (binding.viewMain.findViewWithTag<View>("networkErrorView") != null)
                height = height.coerceAtLeast(resources.getDimensionPixelSize(R.dimen.network_error_view_min_height))
            window.setLayout(width, height.coerceAtMost(maxHeight))
            // setScrollContentY receives the uncapped height, while the window itself uses the
            // capped one.
            setScrollContentY(height)
        } else {
            // width and maxHeight are captured now, and the listener removes itself on first call,
            // so it sizes the window only once per wait.
            mainView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int,
                                            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    view.removeOnLayoutChangeListener(this)
                    var height = binding.viewTopBar.height
                    val mlpRecycler = binding.recyclerFilterOptions.layoutParams as? ViewGroup.MarginLayoutParams
                    height += mlpRecycler?.topMargin ?: 0
                    height += mlpRecycler?.bottomMargin ?: 0
                    val hasSearch = filter?.isSearchable() ?: false
                    if (hasSearch) {
                        val mlpSearch = binding.viewSearch.layoutParams as? ViewGroup.MarginLayoutParams
                        height += mlpSearch?.topMargin ?: 0
                        height += binding.viewSearch.height
                    }
                    height += (filterOptionsAdapter?.itemCount ?: 0) *
                            resources.getDimensionPixelSize(R.dimen.filter_option_cell_height)
                    if (binding.viewMain.findViewWithTag<View>("networkErrorView") != null)
                        height = height.coerceAtLeast(resources.getDimensionPixelSize(R.dimen.network_error_view_min_height))
                    window.setLayout(width, height.coerceAtMost(maxHeight))
                    setScrollContentY(height)
                }
            })
        }
    }

    //endregion

    //region * Custom Functions

    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        // Used by system back, the back button, the key listener and apply. It finishes with a
        // slide-out animation and sets no result itself.
        override fun handleOnBackPressed() {
            displayLogMessage(this, "onBackPressed")
            finish()
            setTransitionAnimation(R.anim.none, R.anim.slide_out_to_bottom)
        }
    }

    /**
     * Shows the search row only for searchable filters and sets the recycler's top margin to 10dp
     * with search or 25dp without. It is rerun when a response swaps in a new filter.
     */
    private fun setupSearchView() {
        val shouldDisplaySearch = filter?.isSearchable() ?: false
        binding.viewSearch.visibility = if (shouldDisplaySearch) View.VISIBLE else View.GONE
        val layoutParams =
            binding.recyclerFilterOptions.layoutParams as? ConstraintLayout.LayoutParams
        val topMarginForRecycler = pxFromDp(if (shouldDisplaySearch) 10 else 25, this)
        layoutParams?.let {
            layoutParams.topMargin = topMarginForRecycler
            binding.recyclerFilterOptions.layoutParams = layoutParams
        }
        // Focusing the field lets the user type at once when search is shown.
        if (shouldDisplaySearch) binding.txtSearch.requestFocus()
    }

    private fun tapBackToFilters() {
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * The result is always RESULT_OK, even with no changes. In that case the intent has no extras,
     * so the caller can use the missing HAS_FILTER_CHANGES to tell that nothing changed.
     */
    private fun tapApplyFilterOptions() {
        val intent = Intent()
        if (hasFilterChanges) {
            intent.putExtra(HAS_FILTER_CHANGES, true)
            totalProductsCount?.let { intent.putExtra(TOTAL_PRODUCTS_COUNT, it) }
            intent.putExtra(HAS_NEXT_PAGE, hasNextPage)
            currentPath?.let { intent.putExtra(CURRENT_PATH, it) }
            intent.putExtra(FILTERS, listFilters)
            intent.putExtra(PRODUCTS, listProducts)
        }
        setResult(RESULT_OK, intent)
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Filters against the full filter.options with the trimmed text, so each edit starts from all
     * options and not from the previously narrowed list.
     */
    private fun txtSearchChanged() {
        filterOptionsAdapter?.let { adapter ->
            val filterString = binding.txtSearch.text.toString().trim()
            adapter.filterByString(filterString, filter?.options)
        }
        val countItems = filterOptionsAdapter?.listFilterOptions?.size ?: 0
        // The no-results view shows only for a non-blank query that matches nothing; an empty
        // filter with no query does not trigger it.
        if (countItems == 0 && binding.txtSearch.text.trim().isNotEmpty())
            binding.viewNoResults.visibility = View.VISIBLE
        else binding.viewNoResults.visibility = View.GONE
    }

    private fun onKey(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
            // Enter on key down hides the keyboard.
            hideSoftKeyboard()
            // Returning false lets Enter reach the field's default handling after the keyboard
            // hides. Of the other key events, only the back key is reported as handled.
            return false
        }
        if (event.keyCode == KeyEvent.KEYCODE_BACK) onBackPressedDispatcher.onBackPressed()
        return event.keyCode == KeyEvent.KEYCODE_BACK
    }

    /**
     * The adapter has already flipped the cell at position before this runs, and position indexes
     * the adapter's current, possibly search-narrowed, list.
     */
    internal fun setOptionSelected(position: Int) {
        val filterOption = filterOptionsAdapter?.listFilterOptions?.get(position)
        val endPoint = filterOption?.link
        // An option without a link shows an incomplete-data message and sends no request.
        if (endPoint.isNullOrEmpty()) {
            showMessage(getString(R.string.incomplete_data))
            return
        }
        val viewModelProvider = ViewModelProvider(this,
            CustomViewModelProviderFactory(appDelegate))
        val viewModel = viewModelProvider[FilterOptionsViewModel::class.java]
        val responseLiveData = viewModel.setFilterOptionSelected(endPoint)
        responseLiveData.observe(this) { response ->
            when (response.status) {
                // On success the endpoint becomes currentPath, the data is applied and interaction
                // is enabled again.
                Status.SUCCESS -> {
                    currentPath = endPoint
                    handleSuccessfulAPIResponseData(response.data)
                    setUserInteraction(true, true)
                }
                Status.ERROR -> {
                    setUserInteraction(true, true)
                    // On error the adapter's selection at position is flipped back, and the retry
                    // action reruns this method for the same position.
                    filterOptionsAdapter?.reverseSelectionStatus(position)
                    processAPIResponseError(response, { setOptionSelected(position) })
                }
                Status.LOADING -> {
                    // User interaction is turned off while the request is loading.
                    setUserInteraction(false, false)
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun handleSuccessfulAPIResponseData(data: Map<String, Any?>?) {
        if (data == null) return
        hasFilterChanges = true
        hasNextPage = false
        totalProductsCount = null
        listFilters.clear()
        listProducts.clear()
        if (data.containsKey("total_count")) {
            // The count goes through getDoubleValue and then toInt, so a JSON number parsed as
            // 42.0 becomes 42.
            totalProductsCount = data["total_count"]?.getDoubleValue()?.toInt()
        }
        if (data.containsKey("has_next_page")) {
            hasNextPage = data["has_next_page"] as? Boolean ?: false
        }
        if (data.containsKey("filters")) {
            val listFiltersMap = data["filters"] as? ArrayList<Map<String, Any?>>
            listFiltersMap?.let {
                // Each filter map goes back to JSON for Moshi; entries that fail to parse are
                // dropped by mapNotNull.
                val listParsedFilters = listFiltersMap.mapNotNull {
                    val jsonObject = JSONObject(it)
                    val moshi = Moshi.Builder().build()
                    val jsonAdapter: JsonAdapter<Filter> = moshi.adapter(Filter::class.java)
                    try {
                        jsonAdapter.fromJson(jsonObject.toString())
                    } catch (exception: Exception) {
                        null
                    }
                }
                // Matches the shown filter by name, ignoring case, so "Brand" matches "BRAND"; if
                // nothing matches, the shown options stay as they were.
                val parsedFilter = listParsedFilters.firstOrNull { parsedFilter ->
                    parsedFilter.name?.uppercase(Locale.getDefault()) == filter?.name?.uppercase(Locale.getDefault())
                }
                if (parsedFilter != null) {
                    filter = parsedFilter
                    // The new filter's options replace the adapter list, and the search view,
                    // window height and current search text are all applied again for it.
                    filterOptionsAdapter?.resetFilterOptionsList(parsedFilter.options)
                    setupSearchView()
                    setModalHeight()
                    if (filter?.isSearchable() == true) txtSearchChanged()
                }
                // Every parsed filter, including the matched one, goes into the result list.
                listFilters.addAll(listParsedFilters)
            }
        }
        if (data.containsKey("products")) {
            val listProductsMap = data["products"] as? ArrayList<Map<String, Any?>>
            listProductsMap?.let {
                val listParsedProducts = listProductsMap.mapNotNull {
                    val jsonObject = JSONObject(it)
                    val moshi = Moshi.Builder().build()
                    val jsonAdapter: JsonAdapter<Product> = moshi.adapter(Product::class.java)
                    try {
                        jsonAdapter.fromJson(jsonObject.toString())
                    } catch (exception: Exception) {
                        null
                    }
                }
                listProducts.addAll(listParsedProducts)
            }
        }
        // When the refreshed adapter shows no options, the result is returned and the screen
        // closes at once.
        if (filterOptionsAdapter?.itemCount == 0)
            tapApplyFilterOptions()
    }

    //endregion

    //region * FilterOptionCell Listener

    override fun setSelected(isSelected: Boolean, position: Int) {
        // Taps are ignored while viewMain is disabled. Otherwise the cell's selection changes
        // first, and setOptionSelected reverts it if the request fails.
        if (!binding.viewMain.isEnabled) return
        filterOptionsAdapter?.setSelected(isSelected, position)
        setOptionSelected(position)
    }

    //endregion

}
