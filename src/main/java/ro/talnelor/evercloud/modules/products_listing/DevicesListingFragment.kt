/*
 * Shows a searchable grid of ProductCategory items in one of three modes: picking a phone brand,
 * picking a phone model, or browsing compatible devices. A newInstance factory sets the mode, the
 * starting list, the brand id, the current selection and the listener before any view exists.
 * onViewCreated then builds the adapter and view model and either loads brands from the server,
 * shows the given list, or waits for input. Each edit goes through txtSearchChanged: an empty
 * field restores the full listDevices, PHONE_MODEL queries the server, and other modes filter
 * locally. Every path ends in setDisplayedViews, which toggles the empty-state panel. Tapping a
 * cell either reports the choice and goes back, or in compatibilities mode offers to open the
 * products listing.
 */
package ro.talnelor.evercloud.modules.products_listing

import android.app.AlertDialog
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.squareup.moshi.Moshi
import org.json.JSONObject
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.custom_cells.PhoneCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.PhoneCellListener
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setPlaceholder
import ro.talnelor.evercloud.databinding.FragmentDevicesListingFragmentBinding
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.ProductCategory
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.dashboard.DashboardActivity
import ro.talnelor.evercloud.modules.products_listing.adapters.DevicesListingAdapter
import ro.talnelor.evercloud.modules.products_listing.view_models.DevicesListingViewModel

/**
 * Implements PhoneCellListener so that taps on adapter cells reach selectPhone with the tapped
 * position.
 */
class DevicesListingFragment : BaseFragment(), PhoneCellListener {

    /**
     * Holds a value only between onCreateView and onDestroyView, so every access uses ?. and
     * callbacks that arrive after the view is gone do nothing.
     */
    private var _binding: FragmentDevicesListingFragmentBinding? = null
    private val binding get() = _binding

    /**
     * Receives the chosen brand or model; only the five-argument newInstance sets it, so it stays
     * null with the other factory.
     */
    private var listener: DevicesListingFragmentListener? = null
    /**
     * Passed to the adapter on each reset so the adapter can mark and move the chosen item.
     */
    internal var currentSelectedOption: ProductCategory? = null
    internal var devicesListingAdapter: DevicesListingAdapter? = null
    /**
     * COMPATIBILITIES is the mode the one-argument newInstance leaves in place.
     */
    private var dataType: DataType = DataType.COMPATIBILITIES
    internal var viewModel: DevicesListingViewModel? = null
    /**
     * The full, unfiltered list; empty searches restore from it, local filtering reads from it,
     * and getPhoneBrands replaces it.
     */
    private var listDevices: ArrayList<ProductCategory> = arrayListOf()
    /**
     * Sent with each model search; it stays null when the factory gets null.
     */
    private var phoneBrandId: Int? = null

    /**
     * Fallback column count, overwritten in setupViews when a context is available.
     */
    private var cellsPerRow = 3

    companion object {
        /**
         * The list is kept only when it is an ArrayList, so any other List type leaves the
         * fragment empty. The same object is stored, not copied, so clearMemory empties the
         * caller's list as well.
         */
        fun newInstance(listDevices: List<ProductCategory>): DevicesListingFragment {
            val fragment = DevicesListingFragment()
            if (listDevices is ArrayList) {
                fragment.listDevices = listDevices
            }
            return fragment
        }

        /**
         * A null listDevices or phoneBrandId leaves the field at its default instead of
         * overwriting it.
         */
        fun newInstance(
            dataType: DataType,
            listDevices: ArrayList<ProductCategory>?,
            phoneBrandId: Int?,
            currentSelectedOption: ProductCategory?,
            listener: DevicesListingFragmentListener
        ): DevicesListingFragment {
            val fragment = DevicesListingFragment()
            fragment.dataType = dataType
            fragment.listener = listener
            if (phoneBrandId != null) {
                fragment.phoneBrandId = phoneBrandId
            }
            fragment.currentSelectedOption = currentSelectedOption
            if (listDevices != null) {
                fragment.listDevices = listDevices
            }
            return fragment
        }

        /**
         * Selects the title, placeholder, analytics screen name, initial load, search method and
         * tap behaviour throughout the fragment.
         */
        enum class DataType {
            PHONE_BRAND,
            PHONE_MODEL,
            COMPATIBILITIES
        }
    }

    /**
     * Drops the list, selection, adapter and view model before the base class does its own
     * cleanup.
     */
    override fun clearMemory() {
        listDevices.clear()
        currentSelectedOption = null
        devicesListingAdapter = null
        viewModel = null
        super.clearMemory()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        baseController.isLogoutSensitive = false
        super.onCreate(savedInstanceState)

        if (activity != null) {
            // The screen name follows the mode; for example, PHONE_BRAND logs "SearchPhoneBrand".
            // Nothing is logged while the fragment is detached.
            logAnalyticsScreenView(when(dataType) {
                DataType.PHONE_MODEL -> {
                    "SearchPhoneModel"
                }

                DataType.COMPATIBILITIES -> {
                    "ProductCompatibilitiesList"
                }

                DataType.PHONE_BRAND -> {
                    "SearchPhoneBrand"
                }
            }, this::class.java.simpleName, "products_listing")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        inflater.inflate(R.layout.fragment_devices_listing_fragment, container, false)
        _binding = FragmentDevicesListingFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy; any later binding?. call becomes a no-op.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        viewMain = binding?.viewMain

        isKeyboardSensitive = true

        // Created only once per fragment instance, so a recreated view reuses the same adapter and
        // its current list. It is created before super.onViewCreated runs.
        if (devicesListingAdapter == null) {
            devicesListingAdapter = DevicesListingAdapter(
                listDevices = arrayListOf(),
                dataType = dataType,
                phoneCellListener = this
            )
        }

        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment and built through the factory with appDelegate.
        viewModel = ViewModelProvider(
            this,
            CustomViewModelProviderFactory(appDelegate)
        )[DevicesListingViewModel::class.java]

        binding?.recyclerDevices?.adapter = devicesListingAdapter

        // Initial content depends on the mode. PHONE_BRAND fetches only when no list was supplied;
        // PHONE_MODEL starts empty until the user types; COMPATIBILITIES shows the supplied list
        // without a selection.
        when(dataType) {
            DataType.PHONE_BRAND -> {
                if (listDevices.isEmpty()) {
                    getPhoneBrands()
                } else {
                    devicesListingAdapter?.resetListAndMoveSelectedOption(listDevices, currentSelectedOption)
                    setDisplayedViews()
                }
                binding?.txtSearch?.requestFocus()
                // Shows the keyboard after 400 ms, and only if the app is still in the foreground
                // and this fragment is still displayed. Leaving quickly therefore does not pop the
                // keyboard over another screen.
                Handler(Looper.getMainLooper()).postDelayed({
                    if (appDelegate?.isAppOnForeground == true && isCurrentFragmentDisplayed()) {
                        showSoftKeyboard(binding?.txtSearch)
                    }
                }, 400L)
            }

            DataType.PHONE_MODEL -> {
                // The adapter list is still empty here, so this shows the "search desired phone"
                // prompt.
                setDisplayedViews()
                binding?.txtSearch?.requestFocus()
                Handler(Looper.getMainLooper()).postDelayed({
                    if (appDelegate?.isAppOnForeground == true && isCurrentFragmentDisplayed()) {
                        showSoftKeyboard(binding?.txtSearch)
                    }
                }, 400L)
            }

            DataType.COMPATIBILITIES -> {
                // setDisplayedViews is not called in this mode, so the empty-state panel keeps its
                // layout state until the first edit.
                devicesListingAdapter?.resetList(listDevices)
            }
        }
    }

    override fun setupViews() {
        super.setupViews()

        context?.let {
            binding?.imgSearchIcon?.background = GradientDrawable()
                .createShape(it, GradientDrawable.RECTANGLE, it.getColor(R.color.blue), 5f)

            binding?.viewSearch?.background = GradientDrawable()
                .createShape(it, GradientDrawable.RECTANGLE, it.getColor(R.color.white), 5f, 1, it.getColor(R.color.accent_grey))

            binding?.viewNoResults?.background = GradientDrawable()
                .createShape(it, GradientDrawable.RECTANGLE, it.getColor(R.color.white), 5f)
        }

        binding?.txtSearch?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.lblNoResultsMessage?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)

        when(dataType) {
            DataType.PHONE_MODEL -> {
                binding?.viewTopBar?.lblTitle?.text = getString(R.string.search_phone)
                binding?.txtSearch?.setPlaceholder(getString(R.string.search_device_model))
            }

            DataType.COMPATIBILITIES -> {
                binding?.viewTopBar?.lblTitle?.text = getString(R.string.compatibilities)
                binding?.txtSearch?.setPlaceholder(getString(R.string.search_product_compatible_device))
            }

            DataType.PHONE_BRAND -> {
                binding?.viewTopBar?.lblTitle?.text = getString(R.string.select_brand)
                binding?.txtSearch?.setPlaceholder(getString(R.string.search_device_brand))
            }
        }

        context?.let {
            // Derives the column count and cell width from the screen width in pixels. Both go to
            // the adapter and the grid so that cell sizes match the columns; without a context the
            // grid falls back to 3 columns.
            val (numberOfCellsPerRow, cellWidth) = PhoneCell.getNumberOfCellsPerRowAndWidth(it, resources.displayMetrics.widthPixels.toFloat())
            devicesListingAdapter?.cellWidth = cellWidth
            cellsPerRow = numberOfCellsPerRow
        }

        binding?.recyclerDevices?.layoutManager =
            GridLayoutManager(context, cellsPerRow)
    }

    override fun setupListeners() {
        super.setupListeners()

        // Fires on every change, including the setText("") in tapDeleteSearchText, and each change
        // starts a filter or a server search.
        binding?.txtSearch?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                txtSearchChanged()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        })
        // Always returns false, so Enter and other keys still reach the EditText after
        // onKeyboardKeyPressed handles them.
        binding?.txtSearch?.setOnKeyListener { _, keyCode, event ->
            onKeyboardKeyPressed(keyCode, event)
        }

        binding?.btnDeleteSearch?.setOnSafeClickListener {
            tapDeleteSearchText()
        }
    }

    /**
     * Decides the empty-state panel. If the trimmed text is empty, the adapter list is empty and
     * the mode is not COMPATIBILITIES, it shows a prompt with img_search. If the text is non-empty
     * and there are no results, it shows "zero results for" plus the text. Otherwise, including
     * when there is no binding, the panel is hidden. Example: PHONE_BRAND with "" and no brands
     * shows search_desired_brand.
     */
    internal fun setDisplayedViews() {

        val strSearch = binding?.txtSearch?.text?.toString()?.trim()
        // Text is trimmed, so a field holding only spaces counts as empty.
        if (strSearch != null && strSearch.isEmpty()) {
            if (devicesListingAdapter?.listDevices?.isNullOrEmpty() == true && dataType != DataType.COMPATIBILITIES) {
                binding?.viewNoResults?.visibility = View.VISIBLE
                if (dataType == DataType.PHONE_BRAND) {
                    binding?.lblNoResultsMessage?.text = getString(R.string.search_desired_brand)
                } else {
                    binding?.lblNoResultsMessage?.text = getString(R.string.search_desired_phone)
                }
                binding?.imgNoResults?.setImageResource(R.drawable.img_search)
            } else {
                binding?.viewNoResults?.visibility = View.GONE
            }
        } else if (!strSearch.isNullOrEmpty()) {
            if (devicesListingAdapter?.listDevices?.isNullOrEmpty() == true) {
                binding?.lblNoResultsMessage?.text = getString(R.string.zero_results_for_, strSearch)
                binding?.imgNoResults?.setImageResource(R.drawable.img_search_no_results)
                binding?.viewNoResults?.visibility = View.VISIBLE
            } else {
                binding?.viewNoResults?.visibility = View.GONE
            }
        } else {
            binding?.viewNoResults?.visibility = View.GONE
        }
    }

    /**
     * Clears focus and hides the keyboard before the base class navigates back.
     */
    override fun tapBack() {
        binding?.txtSearch?.clearFocus()
        hideSoftKeyboard()
        super.tapBack()
    }

    private fun onKeyboardKeyPressed(keyCode: Int, event: KeyEvent): Boolean {
        // Ignores keys while another fragment is on screen.
        if (!isCurrentFragmentDisplayed()) return false
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
            displayLogMessage("pressed enter")

            hideSoftKeyboard()
            binding?.txtSearch?.clearFocus()
        }

        return false
    }

    private fun txtSearchChanged() {
        // Edits are ignored while another fragment is displayed, so the list is not refiltered in
        // the background.
        if (!isCurrentFragmentDisplayed()) {
            displayLogMessage("is not visible")
            return
        }

        val strSearch = binding?.txtSearch?.text?.trim()
        if (strSearch != null && strSearch.isEmpty()) {
            displayLogMessage("text field is empty")

            // An empty field restores the full list together with the current selection.
            devicesListingAdapter?.resetListAndMoveSelectedOption(
                newList = listDevices,
                selectedOption = currentSelectedOption
            )
            setDisplayedViews()
        } else {
            displayLogMessage("text field is not empty")

            // Empties the adapter list before a result arrives, so the previous results are gone
            // before the new ones come in.
            devicesListingAdapter?.listDevices?.clear()
            when(dataType) {
                DataType.PHONE_MODEL -> {
                    getPhoneModels(strSearch.toString())
                }

                else -> {
                    // Wraps the synchronous filter in the same setUserInteraction(true, false) and
                    // (true, true) pair that the remote search uses for its loading and done
                    // states.
                    setUserInteraction(true, false)
                    // Filters from the full listDevices on each edit, so removing characters
                    // widens the results again.
                    devicesListingAdapter?.filterByString(strSearch.toString(), listDevices)
                    setDisplayedViews()
                    setUserInteraction(true, true)
                }
            }
        }
    }

    private fun tapDeleteSearchText() {
        // Counts as edited when the field has focus or holds non-blank text; otherwise the tap
        // only hides the keyboard.
        val isEdited = if (binding?.txtSearch?.isFocused == true) {
            true
        } else {
            val strSearch = binding?.txtSearch?.text?.trim()
            !strSearch.isNullOrEmpty()
        }

        if (!isEdited) {
            hideSoftKeyboard()
            return
        }

        binding?.txtSearch?.setText("")
        binding?.txtSearch?.clearFocus()

        // Restores the full list and the empty-state panel for the now-empty field.
        txtSearchChanged()

        hideSoftKeyboard()
    }

    internal fun getPhoneBrands() {
        // LOADING calls setUserInteraction(false, false) until the request ends. On SUCCESS, each
        // map under "category_tags" is turned into a JSON string and parsed by Moshi into a
        // ProductCategory. Entries that fail to parse become null and mapNotNull drops them. If
        // the key is missing, nothing is updated.
        viewModel?.getPhoneBrands()?.observe(viewLifecycleOwner) { resource ->
            when(resource.status) {
                Status.LOADING -> {
                    setUserInteraction(false, false)
                }

                Status.SUCCESS -> {
                    setUserInteraction(true, true)

                    if (resource.data?.containsKey("category_tags") == true) {
                        (resource.data?.get("category_tags") as? ArrayList<Map<String, Any>>).let {
                            it?.let {
                                (it.mapNotNull { categoryTagMap ->
                                    val json = JSONObject(categoryTagMap)
                                    val moshi = Moshi.Builder().build()
                                    val adapter = moshi.adapter(ProductCategory::class.java)
                                    try {
                                        adapter.fromJson(json.toString())
                                    } catch (e: Exception) {
                                        null
                                    }
                                } as? ArrayList<ProductCategory>)?.let { list ->
                                    listDevices = list
                                }
                            }

                            // Shares the parsed brand list with DashboardActivity, then shows it
                            // with the current selection.
                            DashboardActivity.getInstance()?.listBrandCategories = listDevices
                            devicesListingAdapter?.resetListAndMoveSelectedOption(listDevices, currentSelectedOption)

                            setDisplayedViews()
                        }
                    }
                }

                Status.ERROR -> {
                    setUserInteraction(true, true)
                    // Passes getPhoneBrands as the retry action for the error handling.
                    processAPIResponseError(resource, ::getPhoneBrands)
                }
            }
        }
    }

    internal fun getPhoneModels(strSearch: String) {
        // Each edit starts a new search with the typed text and phoneBrandId. In LOADING, the
        // request's job is stored in viewModel.searchJob.
        viewModel?.searchPhoneModels(strSearch, phoneBrandId)?.observe(viewLifecycleOwner) { resource ->
            when(resource.status) {
                Status.LOADING -> {
                    displayLogMessage("Search call", "Search started - loading - for $strSearch")
                    resource.job?.let {
                        viewModel?.searchJob = it
                    }
                    setUserInteraction(true, false)
                }

                Status.SUCCESS -> {
                    displayLogMessage("Search call", "Search success for $strSearch")

                    val currentTextFieldValue = binding?.txtSearch?.text?.toString()?.trim()
                    // Stale responses are not applied: the result is used only if its query still
                    // equals the trimmed field text, ignoring case. Example: the user types "gal",
                    // then "gala"; when the "gal" result arrives, it is not shown.
                    if (strSearch.equals(currentTextFieldValue, true)) {
                        devicesListingAdapter?.resetListAndMoveSelectedOption(resource.data, currentSelectedOption)
                        viewModel?.searchJob = null
                        setDisplayedViews()
                        setUserInteraction(true, true)
                    }
                    // Re-enables interaction even for a response that was not applied, as long as
                    // the field is blank or the list is still empty.
                    if (binding?.txtSearch?.text?.trim()?.isEmpty() == true || (binding?.txtSearch?.text?.trim()?.isNotEmpty() == true && devicesListingAdapter?.listDevices.isNullOrEmpty())) {
                        viewModel?.searchJob = null
                        setUserInteraction(true, true)
                    }
                }

                Status.ERROR -> {

                    displayLogMessage("Search call", "Search error for $strSearch")

                    // A cancelled search does not clear the list. Any other error for the query
                    // still in the field empties the results and updates the panel.
                    if (resource.code != Constants.CANCELLATION_ERROR) {
                        val currentTextFieldValue = binding?.txtSearch?.text?.toString()?.trim()
                        if (strSearch.equals(currentTextFieldValue, true)) {
                            viewModel?.searchJob = null
                            devicesListingAdapter?.listDevices?.clear()
                            devicesListingAdapter?.notifyDataSetChanged()
                            setDisplayedViews()
                        }
                    }
                    setUserInteraction(true, true)
                    // The retry repeats the search with the same text that failed.
                    processAPIResponseError(resource, {
                        getPhoneModels(strSearch)
                    })
                }
            }
        }
    }

    override fun selectPhone(position: Int) {
        // Taps are handled only while viewMain is enabled and the position is within the adapter
        // list.
        if (binding?.viewMain?.isEnabled == true) {
            if ((devicesListingAdapter?.listDevices?.size ?: 0) > position) {
                devicesListingAdapter?.listDevices?.get(position)?.let { selectedObject ->
                    if (dataType != DataType.COMPATIBILITIES) {
                        // Brand and model modes mark the item, report it with the mode to the
                        // listener, then close this screen.
                        devicesListingAdapter?.setSelected(selectedObject)
                        listener?.setSelectedDevice(dataType, selectedObject)
                        tapBack()
                    } else {
                        binding?.txtSearch?.clearFocus()
                        hideSoftKeyboard()
                        // Compatibilities mode asks for confirmation first, falling back to a
                        // generic label when the device has no name. Only "yes" opens the products
                        // listing.
                        val alertDialogBuilder = AlertDialog.Builder(context, R.style.AppTheme_DatePickerDialog)
                        alertDialogBuilder.apply {
                            this.setTitle(R.string.vizualize_products)
                            this.setMessage(
                                getString(
                                    R.string.do_you_want_to_see_products_listing_for_,
                                    selectedObject.name ?: getString(R.string.selected_device)
                                )
                            )
                            this.setPositiveButton(
                                R.string.yes
                            ) { _, _ ->
                                tapShowProductsListing(selectedObject)
                            }
                            this.setNegativeButton(
                                R.string.no
                            ) { _, _ -> }
                        }.show()
                    }
                }
            }
        }
    }

    /**
     * Opens ProductsListingFragment for the chosen device and marks it as coming from
     * compatibilities and showing compatible products.
     */
    private fun tapShowProductsListing(selectedPhone: ProductCategory) {
        pushFragment(
            ProductsListingFragment.newInstance(
                selectedPhone,
                null,
                true
            ).apply {
                presentationSource = Constants.PresentationSource.Compatibilities
                presentationContent = Constants.PresentationContent.CompatibleProducts
            }
        )
    }
}
