/*
 * Shows a modal form in which the user asks for their store credit to be paid out, then posts that
 * request and hands the server's message back to the caller. The caller opens it through the
 * companion's show with a UserEntity, and that entity's action URL is used twice: to load the
 * initial data (credit value, currency, payment types) and to post the finished request. Typed
 * fields, the chosen payment type and the county and city picks all gather in one shared
 * StoreCreditRequest. County and city come back from SelectOptionWithSearchActivity through two
 * result launchers, and the send tap checks the visible fields in a fixed order. The modal
 * window's height is recomputed each time the form's content changes.
 */
package ro.talnelor.evercloud.modules.profile_info

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.MarginLayoutParamsCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import org.json.JSONObject
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.animateTap
import ro.talnelor.evercloud.custom_toolbox.capitalizePhrase
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.getDoubleValue
import ro.talnelor.evercloud.custom_toolbox.getHeightForWidth
import ro.talnelor.evercloud.custom_toolbox.getStringValue
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setPlaceholder
import ro.talnelor.evercloud.custom_toolbox.setupStandardFormTextField
import ro.talnelor.evercloud.custom_toolbox.shake
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.databinding.ActivityRequestStoreCreditBinding
import ro.talnelor.evercloud.logic.base_elements.KeyboardAwareBaseActivity
import ro.talnelor.evercloud.logic.base_elements.ModalActivityListener
import ro.talnelor.evercloud.logic.models.Address
import ro.talnelor.evercloud.logic.models.OptionType
import ro.talnelor.evercloud.logic.models.Price
import ro.talnelor.evercloud.logic.models.StoreCreditRequest
import ro.talnelor.evercloud.logic.models.UserEntity
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.general_views.SelectOptionWithSearchActivity
import ro.talnelor.evercloud.modules.profile_info.view_models.RequestStoreCreditViewModel
import kotlin.math.max
import kotlin.math.min

/**
 * Modal screen built on KeyboardAwareBaseActivity; the base class gets the main view, the text
 * fields and the bottommost view in onCreate, and this class supplies setupViews, setupListeners
 * and setModalHeight.
 */
class RequestStoreCreditActivity: KeyboardAwareBaseActivity(), ModalActivityListener {
    companion object {
        /**
         * Result extra key; it is set only when the send response carries a string "message", so
         * callers must expect it to be absent.
         */
        const val EXTRA_SUCCESS_MESSAGE = "successMessage"
        /**
         * Key under which show stores the Serializable UserEntity; onCreate reads it back under
         * the same key.
         */
        const val EXTRA_USER_ENTITY = "userEntity"

        /**
         * The result of the screen is delivered to resultLauncher's callback, not to this method;
         * the screen opens with a fade-in and fade-out animation pair.
         */
        fun show(context: Context, userEntity: UserEntity, resultLauncher: ActivityResultLauncher<Intent>) {
            val intent = Intent(context, RequestStoreCreditActivity::class.java)
            intent.putExtra(EXTRA_USER_ENTITY, userEntity)
            resultLauncher.launch(
                intent,
                ActivityOptionsCompat.makeCustomAnimation(context, R.anim.fade_in, R.anim.fade_out)
            )
        }
    }

    private lateinit var binding: ActivityRequestStoreCreditBinding

    /**
     * Stays null when the extra is missing or is not a UserEntity; both network methods then show
     * the incomplete-data message and do nothing else.
     */
    private var userEntity: UserEntity? = null

    /**
     * Filled from the "sc_value" key of the initial data and kept at 0.0 when that key is absent;
     * both price texts are built from it.
     */
    private var storeCreditValue: Double = 0.0
    /**
     * Default currency label, replaced by the server's "currency" value when that value reads as a
     * string.
     */
    private var storeCreditCurrency: String = "LEI".capitalizePhrase()
    /**
     * Single request object shared by the pickers, setupFormForTransferType and the send
     * validation; it is posted exactly as it stands when validation passes.
     */
    private var storeCreditRequest: StoreCreditRequest = StoreCreditRequest()
    /**
     * Payment types decoded from the initial data; while it is empty, the payment picker shows a
     * message instead of a dialog.
     */
    private var listPaymentTypes: ArrayList<OptionType> = arrayListOf()

    /**
     * Both launchers are registered in onCreate, because the Activity Result API requires
     * registration before the activity reaches STARTED.
     */
    private lateinit var selectCountyResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var selectCityResultLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        setAsModal()
        binding = ActivityRequestStoreCreditBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The base class receives the main view, a 40dp scroll offset, the text fields and the
        // bottommost view before super.onCreate runs.
        this.setViewMain(binding.viewMain)
        this.scrollContentY = 40.pxFromDp(this)
        this.listTextFields.add(binding.txtName)
        this.listTextFields.add(binding.txtBankAccount)
        this.listTextFields.add(binding.txtBank)
        this.listTextFields.add(binding.txtBankSubsidiary)
        this.setBottommostView(binding.btnSendStoreCreditRequest)

        // On API 33 and later the typed overload is used; older versions use the deprecated
        // untyped call with a safe cast, so an extra of the wrong type also yields null.
        userEntity = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(EXTRA_USER_ENTITY, UserEntity::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra(EXTRA_USER_ENTITY) as? UserEntity
        }

        super.onCreate(savedInstanceState)
        // The callback is created enabled, so every back press, including the ones triggered from
        // code, goes through it.
        this.onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        logAnalyticsScreenView(
            screenName = this.javaClass.simpleName,
            screenClass = this.javaClass.simpleName,
            packageName = "profile_info"
        )

        // The initial load is observed against this activity's lifecycle; its results arrive
        // asynchronously, after the launchers below are registered.
        this.getStoreCreditRequestData()

        selectCountyResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onSelectCountyResponse(result)
        }
        selectCityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onSelectCityResponse(result)
        }
    }

    /**
     * The top bar hides the back arrow and turns the action button into a close icon; the form is
     * first laid out with no payment type chosen.
     */
    override fun setupViews() {
        super.setupViews()
        binding.viewTopBar.viewTopBar.setBackgroundColor(getThemeColor(R.color.white))
        binding.viewTopBar.btnBack.visibility = View.INVISIBLE
        binding.viewTopBar.btnAction.setImageResource(R.drawable.img_close_blue)
        binding.viewTopBar.btnAction.visibility = View.VISIBLE
        binding.viewTopBar.lblTitle.text = getString(R.string.request_credit_payment_title)

        binding.lblRequestStoreCreditMessage.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.btnSelectPaymentMethod.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.btnSelectCounty.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.btnSelectCity.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.chkConfirmBankStoreCreditRequest.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.btnSendStoreCreditRequest.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)

        binding.txtName.setupStandardFormTextField()
        binding.txtBankAccount.setupStandardFormTextField()
        binding.txtBank.setupStandardFormTextField()
        binding.txtBankSubsidiary.setupStandardFormTextField()

        binding.btnSendStoreCreditRequest.background = GradientDrawable().createShape(
            this,
            0,
            getThemeColor(R.color.blue),
            5.0f
        )

        binding.txtName.setPlaceholder(getString(R.string.holder_name), true)
        binding.txtBankAccount.setPlaceholder(getString(R.string.bank_account_articulated), true)
        binding.txtBank.setPlaceholder(getString(R.string.bank), true)
        binding.txtBankSubsidiary.setPlaceholder(getString(R.string.subsidiary), true)

        binding.btnSelectCounty.setPlaceholder(getString(R.string.select_county), true)
        binding.btnSelectCity.setPlaceholder(getString(R.string.select_city), true)

        // Builds the form with no selected method, which also sets the placeholder price texts
        // from the starting value of 0.0 and requests a modal height.
        setupFormForTransferType(null)
    }

    override fun setupListeners() {
        super.setupListeners()

        // Close goes through the back dispatcher, so it finishes the screen with the same
        // animation as the system back gesture.
        binding.viewTopBar.btnAction.setOnSafeClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        binding.btnSelectPaymentMethod.setOnSafeClickListener {
            tapSelectPaymentMethod()
        }
        binding.btnSelectCounty.setOnSafeClickListener {
            tapSelectCounty()
        }
        binding.btnSelectCity.setOnSafeClickListener {
            tapSelectCity()
        }
        binding.btnSendStoreCreditRequest.setOnSafeClickListener {
            tapSendStoreCreditRequest()
        }
    }

    /**
     * Finishes the screen and then replaces the transition with no enter animation and a fade-out
     * exit.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            finish()

            setTransitionAnimation(
                enterAnimationId = R.anim.none,
                exitAnimationId = R.anim.fade_out
            )
        }
    }

    /**
     * Anchors the window to the top at a 10dp offset, with a width equal to the screen width minus
     * 20dp. The height is capped at the screen height minus 80dp; for example, at a density of
     * 2.75 on a 1080px-wide screen, 20dp is 55px, so the width is 1025px.
     */
    override fun setModalHeight() {
        this.window.attributes = this.window.attributes.apply {
            gravity = Gravity.TOP
            y = 10.pxFromDp(this@RequestStoreCreditActivity)
        }
        val targetableWidth = resources.displayMetrics.widthPixels - 20.pxFromDp(this)
        val targetableHeight = resources.displayMetrics.heightPixels - 80.pxFromDp(this)
        // Sets the width once with a zero height, so the window does not show a wrong height
        // before the content has been measured.
        if (this.window.attributes.width != targetableWidth) {
            window.setLayout(targetableWidth, 0)
        }

        // Adds up the heights and top margins of the always-shown rows (top bar, message, name,
        // payment button, send button with both of its margins) plus any optional row that is
        // visible. The label and the checkbox are measured with getHeightForWidth at viewMain's
        // width minus their start and end margins, because the height of their wrapped text
        // depends on that width.
        val getRealViewHeight = {
            var totalHeight: Int = 0

            totalHeight += binding.viewTopBar.viewTopBar.height

            totalHeight += binding.lblRequestStoreCreditMessage.getHeightForWidth(
                width = binding.viewMain.width - ((binding.lblRequestStoreCreditMessage.layoutParams as? ViewGroup.MarginLayoutParams)?.let { MarginLayoutParamsCompat.getMarginStart(it) } ?: 0) - ((binding.lblRequestStoreCreditMessage.layoutParams as? ViewGroup.MarginLayoutParams)?.let { MarginLayoutParamsCompat.getMarginEnd(it) } ?: 0)
            )
            totalHeight += ((binding.lblRequestStoreCreditMessage.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin) ?: 0

            totalHeight += binding.txtName.height
            totalHeight += ((binding.txtName.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin) ?: 0

            totalHeight += binding.btnSelectPaymentMethod.height
            totalHeight += ((binding.btnSelectPaymentMethod.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin) ?: 0

            totalHeight += binding.btnSendStoreCreditRequest.height
            totalHeight += ((binding.btnSendStoreCreditRequest.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin) ?: 0
            totalHeight += ((binding.btnSendStoreCreditRequest.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin) ?: 0

            if (binding.txtBankAccount.visibility == View.VISIBLE) {
                totalHeight += binding.txtBankAccount.height
                totalHeight += ((binding.txtBankAccount.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin) ?: 0
            }
            if (binding.txtBank.visibility == View.VISIBLE) {
                totalHeight += binding.txtBank.height
                // setupFormForTransferType sets txtBank to GONE, so with the current form this
                // branch adds nothing.
                totalHeight += ((binding.txtBank.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin) ?: 0
            }
            if (binding.btnSelectCounty.visibility == View.VISIBLE) {
                totalHeight += binding.btnSelectCounty.height
                totalHeight += ((binding.btnSelectCounty.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin) ?: 0
            }
            if (binding.btnSelectCity.visibility == View.VISIBLE) {
                totalHeight += binding.btnSelectCity.height
                totalHeight += ((binding.btnSelectCity.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin) ?: 0
            }
            if (binding.txtBankSubsidiary.visibility == View.VISIBLE) {
                totalHeight += binding.txtBankSubsidiary.height
                totalHeight += ((binding.txtBankSubsidiary.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin) ?: 0
            }
            if (binding.chkConfirmBankStoreCreditRequest.visibility == View.VISIBLE) {
                totalHeight += binding.chkConfirmBankStoreCreditRequest.getHeightForWidth(
                    width = binding.viewMain.width - ((binding.chkConfirmBankStoreCreditRequest.layoutParams as? ViewGroup.MarginLayoutParams)?.let { MarginLayoutParamsCompat.getMarginStart(it) } ?: 0) - ((binding.chkConfirmBankStoreCreditRequest.layoutParams as? ViewGroup.MarginLayoutParams)?.let { MarginLayoutParamsCompat.getMarginEnd(it) } ?: 0)
                )
                totalHeight += ((binding.chkConfirmBankStoreCreditRequest.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin) ?: 0
            }

            if (binding.viewMain.findViewWithTag<View>("networkErrorView") != null) {
                // When a view tagged networkErrorView is inside viewMain, the height is raised to
                // at least the network error minimum dimension.
                totalHeight = max(totalHeight, resources.getDimensionPixelSize(R.dimen.network_error_view_min_height))
            }

            totalHeight
        }
        // Child heights can be read only after a completed layout; otherwise the calculation waits
        // for the next layout pass. For example, with a sum of 2100px and a cap of 1900px, the
        // window gets 1900px.
        if (ViewCompat.isLaidOut(binding.viewMain) && !binding.viewMain.isLayoutRequested) {
            window.setLayout(targetableWidth, min(targetableHeight, getRealViewHeight()))
        } else {
            binding.viewMain.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself first, so the height is applied once per
                    // setModalHeight call and not on every later layout.
                    v?.removeOnLayoutChangeListener(this)
                    window.setLayout(targetableWidth, min(targetableHeight, getRealViewHeight()))
                }
            })
        }
    }

    /**
     * Stores the chosen type and shows its name, but only when the name is not null. It rebuilds
     * both price texts from the current value and currency, so calling it after the data loads
     * refreshes them. It then recomputes the modal height, because visibility and text may have
     * changed.
     */
    private fun setupFormForTransferType(transferType: OptionType?) {
        storeCreditRequest.paymentMethod = transferType
        transferType?.name?.let { typeName ->
            binding.btnSelectPaymentMethod.text = typeName
        }

        // the complete form is always shown, regardless of the transfer type
        binding.txtBankAccount.visibility = View.VISIBLE
        binding.txtBank.visibility = View.GONE
        binding.btnSelectCounty.visibility = View.VISIBLE
        binding.btnSelectCity.visibility = View.VISIBLE
        binding.txtBankSubsidiary.visibility = View.VISIBLE
        binding.chkConfirmBankStoreCreditRequest.visibility = View.VISIBLE

        // The message reads as the prefix string, a space, the price span of storeCreditValue, a
        // space and the currency, for example a prefix, then 150 rendered by Price.getPriceSpan,
        // then " Lei".
        binding.lblRequestStoreCreditMessage.text = Price.getPriceSpan(
            priceValue = this.storeCreditValue,
            prepend = "${this.getString(R.string.request_store_credit_message)} ",
            append = " ${this.storeCreditCurrency}"
        )

        // Same construction for the checkbox label, with the confirmation end string added after
        // the currency.
        binding.chkConfirmBankStoreCreditRequest.text = Price.getPriceSpan(
            priceValue = this.storeCreditValue,
            prepend = "${this.getString(R.string.store_credit_request_confirmation_start)} ",
            append = " ${this.storeCreditCurrency} ${this.getString(R.string.store_credit_request_confirmation_end)}"
        )

        binding.txtName.imeOptions = EditorInfo.IME_ACTION_NEXT // reset
        this.setModalHeight()
    }

    /**
     * Runs only on RESULT_OK; the selection is read under the "selectedOption" key and converted
     * to text with toString.
     */
    private fun onSelectCountyResponse(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val selectedOptionName: String = result.data?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getSerializableExtra("selectedOption", java.io.Serializable::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    it.getSerializableExtra("selectedOption")
                }
            }.toString()

            // Creates the address on demand, so a county pick still has somewhere to go if the
            // initial load did not create one.
            if (storeCreditRequest.address == null) {
                storeCreditRequest.address = Address()
            }
            storeCreditRequest.address?.county = selectedOptionName
            binding.btnSelectCounty.text = selectedOptionName

            // A new county clears the city, because the city list is filtered by county in
            // tapSelectCity.
            storeCreditRequest.address?.city = null
            binding.btnSelectCity.text = ""
        }
    }

    private fun onSelectCityResponse(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val selectedOptionName: String = result.data?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getSerializableExtra("selectedOption", java.io.Serializable::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    it.getSerializableExtra("selectedOption")
                }
            }.toString()

            // Written through a safe call, so the city is stored only when an address exists, as
            // it does after a county pick or a successful initial load.
            storeCreditRequest.address?.city = selectedOptionName
            binding.btnSelectCity.text = selectedOptionName
        }
    }


    /**
     * Opens a single-choice dialog over the loaded payment types. The preselected row is found by
     * matching the current method's name; when no name matches, indexOfFirst returns -1 and the
     * dialog opens with no row checked.
     */
    private fun tapSelectPaymentMethod() {
        if (listPaymentTypes.isEmpty()) {
            showMessage(
                message = getString(R.string.no_payment_methods_available)
            )
            return
        }

        val builder = AlertDialog.Builder(this, R.style.RadioDialogTheme)
        builder.setTitle(R.string.select_payment_method)

        val listTypesDisplay: Array<String?> = listPaymentTypes.map { type ->
            type.name
        }.toTypedArray()

        val checkedPaymentMethodItem = listPaymentTypes.indexOfFirst {
            it.name == storeCreditRequest.paymentMethod?.name
        }

        // Choosing a row rebuilds the form for that type and closes the dialog immediately,
        // without a confirm button.
        builder.setSingleChoiceItems(listTypesDisplay, checkedPaymentMethodItem) { dialogInterface, index ->
            // process user selection
            setupFormForTransferType(listPaymentTypes[index])
            dialogInterface.dismiss()
        }

        // show modal
        builder.show()
    }

    /**
     * Passes the current county as the preselected option; the pick comes back in
     * onSelectCountyResponse.
     */
    private fun tapSelectCounty() {
        SelectOptionWithSearchActivity.show(
            context = this,
            dataType = SelectOptionWithSearchActivity.Companion.OptionsDataType.COUNTY,
            resultLauncher = selectCountyResultLauncher,
            currentSelectedOption = storeCreditRequest.address?.county,
            isSearchable = true
        )
    }

    private fun tapSelectCity() {
        // City options depend on the county, so without a county the county button shakes and no
        // picker opens.
        if (storeCreditRequest.address?.county == null) {
            binding.btnSelectCounty.shake()
            this.showMessage(getString(R.string.must_first_select_county))
            return
        }

        // filterOption1 carries the chosen county, which scopes the city list to it.
        SelectOptionWithSearchActivity.show(
            context = this,
            dataType = SelectOptionWithSearchActivity.Companion.OptionsDataType.CITY,
            resultLauncher = selectCityResultLauncher,
            currentSelectedOption = storeCreditRequest.address?.city,
            isSearchable = true,
            filterOption1 = storeCreditRequest.address?.county
        )
    }

    /**
     * Checks the name, payment method, bank account, county, city, subsidiary and confirmation, in
     * that order. It stops at the first failure by shaking that view and showing a message. Values
     * that pass are written into storeCreditRequest as it goes, so fields checked before a failure
     * are already updated.
     */
    private fun tapSendStoreCreditRequest() {
        binding.btnSendStoreCreditRequest.animateTap()

        val actualName = binding.txtName.text.toString().trim()
        if (actualName.isEmpty()) {
            binding.txtName.shake()
            this.showMessage(getString(R.string.must_fill_in_last_name_and_first_name))
            return
        }
        storeCreditRequest.customerName = actualName

        if (storeCreditRequest.paymentMethod == null) {
            binding.btnSelectPaymentMethod.shake()
            this.showMessage(getString(R.string.must_select_payment_method))
            return
        }

        // A hidden bank account field clears the stored value to null instead of leaving an older
        // one in the request.
        if (binding.txtBankAccount.visibility == View.VISIBLE) {
            val actualBankAccount = binding.txtBankAccount.text.toString().trim()
            if (actualBankAccount.isEmpty()) {
                binding.txtBankAccount.shake()
                this.showMessage(getString(R.string.must_fill_in_bank_account))
                return
            }
            storeCreditRequest.bankAccount = actualBankAccount
        } else {
            storeCreditRequest.bankAccount = null
        }

        if (binding.btnSelectCounty.visibility == View.VISIBLE && storeCreditRequest.address?.county == null) {
            binding.btnSelectCounty.shake()
            this.showMessage(getString(R.string.must_select_county))
            return
        }

        if (binding.btnSelectCity.visibility == View.VISIBLE && storeCreditRequest.address?.city == null) {
            binding.btnSelectCity.shake()
            this.showMessage(getString(R.string.must_select_city))
            return
        }

        // Same rule for the subsidiary: it must not be blank when visible and is set to null when
        // hidden.
        if (binding.txtBankSubsidiary.visibility == View.VISIBLE) {
            val actualBankSubsidiary = binding.txtBankSubsidiary.text.toString().trim()
            if (actualBankSubsidiary.isEmpty()) {
                binding.txtBankSubsidiary.shake()
                this.showMessage(getString(R.string.must_fill_in_bank_subsidiary))
                return
            }
            storeCreditRequest.bankSubsidiary = actualBankSubsidiary
        } else {
            storeCreditRequest.bankSubsidiary = null
        }

        // The confirmation is required only while the checkbox is visible.
        if (binding.chkConfirmBankStoreCreditRequest.visibility == View.VISIBLE && !binding.chkConfirmBankStoreCreditRequest.isChecked) {
            binding.chkConfirmBankStoreCreditRequest.shake()
            this.showMessage(getString(R.string.must_confirm_filled_in_fields))
            return
        }

        this.sendStoreCreditRequest()
    }

    /**
     * Loads the value, currency and payment types for the URL in userEntity's action, and is also
     * passed as the retry callback on error. The view model is scoped to this activity, so
     * repeated calls reuse one instance. LOADING disables interaction, and SUCCESS or ERROR
     * enables it again.
     */
    fun getStoreCreditRequestData() {
        val url = userEntity?.action?.url
        if (url == null) {
            this.showMessage(getString(R.string.incomplete_data))
            return
        }

        // Makes sure an address exists before any county or city pick is stored.
        if (storeCreditRequest.address == null) {
            storeCreditRequest.address = Address()
        }

        val viewModel: RequestStoreCreditViewModel = ViewModelProvider(this, CustomViewModelProviderFactory(appDelegate)).get(RequestStoreCreditViewModel::class.java)
        val request = viewModel.getRequestStoreCreditInitialData(url)
        request.observe(this) { result ->
            when (result.status) {
                Status.SUCCESS -> {
                    this.setUserInteraction(true, true)

                    result.data?.let { returnedData ->
                        this.storeCreditCurrency = "LEI".capitalizePhrase()
                        if (returnedData.containsKey("currency")) {
                            returnedData["currency"].getStringValue()?.let { returnedCurrency ->
                                storeCreditCurrency = returnedCurrency
                            }
                        }

                        if (returnedData.containsKey("sc_value")) {
                            storeCreditValue = returnedData["sc_value"]?.getDoubleValue() ?: 0.0
                        }

                        // "type" is expected to be a list of maps. Each map is turned into a
                        // JSONObject and decoded into an OptionType with Moshi, and entries that
                        // fail to decode are skipped.
                        if (returnedData.containsKey("type")) {
                            (returnedData["type"] as? ArrayList<*>)?.let { returnedTypesUnchecked ->
                                @Suppress("UNCHECKED_CAST")
                                val returnedTypes = returnedTypesUnchecked as? ArrayList<Map<*, *>> ?: arrayListOf()

                                val returnedTypesFinal: ArrayList<OptionType> = arrayListOf()
                                returnedTypes.forEach {
                                    val jsonType = JSONObject(it)
                                    val moshi: Moshi = Moshi.Builder().build()
                                    val jsonAdapter: JsonAdapter<OptionType> = moshi.adapter(OptionType::class.java)
                                    try {
                                        jsonAdapter.fromJson("$jsonType")
                                    } catch (e: Exception) {
                                        null
                                    }?.let { decodedType ->
                                        returnedTypesFinal.add(decodedType)
                                    }
                                }

                                // Decoded types are appended to the list, not written over it.
                                listPaymentTypes.addAll(returnedTypesFinal)
                            }
                        }
                    }

                    // When at least one type is available, the first one is preselected and the
                    // form is rebuilt; otherwise the form is rebuilt with no method. Either way,
                    // the price texts pick up the loaded value and currency.
                    if (listPaymentTypes.isNotEmpty()) { // always assign the first found type
                        // preselect type
                        val firstType = listPaymentTypes.first()
                        this.setupFormForTransferType(firstType)
                        storeCreditRequest.paymentMethod = firstType
                    } else {
                        this.setupFormForTransferType(null)
                    }
                }
                Status.ERROR -> {
                    this.setUserInteraction(true, true)
                    // The error handler receives this method as its retry action.
                    this.processAPIResponseError(
                        result,
                        this::getStoreCreditRequestData
                    )
                }
                Status.LOADING -> {
                    this.setUserInteraction(false, false)
                }
                else -> {}
            }
        }
    }

    /**
     * Posts storeCreditRequest to the same action URL. On success it returns RESULT_OK, with the
     * server's "message" string when one is present. It closes through the back dispatcher, so the
     * fade-out exit is used. On error it passes itself as the retry action.
     */
    fun sendStoreCreditRequest() {
        val url = userEntity?.action?.url
        if (url == null) {
            this.showMessage(getString(R.string.incomplete_data))
            return
        }

        val viewModel: RequestStoreCreditViewModel = ViewModelProvider(this, CustomViewModelProviderFactory(appDelegate)).get(RequestStoreCreditViewModel::class.java)
        val request = viewModel.requestStoreCreditPayment(url, storeCreditRequest)
        request.observe(this) { result ->
            when (result.status) {
                Status.SUCCESS -> {
                    this.setUserInteraction(true, true)

                    val dataIntent = Intent()
                    result.data?.takeIf { it.containsKey("message") }?.get("message")?.let {
                        it.getStringValue()
                    }?.let { extractedString ->
                        dataIntent.putExtra(EXTRA_SUCCESS_MESSAGE, extractedString)
                    }
                    // The result is set before the back press finishes the screen, so the caller's
                    // launcher receives RESULT_OK and the intent.
                    setResult(Activity.RESULT_OK, dataIntent)
                    onBackPressedDispatcher.onBackPressed()
                }
                Status.ERROR -> {
                    this.setUserInteraction(true, true)
                    this.processAPIResponseError(
                        result,
                        this::sendStoreCreditRequest
                    )
                }
                Status.LOADING -> {
                    this.setUserInteraction(false, false)
                }
                else -> {}
            }
        }
    }
}
