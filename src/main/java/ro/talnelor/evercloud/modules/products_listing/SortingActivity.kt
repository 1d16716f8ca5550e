/*
 * Shows a modal list of sort orders for a product listing and, when the user applies a new one,
 * fetches the re-sorted products and returns them to the caller. Callers start it through show,
 * which packs the current sort option as Moshi JSON, the current listing path and a search flag
 * into the intent extras. onCreate reads those extras back, builds the option list and sizes the
 * window to fit it. Applying a changed option goes through setOptionSelected to SortingViewModel.
 * A successful response is unpacked into intent extras under the companion keys and returned with
 * RESULT_OK.
 */
package ro.talnelor.evercloud.modules.products_listing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import com.squareup.moshi.Moshi
import org.json.JSONObject
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.custom_cells.SortingCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.SortingCellListener
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.getDoubleValue
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.databinding.ActivitySortingBinding
import ro.talnelor.evercloud.logic.base_elements.BaseActivity
import ro.talnelor.evercloud.logic.base_elements.ModalActivityListener
import ro.talnelor.evercloud.logic.models.Filter
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.logic.models.SortingOption
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.products_listing.adapters.SortingAdapter
import ro.talnelor.evercloud.modules.products_listing.view_models.SortingViewModel
import kotlin.math.max
import kotlin.math.min

/**
 * Acts as the listener for its own SortingCell rows, which report taps through setSelected.
 */
class SortingActivity : BaseActivity(),
    ModalActivityListener,
    SortingCellListener {

    private lateinit var binding: ActivitySortingBinding

    /**
     * Path of the listing being sorted, as given by the caller; used to build the request path for
     * the new order.
     */
    private var currentPath: String? = null
    private var isForSearch = false

    private var sortingOptionsAdapter: SortingAdapter? = null
    /**
     * The sort option in effect when the screen opened, decoded from the intent; it stays null
     * when the extra is missing or fails to parse.
     */
    private var selectedSortingOption: SortingOption? = null

    //Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        // These steps and the intent reads run before super.onCreate, so the binding, the search
        // flag, the path and the selection are all set by the time the base class setup starts.
        setAsModal()
        baseController?.setLogoutSensitive(false)

        binding = ActivitySortingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setViewMain(binding.viewMain)

        isForSearch = intent.getBooleanExtra(IS_SORTING_FOR_SEARCH, false)
        currentPath = intent.getStringExtra(CURRENT_PATH)
        // The JSON string is first loaded into a JSONObject and then re-serialized for Moshi; if
        // Moshi fails to parse it, the error is swallowed and the selection stays null.
        intent.getStringExtra(SELECTED_SORTING_OPTION)?.let {
            val options = JSONObject(it)
            val adapter = Moshi.Builder()
                .build()
                .adapter(SortingOption::class.java)
            try {
                adapter.fromJson(options.toString())
            } catch (e: Exception) {
                null
            }?.let { option ->
                selectedSortingOption = option
            }
        }

        super.onCreate(savedInstanceState)

        //Back Pressed
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        //Analytics
        logAnalyticsScreenView(javaClass.simpleName, javaClass.simpleName, "products_listing")

        //Adapter
        sortingOptionsAdapter?.let {
            // No adapter exists on a freshly created instance, so the branch below normally builds
            // one from getSortingOptions.
            binding.recyclerSorting.adapter = sortingOptionsAdapter
        } ?: {
            sortingOptionsAdapter = SortingAdapter(getSortingOptions(), this)
            binding.recyclerSorting.adapter = sortingOptionsAdapter
        }.invoke()

        // Called after the adapter is set because the computed height sums one cell per option
        // held by the adapter.
        setModalHeight()
    }

    //Setup
    override fun setupViews() {
        super.setupViews()

        binding.run {
            lblTitle.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
            btnApplySorting.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        }
    }

    override fun setupListeners() {
        super.setupListeners()

        binding.run {
            //Back Button
            btnBack.setOnSafeClickListener {
                onBackPressedDispatcher.onBackPressed()
            }

            //Apply Sorting
            btnApplySorting.setOnSafeClickListener { tapApplySorting() }
        }
    }

    /**
     * Pins the dialog 10dp below the top, sets its width to the screen width less 20dp, and sets
     * its height to fit the content, capped at the screen height less 40dp.
     */
    override fun setModalHeight() {
        val layoutParams = window.attributes
        layoutParams.gravity = Gravity.TOP
        layoutParams.y = pxFromDp(10, this)
        window.attributes = layoutParams

        val dialogWidth = resources.displayMetrics.widthPixels - pxFromDp(20, this)
        val maxHeight = resources.displayMetrics.heightPixels - pxFromDp(40, this)

        // When the width must change, the height starts at 0 until the content height is known.
        if (window.attributes.width != dialogWidth) {
            window.setLayout(dialogWidth, 0)
        }

        binding.viewMain.apply {
            // Measuring needs real widths, so it runs now only if viewMain is laid out with no
            // layout pending; otherwise it waits for the next layout pass.
            if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                val viewTopBarHeight = binding.viewTopBar.height
                val topMargin =
                    (binding.recyclerSorting.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin
                        ?: 0
                val bottomMargin =
                    (binding.recyclerSorting.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
                        ?: 0
                // Example: a 168px top bar, 24px top and bottom margins on the list, and seven
                // 144px cells give 168 + 48 + 1008 = 1224px. On a 2400px-tall screen at 3x density
                // the cap is 2400 - 120 = 2280, so the window becomes 1224px tall.
                var desiredHeight = viewTopBarHeight + topMargin + bottomMargin
                sortingOptionsAdapter?.listSortingOptions?.forEach { sortingOption ->
                    desiredHeight += SortingCell.getDataCellHeight(
                        this@SortingActivity,
                        binding.viewMain.width,
                        sortingOption.name
                    )
                }
                // While a view tagged networkErrorView is present, the height is raised to at
                // least the dimension reserved for that error view.
                desiredHeight = if (binding.viewMain.findViewWithTag<View>("networkErrorView") != null) {
                    max(
                        desiredHeight,
                        this@SortingActivity.resources.getDimensionPixelSize(R.dimen.network_error_view_min_height)
                    )
                } else {
                    desiredHeight
                }

                window.setLayout(dialogWidth, min(desiredHeight, maxHeight))
            } else {
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Removed on the first callback, so the height is computed once per
                        // setModalHeight call and not on every later layout.
                        v.removeOnLayoutChangeListener(this)

                        val topMargin =
                            (binding.recyclerSorting.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin
                                ?: 0
                        val bottomMargin =
                            (binding.recyclerSorting.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
                                ?: 0
                        var desiredHeight =
                            binding.viewTopBar.height + topMargin + bottomMargin
                        sortingOptionsAdapter?.listSortingOptions?.forEach { sortingOption ->
                            desiredHeight += SortingCell.getDataCellHeight(
                                this@SortingActivity,
                                binding.viewMain.width,
                                sortingOption.name
                            )
                        }

                        desiredHeight =
                            if (binding.viewMain.findViewWithTag<View>("networkErrorView") != null) {
                                max(
                                    desiredHeight,
                                    this@SortingActivity.resources.getDimensionPixelSize(R.dimen.network_error_view_min_height)
                                )
                            } else {
                                desiredHeight
                            }

                        window.setLayout(dialogWidth, min(desiredHeight, maxHeight))
                    }
                })
            }
        }
    }

    //Back Pressed Callback
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Every close path, including a successful apply, goes through this callback, so all
            // of them finish with the same fade-out.
            finish()
            setTransitionAnimation(R.anim.none, R.anim.fade_out)
        }
    }

    //Function
    private fun getSortingOptions(): ArrayList<SortingOption> {
        // The order of these additions is the order shown in the list. There are seven rows when
        // isForSearch is true and six otherwise. Each option is also given the current selection
        // as its third argument.
        val sortingOptions = ArrayList<SortingOption>()

        if (isForSearch) {
            sortingOptions.add(
                SortingOption(
                    getString(R.string.relevance),
                    "relevanta",
                    selectedSortingOption
                )
            )
        }

        sortingOptions.add(
            SortingOption(getString(R.string.newest), "noi", selectedSortingOption)
        )
        sortingOptions.add(
            SortingOption(getString(R.string.most_selled), "top-vandute", selectedSortingOption)
        )
        sortingOptions.add(
            SortingOption(getString(R.string.rising_price), "pret-crescator", selectedSortingOption)
        )
        sortingOptions.add(
            SortingOption(
                getString(R.string.dropping_price),
                "pret-descrescator",
                selectedSortingOption
            )
        )
        sortingOptions.add(
            SortingOption(getString(R.string.number_of_reviews), "rating", selectedSortingOption)
        )
        sortingOptions.add(
            SortingOption(getString(R.string.discount_percent), "discount", selectedSortingOption)
        )

        return sortingOptions
    }

    //Tap Functions
    private fun tapApplySorting() {
        // Uses the first option the adapter marks as selected. A request is made only when its
        // path differs from the path of the option the screen opened with. With no selection at
        // all, or the same path, the screen simply closes and no result is set.
        sortingOptionsAdapter?.listSortingOptions?.firstOrNull { it.isSelected }?.let {
            if (it.path != selectedSortingOption?.path) {
                setOptionSelected(it)
            } else {
                onBackPressedDispatcher.onBackPressed()
            }
        } ?: {
            onBackPressedDispatcher.onBackPressed()
        }.invoke()
    }

    //Adapter Listener
    override fun setSelected(position: Int) {
        // Taps are dropped while viewMain is disabled, for example during a request in flight, so
        // the selection cannot change under a pending load.
        if (!binding.viewMain.isEnabled) {
            return
        }
        
        sortingOptionsAdapter?.setSelected(position)
    }

    //Server Requests
    internal fun setOptionSelected(selectedSortingOption: SortingOption) {
        // Builds the request path from the caller's path and the previous option; the !! means a
        // null result throws here rather than sending a request.
        val newPath = selectedSortingOption.getNewPath(currentPath, this.selectedSortingOption)!!

        // The provider scopes the view model to this activity. The request uses the path without
        // ".json", while the full newPath is what is returned to the caller.
        ViewModelProvider(
            this,
            CustomViewModelProviderFactory(this.appDelegate)
        )[SortingViewModel::class.java].getSortedProducts(newPath.replace(".json", "")).observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    // Interaction is restored before the result is handled, on both success and
                    // error.
                    setUserInteraction(true, true)
                    handleSuccessfulAPIResponseData(it.data, newPath, selectedSortingOption)
                }

                Status.ERROR -> {
                    setUserInteraction(true, true)
                    // The retry action repeats the whole request with the same option.
                    processAPIResponseError(it, {
                        setOptionSelected(selectedSortingOption)
                    })
                }

                Status.LOADING -> {
                    // Input is turned off while loading, which is what makes setSelected ignore
                    // taps.
                    setUserInteraction(false, false)
                }
                else -> {

                }
            }
        }
    }

    /**
     * Converts the response map into the result intent and closes the screen. A null response
     * instead shows a message and keeps the screen open so another option can be tried.
     */
    private fun handleSuccessfulAPIResponseData(
        resultData: Map<String, Any>?,
        newPath: String,
        selectedSortingOption: SortingOption
    ) {
        resultData?.let {
            val intentToSend = Intent()

            val filters = ArrayList<Filter>()
            val products = ArrayList<Product>()

            // total_count is put only when present and convertible by getDoubleValue; for example
            // 42.0 becomes 42. A missing count means the extra is absent.
            if (resultData.containsKey("total_count")) {
                resultData["total_count"]?.let { totalCount ->
                    totalCount.getDoubleValue()?.let { value ->
                        intentToSend.putExtra(TOTAL_PRODUCTS_COUNT, value.toInt())
                    }
                }
            }

            // Defaults to false both when the key is missing and when its value is not a Boolean.
            intentToSend.putExtra(
                HAS_NEXT_PAGE,
                if (resultData.containsKey(HAS_NEXT_PAGE)) {
                    resultData[HAS_NEXT_PAGE] as? Boolean ?: false
                } else {
                    false
                }
            )

            // Each filter map is turned into JSON and parsed with Moshi one by one. Items that
            // fail to parse are skipped, so the list may be shorter than the response or empty.
            if (resultData.containsKey(FILTERS)) {
                (resultData[FILTERS] as? ArrayList<Map<String, Any>>)?.let { listToConvert ->
                    val filterList = ArrayList<Filter>()
                    for (filter in listToConvert) {
                        val filterObject = JSONObject(filter)

                        val adapter = Moshi.Builder()
                            .build()
                            .adapter(Filter::class.java)
                        try {
                            adapter.fromJson(filterObject.toString())
                        } catch (e: Exception) {
                            null
                        }?.let { filterModel ->
                            filterList.add(filterModel)
                        }
                    }
                    filters.addAll(filterList)
                }
            }

            // Products are converted the same way as filters. Items that fail to parse are dropped
            // without notice.
            if (resultData.containsKey(PRODUCTS)) {
                (resultData[PRODUCTS] as? ArrayList<Map<String, Any>>)?.let { listToConvert ->
                    val productList = ArrayList<Product>()
                    for (product in listToConvert) {
                        val productObject = JSONObject(product)

                        val adapter = Moshi.Builder()
                            .build()
                            .adapter(Product::class.java)
                        try {
                            adapter.fromJson(productObject.toString())
                        } catch (e: Exception) {
                            null
                        }?.let { productModel ->
                            productList.add(productModel)
                        }
                    }
                    products.addAll(productList)
                }
            }

            // Both lists are always put, even when empty or when their keys were absent from the
            // response.
            intentToSend.putExtra(FILTERS, filters)
            intentToSend.putExtra(PRODUCTS, products)

            val sortingAdapter = Moshi.Builder()
                .build()
                .adapter(SortingOption::class.java)
            // The applied option goes back as a JSON string, in the same form show sends it. If
            // serializing fails, the error is logged and the extra is null.
            val stringSort = try {
                sortingAdapter.toJson(selectedSortingOption)
            } catch (e: Exception) {
                displayLogMessage("Error get JSON string", e.message ?: "Error message")
                null
            }
            intentToSend.putExtra(SELECTED_SORTING_OPTION, stringSort)

            // The full path, with its ".json" suffix, becomes the caller's current path for later
            // sorts.
            intentToSend.putExtra(CURRENT_PATH, newPath)

            // The result must be set before closing, since the back callback calls finish.
            setResult(RESULT_OK, intentToSend)
            onBackPressedDispatcher.onBackPressed()
        } ?: {
            showMessage(getString(R.string.could_not_change_sorting_type))
        }.invoke()
    }

    //Static Functions
    companion object {
        /**
         * These keys are shared by the launch intent and the result intent. FILTERS and PRODUCTS
         * match keys in both the response map and the result.
         */
        const val IS_SORTING_FOR_SEARCH = "is_for_search"
        const val CURRENT_PATH = "current_path"
        const val SELECTED_SORTING_OPTION = "selected_sorting_option"
        const val TOTAL_PRODUCTS_COUNT = "total_products_count"
        const val HAS_NEXT_PAGE = "has_next_page"

        const val FILTERS = "filters"
        const val PRODUCTS = "products"

        /**
         * Launches the screen through the caller's launcher, so the caller receives the result
         * intent built in handleSuccessfulAPIResponseData.
         */
        fun show(
            context: Context,
            selectedSortingOption: SortingOption?,
            currentPath: String?,
            isForSearch: Boolean,
            resultLauncher: ActivityResultLauncher<Intent>
        ) {
            val sortActivityIntent = Intent(context, SortingActivity::class.java).also { intent ->
                //Is Sorting for search Intent
                intent.putExtra(IS_SORTING_FOR_SEARCH, isForSearch)

                // Without a current option, the extra is left out and the screen opens with no
                // prior selection.
                selectedSortingOption?.let {
                    val adapter = Moshi.Builder()
                        .build()
                        .adapter(SortingOption::class.java)
                    val stringSort = try {
                        adapter.toJson(selectedSortingOption)
                    } catch (e: Exception) {
                        displayLogMessage("Error get JSON string", e.message ?: "Error message")
                        null
                    }
                    intent.putExtra(SELECTED_SORTING_OPTION, stringSort)
                }

                //Trimit path-ul pentru filtru
                currentPath?.let { intent.putExtra(CURRENT_PATH, it) }
            }

            // Opens with a fade-in; the matching fade-out on close comes from the back callback.
            val sortActivityOptions = ActivityOptionsCompat.makeCustomAnimation(
                context,
                R.anim.fade_in,
                R.anim.fade_out
            )
            resultLauncher.launch(sortActivityIntent, sortActivityOptions)
        }
    }
}
