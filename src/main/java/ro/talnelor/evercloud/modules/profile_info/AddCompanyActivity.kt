/*
 * Runs a modal form for adding a company or editing an existing one, chosen by whether a company
 * id was passed in. A caller starts it through show() with a result launcher, and gets RESULT_OK
 * back after a successful save. In edit mode, onCreate fetches the company through the view model
 * and copies it into the fields. County and city come from a separate picker screen whose results
 * land in selectedCounty and selectedCity. tapSave checks the fields in a fixed order, builds a
 * Company and hands it to saveCompany, which sends an add or an edit request.
 */
package ro.talnelor.evercloud.modules.profile_info

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.ViewModelProvider
import com.squareup.moshi.Moshi
import kotlin.math.max
import kotlin.math.min
import org.json.JSONObject
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.animateTap
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.getThemeDrawable
import ro.talnelor.evercloud.custom_toolbox.isIBAN
import ro.talnelor.evercloud.custom_toolbox.isRegistryNo
import ro.talnelor.evercloud.custom_toolbox.getLongExtra
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setPlaceholder
import ro.talnelor.evercloud.custom_toolbox.setupRoundedRectangleUI
import ro.talnelor.evercloud.custom_toolbox.setupStandardFormTextField
import ro.talnelor.evercloud.custom_toolbox.setupTextFieldLikeAppearance
import ro.talnelor.evercloud.custom_toolbox.shake
import ro.talnelor.evercloud.databinding.ActivityAddCompanyBinding
import ro.talnelor.evercloud.logic.models.Address
import ro.talnelor.evercloud.logic.models.Company
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.base_elements.KeyboardAwareBaseActivity
import ro.talnelor.evercloud.logic.base_elements.ModalActivityListener
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.general_views.SelectOptionWithSearchActivity
import ro.talnelor.evercloud.modules.profile_info.view_models.AddCompanyActivityViewModel

/**
 * Modal form activity; the window is sized to its content by setModalHeight, and form state lives
 * in the bindings plus the two selected location fields.
 */
class AddCompanyActivity : KeyboardAwareBaseActivity(), ModalActivityListener {
    companion object {
        /**
         * Intent extra key for the company id; if it is absent the screen opens in add mode.
         */
        const val EXTRA_COMPANY_ID = "companyId"

        /**
         * Starts the form through the caller's launcher, so the caller receives this activity's
         * result. A null companyId leaves the extra out, which opens add mode.
         */
        fun show(
            context: Context,
            companyId: Long?,
            resultLauncher: ActivityResultLauncher<Intent>
        ) {
            val startIntent = Intent(
                context,
                AddCompanyActivity::class.java
            )
            companyId?.let {
                startIntent.putExtra(EXTRA_COMPANY_ID, it)
            }
            // Fades the modal in and gives the outgoing screen no animation, which matches the
            // fade_out used on close.
            val compatOptions = ActivityOptionsCompat.makeCustomAnimation(
                context,
                R.anim.fade_in,
                R.anim.none
            )
            resultLauncher.launch(startIntent, compatOptions)
        }
    }

    /* connect UI elements */
    private lateinit var binding: ActivityAddCompanyBinding


    /**
     * Null means add mode. A value means edit mode and decides the title, the save button label,
     * whether the company is fetched, the id sent, and whether addCompany or editCompany is
     * called.
     */
    private var existingCompanyId: Long? = null

    /**
     * Picker results are kept here as well as in the button text; validation, the city filter and
     * the saved Address read these fields, not the labels.
     */
    private var selectedCounty: String? = null
    private var selectedCity: String? = null

    private lateinit var selectCountyResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var selectCityResultLauncher: ActivityResultLauncher<Intent>

    /**
     * Every way of closing goes through here: system back, the close button, and a successful
     * save. The activity finishes and fades out.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            finish()
            setTransitionAnimation(R.anim.none, R.anim.fade_out)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // The views, the text field list and the bottom view are all set before super.onCreate, so
        // the base class's onCreate already sees them.
        setAsModal()

        binding = ActivityAddCompanyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setViewMain(binding.viewMain)

        setScrollContentY(40.pxFromDp(this@AddCompanyActivity))

        intent.apply {
            existingCompanyId = getLongExtra(EXTRA_COMPANY_ID)
        }

        listTextFields.add(binding.txtName)
        listTextFields.add(binding.txtTIN)
        listTextFields.add(binding.txtRegistryNo)
        listTextFields.add(binding.txtBank)
        listTextFields.add(binding.txtBankAccount)
        listTextFields.add(binding.txtAddressDetails)

        bottommostView = binding.btnSave
        // Falls back to 0 when the button's layout params carry no margins.
        bottommostViewBottomMargin = (binding.btnSave.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0

        super.onCreate(savedInstanceState)

        // Tied to this activity's lifecycle, so the callback is dropped when the activity is
        // destroyed.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        val screenName = if (existingCompanyId == null) "AddCompany" else "EditCompany"
        logAnalyticsScreenView(screenName, this.javaClass.simpleName, "profile_info")

        // Only edit mode loads data; add mode starts with empty fields.
        if (existingCompanyId != null) {
            getCompanyInfo()
        }

        setModalHeight()


        // Launchers must be registered during creation, before the activity is started; the
        // Activity Result API rejects later registration.
        selectCountyResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onSelectCountyResponse(result)
        }

        selectCityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onSelectCityResponse(result)
        }
    }

    /**
     * Pins the window to the top, 10dp down. The width is the screen width minus 20dp. The height
     * is the top bar plus the content, capped at the screen height minus 80dp. Example at density
     * 3 on a 1080×2340 px screen: width 1020, cap 2100; content of 1500 gives 1500, content of
     * 2500 gives 2100.
     */
    override fun setModalHeight() {
        val windowAttributes: WindowManager.LayoutParams = window.attributes

        windowAttributes.gravity = Gravity.TOP
        windowAttributes.y = 10.pxFromDp(this@AddCompanyActivity)
        window.attributes = windowAttributes

        val maxWidth = resources.displayMetrics.widthPixels - (20.pxFromDp(this@AddCompanyActivity))
        val maxHeight = resources.displayMetrics.heightPixels - (80.pxFromDp(this@AddCompanyActivity))

        if (window.attributes.width != maxWidth) {
            // Sets the width first, with a height of 0 until the content height is known below.
            window.setLayout(maxWidth, 0)
        }

        // Measured heights are only usable once a layout pass has finished; if none has, the same
        // sizing runs from a one-shot layout listener.
        if (binding.viewMain.isLaidOut && !binding.viewMain.isLayoutRequested) {
            val realHeight = binding.viewTopBar.viewTopBar.height
                                        .plus(binding.viewContent.height)

            // a shown network error view needs at least its minimum height
            val neededHeight = if (binding.viewMain.findViewWithTag<View>("networkErrorView") != null)
                max(realHeight, resources.getDimensionPixelSize(R.dimen.network_error_view_min_height))
            else
                realHeight

            window.setLayout(
                maxWidth,
                min(maxHeight, neededHeight)
            )
        } else {

            binding.viewMain.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // Removed first so that later layout changes, such as typing, do not resize
                    // the window again.
                    v.removeOnLayoutChangeListener(this)

                    val realHeight = binding.viewTopBar.viewTopBar.height
                                        .plus(binding.viewContent.height)

                    // a shown network error view needs at least its minimum height
                    val neededHeight = if (binding.viewMain.findViewWithTag<View>("networkErrorView") != null)
                        max(realHeight, resources.getDimensionPixelSize(R.dimen.network_error_view_min_height))
                    else
                        realHeight

                    window.setLayout(
                        maxWidth,
                        min(maxHeight, neededHeight)
                    )

                }

            })

        }
    }

    /**
     * The right-hand action button acts as the close control; the back button is hidden with
     * INVISIBLE, so it still takes up its space and keeps the title in place.
     */
    override fun setupViews() {
        super.setupViews()

        binding.viewTopBar.viewTopBar.setBackgroundColor(getThemeColor(R.color.color_dialog_top_grey))

        binding.viewTopBar.btnBack.setImageResource(R.drawable.img_close_blue)
        binding.viewTopBar.lblTitle.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.BigMedium)
        // The title and the save button label both follow the mode set by existingCompanyId.
        binding.viewTopBar.lblTitle.text = if (existingCompanyId == null) getString(R.string.add_company) else getString(R.string.edit_company)
        binding.viewTopBar.lblTitle.setTextColor(getThemeColor(R.color.smooth_black))

        binding.viewTopBar.btnBack.visibility = View.INVISIBLE
        binding.viewTopBar.btnAction.visibility = View.VISIBLE
        binding.viewTopBar.btnAction.setImageDrawable(getThemeDrawable(R.drawable.icon_close_blue))

        binding.viewMain.setBackgroundColor(getThemeColor(R.color.medium_grey))

        binding.txtName.setupStandardFormTextField()
        binding.txtName.setPlaceholder(getString(R.string.naming), true)

        binding.txtTIN.setupStandardFormTextField()
        binding.txtTIN.setPlaceholder(getString(R.string.tin), true)

        binding.txtRegistryNo.setupStandardFormTextField()
        binding.txtRegistryNo.setPlaceholder(getString(R.string.registration_no))

        binding.txtBank.setupStandardFormTextField()
        binding.txtBank.setPlaceholder(getString(R.string.bank))

        binding.txtBankAccount.setupStandardFormTextField()
        binding.txtBankAccount.setPlaceholder(getString(R.string.bank_account))

        binding.btnCounty.setupTextFieldLikeAppearance(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium,
            R.drawable.img_down_white_arrow
        )
        binding.btnCounty.setPlaceholder(getString(R.string.select_county), true)

        binding.btnCity.setupTextFieldLikeAppearance(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium,
            R.drawable.img_down_white_arrow
        )
        binding.btnCity.setPlaceholder(getString(R.string.select_city), true)

        binding.txtAddressDetails.setupStandardFormTextField()
        binding.txtAddressDetails.setPlaceholder(getString(R.string.company_address_details), true)

        binding.btnSave.setupRoundedRectangleUI(
            PersonalizedFont.PT_SANS_REGULAR,
            FontSize.MediumBig,
            R.color.white,
            R.color.white,
            R.color.blue,
            R.color.dark_blue
        )
        binding.btnSave.text = if (existingCompanyId == null) getString(R.string.add) else getString(R.string.edit)
    }

    override fun setupListeners() {
        super.setupListeners()

        // Goes through the dispatcher, so it takes the same path as system back:
        // onBackPressedCallback finishes with the fade-out.
        binding.viewTopBar.btnAction.setOnSafeClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        binding.btnCounty.setOnSafeClickListener {
            tapCounty()
        }

        binding.btnCity.setOnSafeClickListener {
            tapCity()
        }

        binding.btnSave.setOnSafeClickListener {
            tapSave()
        }
    }

    /**
     * Fills the form from a fetched company. County and city are copied into the selected fields
     * too, so validation passes and the city picker is filtered without any new picking. The
     * address fields are left untouched when address is null.
     */
    private fun setExistingCompanyInfo(company: Company) = with(company) {
        binding.txtName.setText(name)
        binding.txtTIN.setText(cui)
        binding.txtRegistryNo.setText(registryNo)
        binding.txtBank.setText(bank)
        binding.txtBankAccount.setText(bankAccount)

        address?.let {
            selectedCounty = it.county
            binding.btnCounty.text = it.county

            selectedCity = it.city
            binding.btnCity.text = it.city

            binding.txtAddressDetails.setText(it.details)
        }
    }

    /**
     * Reads the picked county from the "selectedOption" String extra, using the typed getter on
     * API 33 and later and a cast before that. A cancelled pick or a missing value changes
     * nothing.
     */
    private fun onSelectCountyResponse(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            val data = result.data

            data?.let {
                val selectedOption =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        it.getSerializableExtra("selectedOption", String::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        it.getSerializableExtra("selectedOption") as? String
                    }

                selectedOption?.let { county ->
                    if(selectedCounty != null) {
                        // A different county clears the city, because cities are filtered by
                        // county. Example: changing from county A to county B empties the city,
                        // while picking A again keeps it. On the first pick there is no city to
                        // clear.
                        if(selectedCounty!!.compareTo(county) != 0) {
                            selectedCity = null
                            binding.btnCity.text = ""
                        }
                    }
                    selectedCounty = county
                    binding.btnCounty.text = county
                }
            }
        }
    }

    /**
     * Same extra handling as the county result; the pick simply replaces the city.
     */
    private fun onSelectCityResponse(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            val data = result.data

            data?.let {
                val selectedOption =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        it.getSerializableExtra("selectedOption", String::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        it.getSerializableExtra("selectedOption") as? String
                    }

                selectedOption?.let { city ->
                    selectedCity = city
                    binding.btnCity.text = city
                }
            }
        }
    }


    /**
     * Passes the current county so the picker can show it as selected.
     */
    private fun tapCounty() {
        SelectOptionWithSearchActivity.show(
            context = this@AddCompanyActivity,
            dataType = SelectOptionWithSearchActivity.Companion.OptionsDataType.COUNTY,
            resultLauncher = selectCountyResultLauncher,
            currentSelectedOption = selectedCounty,
            isSearchable = true
        )
    }

    /**
     * The city list depends on the county; without one the county button shakes and nothing opens.
     */
    private fun tapCity() {
        if (selectedCounty == null) {
            binding.btnCounty.shake()
            showMessage(getString(R.string.must_first_select_county))
            return
        }

        // filterOption1 limits the cities to the selected county.
        SelectOptionWithSearchActivity.show(
            context = this@AddCompanyActivity,
            dataType = SelectOptionWithSearchActivity.Companion.OptionsDataType.CITY,
            resultLauncher = selectCityResultLauncher,
            currentSelectedOption = selectedCity,
            isSearchable = true,
            filterOption1 = selectedCounty
        )
    }

    /**
     * Checks the fields top to bottom and stops at the first failure, which shakes that field and
     * shows one message. Rules on trimmed text: name at least 5 characters, TIN 2 to 10
     * characters, registry number and IBAN optional but checked if present, county and city
     * required, address details 3 to 150 characters. Example: "  Acme " trims to "Acme", 4
     * characters, so it is rejected.
     */
    private fun tapSave() {
        binding.btnSave.animateTap()

        if(binding.txtName.text.trim().isEmpty()) {
            binding.txtName.shake()
            showMessage(getString(R.string.must_fill_in_naming))
            return
        }

        // Example: a TIN of "12345678901" has 11 characters and is rejected below.
        if(binding.txtName.text.trim().toString().length < 5) {
            binding.txtName.shake()
            showMessage(getString(R.string.name_must_have_minimum_length))
            return
        }

        if(binding.txtTIN.text.trim().isEmpty()) {
            binding.txtTIN.shake()
            showMessage(getString(R.string.must_fill_in_tin))
            return
        }

        if(binding.txtTIN.text.trim().length < 2 || binding.txtTIN.text.trim().length > 10) {
            binding.txtTIN.shake()
            showMessage(getString(R.string.tin_must_have_specific_length))
            return
        }

        // Trimmed once here and reused when the Company is built, so the checked value and the
        // sent value match.
        val registryNo = binding.txtRegistryNo.text.trim().toString()

        if(registryNo.isNotEmpty()) {
            if (!registryNo.isRegistryNo()) {
                binding.txtRegistryNo.shake()
                showMessage(getString(R.string.invalid_registry_no))
                return
            }
        }

        val bankAccount = binding.txtBankAccount.text.trim().toString()

        if(bankAccount.isNotBlank()) {
            if(!bankAccount.isIBAN()) {
                binding.txtBankAccount.shake()
                showMessage(getString(R.string.invalid_iban))
                return
            }
        }

        if (selectedCounty == null) {
            binding.btnCounty.shake()
            showMessage(getString(R.string.must_select_county))
            return
        }

        if (selectedCity == null) {
            binding.btnCity.shake()
            showMessage(getString(R.string.must_select_city))
            return
        }

        if(binding.txtAddressDetails.text.trim().isEmpty()) {
            binding.txtAddressDetails.shake()
            showMessage(getString(R.string.must_fill_in_address_details))
            return
        }

        if(binding.txtAddressDetails.text.trim().length < 3 || binding.txtAddressDetails.text.trim().length > 150) {
            binding.txtAddressDetails.shake()
            showMessage(getString(R.string.address_details_must_have_specific_length))
            return
        }


        // id stays null in add mode. Optional fields are set only when they are non-empty;
        // otherwise they keep Company's default value.
        val company = Company().apply {
            id = existingCompanyId
            name = binding.txtName.text.trim().toString()
            cui = binding.txtTIN.text.trim().toString()

            if(registryNo.isNotEmpty()) {
                this.registryNo = registryNo
            }

            val bank = binding.txtBank.text.trim().toString()

            if(bank.isNotEmpty()) {
                this.bank = bank
            }

            if(bankAccount.isNotEmpty()) {
                this.bankAccount = bankAccount
            }

            // County and city passed the null checks above, so the address always carries both.
            address = Address().apply {
                county = selectedCounty
                city = selectedCity
                details = binding.txtAddressDetails.text.trim().toString()
            }
        }

        saveCompany(newCompany = company)
    }

    /**
     * Fetches the edit target. ViewModelProvider with the same owner returns the same view model
     * instance. LOADING blocks interaction; SUCCESS and ERROR turn it back on. An error goes to
     * processAPIResponseError with a retry that runs this method again.
     */
    fun getCompanyInfo() {
        existingCompanyId?.let {
            val viewModel = ViewModelProvider(
                owner = this@AddCompanyActivity,
                factory = CustomViewModelProviderFactory(appDelegate)
            )[AddCompanyActivityViewModel::class.java]

            viewModel.getCompany(
                companyId = it
            ).observe(this@AddCompanyActivity) { networkResponse ->
                when (networkResponse.status) {
                    Status.LOADING -> {
                        setUserInteraction(false, false)
                    }

                    Status.SUCCESS -> {
                        networkResponse.data?.let { companyData ->
                            val jsonObject = JSONObject(companyData)
                            val moshi = Moshi.Builder().build()
                            val adapter = moshi.adapter(Company::class.java)
                            val company: Company? = try {
                                adapter.fromJson(jsonObject.toString())
                            } catch (e: Exception) {
                                null
                            }

                            if (company != null) {
                                // the TIN may come with a "vat:" prefix
                                company.cui = company.cui?.replace("vat:", "")
                                setExistingCompanyInfo(company)
                            } else {
                                showMessage(getString(R.string.failed_to_load_company_data))
                            }
                        }
                        // Runs even when data is null, so the form is never left blocked after a
                        // success.
                        setUserInteraction(true, true)
                    }

                    Status.ERROR -> {
                        setUserInteraction(true, true)

                        processAPIResponseError(
                            networkResponse,
                            {
                                getCompanyInfo()
                            }
                        )
                    }

                    else -> {

                    }
                }
            }
        }
            ?: run {
                // Reached only when existingCompanyId is null, because the let block ends in
                // observe, which returns Unit and never null.
                showMessage(getString(R.string.company_id_not_set))
            }
    }

    /**
     * Sends addCompany in add mode and editCompany in edit mode. On success the activity sets
     * RESULT_OK and closes through the back callback. On error the retry sends the same Company
     * object again.
     */
    fun saveCompany(newCompany: Company) {
        val viewModel = ViewModelProvider(
            owner = this@AddCompanyActivity,
            factory = CustomViewModelProviderFactory(appDelegate)
        )[AddCompanyActivityViewModel::class.java]

        val saveRequest =
            if(existingCompanyId == null)
                viewModel.addCompany(newCompany)
            else
                viewModel.editCompany(newCompany)

        saveRequest.observe(this@AddCompanyActivity) { networkResponse ->
            when (networkResponse.status) {
                Status.LOADING -> {
                    setUserInteraction(false, false)
                }

                Status.SUCCESS -> {
                    // The result is set before the close finishes the activity, so the caller's
                    // launcher receives RESULT_OK.
                    setResult(RESULT_OK)
                    onBackPressedDispatcher.onBackPressed()
                    setUserInteraction(true, true)
                }

                Status.ERROR -> {
                    setUserInteraction(true, true)
                    processAPIResponseError(
                        networkResponse,
                        {
                            saveCompany(newCompany)
                        }
                    )
                }

                else -> {

                }
            }
        }

    }

}
