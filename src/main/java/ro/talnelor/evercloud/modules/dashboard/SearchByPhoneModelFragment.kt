/*
 * Runs a two-step phone picker: the user picks a brand, then a model of that brand. Each pick
 * opens a DevicesListingFragment, which reports the choice back through setSelectedDevice into
 * selectedPhoneBrand and selectedPhoneModel. setData copies those fields into the views, and
 * setSelectedDeviceView shows the image, the info text and the button state for the chosen model.
 * In the default mode the button opens the model's product listing. In searchForDeviceName mode it
 * returns the model name as the activity result and goes back.
 */
package ro.talnelor.evercloud.modules.dashboard

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintSet
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setPlaceholder
import ro.talnelor.evercloud.custom_toolbox.setRemoteImage
import ro.talnelor.evercloud.custom_toolbox.setTextColor
import ro.talnelor.evercloud.custom_toolbox.setupBackgroundDrawableEnabledStatesUI
import ro.talnelor.evercloud.custom_toolbox.setupBorderDrawablePressedStatesUI
import ro.talnelor.evercloud.custom_toolbox.setupDrawableForSelectedStates
import ro.talnelor.evercloud.databinding.FragmentSearchByPhoneModelBinding
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.base_elements.BaseActivity
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.ProductCategory
import ro.talnelor.evercloud.modules.products_listing.DevicesListingFragment
import ro.talnelor.evercloud.modules.products_listing.DevicesListingFragmentListener
import ro.talnelor.evercloud.modules.products_listing.ProductsListingFragment
import java.util.Locale

/**
 * Implements DevicesListingFragmentListener so the pickers it pushes can hand the chosen brand or
 * model back to this instance.
 */
class SearchByPhoneModelFragment: BaseFragment(),
                                   DevicesListingFragmentListener {

    companion object {
        const val WINDOW_TYPE_DEFAULT               = "default"
        const val WINDOW_TYPE_SEARCH_FOR_DEVICE_NAME = "searchForDeviceName"

        /**
         * windowType is stored in a plain field, not in the arguments. Any value other than the
         * two constants, including null, matches neither branch in setupViews, but it takes the
         * non-search path in setSelectedDeviceView and tapShowProducts.
         */
        fun newInstance(windowType: String? = WINDOW_TYPE_DEFAULT): SearchByPhoneModelFragment {
            val fragment = SearchByPhoneModelFragment()
            fragment.windowType = windowType

            return fragment
        }
    }

    /**
     * Null before onCreateView and after onDestroyView, which is why every view access below goes
     * through safe calls.
     */
    private var _binding: FragmentSearchByPhoneModelBinding? = null
    private val binding get() = _binding

    /**
     * A model only has meaning under its brand; changing or removing the brand clears the model
     * too (see setSelectedDevice and tapRemovePhoneBrand).
     */
    private var selectedPhoneBrand: ProductCategory? = null
    private var selectedPhoneModel: ProductCategory? = null

    private var windowType: String? = null

    /**
     * Brands handed to the brand picker; filled once, when the fragment is constructed.
     */
    private var listBrandsCategories: ArrayList<ProductCategory>? = null

    /**
     * Drops both selections before the base cleanup runs.
     */
    override fun clearMemory() {
        selectedPhoneBrand = null
        selectedPhoneModel = null

        super.clearMemory()
    }

    // region Ciclu de viata

    init {
        // Read at construction, so later changes to the activity's list are not seen here. The
        // cast keeps the same list instance, so the isSelected flags cleared in
        // tapRemovePhoneBrand land on the activity's objects. If the list is not an ArrayList, the
        // cast yields null.
        listBrandsCategories = (DashboardActivity.instance?.listBrandCategories ?: ArrayList()) as? ArrayList<ProductCategory>
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        baseController.setLogoutSensitive(false)

        super.onCreate(savedInstanceState)

        // Only the default mode logs under the class name; any other window type logs under a
        // fixed name.
        val screenName = if (windowType == SearchByPhoneModelFragment.WINDOW_TYPE_DEFAULT) {
            this.javaClass.simpleName
        } else {
            "SearchPhoneModelFragment"
        }

        logAnalyticsScreenView(
            screenName,
            this.javaClass.simpleName,
            "dashboard"
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,                              savedInstanceState: Bundle?
    ): View {
        inflater.inflate(R.layout.fragment_search_by_phone_model, container, false)
        _binding = FragmentSearchByPhoneModelBinding.inflate(inflater, container, false)
        // Safe to force here, since _binding was assigned on the previous line.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Called after super, so no references to the destroyed views are kept while the fragment
        // instance lives on.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Set before the base call, so the base class already has the main view during its
        // onViewCreated.
        setViewMain(binding?.viewMain)
        super.onViewCreated(view, savedInstanceState)

        // Runs after the base setup, so any brand or model kept in the fields (for example after
        // returning from a picker) is drawn over the freshly configured views.
        setData()
    }

    // endregion

    // region Setup

    override fun setupViews() {
        super.setupViews()

        binding?.lblSelectPhoneBrand?.apply {
            setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        }

        binding?.viewPhoneBrand?.btnSelectItem?.apply {
            setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        }

        binding?.lblSelectPhoneModel?.apply {
            setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        }

        binding?.viewPhoneModel?.btnSelectItem?.apply {
            setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        }

        binding?.lblPhoneInfo?.apply {
            setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        }

        binding?.btnShowProducts?.apply {
            setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        }

        // Search mode gives a compact layout: no top bar and no info label, a smaller image, and a
        // button that only confirms the model.
        if (windowType == WINDOW_TYPE_DEFAULT) {
            binding?.viewTopBar?.lblTitle?.text = getString(R.string.search_by_phone_model)
        }
        else if (windowType == WINDOW_TYPE_SEARCH_FOR_DEVICE_NAME) {
            binding?.viewTopBar?.viewTopBar?.visibility = View.GONE
            binding?.lblPhoneInfo?.visibility = View.GONE

            binding?.imgPhone?.apply {
                this@apply.let { imgPhone ->
                    val set = ConstraintSet()
                    // Copies the current constraints, changes only imgPhone, and commits with
                    // applyTo: a 15dp top margin, a bottom anchored to the parent with 15dp, and a
                    // fixed 150dp height.
                    set.clone(binding?.viewMainContent)
                    set.setMargin(imgPhone.id, ConstraintSet.TOP, pxFromDp(15, context))
                    set.connect(imgPhone.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, pxFromDp(15, context))
                    set.constrainHeight(imgPhone.id, pxFromDp(150, context))

                    set.applyTo(binding?.viewMainContent)
                }
            }

            binding?.btnShowProducts?.text = getString(R.string.set_model)
            // Removes every compound icon so the centered "set model" text stands alone.
            binding?.btnShowProducts?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            binding?.btnShowProducts?.gravity = Gravity.CENTER
        }

        // Brand and model rows get identical pressed, selected and placeholder styling; only the
        // placeholder text differs.
        binding?.viewPhoneBrand?.btnSelectItem?.setupBorderDrawablePressedStatesUI(
            borderWidth = 1,
            borderColorIdUnpressed = R.color.accent_grey,
            backgroundColorIdUnpressed = R.color.accent_grey,
            borderColorIdPressed = R.color.white,
            backgroundColorIdPressed = R.color.white
        )

        binding?.viewPhoneBrand?.btnSelectItem?.setupDrawableForSelectedStates(
            drawableIdUnselected = R.drawable.icon_arrow_right_light_grey,
            drawableIdSelected = R.drawable.icon_arrow_right_white_thick,
            drawableIdPressed = R.drawable.icon_arrow_right_dark_grey,
            position = Constants.Position.End
        )

        binding?.viewPhoneBrand?.btnSelectItem?.setPlaceholder(
            getString(R.string.select_phone_brand)
        )

        binding?.viewPhoneModel?.btnSelectItem?.setupBorderDrawablePressedStatesUI(
            borderWidth = 1,
            borderColorIdUnpressed = R.color.accent_grey,
            backgroundColorIdUnpressed = R.color.accent_grey,
            borderColorIdPressed = R.color.white,
            backgroundColorIdPressed = R.color.white
        )

        binding?.viewPhoneModel?.btnSelectItem?.setupDrawableForSelectedStates(
            drawableIdUnselected = R.drawable.icon_arrow_right_light_grey,
            drawableIdSelected = R.drawable.icon_arrow_right_white_thick,
            drawableIdPressed = R.drawable.icon_arrow_right_dark_grey,
            position = Constants.Position.End
        )

        binding?.viewPhoneModel?.btnSelectItem?.setPlaceholder(
            getString(R.string.your_phone_model)
        )

        binding?.btnShowProducts?.setupBackgroundDrawableEnabledStatesUI(
            backgroundColorIdEnabled = R.color.blue,
            backgroundColorIdDisabled = R.color.dark_grey,
            backgroundColorIdPressed = R.color.dark_blue
        )

        // Starts disabled; only setSelectedDeviceView turns it on, once a model is chosen.
        binding?.btnShowProducts?.isEnabled = false
    }

    override fun setupListeners() {
        super.setupListeners()

        binding?.viewPhoneBrand?.btnSelectItem?.setOnSafeClickListener {
            tapSelectPhoneBrand()
        }

        binding?.viewPhoneBrand?.btnRemoveSelectedItem?.setOnSafeClickListener {
            tapRemovePhoneBrand()
        }

        binding?.viewPhoneModel?.btnSelectItem?.setOnSafeClickListener {
            tapSelectPhoneModel()
        }

        binding?.viewPhoneModel?.btnRemoveSelectedItem?.setOnSafeClickListener {
            tapRemovePhoneModel()
        }

        binding?.btnShowProducts?.setOnSafeClickListener {
            tapShowProducts()
        }
    }

    // endregion

    // MARK: - Data

    private fun setData() {
        displayLogMessage(this, "setData")
        // If a brand is kept but no model, tapRemovePhoneModel resets the model row and the info
        // area. If neither is set, the views stay as setupViews left them.
        selectedPhoneBrand?.let {
            binding?.viewPhoneBrand?.btnSelectItem?.text = it.name
            binding?.viewPhoneBrand?.btnSelectItem?.isSelected = true
            binding?.viewPhoneBrand?.btnRemoveSelectedItem?.visibility = View.VISIBLE

            if (selectedPhoneModel == null) {
                tapRemovePhoneModel()
            }
        }

        selectedPhoneModel?.let {
            binding?.viewPhoneModel?.btnSelectItem?.text = it.name
            binding?.viewPhoneModel?.btnSelectItem?.isSelected = true
            binding?.viewPhoneModel?.btnRemoveSelectedItem?.visibility = View.VISIBLE

            setSelectedDeviceView()
        }
    }

    /**
     * Builds "<model name>\n<count> <available accessories>", with the count in blue and the rest
     * in smooth_black. For example, a model named "A5" with productsCount 12 shows "A5", then "12
     * " plus the accessories text on the next line. A null count shows 0.
     */
    private fun setSelectedDeviceView() {
        if (selectedPhoneModel != null) {
            // dupa ce am selectat un model de telefon, setez imaginea imgPhone in partea de sus a ecranului
            selectedPhoneModel?.image?.let {
                binding?.imgPhone?.apply {
                     this.setRemoteImage(
                        imageURL = it.replace(" ", "%20"),
                        placeholderId = R.drawable.img_phone_placeholder
                    )
                }
            }

            // setez mesajul din partea de sus a ecranului in functie de phoneModel ales.
            val spannableBuilder = SpannableStringBuilder()
            // The color fallbacks apply when the fragment has no context.
            val spannablePhoneModel: Spannable = SpannableString(selectedPhoneModel?.name ?: getString(R.string.selected_phone)).apply { setTextColor(context?.getThemeColor(R.color.smooth_black) ?: Color.BLACK) }
            val spannableProductsCount: Spannable = SpannableString("\n${selectedPhoneModel?.productsCount ?: 0} ").apply { setTextColor(context?.getThemeColor(R.color.blue) ?: Color.BLUE) }
            val spannableAvailableAccesories: Spannable = SpannableString(getString(R.string.available_accessories)).apply { setTextColor(context?.getThemeColor(R.color.smooth_black) ?: Color.BLACK) }

            spannableBuilder.apply {
                this.append(spannablePhoneModel)
                this.append(spannableProductsCount)
                this.append(spannableAvailableAccesories)
            }.setPersonalizedFont(context, FontSize.Big)

            binding?.lblPhoneInfo?.text = spannableBuilder

            binding?.btnShowProducts?.apply {
                if (windowType != WINDOW_TYPE_SEARCH_FOR_DEVICE_NAME) {
                    // Opening products needs both an alias (used for the path in tapShowProducts)
                    // and at least one product. A null productsCount counts as 0, which disables
                    // the button. Search mode needs only the name, so it always enables the
                    // button.
                    this.isEnabled = selectedPhoneModel?.alias != null && (selectedPhoneModel?.productsCount ?: 0) > 0
                } else {
                    this.isEnabled = true
                }
            }
        } else {
            // With no model, the screen returns to its empty state: an uppercase label, a disabled
            // button and the placeholder image.
            binding?.lblPhoneInfo?.text = getString(R.string.your_phone).uppercase(Locale.getDefault())
            binding?.btnShowProducts?.isEnabled = false
            binding?.imgPhone?.setImageResource(R.drawable.img_phone_placeholder)
        }
    }

    // region Actions

    private fun tapSelectPhoneBrand() {
        // The brand picker gets the preloaded brand list; the current brand is passed so the
        // picker can mark it.
        val devicesListingFragment = DevicesListingFragment.newInstance(
            dataType = DevicesListingFragment.Companion.DataType.PHONE_BRAND,
            listDevices = listBrandsCategories,
            phoneBrandId = selectedPhoneBrand?.id,
            currentSelectedOption = selectedPhoneBrand,
            listener = this
        )

        pushFragment(devicesListingFragment)
    }

    /**
     * Removing the brand cascades: the UI is cleared, the matching list entry is unflagged, and
     * then the model is removed.
     */
    private fun tapRemovePhoneBrand() {
        binding?.viewPhoneBrand?.btnSelectItem?.isSelected = false
        binding?.viewPhoneBrand?.btnSelectItem?.text = ""
        binding?.viewPhoneBrand?.btnRemoveSelectedItem?.visibility = View.GONE

        // Must run before selectedPhoneBrand is nulled; otherwise the lookup would compare ids
        // against null.
        listBrandsCategories?.firstOrNull { it.id == selectedPhoneBrand?.id }?.isSelected = false

        selectedPhoneBrand = null

        tapRemovePhoneModel()
    }

    private fun tapSelectPhoneModel() {
        // No list is passed, only the brand id, which is null if no brand is chosen yet.
        val devicesListingFragment = DevicesListingFragment.newInstance(
            dataType = DevicesListingFragment.Companion.DataType.PHONE_MODEL,
            listDevices = null,
            phoneBrandId = selectedPhoneBrand?.id,
            currentSelectedOption = selectedPhoneModel,
            listener = this
        )

        pushFragment(devicesListingFragment)
    }

    private fun tapRemovePhoneModel() {
        // Nulled first so setSelectedDeviceView takes its empty-state branch.
        selectedPhoneModel = null

        binding?.viewPhoneModel?.btnSelectItem?.isSelected = false
        binding?.viewPhoneModel?.btnSelectItem?.text = ""
        binding?.viewPhoneModel?.btnRemoveSelectedItem?.visibility = View.GONE

        setSelectedDeviceView()
    }

    private fun tapShowProducts() {

        // Returns the model name under the "deviceName" key with RESULT_OK, then triggers back.
        // Nothing happens if there is no model, the model has no name, or the activity is not a
        // BaseActivity.
        if (windowType == WINDOW_TYPE_SEARCH_FOR_DEVICE_NAME) {
            selectedPhoneModel?.name?.let { deviceName ->
                (activity as? BaseActivity)?.let {
                    val returnIntent = Intent().apply {
                        putExtra("deviceName", deviceName)
                    }
                    it.setResult(AppCompatActivity.RESULT_OK, returnIntent)
                    it.onBackPressedDispatcher.onBackPressed()
                }
            }
        } else {
            selectedPhoneModel?.let {
                // Changes the selected object itself. Alias "abc" gives
                // "accesorii-piese-telefoane/abc"; a null alias leaves only the trailing slash.
                it.fullPath = "accesorii-piese-telefoane/" + (it.alias ?: "")
                val productsListingFragment = ProductsListingFragment.newInstance(
                    phone = it,
                    category = null,
                    isPresentingPhoneProducts = true
                )
                // Both presentation fields are set after newInstance and before the push, so the
                // listing has them from the start.
                productsListingFragment.presentationSource = Constants.PresentationSource.SearchByPhoneModel
                productsListingFragment.presentationContent = Constants.PresentationContent.ProductsForPhoneModel
                pushFragment(productsListingFragment)
            }
        }
    }

    // endregion

    // region DevicesListingFragmentListener

    override fun setSelectedDevice(dataType: DevicesListingFragment.Companion.DataType, selectedDevice: ProductCategory?) {
        // Picking a different brand always drops the model; picking the same brand (by equality)
        // keeps it. A null selection with a brand set clears the brand.
        if (dataType == DevicesListingFragment.Companion.DataType.PHONE_BRAND && selectedDevice != selectedPhoneBrand) {
            selectedPhoneBrand = selectedDevice
            selectedPhoneModel = null
        }
        else if (dataType == DevicesListingFragment.Companion.DataType.PHONE_MODEL && selectedDevice != selectedPhoneModel) {
            selectedPhoneModel = selectedDevice
        }
        
        // Only search mode redraws right away; in other modes the new state appears when setData
        // next runs from onViewCreated.
        if (windowType == WINDOW_TYPE_SEARCH_FOR_DEVICE_NAME) {
            setData()
        }
    }

    // endregion
}
