/*
 * Shows a full-screen picker for one kind of option (county, city, street, address, order or
 * product) and returns the item the user taps to the caller. Callers start it through show(),
 * which packs the option kind, an optional preset list, the current selection, filter keys and a
 * search flag into intent extras that onCreate reads back. The list comes from the intent, from
 * CountyRepository, or from observed view-model results. Each load or search edit updates
 * SelectOptionAdapter and then calls setDisplayedView, which switches between the list and an
 * empty-state panel. Picking an item sets RESULT_OK with the item under EXTRA_SELECTED_OPTION and
 * closes through the back callback, so the slide-down exit plays.
 */
package ro.talnelor.evercloud.modules.general_views

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.squareup.moshi.Moshi

import java.io.Serializable
import java.util.Locale

import org.json.JSONObject

import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setCursorDrawable
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setPlaceholder
import ro.talnelor.evercloud.databinding.ActivitySelectOptionWithSearchBinding
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.base_elements.BaseActivity
import ro.talnelor.evercloud.logic.models.Address
import ro.talnelor.evercloud.logic.models.Order
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.logic.models.Street
import ro.talnelor.evercloud.logic.repositories.CountyRepository
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.general_views.adapters.SelectOptionAdapter
import ro.talnelor.evercloud.modules.general_views.listeners.SelectOptionListListener
import ro.talnelor.evercloud.modules.general_views.view_models.SelectOptionWithSearchActivityViewModel
import ro.talnelor.evercloud.modules.profile_info.view_models.UserReturnsViewModel

/**
 * The activity itself is handed to SelectOptionAdapter, and setSelectedOption overrides the
 * listener method through which a choice comes back.
 */
class SelectOptionWithSearchActivity : BaseActivity(), SelectOptionListListener {
    private lateinit var binding: ActivitySelectOptionWithSearchBinding
    /**
     * Which kind of option is shown. It stays null when the extra is missing or not an
     * OptionsDataType; then the title is blank and no data is loaded.
     */
    private var dataType: OptionsDataType? = null

    private var selectOptionAdapter: SelectOptionAdapter? = null

    /**
     * Created in onCreate only on the branch that builds the adapter. Every use goes through ?.,
     * so calls made before then are skipped.
     */
    var viewModel: SelectOptionWithSearchActivityViewModel? = null

    /**
     * Parent keys for server lookups: filterOption1 holds the county for cities and streets, or
     * the order number for products; filterOption2 holds the city for streets.
     */
    private var filterOption1: String? = null
    private var filterOption2: String? = null
    /**
     * Defaults to true here, but onCreate overwrites it with the extra, whose default is false, so
     * a caller must ask for search explicitly.
     */
    private var isSearchable = true

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivitySelectOptionWithSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setViewMain(binding.viewMain)

        // Extras are read before super.onCreate, so they are already set if the base class uses
        // them during its own setup. API 33 and later use the typed getSerializableExtra; older
        // versions use the untyped form and a safe cast, which yields null on a wrong type.
        dataType =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.getSerializableExtra(
                EXTRA_DATA_TYPE,
                OptionsDataType::class.java
            ) else intent.getSerializableExtra(EXTRA_DATA_TYPE) as? OptionsDataType

        filterOption1 = intent.getStringExtra(EXTRA_FILTER_OPTION_1)
        filterOption2 = intent.getStringExtra(EXTRA_FILTER_OPTION_2)

        isSearchable = intent.getBooleanExtra(EXTRA_IS_SEARCHABLE, false)

        super.onCreate(savedInstanceState)

        // Registered with this activity as lifecycle owner, so the callback goes away when the
        // activity is destroyed. Both the system back action and setSelectedOption end up here.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        // A null dataType falls to else and logs the class name as the screen name.
        val analyticsName = when (dataType) {
            OptionsDataType.COUNTY -> "SearchCounty"
            OptionsDataType.CITY -> "SearchCity"
            OptionsDataType.STREET -> "SearchStreet"
            OptionsDataType.ADDRESS -> "SearchAddress"
            OptionsDataType.ORDER -> "SearchOrder"
            OptionsDataType.PRODUCT -> "SearchProducts"
            else -> this.javaClass.simpleName
        }
        logAnalyticsScreenView(analyticsName, this.javaClass.simpleName, "general_views")

        if (selectOptionAdapter != null)
            binding.recyclerOptions.adapter = selectOptionAdapter
        else {
            // The adapter is built once here. The preset list, the options to invalidate and the
            // current selection from the intent are applied before the list is attached to the
            // RecyclerView.
            selectOptionAdapter = SelectOptionAdapter(this.dataType, this)

            // ArrayList is Serializable, so show() stores it through the Serializable overload of
            // putExtra. A missing extra leaves the adapter empty until a load below fills it.
            val listOptions =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.getSerializableExtra(
                    EXTRA_LIST_OPTIONS,
                    ArrayList::class.java
                ) else intent.getSerializableExtra(EXTRA_LIST_OPTIONS) as? ArrayList<Any>
            if (listOptions != null)
                selectOptionAdapter?.setOptionsList(listOptions)

            // Present only when show() was given a non-null list; it is passed to
            // setOptionsToInvalidateList as is.
            val listOptionsToInvalidate =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.getSerializableExtra(
                    EXTRA_LIST_OPTIONS_TO_INVALIDATE,
                    ArrayList::class.java
                ) else intent.getSerializableExtra(EXTRA_LIST_OPTIONS_TO_INVALIDATE) as? ArrayList<Any>
            if (listOptionsToInvalidate != null)
                selectOptionAdapter?.setOptionsToInvalidateList(listOptionsToInvalidate)

            // Passed to changeSelectedItem with its default second argument, unlike
            // setSelectedOption, which passes false.
            val currentSelectedOption =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.getSerializableExtra(
                    EXTRA_CURRENT_SELECTED_OPTION,
                    Serializable::class.java
                ) else intent.getSerializableExtra(EXTRA_CURRENT_SELECTED_OPTION)
            if (currentSelectedOption != null)
                selectOptionAdapter?.changeSelectedItem(currentSelectedOption)

            binding.recyclerOptions.adapter = selectOptionAdapter

            // Scoped to this activity through CustomViewModelProviderFactory; getOrders obtains
            // its UserReturnsViewModel the same way.
            viewModel = ViewModelProvider(
                this, CustomViewModelProviderFactory(
                    this.appDelegate
                )
            )[SelectOptionWithSearchActivityViewModel::class.java]

            // Starts the load for the kind shown. Counties are read synchronously; the others come
            // from observed view-model results. A preset list from the intent is replaced whenever
            // a load delivers data.
            when (dataType) {
                OptionsDataType.COUNTY -> getCounties()
                OptionsDataType.CITY -> getCities()
                OptionsDataType.STREET -> getStreets()
                OptionsDataType.ADDRESS -> getAddresses()
                OptionsDataType.ORDER -> getOrders()
                OptionsDataType.PRODUCT -> getProducts()
                else -> {}
            }
        }
    }

    /**
     * Touches inside the options list's hit rectangle go to invokeSuperDispatchTouchEvent. All
     * other touches, including every touch while the list can't be found, go through
     * super.dispatchTouchEvent.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            // The list is looked up through baseController's viewMain; if either is null, the
            // check is skipped.
            baseController?.viewMain?.findViewById<RecyclerView>(R.id.recyclerOptions)?.let { recyclerOptions ->
                val outRect = Rect()
                // getHitRect fills outRect with the list's bounds in its parent's coordinates. The
                // event's x and y are truncated to Int and tested against those bounds.
                recyclerOptions.getHitRect(outRect)
                if (outRect.contains(it.x.toInt(), it.y.toInt())) {
                    return invokeSuperDispatchTouchEvent(ev)
                }
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    override fun setupViews() {
        super.setupViews()

        binding.viewTopBar.lblTitle.setPersonalizedFont(
            PersonalizedFont.PT_SANS_REGULAR,
            FontSize.BigMedium
        )
        // The back button shows a down arrow, matching the slide-to-bottom exit in
        // onBackPressedCallback.
        binding.viewTopBar.btnBack.setImageResource(R.drawable.img_down_blue_arrow)

        binding.txtSearch.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig)
        binding.txtSearch.setPlaceholder(getString(R.string.search), false)
        binding.txtSearch.setCursorDrawable(R.drawable.edittext_cursor)

        binding.lblNoResults.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig)

        // The empty-state panel starts hidden; setDisplayedView shows it once there is a list or a
        // query to judge.
        binding.constNoResults.visibility = View.GONE

        when (dataType) {
            OptionsDataType.COUNTY -> binding.viewTopBar.lblTitle.text =
                getString(R.string.choose_county)

            OptionsDataType.CITY -> binding.viewTopBar.lblTitle.text = getString(R.string.choose_city)
            OptionsDataType.STREET -> binding.viewTopBar.lblTitle.text =
                getString(R.string.choose_street)

            OptionsDataType.ADDRESS -> binding.viewTopBar.lblTitle.text =
                getString(R.string.select_address)

            // Orders get their own placeholder, replacing the generic one set above.
            OptionsDataType.ORDER -> {
                binding.viewTopBar.lblTitle.text = getString(R.string.select_order)
                binding.txtSearch.setPlaceholder(getString(R.string.order_search_placehoder))
            }

            OptionsDataType.PRODUCT -> binding.viewTopBar.lblTitle.text =
                getString(R.string.select_product)

            else -> binding.viewTopBar.lblTitle.text = ""
        }

        // A non-searchable picker hides the whole search bar, so its list is shown unfiltered.
        if (!isSearchable) {
            binding.constSearch.visibility = View.GONE
        }
    }

    override fun setupListeners() {
        super.setupListeners()

        binding.txtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Runs after every edit of the field, so each typed or deleted character triggers a
            // new search pass.
            override fun afterTextChanged(s: Editable?) {
                txtSearchChanged()
            }
        })
    }

    /**
     * Finishes first, then sets the exit transition: slide_out_to_bottom for this screen and none
     * for the one returning.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            finish()
            setTransitionAnimation(R.anim.none, R.anim.slide_out_to_bottom)
        }
    }

    /**
     * Chooses between the options list and the empty-state panel, and fills the panel's text and
     * image. Labels for the data type are picked first. The list name feeds the there_are_no
     * message, and the grammatical article is passed with theDataType into the search prompt.
     */
    private fun setDisplayedView() {
        var listName = ""
        var theDataType = ""
        var dataTypeArticle = ""

        when (dataType) {
            OptionsDataType.COUNTY -> {
                theDataType = getString(R.string.the_county)
                listName = getString(R.string.counties)
                dataTypeArticle = getString(R.string.gender_article_masculine)
            }

            OptionsDataType.CITY -> {
                theDataType = getString(R.string.the_city)
                listName = getString(R.string.cities)
                dataTypeArticle = getString(R.string.gender_article_masculine)
            }

            OptionsDataType.STREET -> {
                theDataType = getString(R.string.the_street)
                listName = getString(R.string.streets)
                dataTypeArticle = getString(R.string.gender_article_feminine)
            }

            OptionsDataType.ADDRESS -> {
                theDataType = getString(R.string.the_address)
                listName = getString(R.string.addresses)
                dataTypeArticle = getString(R.string.gender_article_feminine)
            }

            OptionsDataType.ORDER -> {
                theDataType = getString(R.string.the_order)
                // Only the orders label is lowercased, using the device locale, before it goes
                // into the there_are_no sentence.
                listName = getString(R.string.orders).lowercase(Locale.getDefault())
                dataTypeArticle = getString(R.string.gender_article_feminine)
            }

            OptionsDataType.PRODUCT -> {
                theDataType = getString(R.string.the_product)
                listName = getString(R.string.products)
                dataTypeArticle = getString(R.string.gender_article_masculine)
            }

            else -> {}
        }

        // A null adapter makes the ?. chain null, which is not == true, so the list branch is
        // taken.
        if (!isSearchable) {
            // Without search, an empty list only says that there are none of this kind.
            if (selectOptionAdapter?.getSearchedOptionsList()?.isEmpty() == true) {
                binding.constNoResults.visibility = View.VISIBLE
                binding.recyclerOptions.visibility = View.GONE

                binding.lblNoResults.text = getString(R.string.there_are_no, listName)
                binding.imgNoResults.setImageResource(R.drawable.img_search_no_results)
            } else {
                binding.constNoResults.visibility = View.GONE
                binding.recyclerOptions.visibility = View.VISIBLE
            }
        } else {
            // With search on, an empty list has three cases. No query yet shows the search prompt.
            // A one-character order query shows the minimum-length hint. Any other query shows
            // no_results_for with the typed text. Example: typing "7" in an order picker gives the
            // hint, while "77" with no matches gives the no-results text.
            if (selectOptionAdapter?.getSearchedOptionsList()?.isEmpty() == true) {
                if (binding.txtSearch.text.isEmpty()) {
                    binding.constNoResults.visibility = View.VISIBLE
                    binding.recyclerOptions.visibility = View.GONE

                    binding.lblNoResults.text =
                        getString(R.string.search_for_the_item_you_are_looking_for, theDataType, dataTypeArticle)
                    binding.imgNoResults.setImageResource(R.drawable.img_search)
                } else {
                    if (dataType == OptionsDataType.ORDER && binding.txtSearch.text.length == 1) {
                        binding.lblNoResults.text =
                            getString(R.string.order_search_minimum_length)
                        binding.imgNoResults.setImageResource(R.drawable.img_search)
                    } else {
                        binding.lblNoResults.text =
                            getString(R.string.no_results_for, binding.txtSearch.text.toString())
                        binding.imgNoResults.setImageResource(R.drawable.img_search_no_results)
                    }

                    binding.constNoResults.visibility = View.VISIBLE
                    binding.recyclerOptions.visibility = View.GONE
                }
            } else {
                binding.constNoResults.visibility = View.GONE
                binding.recyclerOptions.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Ignored while viewMain is disabled.
     */
    override fun setSelectedOption(selectedOption: Serializable?) {
        if (!binding.viewMain.isEnabled)
            return

        // A product marked disabled shows a message and is not returned; the screen stays open.
        if (dataType == OptionsDataType.PRODUCT) {
            if ((selectedOption as? Product)?.isDisabled == true) {
                showMessage(getString(R.string.product_cannot_be_returned_or_out_of_warranty))
                return
            }
        }

        // Marks the item in the list before closing, passing false as the second argument.
        selectOptionAdapter?.changeSelectedItem(selectedOption, false)

        // Hide search text field keyboard
        hideSoftKeyboard()

        // Set result and close activity
        val resultIntent = Intent()
        resultIntent.putExtra(EXTRA_SELECTED_OPTION, selectedOption)
        setResult(RESULT_OK, resultIntent)

        // Goes through the dispatcher, so onBackPressedCallback finishes with the slide-down exit.
        // The result set above is then delivered to the caller's launcher.
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Reacts to each search edit. An order search still in flight is cancelled and its job dropped
     * first, so an older query's request does not keep running beside the new one.
     */
    private fun txtSearchChanged() {
        viewModel?.searchJob?.cancel()
        viewModel?.searchJob = null
        setUserInteraction(true, true)

        // The query is trimmed, so text made only of spaces counts as empty and clears the filter.
        val searchedText = binding.txtSearch.text.toString().trim()
        if (searchedText.isEmpty()) {
            selectOptionAdapter?.setFilter("")
            setDisplayedView()
        } else {
            // Address and product pickers ignore non-empty queries, so typing leaves their lists
            // unchanged.
            when (dataType) {
                // County, city and street lists are filtered locally inside the adapter, and the
                // view updates at once.
                OptionsDataType.COUNTY, OptionsDataType.CITY, OptionsDataType.STREET -> {
                    setUserInteraction(true, false)

                    // Search data
                    selectOptionAdapter?.setFilter(searchedText)

                    setDisplayedView()
                    setUserInteraction(true, true)
                }

                // Orders are searched on the server only from two characters on. A single
                // character empties the searched list, so setDisplayedView shows the
                // minimum-length hint.
                OptionsDataType.ORDER -> {
                    setUserInteraction(true, false)

                    // Search data
                    if (searchedText.length > 1) {
                        searchOrdersOrInvoices(searchedText)
                    } else {
                        selectOptionAdapter?.setSearchedOptionsList(ArrayList())
                        setDisplayedView()
                    }

                    setUserInteraction(true, true)
                }

                else -> {
                }
            }
        }
    }

    // Parses a JSON string into the given model, or returns null if it can't be parsed
    private inline fun <reified T> String.fromJson(): T? {
        // Builds a new Moshi instance on each call. Any parse failure returns null, so the
        // mapNotNull and let calls below drop that entry instead of failing the whole list.
        val moshi = Moshi.Builder().build()
        val adapter = moshi.adapter(T::class.java)
        return try {
            adapter.fromJson(this)
        } catch (e: Exception) {
            null
        }
    }

    // --- START - GET DATA ---

    private fun getCounties() {
        // Counties are read synchronously, so the view updates with no loading state.
        selectOptionAdapter?.setOptionsList(CountyRepository().getCounties(this))
        setDisplayedView()
    }

    /**
     * Needs the county in filterOption1; without it, a message is shown and nothing loads.
     */
    private fun getCities() {
        if (filterOption1 == null) {
            showMessage(getString(R.string.incomplete_county_information))
            return
        }

        filterOption1?.let {
            // LOADING turns interaction off, and SUCCESS and ERROR turn it back on. On ERROR,
            // getCities is handed to processAPIResponseError as the retry action.
            viewModel?.getCities(it)?.observe(this@SelectOptionWithSearchActivity) { result ->
                when (result.status) {
                    Status.SUCCESS -> {
                        // map { it } copies the cities into a new list of the same items for
                        // setOptionsList.
                        result.data?.let { citiesList ->
                            selectOptionAdapter?.setOptionsList(citiesList.map { it })
                        }

                        setDisplayedView()
                        setUserInteraction(true, true)
                    }

                    Status.ERROR -> {
                        setUserInteraction(true, true)
                        processAPIResponseError(result, ::getCities)
                    }

                    Status.LOADING -> setUserInteraction(false, false)
                }
            }
        }
    }

    /**
     * Needs both county and city, each with its own message; the county is checked first.
     */
    private fun getStreets() {
        if (filterOption1 == null) {
            showMessage(getString(R.string.incomplete_county_information))
            return
        }
        if (filterOption2 == null) {
            showMessage(getString(R.string.incomplete_city_information))
            return
        }

        filterOption1?.let { county ->
            filterOption2?.let { city ->
                viewModel?.getStreets(county, city)
                    ?.observe(this@SelectOptionWithSearchActivity) { result ->
                        when (result.status) {
                            Status.SUCCESS -> {
                                // The data is expected as an ArrayList of maps. Each map goes from
                                // JSONObject to JSON text to Street, and maps that don't parse are
                                // left out. Data of any other shape leaves the list unchanged, but
                                // the view is still refreshed.
                                result.data?.let { streetsList ->
                                    if (streetsList is ArrayList<*>) {
                                        (streetsList as? ArrayList<Map<String, Any>>)?.let { theStreetsList ->
                                            selectOptionAdapter?.setOptionsList(theStreetsList.mapNotNull {
                                                JSONObject(it).toString().fromJson<Street>()
                                            })
                                        }
                                    }
                                }

                                setDisplayedView()
                                setUserInteraction(true, true)
                            }

                            Status.ERROR -> {
                                setUserInteraction(true, true)
                                processAPIResponseError(result, ::getStreets)
                            }

                            Status.LOADING -> setUserInteraction(false, false)
                        }
                    }
            }
        }
    }

    /**
     * Runs one server search for orders or invoices matching the text. Matches go into the
     * adapter's searched list, not its full list.
     */
    private fun searchOrdersOrInvoices(searchStr: String) {
        viewModel?.searchOrdersOrInvoices(searchStr)
            ?.observe(this@SelectOptionWithSearchActivity) { result ->
                when (result.status) {
                    // Clearing searchJob on success means a later edit has nothing left to cancel
                    // for this finished request.
                    Status.SUCCESS -> {
                        result.data?.let { orders ->
                            selectOptionAdapter?.setSearchedOptionsList(orders.mapNotNull {
                                JSONObject(it).toString().fromJson<Order>()
                            })
                        }

                        setDisplayedView()

                        // Clear search job
                        viewModel?.searchJob = null

                        setUserInteraction(true, true)
                    }

                    // When the error carries CANCELLATION_ERROR, searchJob is kept. By the time
                    // that error arrives, a newer search may have stored its own job there, and
                    // clearing it would leave the newer request impossible to cancel.
                    Status.ERROR -> {
                        // Clear search job
                        if (result.code != Constants.CANCELLATION_ERROR)
                            viewModel?.searchJob = null

                        setUserInteraction(true, true)
                        // The retry repeats the query text captured here, not whatever the field
                        // holds at that time.
                        processAPIResponseError(result) { searchOrdersOrInvoices(searchStr) }
                    }

                    // The job reported with LOADING is kept in the view model so that the next
                    // edit in txtSearchChanged can cancel it. Interaction is set with true, false,
                    // as in txtSearchChanged, rather than the false, false the other loads use.
                    Status.LOADING -> {
                        result.job?.let { searchJob ->
                            viewModel?.searchJob = searchJob
                        }
                        setUserInteraction(true, false)
                    }
                }
            }
    }

    /**
     * Addresses come from the user data under the key "addresses". Each entry is converted to
     * Address, and unparseable ones are skipped.
     */
    private fun getAddresses() {
        viewModel?.getUser()?.observe(this@SelectOptionWithSearchActivity) { result ->
            when (result.status) {
                Status.SUCCESS -> {
                    result.data?.let { data ->
                        if (data.containsKey("addresses")) {
                            (data["addresses"] as? ArrayList<Map<String, Any>>)?.let { addresses ->
                                val addressesList = ArrayList<Address>()
                                for (address in addresses) {
                                    JSONObject(address).toString().fromJson<Address>()?.let { it1 ->
                                        addressesList.add(
                                            it1
                                        )
                                    }
                                }
                                selectOptionAdapter?.setOptionsList(addressesList)
                            }
                        }
                    }
                    setUserInteraction(true, true)
                }
                Status.ERROR -> {
                    setUserInteraction(true, true)
                    processAPIResponseError(result, ::getAddresses)
                }
                Status.LOADING -> setUserInteraction(false, false)
            }
        }
    }

    /**
     * The initial order list comes from UserReturnsViewModel's getRMARequestInitialData, fetched
     * through a provider built here with the same factory. Its "orders" entries become Order
     * objects, skipping unparseable ones; a typed search later fills the searched list instead.
     */
    private fun getOrders() {
        ViewModelProvider(
            this,
            CustomViewModelProviderFactory(appDelegate)
        )[UserReturnsViewModel::class.java].getRMARequestInitialData().observe(
            this
        ) { result ->
            when (result.status) {
                Status.SUCCESS -> {
                    result.data?.let { data ->
                        if (data.containsKey("orders")) {
                            (data["orders"] as? ArrayList<Map<String, Any>>)?.let { orders ->
                                val ordersList = ArrayList<Order>()
                                for (order in orders) {
                                    JSONObject(order).toString().fromJson<Order>()?.let { it1 ->
                                        ordersList.add(it1)
                                    }
                                }
                                selectOptionAdapter?.setOptionsList(ordersList)
                            }
                        }
                    }
                    setUserInteraction(true, true)
                }

                Status.ERROR -> {
                    setUserInteraction(true, true)
                    processAPIResponseError(result, ::getOrders)
                }

                Status.LOADING -> setUserInteraction(false, false)
            }
        }
    }

    /**
     * Needs the order number in filterOption1. toLong throws NumberFormatException if that text
     * isn't a whole number, and it is not caught here.
     */
    private fun getProducts() {
        if (filterOption1 == null) {
            showMessage(getString(R.string.incomplete_order_data))
            return
        }

        filterOption1?.let { orderNo ->
            viewModel?.getOrderProducts(orderNo.toLong())
                ?.observe(this@SelectOptionWithSearchActivity) { result ->
                    when (result.status) {
                        Status.SUCCESS -> {
                            // Each product map goes through the same JSON round trip as streets
                            // and orders. Products that don't parse are dropped.
                            result.data?.let { products ->
                                selectOptionAdapter?.setOptionsList(products.mapNotNull {
                                    JSONObject(it).toString().fromJson<Product>()
                                })
                            }

                            setDisplayedView()
                            setUserInteraction(true, true)
                        }

                        Status.ERROR -> {
                            setUserInteraction(true, true)
                            processAPIResponseError(result, ::getProducts)
                        }

                        Status.LOADING -> setUserInteraction(false, false)
                    }
                }
        }
    }

    // --- END - GET DATA ---

    companion object {
        /**
         * Keys written by show() and read in onCreate; both sides must use these same constants.
         */
        const val EXTRA_DATA_TYPE = "dataType"
        const val EXTRA_LIST_OPTIONS = "listOptions"
        const val EXTRA_CURRENT_SELECTED_OPTION = "currentSelectedOption"
        const val EXTRA_IS_SEARCHABLE = "isSearchable"
        const val EXTRA_FILTER_OPTION_1 = "filterOption1"
        const val EXTRA_FILTER_OPTION_2 = "filterOption2"
        const val EXTRA_LIST_OPTIONS_TO_INVALIDATE = "listOptionsToInvalidate"

        /**
         * Key under which the chosen item is returned in the RESULT_OK intent.
         */
        const val EXTRA_SELECTED_OPTION = "selectedOption"

        /**
         * Starts the picker for a result, with isSearchable defaulting to false. Null arguments
         * are still put into the intent, and onCreate reads them back as null, the same as a
         * missing extra.
         */
        fun show(
            context: Context,
            dataType: OptionsDataType,
            resultLauncher: ActivityResultLauncher<Intent>,
            listOptions: ArrayList<Any>? = null,
            currentSelectedOption: Serializable? = null,
            isSearchable: Boolean = false,
            filterOption1: String? = null,
            filterOption2: String? = null,
            listOptionsToInvalidate: ArrayList<Any>? = null
        ) {
            // The caller's launcher receives the RESULT_OK intent from setSelectedOption. If the
            // user leaves without choosing, no result is set, so the launcher gets a cancelled
            // result.
            val intent = Intent(context, SelectOptionWithSearchActivity::class.java).putExtra(
                EXTRA_DATA_TYPE, dataType
            ).putExtra(
                EXTRA_LIST_OPTIONS, listOptions
            ).putExtra(
                EXTRA_CURRENT_SELECTED_OPTION, currentSelectedOption
            ).putExtra(
                EXTRA_IS_SEARCHABLE, isSearchable
            ).putExtra(
                EXTRA_FILTER_OPTION_1, filterOption1
            ).putExtra(
                EXTRA_FILTER_OPTION_2, filterOption2
            )
            // Added only when given, so onCreate finds no extra otherwise.
            if (listOptionsToInvalidate != null)
                intent.putExtra(
                    EXTRA_LIST_OPTIONS_TO_INVALIDATE, listOptionsToInvalidate
                )

            // Slides in from the bottom over the caller, the reverse of the exit in
            // onBackPressedCallback.
            val animation = ActivityOptionsCompat.makeCustomAnimation(
                context,
                R.anim.slide_in_from_bottom,
                R.anim.none
            )
            resultLauncher.launch(intent, animation)
        }

        /**
         * Enums are Serializable, which lets the value travel as an intent extra and be read back
         * through getSerializableExtra.
         */
        enum class OptionsDataType {
            COUNTY, CITY, STREET, ADDRESS, ORDER, PRODUCT
        }
    }
}
