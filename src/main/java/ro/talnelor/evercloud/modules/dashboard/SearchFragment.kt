/*
 * Drives the dashboard search screen, which switches between a category browser with alternative
 * search options and a search mode that shows autocomplete results, a search-by-product-ID panel
 * or a no-results panel. Text edits, focus changes and the Enter key go to txtSearchChanged,
 * txtSearchFocusChanged and onKeyboardKeyPressed. These pick a path from whether the trimmed text
 * is empty, all digits or free text, then call search, showSearchById or getProductById, whose
 * LiveData observers update the adapters and push listing or detail fragments. The flag
 * shouldDisplaySearch holds the mode and setupViewsToDisplay applies it to the views. Campaign
 * changes arrive through dictBlackFridayData and handleCampaignDataChanged, either at once with a
 * confirmation popup or later without one, and they show, hide or tint the switch that limits
 * search to campaign products.
 */
package ro.talnelor.evercloud.modules.dashboard

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.containsKeyAndIsNotNull
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setPlaceholder
import ro.talnelor.evercloud.custom_toolbox.setupBackgroundDrawablePressedStatesUI
import ro.talnelor.evercloud.custom_toolbox.custom_cells.CategoryCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.CategoryCellListener
import ro.talnelor.evercloud.custom_toolbox.custom_cells.SearchResultCellListener
import ro.talnelor.evercloud.databinding.FragmentSearchBinding
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Campaign
import ro.talnelor.evercloud.logic.models.ProductCategory
import ro.talnelor.evercloud.logic.models.SearchResult
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Resource
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.dashboard.adapters.SearchResultsAdapter
import ro.talnelor.evercloud.modules.dashboard.view_models.SearchFragmentViewModel
import ro.talnelor.evercloud.modules.general_views.CustomPopupActivity
import ro.talnelor.evercloud.modules.products_listing.ProductDetailsFragment
import ro.talnelor.evercloud.modules.products_listing.ProductsListingFragment
import ro.talnelor.evercloud.modules.products_listing.SubcategoriesFragment
import ro.talnelor.evercloud.modules.products_listing.adapters.CategoriesAdapter

/**
 * Implements both cell listener interfaces, so taps on category cells and search result cells come
 * back here through showSubcategories and showSearchResult.
 */
class SearchFragment : BaseFragment(), CategoryCellListener, SearchResultCellListener {

    companion object {
        /**
         * Takes no arguments; the public fields shouldDisplaySearch and dictBlackFridayData can be
         * set on the returned instance.
         */
        fun newInstance() = SearchFragment()
    }

    /**
     * Created in onViewCreated only when a context is attached; every request goes through
     * viewModel?., so while it is null getCategories, search and getProductById start nothing.
     */
    internal var viewModel: SearchFragmentViewModel? = null

    private var _binding: FragmentSearchBinding? = null
    /**
     * Null outside the span between onCreateView and onDestroyView, so every use goes through ?.
     * and view updates made without a view are skipped.
     */
    internal val binding get() = _binding

    /**
     * Kept across view recreation, so onViewCreated reuses it; each successful search replaces it
     * with a new adapter over a copy of the results, so after that it no longer wraps
     * listSearchResult.
     */
    internal var searchResultsAdapter: SearchResultsAdapter? = null
    private var categoriesAdapter: CategoriesAdapter? = null

    /**
     * True from a search request's LOADING state until its SUCCESS or ERROR; while set, losing
     * focus leaves the views as they are and Enter defers navigation through
     * shouldNavigateToSearch.
     */
    internal var isSearching = false
    /**
     * Set when Enter is pressed during a running search; the search observer clears it and opens
     * the first result on success.
     */
    internal var shouldNavigateToSearch = false
    /**
     * Mode flag: true shows the results list, ID panel or no-results panel; false shows categories
     * and the alternative search options.
     */
    var shouldDisplaySearch = false
    /**
     * Read by both campaign handlers under the keys was_black_friday and is_black_friday, whose
     * values are cast to Boolean; each handler sets it back to null on every path.
     */
    var dictBlackFridayData: Map<String, Any>? = null

    private val listSearchResult = ArrayList<SearchResult>()
    private val listCategories = ArrayList<ProductCategory>()

    /**
     * Copies of binding views, set in onCreateView and cleared in onDestroyView so they never
     * outlive the view.
     */
    var recyclerCategories : RecyclerView? = null
    var txtSearch : EditText? = null
    var switchSearchOnlyBlackFriday : SwitchCompat? = null

    /**
     * Popups started with this launcher report back here, carrying the tag that tells which popup
     * was confirmed.
     */
    private lateinit var customPopupResultLauncher: ActivityResultLauncher<Intent>

    /**
     * Drops lists, adapters, model and campaign data; if onViewCreated runs again it builds new
     * adapters, and the empty category list triggers a new fetch.
     */
    override fun clearMemory() {
        listSearchResult.clear()
        listCategories.clear()
        categoriesAdapter = null
        searchResultsAdapter = null
        viewModel = null
        dictBlackFridayData = null
        super.clearMemory()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        baseController.isLogoutSensitive = false
        super.onCreate(savedInstanceState)
        logAnalyticsScreenView(this::class.java.simpleName, this::class.java.simpleName, "dashboard")

        // Registered in onCreate because activity result launchers must be registered before the
        // fragment reaches STARTED; every result goes to onCustomPopupResponse.
        customPopupResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            onCustomPopupResponse(result)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        inflater.inflate(R.layout.fragment_search, container,
            false)
        // The binding is kept in _binding; the three public view references below are taken from
        // it.
        _binding = FragmentSearchBinding.inflate(inflater, container, false)

        recyclerCategories = _binding!!.recyclerCategories
        txtSearch = _binding!!.txtSearch
        switchSearchOnlyBlackFriday = _binding!!.switchSearchOnlyBlackFriday

        return _binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setKeyboardSensitive(true)
        setViewMain(binding?.viewMain)

        super.onViewCreated(view, savedInstanceState)

        // The view model is scoped to this fragment and built through
        // CustomViewModelProviderFactory with appDelegate.
        context?.let {
            viewModel = ViewModelProvider(
                this,
                CustomViewModelProviderFactory(appDelegate)
            ).get(SearchFragmentViewModel::class.java)
        }

        // Adapters survive onDestroyView, so a recreated view reuses them and their data instead
        // of starting empty.
        if (searchResultsAdapter == null) {
            displayLogMessage(this, "searchResultsAdapter is null")
            searchResultsAdapter = SearchResultsAdapter(listSearchResult, this)
        }

        if (categoriesAdapter == null) {
            categoriesAdapter = CategoriesAdapter(
                listCategories,
                CategoryCell.CategoryType.MainCategory,
                this
            )
        }

        binding?.recyclerSearch?.apply {
            adapter = searchResultsAdapter
        }

        binding?.recyclerCategories?.apply {
            adapter = categoriesAdapter
        }

        // Restores the mode held in shouldDisplaySearch whenever the view is created again.
        if (!shouldDisplaySearch) {
            displayLogMessage(this, "onViewCreated - display categories")

            binding?.recyclerSearch?.visibility = View.GONE
            binding?.recyclerCategories?.visibility = View.VISIBLE
            binding?.viewAlternativeSearchOptions?.visibility = View.VISIBLE

            // Categories are fetched on first open or when the list is empty, for example after
            // clearMemory emptied it; otherwise the kept list is shown without a request.
            if (isFirstTimeOpen || listCategories.size == 0) {
                getCategories()
            }
        } else {
            displayLogMessage(this, "onViewCreated - display search")

            binding?.recyclerCategories?.visibility = View.GONE
            binding?.viewAlternativeSearchOptions?.visibility = View.GONE
            binding?.recyclerSearch?.visibility = View.VISIBLE
        }

        // Cleared after the first view setup, so later recreations fetch categories only when the
        // list is empty.
        isFirstTimeOpen = false
    }

    /**
     * Binding and view references are dropped, while adapters, lists and flags stay for the next
     * view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null

        recyclerCategories = null
        txtSearch = null
        switchSearchOnlyBlackFriday = null
    }

    override fun onResume() {
        super.onResume()

        // In category mode the field is emptied on resume, so returning to the screen shows no
        // leftover text; search mode keeps its text.
        if (binding?.viewAlternativeSearchOptions?.visibility == View.VISIBLE) {
            binding?.txtSearch?.setText("")
        }
    }

    override fun setupListeners() {
        super.setupListeners()

        displayLogMessage(this, "setupListeners")

        // Listeners are attached only while a binding exists.
        binding?.let { binding ->
            binding.txtSearch.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) { }
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
                // Every edit, including each setText("") in this class, goes through
                // txtSearchChanged, which returns early unless the fragment is displayed and in
                // search mode.
                override fun afterTextChanged(s: Editable?) {
                    txtSearchChanged()
                }
            })

            binding.txtSearch.setOnFocusChangeListener { _, hasFocus ->
                txtSearchFocusChanged(hasFocus)
            }

            // Returns onKeyboardKeyPressed's result, which is always false, so the EditText still
            // handles every key itself.
            binding.txtSearch.setOnKeyListener { _, keyCode, event ->
                onKeyboardKeyPressed(keyCode, event)
            }

            // A click listener rather than a checked-change listener, so setting isChecked in code
            // neither saves the preference nor starts a search.
            binding.switchSearchOnlyBlackFriday.setOnClickListener {
                switchBlackFridaySearchValueChanged()
            }

            binding.btnDeleteSearch.setOnSafeClickListener {
                tapDeleteSearchText()
            }

            binding.viewSearchByPhoneModel.setOnSafeClickListener {
                tapSearchByPhone()
            }

            binding.viewSeePhoneProducts.setOnSafeClickListener {
                tapShowProductsForCurrentDevice()
            }

            binding.btnSearchByProductId.setOnSafeClickListener {
                tapSearchByProductID()
            }
        }
    }

    /**
     * Styles text and backgrounds, shows the current-device option from stored preferences, sets
     * the campaign switch, then applies the mode.
     */
    override fun setupViews() {
        super.setupViews()

        binding?.txtSearch?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.lblFirstOr?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.lblSearchByPhoneModel?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.lblSecondOr?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.lblSeePhoneProducts?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.lblNavigateByCategory?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.switchSearchOnlyBlackFriday?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.lblNoResultsMessage?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.lblSearchByProductID?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.btnSearchByProductId?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)

        // Runs only with an attached context; builds a blue fill, a white fill with an accent grey
        // border and a plain white fill, each drawable object shared by several views.
        context?.let {
            val blueIconBackground = GradientDrawable().createShape(it, 0
                , it.getColor(R.color.blue)
                , 5.0f
            )

            val borderedWhiteBackground = GradientDrawable().createShape(it, 0
                , it.getColor(R.color.white)
                , 5.0f
                , 1
                , it.getColor(R.color.accent_grey)
            )

            binding?.imgSearchIcon?.background = blueIconBackground
            binding?.imgSearchByPhoneModel?.background = blueIconBackground
            binding?.imgSeePhoneProducts?.background = blueIconBackground

            binding?.viewSearch?.background = borderedWhiteBackground
            binding?.viewSearchByPhoneModel?.background = borderedWhiteBackground
            binding?.viewSeePhoneProducts?.background = borderedWhiteBackground

            val whiteBackground = GradientDrawable().createShape(it, 0
                , it.getColor(R.color.white)
                , 5.0f
            )

            binding?.viewNoResults?.background = whiteBackground
            binding?.viewSearchByID?.background = whiteBackground
        }

        // Falls back to an empty placeholder when no context is attached.
        val placeholder = context?.getString(R.string.search_products) ?: ""
        binding?.txtSearch?.setPlaceholder(placeholder, false, R.color.blue)

        val preferences = PreferencesDataAccess(context)
        val deviceName = preferences.getDeviceName()

        // The current-device option and the second "or" label appear only when a device name is
        // stored.
        if (deviceName != null) {
            binding?.lblSeePhoneProducts?.text = getString(R.string.see_products_for_, deviceName)
            binding?.lblSecondOr?.visibility = View.VISIBLE
            binding?.viewSeePhoneProducts?.visibility = View.VISIBLE
        } else {
            binding?.lblSecondOr?.visibility = View.GONE
            binding?.viewSeePhoneProducts?.visibility = View.GONE
        }

        binding?.btnSearchByProductId?.setupBackgroundDrawablePressedStatesUI(R.color.blue, R.color.dark_blue)

        // The switch starts unchecked and takes the stored preference only while a campaign is
        // active; setting isChecked here does not reach the click listener.
        binding?.switchSearchOnlyBlackFriday?.isChecked = false
        binding?.switchSearchOnlyBlackFriday?.isFocusable = false

        // With shouldSetupElements true the check also tints the switch with the campaign colour.
        if (isBlackFriday(shouldSetupElements = true)) {
            binding?.switchSearchOnlyBlackFriday?.isChecked =
                preferences.shouldSearchOnlyBlackFriday()
        }

        // Applies the current mode last, after every view has its look.
        setupViewsToDisplay()
    }

    /**
     * Uses the given campaign or, when none is passed, the stored one; only paints the switch
     * background with the campaign colour and never changes its visibility or checked state.
     */
    private fun setupSearchOnlyBlackFridaySwitch(campaign: Campaign? = null) {
        val currentCampaign = campaign ?: PreferencesDataAccess(context).getCampaign()
        if (currentCampaign?.isBlackFriday == true) {
            currentCampaign.bottomMenuBackgroundColor?.let {
                binding?.switchSearchOnlyBlackFriday?.setBackgroundColor(
                    Color.parseColor(it)
                )
            }
        }
    }

    /**
     * Reads the stored campaign on each call and returns true only when its isBlackFriday is true,
     * so a null campaign or null flag counts as false. With shouldSetupElements it also paints the
     * switch, like setupSearchOnlyBlackFridaySwitch.
     */
    private fun isBlackFriday(shouldSetupElements: Boolean = false): Boolean {
        val prefsDataAccess = PreferencesDataAccess(context)
        val campaign = prefsDataAccess.getCampaign()
        if (campaign?.isBlackFriday == true) {
            if (shouldSetupElements) {
                campaign.bottomMenuBackgroundColor?.let {
                    binding?.switchSearchOnlyBlackFriday?.setBackgroundColor(
                        Color.parseColor(it)
                    )
                }
            }
            return true
        } else {
            return false
        }
    }

    /**
     * Acts only in search mode, meaning the alternative options are hidden; in category mode
     * nothing happens. true shows the switch unless the ID panel is up and pushes the results list
     * 50 dp down to make room; false hides the switch, removes the margin and runs the current
     * text through txtSearchChanged again so results are fetched without the campaign filter.
     */
    private fun setSearchOnlyBlackFriday(blackFriday: Boolean) {
        if (binding?.viewAlternativeSearchOptions?.isVisible == false) {
            if (blackFriday) {
                if (binding?.viewSearchByID?.visibility != View.VISIBLE) {
                    binding?.switchSearchOnlyBlackFriday?.visibility = View.VISIBLE
                }

                val layoutParams =
                    binding?.recyclerSearch?.layoutParams as? ConstraintLayout.LayoutParams

                layoutParams?.let {
                    it.topMargin = 50.pxFromDp(context)
                    binding?.recyclerSearch?.layoutParams = it
                    displayLogMessage(this, "setting top margin 50")
                }

                // With results already listed and no ID panel showing, the switch is turned off
                // and the off value saved, so the stored preference matches the switch.
                if (binding?.viewSearchByID?.visibility != View.VISIBLE && ((searchResultsAdapter?.itemCount ?: 0) > 0)) {
                    binding?.switchSearchOnlyBlackFriday?.isChecked = false
                    PreferencesDataAccess(context).saveSearchOnlyBlackFriday(false)
                }
                // Paints the switch with the campaign colour; the returned Boolean is not used.
                isBlackFriday(true)
            } else {
                val layoutParams =
                    binding?.recyclerSearch?.layoutParams as? ConstraintLayout.LayoutParams

                layoutParams?.let {
                    it.topMargin = 0
                    binding?.recyclerSearch?.layoutParams = it
                    displayLogMessage(this, "setting top margin 0")
                }

                binding?.switchSearchOnlyBlackFriday?.visibility = View.GONE
                txtSearchChanged()
            }
        }
    }

    /**
     * If this fragment is on screen the change is handled at once, with popups; otherwise
     * setupSearchOnlyBlackFridayElement is handed to addOrExecuteNotifiedMethodToInvoke, and that
     * path changes the switch without any popup.
     */
    fun handleCampaignDataChanged() {
        displayLogMessage(this, "handleCampaignDataChanged")

        if (isCurrentFragmentDisplayed()) {
            displayLogMessage(this, "isCurrentFragmentDisplayed")
            handleCampaignDataChangedWhenVisible()
        } else {
            displayLogMessage(this, "fragment is not displayed")
            addOrExecuteNotifiedMethodToInvoke(::setupSearchOnlyBlackFridayElement)
        }
    }

    /**
     * Reads was_black_friday and is_black_friday from dictBlackFridayData. A value that is not a
     * Boolean counts as false. Popups are shown only in search mode.
     * CURRENT_CAMPAIGN_ENDED_POPUP_TAG means the campaign ended and CAMPAIGN_CHANGED_POPUP_TAG means
     * it started; onCustomPopupResponse maps these to setSearchOnlyBlackFriday. The data is nulled
     * on every path, so each change is handled once.
     */
    private fun handleCampaignDataChangedWhenVisible() {
        displayLogMessage(this, "handleCampaignDataChangedWhenVisible")

        dictBlackFridayData?.let { data ->
            if (data.containsKey("was_black_friday") && data["was_black_friday"] != null) {
                val wasBlackFriday = data["was_black_friday"] as? Boolean ?: false
                displayLogMessage(this, "was black friday $wasBlackFriday")

                val shouldUpdateUI = binding?.viewAlternativeSearchOptions?.isVisible == false

                if (data.containsKey("is_black_friday") && data["is_black_friday"] != null) {
                    val isBlackFriday = data["is_black_friday"] as? Boolean ?: false
                    displayLogMessage(this, "isBlackFriday $isBlackFriday")

                    if (shouldUpdateUI) {
                        if (wasBlackFriday && !isBlackFriday) {

                            context?.let {
                                CustomPopupActivity.showMessagePopup(
                                    it,
                                    getString(R.string.campaign_ended),
                                    getString(R.string.black_friday_campaign_ended_data_will_be_reloaded),
                                    null,
                                    getString(R.string.ok),
                                    CustomPopupActivity.CURRENT_CAMPAIGN_ENDED_POPUP_TAG,
                                    customPopupResultLauncher
                                )
                            }
                        } else if (!wasBlackFriday && isBlackFriday) {
                            context?.let {
                                CustomPopupActivity.showMessagePopup(
                                    it,
                                    getString(R.string.black_friday_started),
                                    getString(R.string.black_friday_campaign_started_you_will_be_able_to_search_only_for_campaign_products),
                                    null,
                                    getString(R.string.ok),
                                    CustomPopupActivity.CAMPAIGN_CHANGED_POPUP_TAG,
                                    customPopupResultLauncher
                                )
                            }
                        }
                    }
                    // The switch colour is applied again whether or not a popup was shown; showing
                    // or hiding the switch waits for the popup's OK, which arrives through
                    // onCustomPopupResponse.
                    setupSearchOnlyBlackFridaySwitch()

                    dictBlackFridayData = null
                    return
                } else {
                    // Without is_black_friday, a true was_black_friday alone is treated as the
                    // campaign ending.
                    if (wasBlackFriday && shouldUpdateUI) {
                        context?.let {
                            CustomPopupActivity.showMessagePopup(
                                it,
                                getString(R.string.campaign_ended),
                                getString(R.string.black_friday_campaign_ended_data_will_be_reloaded),
                                null,
                                getString(R.string.ok),
                                CustomPopupActivity.CURRENT_CAMPAIGN_ENDED_POPUP_TAG,
                                customPopupResultLauncher
                            )
                        }
                    }
                }
            }
        }
        // Reached when the data is null or lacks was_black_friday, or after the ended-only case;
        // the switch is painted and the data dropped.
        setupSearchOnlyBlackFridaySwitch()
        dictBlackFridayData = null
    }

    /**
     * Same cases as handleCampaignDataChangedWhenVisible but without popups: is_black_friday goes
     * straight to setSearchOnlyBlackFriday, with a non-Boolean value counting as false, and a true
     * was_black_friday alone hides the switch. Example: was true and is false calls
     * setSearchOnlyBlackFriday(false), which in search mode hides the switch and runs the search
     * again.
     */
    internal fun setupSearchOnlyBlackFridayElement() {
        displayLogMessage(this, "setupSearchOnlyBlackFridayElement handleCampaignDataChangedWhen not visible")

        dictBlackFridayData?.let { data ->
            if (data.containsKey("was_black_friday") && data["was_black_friday"] != null) {
                val wasBlackFriday = data["was_black_friday"] as? Boolean ?: false
                if (data.containsKey("is_black_friday") && data["is_black_friday"] != null) {
                    val isBlackFriday = data["is_black_friday"] as? Boolean

                    setSearchOnlyBlackFriday(isBlackFriday ?: false)
                    setupSearchOnlyBlackFridaySwitch()

                    dictBlackFridayData = null
                    return
                } else {
                    if (wasBlackFriday) {
                        setSearchOnlyBlackFriday(false)
                    }
                }
            }
        }
        setupSearchOnlyBlackFridaySwitch()
        dictBlackFridayData = null
    }

    /**
     * Applies shouldDisplaySearch to the views. Search mode shows the switch and a 50 dp top
     * margin on the results list only while a campaign is active, then lets setSearchResult pick
     * the panel. Category mode hides every search panel and empties the text field.
     */
    fun setupViewsToDisplay() {
        displayLogMessage(this, "setupViewsToDisplay")

        if (shouldDisplaySearch) {
            binding?.recyclerCategories?.visibility = View.GONE
            binding?.recyclerSearch?.visibility = View.VISIBLE
            binding?.viewAlternativeSearchOptions?.visibility = View.GONE

            if (isBlackFriday()) {
                binding?.switchSearchOnlyBlackFriday?.visibility = View.VISIBLE

                val layoutParams =
                    binding?.recyclerSearch?.layoutParams as? ConstraintLayout.LayoutParams
                layoutParams?.let {
                    it.topMargin = 50.pxFromDp(context)
                    binding?.recyclerSearch?.layoutParams = it
                }
            } else {
                binding?.switchSearchOnlyBlackFriday?.visibility = View.GONE

                val layoutParams =
                    binding?.recyclerSearch?.layoutParams as? ConstraintLayout.LayoutParams
                layoutParams?.let {
                    it.topMargin = 0
                    binding?.recyclerSearch?.layoutParams = it
                }
            }
            setSearchResult()
        } else {
            binding?.switchSearchOnlyBlackFriday?.visibility = View.GONE
            binding?.viewNoResults?.visibility = View.GONE
            binding?.recyclerSearch?.visibility = View.GONE
            binding?.recyclerCategories?.visibility = View.VISIBLE
            binding?.viewAlternativeSearchOptions?.visibility = View.VISIBLE
            // Emptying the text fires txtSearchChanged, which returns early because
            // shouldDisplaySearch is always false in this branch.
            binding?.txtSearch?.setText("")
        }
    }

    /**
     * Picks the panel from the trimmed text without starting a request. Empty text clears the list
     * and shows the prompt; free text with results keeps the list; all digits shows the ID panel;
     * free text without results shows the zero-results message. Example: "12345" shows the ID
     * panel, and "case" with zero items shows zero results for case.
     */
    private fun setSearchResult() {
        displayLogMessage(this, "setSearchResult")

        val searchStr = binding?.txtSearch?.text?.toString()?.trim()
        if (searchStr.isNullOrEmpty()) {
            searchResultsAdapter?.listSearchResults?.clear()
            searchResultsAdapter?.notifyDataSetChanged()
            setupNoDisplayableResultView()
        } else if ((searchResultsAdapter?.itemCount ?: 0) > 0 && !TextUtils.isDigitsOnly(searchStr)) {
            // Posted to the list's message queue, so the refresh runs after the current call has
            // finished.
            binding?.recyclerSearch?.post {
                searchResultsAdapter?.notifyDataSetChanged()
            }
            binding?.viewNoResults?.visibility = View.GONE
            binding?.viewSearchByID?.visibility = View.GONE
        } else if (TextUtils.isDigitsOnly(searchStr)) {
            binding?.viewNoResults?.visibility = View.GONE
            showSearchById(searchStr, isNoResults = false, isEnabled = true)
        } else {
            setupNoDisplayableResultView(searchStr)
        }
    }

    /**
     * In category mode it only hides both panels. In search mode a non-empty searchStr gives the
     * zero-results text and image, while null or empty gives the first-use prompt.
     */
    internal fun setupNoDisplayableResultView(searchStr: String? = null) {
        displayLogMessage(this, "setupNoDisplayableResultView")

        if (binding?.viewAlternativeSearchOptions?.visibility == View.VISIBLE) {
            binding?.viewNoResults?.visibility = View.GONE
            binding?.viewSearchByID?.visibility = View.GONE
            return
        }
        displayLogMessage(this, "search string ${binding?.txtSearch?.text}")

        binding?.viewSearchByID?.visibility = View.GONE
        binding?.viewAlternativeSearchOptions?.visibility = View.GONE
        binding?.viewNoResults?.visibility = View.VISIBLE

        if (searchStr?.isEmpty() == false) {
            binding?.lblNoResultsMessage?.text = getString(R.string.zero_results_for_, searchStr)
            binding?.imgNoResults?.setImageResource(R.drawable.img_search_no_results)
        } else {
            binding?.lblNoResultsMessage?.text = getString(R.string.search_the_product_you_wish)
            binding?.imgNoResults?.setImageResource(R.drawable.img_search)
        }
    }

    /**
     * Cancels the view model's searchJob, if any, so an autocomplete result cannot come back over
     * the ID panel, and turns input back on. isNoResults switches to the not-found text and image
     * and hides the button; isEnabled sets whether the button responds.
     */
    private fun showSearchById(searchStr: String?, isNoResults: Boolean, isEnabled: Boolean) {
        viewModel?.searchJob?.cancel()
        viewModel?.searchJob = null

        setUserInteraction(isUserInteractionEnabled = true, isLoadingIndicatorHidden = true)
        binding?.viewNoResults?.visibility = View.GONE
        binding?.switchSearchOnlyBlackFriday?.visibility = View.GONE
        binding?.recyclerSearch?.visibility = View.GONE
        binding?.viewSearchByID?.visibility = View.VISIBLE

        binding?.btnSearchByProductId?.isEnabled  = isEnabled
        if (isNoResults) {
            binding?.lblSearchByProductID?.text =
                getString(R.string.zero_results_for_product_id_, searchStr)
            binding?.imgSearchByProductID?.setImageResource(R.drawable.img_search_no_results)
            binding?.btnSearchByProductId?.visibility = View.GONE
        } else {
            binding?.lblSearchByProductID?.text = getString(R.string.search_for_product_id_, searchStr)
            binding?.imgSearchByProductID?.setImageResource(R.drawable.img_search)
            binding?.btnSearchByProductId?.visibility = View.VISIBLE
        }
    }

    /**
     * Acts only on RESULT_OK with CURRENT_CAMPAIGN_ENDED_POPUP_TAG or CAMPAIGN_CHANGED_POPUP_TAG.
     * Any other tag, or a missing extra (read as 0), is ignored.
     */
    private fun onCustomPopupResponse(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {

            result.data?.let { data ->
                // CURRENT_CAMPAIGN_ENDED_POPUP_TAG: campaign ended popup, CAMPAIGN_CHANGED_POPUP_TAG:
                // campaign started popup
                val tag = data.getIntExtra("popup_tag", 0)
                when (tag) {
                    CustomPopupActivity.CURRENT_CAMPAIGN_ENDED_POPUP_TAG -> {
                        setSearchOnlyBlackFriday(false)
                    }
                    CustomPopupActivity.CAMPAIGN_CHANGED_POPUP_TAG -> {
                        setSearchOnlyBlackFriday(true)
                    }
                    else -> { }
                }
            }
        }
    }

    /**
     * Saves the switch state, then runs the current text again so results are fetched with or
     * without the campaign filter.
     */
    private fun switchBlackFridaySearchValueChanged() {
        PreferencesDataAccess(context).saveSearchOnlyBlackFriday(
            binding?.switchSearchOnlyBlackFriday?.isChecked == true)
        txtSearchChanged()
    }

    private fun tapSearchByPhone() {
        val fragment = SearchByPhoneModelFragment.newInstance()
        pushFragment(fragment)
    }

    /**
     * Builds a SearchResult from the stored device name, which serves as check, display and result
     * name; spaces become + in the link, so a device named A B C gives /cauta/A+B+C.
     */
    private fun tapShowProductsForCurrentDevice() {
        val searchResult = SearchResult()
        val deviceName = PreferencesDataAccess(context).getDeviceName()
        searchResult.checkName = deviceName
        searchResult.displayName = deviceName
        searchResult.resultName = deviceName

        var linkStr = "/cauta/$deviceName"
        linkStr = linkStr.replace(" ", "+")

        searchResult.link = linkStr
        searchResult.isSearchForCurrentDevice = true
        val fragment = ProductsListingFragment.newInstance(searchResult)
        fragment.presentationSource = Constants.PresentationSource.Search
        fragment.presentationContent = Constants.PresentationContent.ProductsForYourPhone
        pushFragment(fragment)
    }

    /**
     * Reads the field again rather than a stored ID; empty trimmed text gives a toast and no
     * request.
     */
    private fun tapSearchByProductID() {
        val productId = binding?.txtSearch?.text?.toString()?.trim()
        if (productId?.isEmpty() == true) {
            val message = getString(R.string.incomplete_data)
            showToastMessage(message)
            return
        }

        productId?.let {
            getProductById(productId)
        }
    }

    /**
     * When the field is not focused and holds only whitespace, the tap only hides the keyboard;
     * otherwise it clears and unfocuses the field and returns to category mode.
     */
    fun tapDeleteSearchText() {
        if (!(binding?.txtSearch?.isFocused == true)) {
            val currentText = binding?.txtSearch?.text?.trim()
            val length = currentText.toString().length
            if (length <= 0) {
                hideSoftKeyboard()
                return
            }
        }

        // shouldDisplaySearch is set to false only after setText and clearFocus. As a result, the
        // TextWatcher still sees search mode and shows the empty prompt. clearFocus can also fire
        // txtSearchFocusChanged(false), which for empty text switches to category mode as well.
        binding?.txtSearch?.setText("")
        binding?.txtSearch?.clearFocus()
        shouldDisplaySearch = false

        setupViewsToDisplay()
        hideSoftKeyboard()
    }

    /**
     * Ignored while this fragment is not the one displayed. Gaining focus enters search mode.
     * Losing focus while no search runs picks a path from the trimmed text: empty returns to
     * categories, all digits shows the ID panel, and other text stays in search mode.
     */
    private fun txtSearchFocusChanged(hasFocus: Boolean) {

        displayLogMessage(this, "txtSearchFocusChanged")
        if (!isCurrentFragmentDisplayed()) {
            return
        }

        if (hasFocus) {
            displayLogMessage(this, "txtSearch has focus")
            shouldDisplaySearch = true
            setupViewsToDisplay()
            return
        } else if (!isSearching) {
            displayLogMessage(this, "txtSearch lost focus")
            val productId = binding?.txtSearch?.text?.toString()?.trim()
            if (productId?.isEmpty() == true) {
                binding?.txtSearch?.setText("")
                shouldDisplaySearch = false
                setupViewsToDisplay()
            } else if (productId != null && TextUtils.isDigitsOnly(productId)) {
                showSearchById(productId, isNoResults = false, isEnabled = true)
            } else {
                shouldDisplaySearch = true
                setupViewsToDisplay()
            }
        }
    }

    /**
     * Runs only while displayed and in search mode. Empty text clears the results and shows the
     * prompt; all-digit text shows the ID panel without fetching; other text hides both panels and
     * starts an autocomplete request.
     */
    private fun txtSearchChanged() {
        displayLogMessage(this, "txtSearchChanged")
        if (isCurrentFragmentDisplayed() && shouldDisplaySearch) {
            val searchStr = binding?.txtSearch?.text?.toString()?.trim()
            if (searchStr.isNullOrEmpty()) {
                displayLogMessage(this, "text field is empty")
                searchResultsAdapter?.listSearchResults?.clear()
                searchResultsAdapter?.notifyDataSetChanged()
                setupNoDisplayableResultView()
            } else {
                displayLogMessage(this, "text field is not empty")
                shouldDisplaySearch = true
                if (TextUtils.isDigitsOnly(searchStr)) {
                    displayLogMessage(this, "text field is digits only")
                    showSearchById(searchStr, isNoResults = false, isEnabled = true)
                } else {
                    displayLogMessage(this, "text field is search by string")
                    binding?.viewNoResults?.visibility = View.GONE
                    binding?.viewSearchByID?.visibility = View.GONE

                    search(searchStr)
                }
            }
        } else {
            displayLogMessage(this, "is not visible")
        }
    }

    /**
     * Acts only on the key-down of Enter; other keys and the key-up pass through, and the result
     * is always false. Digits open the ID panel and fetch the product at once. Free text opens the
     * first listed result; if a search is still running, it sets shouldNavigateToSearch so the
     * search observer opens the first result when it arrives.
     */
    private fun onKeyboardKeyPressed(keyCode: Int, event: KeyEvent) : Boolean {
        displayLogMessage(this, "onKeyboardKeyPressed")

        if (!isVisible) {
            return false
        }

        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.action == KeyEvent.ACTION_DOWN)) {
            displayLogMessage(this, "pressed enter")
            hideSoftKeyboard()

            val searchStr = binding?.txtSearch?.text?.trim()?.toString()
            // Blank text stops here, after the keyboard has been hidden.
            if (searchStr.isNullOrBlank()) {
                return false
            }

            if (TextUtils.isDigitsOnly(searchStr)) {
                displayLogMessage(this, "is digits only")
                showSearchById(searchStr, isNoResults = false, isEnabled = true)
                getProductById(searchStr)
            } else {
                val firstResult = searchResultsAdapter?.listSearchResults?.firstOrNull()
                if ((searchResultsAdapter?.listSearchResults?.size ?: 0) > 0 && !isSearching) {
                    displayLogMessage(this, "go to search result")
                    firstResult?.let {
                        goToSearchResult(it)
                    }
                } else if (isSearching) {
                    displayLogMessage(this, "is searching - mark that user should navigate to search")
                    shouldNavigateToSearch = true
                }
            }
        }
        return false
    }

    /**
     * The third argument is true only when a campaign is active and the switch is on, otherwise
     * null.
     */
    internal fun goToSearchResult(searchResult: SearchResult) {
        hideSoftKeyboard()
        DashboardActivity.instance?.toggleBottomMenuVisibility(true)

        var searchOnlyBlackFriday = false
        if (isBlackFriday()) {
            searchOnlyBlackFriday = binding?.switchSearchOnlyBlackFriday?.isChecked == true
        }

        val fragment = ProductsListingFragment.newInstance(searchResult, null,
            if (searchOnlyBlackFriday) {true} else {null})

        fragment.presentationSource =
            Constants.PresentationSource.Search
        fragment.presentationContent =
            Constants.PresentationContent.Search
        pushFragment(fragment)
    }

    /**
     * Observes the view model's LiveData with viewLifecycleOwner, so updates stop with the view.
     * LOADING blocks input and shows the loader; SUCCESS refills the list in place and keeps the
     * adapter; ERROR restores input and passes getCategories itself to processAPIResponseError.
     */
    internal fun getCategories() {

        fun getCategoriesObserver(response: Resource<List<ProductCategory>?>) {
            when (response.status) {
                Status.SUCCESS -> {
                    response.data?.let {
                        listCategories.clear()
                        listCategories.addAll(it)
                        categoriesAdapter?.notifyDataSetChanged()
                    }
                    setUserInteraction(isUserInteractionEnabled = true, isLoadingIndicatorHidden = true)
                }
                Status.ERROR -> {
                    setUserInteraction(isUserInteractionEnabled = true, isLoadingIndicatorHidden = true)
                    processAPIResponseError(response, ::getCategories)
                }
                Status.LOADING -> {
                    setUserInteraction(isUserInteractionEnabled = false, isLoadingIndicatorHidden = false)
                }
            }
        }
        viewModel?.getCategories()?.observe(viewLifecycleOwner) { getCategoriesObserver(it) }
    }

    /**
     * Each call observes a new LiveData from searchAutocomplete. The campaign-only flag is true
     * only if a campaign is active and the switch is checked. On SUCCESS a new adapter wraps a
     * copy of the results and setupViewsToDisplay applies the mode again.
     */
    internal fun search(searchStr: String) {

        fun searchObserver(response: Resource<List<SearchResult>>) {
            when (response.status) {
                Status.SUCCESS -> {
                    displayLogMessage(this, "search success")
                    isSearching = false
                    setUserInteraction(isUserInteractionEnabled = true, isLoadingIndicatorHidden = true)

                    var firstSearchResult: SearchResult? = null

                    response.data?.let {
                        firstSearchResult = it.firstOrNull()
                        // A null data list keeps the previous adapter and results.
                        searchResultsAdapter = SearchResultsAdapter(ArrayList(it), this)
                    }
                    binding?.recyclerSearch?.apply {
                        adapter = searchResultsAdapter
                    }
                    setupViewsToDisplay()

                    // Handles Enter pressed while loading: the flag is cleared first, so each
                    // request navigates at most once, and only when results exist and the field
                    // still has text.
                    if (shouldNavigateToSearch) {
                        shouldNavigateToSearch = false

                        if ((searchResultsAdapter?.itemCount ?: 0) > 0
                            && (binding?.txtSearch?.text?.isNotEmpty() == true)) {
                            firstSearchResult?.let {
                                goToSearchResult(it)
                            }
                        }
                    }
                }
                Status.ERROR -> {
                    displayLogMessage(this, "search error")
                    isSearching = false

                    setUserInteraction(isUserInteractionEnabled = true, isLoadingIndicatorHidden = true)
                    // An error with a non-empty message goes to processAPIResponseError with a
                    // closure that repeats this same search; a null or empty message shows zero
                    // results, but only when the adapter's list is empty.
                    if (!(response.message?.isEmpty() ?: true)) {
                        processAPIResponseError(response, { search(searchStr) })
                    } else if (searchResultsAdapter?.listSearchResults?.size == 0) {
                        setupNoDisplayableResultView(searchStr)
                    }
                }
                Status.LOADING -> {
                    displayLogMessage(this, "search loading")
                    isSearching = true
                    setUserInteraction(isUserInteractionEnabled = false, isLoadingIndicatorHidden = false)
                }
            }
        }
        var searchOnlyBlackFriday = false
        if (isBlackFriday()) {
            searchOnlyBlackFriday = binding?.switchSearchOnlyBlackFriday?.isChecked == true
        }
        viewModel?.searchAutocomplete(searchStr, searchOnlyBlackFriday)?.observe(
            viewLifecycleOwner) { it?.let(::searchObserver) }
    }

    /**
     * Hides the no-results panel before the request. On SUCCESS a product_url opens product
     * details after one leading slash is removed, so /p/123 becomes p/123; a response without
     * product_url shows the not-found ID panel with its button hidden and disabled.
     */
    internal fun getProductById(id: String) {
        displayLogMessage(this, "getProductById called")
        binding?.viewNoResults?.visibility = View.GONE

        fun getProductByIdObserver(response: Resource<Map<String, Any?>>) {
            when (response.status) {
                Status.SUCCESS -> {
                    displayLogMessage(this, "get product id success")
                    response.data?.let {
                        if (containsKeyAndIsNotNull(it, "product_url")) {
                            val productURL = it["product_url"] as? String
                            productURL?.let { url ->
                                var productPath = url
                                if (productPath.isNotEmpty() && productPath[0].toString() == "/") {
                                    productPath = productPath.replaceFirst("/","")
                                }
                                hideSoftKeyboard()
                                DashboardActivity.instance?.toggleBottomMenuVisibility(true)

                                val productDetailsFragment = ProductDetailsFragment.newInstance(productPath)
                                productDetailsFragment.presentationSource = Constants.PresentationSource.Search
                                productDetailsFragment.presentationContent = Constants.PresentationContent.ProductSearchedByID
                                pushFragment(productDetailsFragment)
                            }
                        } else {
                            showSearchById(id, isNoResults = true, isEnabled = false)
                        }
                    }
                    setUserInteraction(isUserInteractionEnabled = true, isLoadingIndicatorHidden = true)
                }
                Status.ERROR -> {
                    displayLogMessage(this, "get product id error")
                    setUserInteraction(isUserInteractionEnabled = true, isLoadingIndicatorHidden = true)
                    processAPIResponseError(response, { getProductById(id) })
                }
                Status.LOADING -> {
                    displayLogMessage(this, "get product id loading")
                    setUserInteraction(isUserInteractionEnabled = false, isLoadingIndicatorHidden = false)
                }
            }
        }
        // Observed with viewLifecycleOwner, so a response that arrives after the view is gone is
        // not delivered.
        viewModel?.getProductByID(id)?.observe(viewLifecycleOwner, ::getProductByIdObserver)
    }

    override fun showSubcategories(category: ProductCategory) {
        // Taps are ignored while viewMain is disabled.
        if (binding?.viewMain?.isEnabled == true) {
            val subcategoriesFragment = SubcategoriesFragment.newInstance(category)
            pushFragment(subcategoriesFragment)
        }
    }

    override fun showSearchResult(searchResult: SearchResult?) {
        // Same check as showSubcategories: a tap opens the result only while viewMain is enabled.
        if (binding?.viewMain?.isEnabled == true) {
            goToSearchResult(searchResult!!)
        }
    }
}
