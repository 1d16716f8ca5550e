/*
 * Shows the product filters handed in by the caller and returns the outcome to that caller as an
 * activity result. Tapping a filter opens its options in FilterOptionsActivity. Removing a
 * selected option calls the server through FiltersViewModel. Both paths reset and refill the same
 * fields: the displayed filters, the full filter list, products, total count, next-page flag and
 * current path. hasFilterChanges records that this happened, and only then does Apply copy those
 * fields into the result. Apply, Remove-all, Cancel and back all leave through the back
 * dispatcher, so they share one finish animation.
 */
package ro.talnelor.evercloud.modules.products_listing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.ViewModelProvider
import com.squareup.moshi.Moshi
import org.json.JSONObject
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.getDoubleValue
import ro.talnelor.evercloud.custom_toolbox.getIntExtra
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.animateTap
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.custom_cells.FilterCellListener
import ro.talnelor.evercloud.databinding.ActivityFiltersBinding
import ro.talnelor.evercloud.logic.base_elements.BaseActivity
import ro.talnelor.evercloud.logic.models.Filter
import ro.talnelor.evercloud.logic.models.FilterOption
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.products_listing.adapters.FiltersAdapter
import ro.talnelor.evercloud.modules.products_listing.view_models.FiltersViewModel

/**
 * Implements FilterCellListener so the adapter's cells report taps through showFilterOption and
 * removeSelectedOption.
 */
class FiltersActivity : BaseActivity(), FilterCellListener {

    // Variables
    private var listFilters: ArrayList<Filter> = arrayListOf()
    /**
     * Products from the latest server or options-screen response; returned to the caller only when
     * hasFilterChanges is true.
     */
    private var listProducts: ArrayList<Product> = arrayListOf()
    /**
     * Every filter from the latest response, including the one named "Categorii", which
     * listFilters leaves out; this complete list is what Apply returns under "filters".
     */
    private var listProductsListingFilters: ArrayList<Filter> = arrayListOf()
    /**
     * Snapshot copy of the filters as they were when the adapter was first created.
     */
    private var listInitialFilter: ArrayList<Filter> = arrayListOf()
    private var filtersAdapter: FiltersAdapter? = null
    /**
     * Becomes true only after a successful option change, either returned by the options screen or
     * confirmed by the server, and it never goes back to false.
     */
    private var hasFilterChanges = false
    /**
     * Null means the count is unknown, and in that case no "total_products_count" extra is written
     * on Apply.
     */
    private var totalProductsCount: Int? = null
    private var hasNextPage = false
    /**
     * Holds the endpoint of the last successful deselection, or the "current_path" value returned
     * by the options screen.
     */
    private var currentPath: String? = null


    private lateinit var binding: ActivityFiltersBinding
    /**
     * Assigned at the end of onCreate; showFilterOption uses it to launch the options screen.
     */
    private lateinit var selectFilterOptionsResultLauncher: ActivityResultLauncher<Intent>


    override fun onCreate(savedInstanceState: Bundle?) {
        this.binding = ActivityFiltersBinding.inflate(this.layoutInflater)
        setContentView(binding.root)
        super.setViewMain(binding.viewMain)
        this.baseController?.setLogoutSensitive(false)
        super.onCreate(savedInstanceState)
        // Passing this activity as owner ties the callback to its lifecycle; the callback is
        // enabled at once, so back always finishes with the slide-down animation.
        this.onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        super.logAnalyticsScreenView(this.javaClass.simpleName, this.javaClass.simpleName, "products_listing")

        // On API 33+ the typed getSerializableExtra is used, and below that the untyped one. A
        // missing extra, or one of the wrong type, leaves listFilters empty.
        intent.run {
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getSerializableExtra(FILTERS_LIST, ArrayList::class.java)
            } else {
                getSerializableExtra(FILTERS_LIST) as? ArrayList<*>
            })?.let {
                // This cast checks only that the value is an ArrayList; the element type is not
                // checked at runtime.
                it as? ArrayList<Filter>
            }?.let {
                this@FiltersActivity.listFilters.addAll(it)
            }
        }

        // listFilters is only ever cleared and refilled, never reassigned, so the list handed to
        // the adapter here is the same one that notifyDataSetChanged later refers to.
        if (this.filtersAdapter != null) {
            binding.recyclerFilters.adapter = this.filtersAdapter!!
        } else {
            this.filtersAdapter = FiltersAdapter(this.listFilters, this)
            binding.recyclerFilters.adapter = this.filtersAdapter!!
            this.listInitialFilter = Filter.getFiltersListClone(this.listFilters)
        }

        // Shows the manage-filters bar only if some filter is already active when the screen
        // opens.
        this.setVisibleViews()

        // Registered during onCreate, because the activity-result API requires registration before
        // the activity is started.
        this.selectFilterOptionsResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            this.onSelectFilterOptionsResponse(it)
        }
    }

    override fun setupViews() {
        super.setupViews()
        this.binding.viewManageFilters.visibility = View.GONE

        this.binding.btnCancelFilters.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        this.binding.lblTitle.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        this.binding.btnSetFilters.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        this.binding.btnRemoveAllFilters.lblButtonTitle.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        this.binding.btnApplyFilters.lblButtonTitle.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)

        // Both bottom buttons get the same white, grey-bordered shape; only their text colour and
        // icon differ.
        this.binding.btnRemoveAllFilters.viewContainer.background = GradientDrawable().createShape(this,
            0, getThemeColor(this, R.color.white),
            5f, 1, getThemeColor(this, R.color.accent_grey ))
        this.binding.btnApplyFilters.viewContainer.background = GradientDrawable().createShape(this,
            0, getThemeColor(this, R.color.white),
            5f, 1, getThemeColor(this, R.color.accent_grey ))

        this.binding.btnRemoveAllFilters.lblButtonTitle.text = getString(R.string.delete_all_filters)
        this.binding.btnRemoveAllFilters.lblButtonTitle.setTextColor(getThemeColor(this, R.color.red))
        this.binding.btnRemoveAllFilters.imgButton.setImageResource(R.drawable.icon_close_red)

        this.binding.btnApplyFilters.lblButtonTitle.text = getString(R.string.apply_filters)
        this.binding.btnApplyFilters.lblButtonTitle.setTextColor(getThemeColor(this, R.color.blue))
        this.binding.btnApplyFilters.imgButton.setImageResource(R.drawable.icon_check_blue)
    }

    override fun setupListeners() {
        super.setupListeners()
        // Apply can be reached from the bottom button and from the header button, and both run the
        // same handler.
        this.binding.btnApplyFilters.viewContainer.setOnClickListener { tapApplyFilters() }
        this.binding.btnSetFilters.setOnClickListener { tapApplyFilters() }
        this.binding.btnCancelFilters.setOnClickListener { tapCancelFilters() }
        this.binding.btnRemoveAllFilters.viewContainer.setOnClickListener { tapRemoveAllFilters() }
    }

    private fun setVisibleViews() {
        // For example, an active count of 0 hides the bar and an active count of 2 shows it.
        if (Filter.getActiveFiltersCount(this.listFilters) > 0) {
            this.binding.viewManageFilters.visibility = View.VISIBLE
        } else {
            this.binding.viewManageFilters.visibility = View.GONE
        }
    }


    // Custom callback
    private val onBackPressedCallback = object : OnBackPressedCallback(true) { //true -> callback is enabled from the start

        // finish is called before the transition override so that the slide-out animation applies
        // to this closing activity.
        override fun handleOnBackPressed() {
            this@FiltersActivity.finish()
            setTransitionAnimation(R.anim.none, R.anim.slide_out_to_bottom)
        }
    }

    /**
     * Uses the activity's own launching intent as the result data, so the original "filters_list"
     * extra goes back as well. With no changes, the caller gets RESULT_OK without
     * "has_filter_changes".
     */
    private fun tapApplyFilters() {
        animateTap(this.binding.btnApplyFilters.viewContainer)

        if (this.hasFilterChanges) {
            intent.putExtra("has_filter_changes", true)
            // The count and the path are optional and are written only when known. The next-page
            // flag is always written, defaulting to false.
            this.totalProductsCount?.let { intent.putExtra("total_products_count", it) }
            intent.putExtra("has_next_page", this.hasNextPage)
            this.currentPath?.let { intent.putExtra("current_path", it) }
            intent.putExtra("filters", this.listProductsListingFilters)
            intent.putExtra("products", this.listProducts)
        }

        setResult(Activity.RESULT_OK, intent)
        // Goes through the dispatcher instead of calling finish, so the back callback supplies the
        // exit animation.
        this.onBackPressedDispatcher.onBackPressed()
    }

    /**
     * No result is set here, so the caller receives the default RESULT_CANCELED.
     */
    private fun tapCancelFilters() {
        this.onBackPressedDispatcher.onBackPressed()
    }

    private fun tapRemoveAllFilters() {
        animateTap(this.binding.btnRemoveAllFilters.viewContainer)

        // A fresh intent is used so that only the remove-all flag reaches the caller, without the
        // launching extras.
        val intent = Intent()
        intent.putExtra(SHOULD_REMOVE_ALL_FILTERS, true)
        setResult(Activity.RESULT_OK, intent)
        this.onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Acts only when the result is OK and carries has_filter_changes = true. All state is reset
     * first, so any extra that is missing keeps its default. For example, with no
     * "total_products_count" the count stays null.
     */
    private fun onSelectFilterOptionsResponse(activityResult: ActivityResult) {
        if (activityResult.resultCode == Activity.RESULT_OK) {
            if (activityResult.data?.getBooleanExtra("has_filter_changes", false) == true) {
                this.hasFilterChanges = true
                this.hasNextPage = false
                this.totalProductsCount = null
                this.currentPath = null

                listFilters.clear()
                listProducts.clear()
                listProductsListingFilters.clear()

                activityResult.data?.run {
                    (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        getSerializableExtra("filters", ArrayList::class.java)
                    } else {
                        getSerializableExtra("filters") as? ArrayList<*>
                    })?.let {
                        it as? ArrayList<Filter>
                    }?.let {
                        this@FiltersActivity.listProductsListingFilters.addAll(it)
                        // "Categorii" is kept in the returned list but hidden from this screen's
                        // list.
                        this@FiltersActivity.listFilters.addAll(it.filter { item -> item.name != "Categorii" })
                    }
                }

                // The adapter is refreshed as soon as the filters are replaced; the remaining
                // fields do not affect what is displayed.
                this.filtersAdapter?.notifyDataSetChanged()
                this.setVisibleViews()

                activityResult.data?.run {
                    // This is the toolbox getIntExtra with a single argument; its result is
                    // nullable, and null leaves totalProductsCount unset.
                    getIntExtra("total_products_count")?.let {
                        this@FiltersActivity.totalProductsCount = it
                    }
                }

                activityResult.data?.run {
                    this@FiltersActivity.hasNextPage = this.getBooleanExtra("has_next_page", false)
                }

                activityResult.data?.run {
                    (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        this.getSerializableExtra("products", ArrayList::class.java)
                    } else {
                        this.getSerializableExtra("products") as? ArrayList<*>
                    })?.let {
                        it as? ArrayList<Product>
                    }?.let {
                        this@FiltersActivity.listProducts.addAll(it)
                    }
                }

                activityResult.data?.run {
                    this.getStringExtra("current_path")?.let {
                        this@FiltersActivity.currentPath = it
                    }
                }
            }
        }
    }

    /**
     * The option's link serves as the deselect endpoint. A null or empty link only shows a message
     * and makes no request.
     */
    internal fun deselectFilterOption(selectedFilterOption: FilterOption) {
        val cancelEndpoint = selectedFilterOption.link
        if (cancelEndpoint.isNullOrEmpty()) {
            this.showMessage(getString(R.string.incomplete_data) + " " + getString(R.string.cannot_deselect_selected_option))
            return
        }

        val viewModelProvider = ViewModelProvider(this, CustomViewModelProviderFactory(this.appDelegate))
        val viewModel = viewModelProvider.get(FiltersViewModel::class.java)
        // Each call subscribes a new observer to the request, tied to this activity's lifecycle.
        viewModel.setFilterOptionSelected(cancelEndpoint).observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    // The path is recorded before the data is handled, so a successful deselection
                    // always leaves currentPath pointing at the endpoint that was called.
                    this.currentPath = cancelEndpoint
                    this.handleSuccessfulAPIResponseData(it.data)
                    this.setUserInteraction(true, true)
                }
                Status.ERROR -> {
                    this.setUserInteraction(true, true)
                    // The retry action repeats the whole deselection with the same option,
                    // including a fresh request.
                    this.processAPIResponseError(it, {
                        this.deselectFilterOption(selectedFilterOption)
                    })
                }
                Status.LOADING -> {
                    // While the request is loading, interaction is disabled. Both cell callbacks
                    // ignore taps whenever viewMain is disabled.
                    this.setUserInteraction(false, false)
                }
                else -> {}
            }
        }
    }

    /**
     * A null map changes nothing. Otherwise all list and count state is reset, and each key that
     * is present is parsed. currentPath is not touched here, because the caller sets it.
     */
    private fun handleSuccessfulAPIResponseData(resultData: Map<String, Any>?) {
        if (resultData == null) {
            return
        }

        this.hasFilterChanges = true
        this.hasNextPage = false
        this.totalProductsCount = null

        listFilters.clear()
        listProducts.clear()
        listProductsListingFilters.clear()

        // Total count
        if (resultData.containsKey("total_count")) {
            // Numbers are read through getDoubleValue and then truncated. For example, 42.0
            // becomes 42.
            resultData["total_count"]?.let { getDoubleValue(it) }?.toInt()?.let {
                this@FiltersActivity.totalProductsCount = it
            }
        }

        // Has next page
        if (resultData.containsKey("has_next_page")) {
            // Any value that is not a Boolean counts as false.
            this@FiltersActivity.hasNextPage = (resultData["has_next_page"] as? Boolean) ?: false
        }

        // Filters
        if (resultData.containsKey("filters")) {
            (resultData["filters"] as? ArrayList<*>)?.let {
                it as? ArrayList<Map<*, *>>
            }?.let {
                val listTemp = arrayListOf<Filter>()

                // Each entry is turned back into JSON text and parsed with Moshi. Entries that
                // throw or parse to null are dropped without notice, so the list can be shorter
                // than the response.
                it.forEach { dic ->
                    val jsonObject = JSONObject(dic)

                    val moshi = Moshi.Builder().build()
                    val adapter = moshi.adapter(Filter::class.java)
                    val objectExtracted = try {
                        adapter.fromJson(jsonObject.toString())
                    } catch (e: Exception) {
                        null
                    }

                    objectExtracted?.let { filter ->
                        listTemp.add(filter)
                    }
                }

                this@FiltersActivity.listProductsListingFilters.addAll(listTemp)
                // The same "Categorii" exclusion applies here as for results from the options
                // screen.
                this@FiltersActivity.listFilters.addAll(listTemp.filter {filter -> filter.name != "Categorii" })
            }
        }

        // Products
        if (resultData.containsKey("products")) {
            (resultData["products"] as? ArrayList<*>)?.let {
                it as? ArrayList<Map<*, *>>
            }?.let {
                val listTemp = arrayListOf<Product>()

                // Products go through the same map-to-JSON-to-Moshi conversion as the filters,
                // with failed entries skipped.
                it.forEach { dic ->
                    val jsonObject = JSONObject(dic)

                    val moshi = Moshi.Builder().build()
                    val adapter = moshi.adapter(Product::class.java)
                    val objectExtracted = try {
                        adapter.fromJson(jsonObject.toString())
                    } catch (e: Exception) {
                        null
                    }

                    objectExtracted?.let { product ->
                        listTemp.add(product)
                    }
                }

                this@FiltersActivity.listProducts.addAll(listTemp)
            }
        }

        // Refreshes the list and the manage bar together after both lists have been rebuilt.
        this.filtersAdapter?.notifyDataSetChanged()
        this.setVisibleViews()
    }

    // Filters listener
    override fun showFilterOption(filter: Filter?) {
        // A null filter, or a tap while the screen is disabled, is ignored.
        filter ?: return
        if (!binding.viewMain.isEnabled)
            return

        // Opens the options screen only if at least one option is marked shouldBeDisplayed. Null
        // or all-hidden options do nothing.
        if (!filter.options?.filter { f -> f.shouldBeDisplayed }.isNullOrEmpty())
            FilterOptionsActivity.show(this, filter, this.selectFilterOptionsResultLauncher)
    }

    override fun removeSelectedOption(selectedFilterOption: FilterOption) {
        if (!binding.viewMain.isEnabled)
            return

        // Forwarded only while interaction is enabled, so a second removal cannot start during a
        // request.
        this.deselectFilterOption(selectedFilterOption)
    }


    companion object {
        private const val FILTERS_LIST = "filters_list"

        /**
         * Public so that the caller can read this flag from the result data.
         */
        const val SHOULD_REMOVE_ALL_FILTERS = "should_remove_all_filters"

        /**
         * Packs the list as a serializable extra and slides the screen up from the bottom. The
         * result goes back to the caller's launcher.
         */
        fun show(context: Context, listFilters: ArrayList<Filter>, resultLauncher: ActivityResultLauncher<Intent>) {
            // Build intent
            val intent = Intent(context, FiltersActivity::class.java)
            intent.putExtra(FILTERS_LIST, listFilters)

            // Transition animation
            val options = ActivityOptionsCompat.makeCustomAnimation(context,
                R.anim.slide_in_from_bottom, R.anim.none)

            // Launch activity
            resultLauncher.launch(intent, options)
        }
    }
}
