/*
 * Drives the first checkout step, where the buyer confirms personal data, picks individual or
 * legal-person billing, picks a company and a payment method, and opts into store credit. On
 * resume it loads the implicit order data through the view model. That data fills the address,
 * company and entity-type lists and the order, then starts the payment-method, store-credit and
 * user-data requests for the chosen billing type. Each pick is written to the shopping cart on the
 * server before the local selection flags and the order are updated. Radio buttons are rebuilt
 * from the lists each time, and each button's tag holds its index in its list. The
 * shouldReloadOrderData flag stops the next onResume from reloading and wiping the picks after a
 * child activity or popup returns.
 */
package ro.talnelor.evercloud.modules.order_details

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import org.json.JSONObject
import org.matomo.sdk.extra.TrackHelper
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.animateTap
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.getDoubleValue
import ro.talnelor.evercloud.custom_toolbox.getStringValue
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setTextColor
import ro.talnelor.evercloud.databinding.FragmentOrderDetailsFirstStepBinding
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Address
import ro.talnelor.evercloud.logic.models.Company
import ro.talnelor.evercloud.logic.models.Order
import ro.talnelor.evercloud.logic.models.PaymentMethod
import ro.talnelor.evercloud.logic.models.Price
import ro.talnelor.evercloud.logic.models.SaleGift
import ro.talnelor.evercloud.logic.models.UserEntityType
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.general_views.CustomPopupActivity
import ro.talnelor.evercloud.modules.order_details.view_models.OrderDetailsFirstStepFragmentViewModel
import ro.talnelor.evercloud.modules.profile_info.AddCompanyActivity

class OrderDetailsFirstStepFragment : BaseFragment(), OrderDetailsSecondStepFragmentListener {
	/**
	 * Backing field for the view binding; it is non-null only between onCreateView and
	 * onDestroyView, so every view access below goes through safe calls.
	 */
	private var _binding: FragmentOrderDetailsFirstStepBinding? = null
	private val binding get() = _binding
	private var order: Order? = null
	/**
	 * Gifts are not used on this step; they are passed on unchanged to the second step in
	 * tapContinue.
	 */
	private var listAvailableGifts: ArrayList<SaleGift>? = null
	/**
	 * Store credit available for the current billing choice; 0.0 hides the checkbox in
	 * setDisplayedViews, and it is reset to 0.0 whenever the billing type changes or a reload
	 * starts.
	 */
	private var storeCredit: Double = 0.0
	private var orderDetailsFirstStepFragmentListener: OrderDetailsFirstStepFragmentListener? = null
	/**
	 * True means the next onResume reloads the implicit order data. It is set to false before
	 * opening a child screen or popup whose return should keep the current picks, and onResume
	 * sets it back to true once it has run.
	 */
	private var shouldReloadOrderData = true
	/**
	 * The lists below are cleared and refilled in place by the network callbacks; setCompanies and
	 * setPaymentMethods build radio buttons whose tags are indexes into these lists, so a button's
	 * tag is valid only until its list is next replaced.
	 */
	private val listUserEntityTypes = arrayListOf<UserEntityType>()
	private val listCompanies = arrayListOf<Company>()
	private val listAddresses = arrayListOf<Address>()
	private val listPaymentMethods = arrayListOf<PaymentMethod>()

	private lateinit var editPersonalDataResultLauncher: ActivityResultLauncher<Intent>
	private lateinit var showMoreCompaniesResultLauncher: ActivityResultLauncher<Intent>
	private lateinit var addCompanyResultLauncher: ActivityResultLauncher<Intent>

	companion object {
		// Builds the fragment with the order, gifts and listener set directly on the new
		// instance's fields rather than through fragment arguments.
		fun newInstance(order: Order, listAvailableGifts: ArrayList<SaleGift>?, listener: OrderDetailsFirstStepFragmentListener): OrderDetailsFirstStepFragment {
			val fragment = OrderDetailsFirstStepFragment()
			fragment.orderDetailsFirstStepFragmentListener = listener
			fragment.order = order
			fragment.listAvailableGifts = listAvailableGifts
			return fragment
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Each time the fragment is created it logs a screen view, a checkout_progress event with
		// checkout_step 1, and the matching Matomo event with the checkout step dimension set to
		// "1".
		logAnalyticsScreenView(this::class.java.simpleName, this::class.java.simpleName, "order_details")
		val appDelegate = getAppDelegate()

		val bundle = Bundle()
		bundle.putInt("checkout_step", 1)
		appDelegate?.logAnalyticsEvent("checkout_progress", bundle)

		TrackHelper.track().dimension(Constants.MATOMO_CHECKOUT_STEP, "1").event("Ecommerce", "checkout_progress").name("checkout_progress").with(appDelegate?.tracker)

		// Result launchers are registered here because the Activity Result API requires
		// registration before the fragment reaches the started state; doing it in a click handler
		// would throw.
		editPersonalDataResultLauncher =
			registerForActivityResult(ActivityResultContracts.StartActivityForResult()
			) { result ->
				onEditPersonalDataResult(result)
			}

		showMoreCompaniesResultLauncher =
			registerForActivityResult(ActivityResultContracts.StartActivityForResult()
			) { result ->
				onSelectCompanyResponse(result)
			}

		addCompanyResultLauncher =
			registerForActivityResult(ActivityResultContracts.StartActivityForResult()
			) {
				// The add-company result is ignored; whatever the outcome, the company list is
				// fetched again so a newly added company shows up.
				onAddCompanyResult()
			}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		inflater.inflate(R.layout.fragment_order_details_first_step, container, false)
		_binding = FragmentOrderDetailsFirstStepBinding.inflate(inflater, container, false)
		return binding?.root!!
	}

	override fun onDestroyView() {
		super.onDestroyView()
		_binding = null
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		// viewMain is assigned before calling the base implementation, so it is already set while
		// that call runs.
		viewMain = binding?.viewMain
		super.onViewCreated(view, savedInstanceState)
	}

	override fun onResume() {
		displayLogMessage(this, "onResume")

		super.onResume()

		val preferencesDataAccess = PreferencesDataAccess(context)
		// An unregistered user cannot go through checkout, so the screen is left at once and
		// nothing is loaded.
		if (!preferencesDataAccess.isUserRegistered())
			return tapBack()

		if (shouldReloadOrderData) {
			// A full reload resets the first-open flag and refetches the order data. The views are
			// redrawn right away from the current lists and redrawn again when the requests
			// finish.
			isFirstTimeOpen = true
			getImplicitOrderData()
		}

		setUserData()
		setDisplayedViews()

		// Re-arms the reload for the next resume; tap handlers that open other screens clear it
		// again just before leaving.
		shouldReloadOrderData = true
	}

	override fun setupViews() {
		super.setupViews()

		binding?.viewTopBar?.lblTitle?.text = getString(R.string.order_details)

		context?.let {
			// The blue continue button is drawn as a shape with radius 5.0f, and the
			// pull-to-refresh spinner cycles blue and dark blue on white.
			binding?.btnContinue?.background = GradientDrawable().createShape(context, 0, getThemeColor(it, R.color.blue), 5.0f)
			binding?.swipeRefreshOrderDetails?.setColorSchemeColors(getThemeColor(it, R.color.blue), getThemeColor(it, R.color.dark_blue))
			binding?.swipeRefreshOrderDetails?.setProgressBackgroundColorSchemeColor(getThemeColor(it, R.color.white))
		}
		binding?.viewPersonalData?.elevation = 4.0f
		binding?.viewBillingType?.elevation = 4.0f
		binding?.viewSelectCompany?.elevation = 4.0f
		binding?.btnAddCompany?.elevation = 4.0f
		binding?.viewPaymentMethods?.elevation = 4.0f
		binding?.checkUseStoreCredit?.elevation = 4.0f
	}

	override fun setupListeners() {
		super.setupListeners()

		binding?.btnEditPersonalData?.setOnClickListener {
			tapEditUserData()
		}

		// Only buttons present in the layout at this point get listeners here. Buttons that
		// setPaymentMethods and setCompanies build later attach their own click listeners.
		binding?.radioGroupBillingType?.children?.forEach { view ->
			if (view is RadioButton) {
				view.setOnClickListener {
					tapSelectBillingType(view)
				}
			}
		}
		binding?.radioGroupPaymentMethods?.children?.forEach { view ->
			if (view is RadioButton) {
				view.setOnClickListener {
					tapSelectPaymentMethod(view)
				}
			}
		}
		binding?.radioGroupCompanies?.children?.forEach { view ->
			if (view is RadioButton) {
				view.setOnClickListener {
					tapSelectCompany(view)
				}
			}
		}
		binding?.viewShowMoreCompanies?.setOnClickListener {
			tapShowMoreCompanies()
		}
		binding?.btnAddCompany?.setOnClickListener {
			tapAddCompany()
		}
		binding?.btnContinue?.setOnClickListener {
			tapContinue()
		}
		binding?.swipeRefreshOrderDetails?.setOnRefreshListener {
			handleRefresh()
		}
	}

	/**
	 * Pull-to-refresh only reloads the company list, which matters only for legal persons; for any
	 * other billing type the spinner is just stopped.
	 */
	private fun handleRefresh() {
		if (order?.userEntityType?.isLegalPerson() == true)
			getUserData()
		else
			binding?.swipeRefreshOrderDetails?.isRefreshing = false
	}

	/**
	 * Any API, offline or timeout error shown through these hooks leaves the step instead of
	 * showing an error view.
	 */
	override fun showAPIResponseErrorView(customMessage: String?) {
		tapBack()
	}

	override fun showOfflineNetworkErrorView(customMessage: String?) {
		tapBack()
	}

	override fun showTimedOutRequestErrorView(customMessage: String?) {
		tapBack()
	}

	/**
	 * Redraws the whole step from the current state. Company rows are shown only when the
	 * individual radio is not checked, the payment buttons are rebuilt, and the store credit
	 * checkbox appears only when storeCredit is above zero, checked if the order already asked to
	 * use it.
	 */
	private fun setDisplayedViews() {
		setUserData()

		if (binding?.radioBtnIndividual?.isChecked == true) {
			binding?.viewSelectCompany?.visibility = View.GONE
			binding?.btnAddCompany?.visibility = View.GONE
		} else {
			binding?.viewSelectCompany?.visibility = View.VISIBLE
			binding?.btnAddCompany?.visibility = View.VISIBLE
			setCompanies()
		}
		setPaymentMethods()

		if (storeCredit > 0.0) {
			binding?.checkUseStoreCredit?.visibility = View.VISIBLE
			// For example, with storeCredit 50.0 the checkbox text is the localized "use store
			// credit" prefix, a space, the span Price.getPriceSpan builds for 50.0, then " LEI".
			binding?.checkUseStoreCredit?.text = Price.getPriceSpan(storeCredit, prepend = getString(R.string.use_store_credit_with_value_of) + " ", append = " LEI")
			binding?.checkUseStoreCredit?.isChecked = (order?.shouldUseStoreCredit == true)
		} else
			binding?.checkUseStoreCredit?.visibility = View.GONE
	}

	/**
	 * Builds the personal data summary as three lines: name, email and phone. Each line is styled
	 * separately by getUserDataSpanFor.
	 */
	private fun setUserData() {
		val strBuilder = SpannableStringBuilder()

		strBuilder.append(getUserDataSpanFor(additionalTitle = null, order?.fullName, incompleteDefaultStr = getString(R.string.uncompleted_name)))
		strBuilder.appendLine()
		strBuilder.append(getUserDataSpanFor(additionalTitle = "${getString(R.string.email)}: ", order?.email, incompleteDefaultStr = getString(R.string.uncompleted_email)))
		strBuilder.appendLine()
		strBuilder.append(getUserDataSpanFor(additionalTitle = "${getString(R.string.phone)}: ", order?.phone, incompleteDefaultStr = getString(R.string.uncompleted_phone_number)))

		binding?.lblPersonalData?.text = strBuilder
	}

	private fun getUserDataSpanFor(additionalTitle: String? = null, string: String?, incompleteDefaultStr: String): SpannableString {
		val spanStr = SpannableString(if (string != null) String.format("%s%s", (additionalTitle ?: ""), string) else incompleteDefaultStr)

		spanStr.setPersonalizedFont(context, size = FontSize.MediumBig, font = (if (string != null && additionalTitle == null) PersonalizedFont.PT_SANS_BOLD else PersonalizedFont.PT_SANS_REGULAR))
		context?.let {
			spanStr.setTextColor(getThemeColor(it, (if (string != null) R.color.smooth_black else R.color.accent_grey)))
		}

		return spanStr
	}

	/**
	 * Rebuilds the payment method radio buttons from listPaymentMethods. If no method is marked
	 * selected, the first button is tapped in code, which saves that method to the cart. With no
	 * methods the order's payment method is cleared.
	 */
	private fun setPaymentMethods() {
		val selectedRadioButton: RadioButton?
		var shouldSelectFirst = false
		binding?.radioGroupPaymentMethods?.removeAllViews()

		if (listPaymentMethods.size == 0) {
			order?.paymentMethod = null
		} else {
			// mapIndexedNotNull keeps only the button built for index 0, so firstOrNull yields the
			// first button or null, while every button is added to the group as a side effect. For
			// example, with three unselected methods the result is the button tagged 0.
			selectedRadioButton = listPaymentMethods.mapIndexedNotNull { i, paymentMethod ->
				if (paymentMethod.isSelected == true) {
					// If several methods are flagged selected, the last one flagged ends up on the
					// order, although every flagged button is checked.
					order?.paymentMethod = paymentMethod
					shouldSelectFirst = true
				}

				val name = SpannableStringBuilder(paymentMethod.name ?: " - ")
				name.setPersonalizedFont(context, size = FontSize.MediumBig, font = PersonalizedFont.PT_SANS_REGULAR)
				context?.let {
					name.setTextColor(getThemeColor(it, R.color.smooth_black))
				}
				// The details go on a second line in a smaller grey font below the method name.
				val details = SpannableString("\n" + (paymentMethod.details ?: ""))
				details.setPersonalizedFont(context, size = FontSize.SmallMedium, font = PersonalizedFont.PT_SANS_REGULAR)
				context?.let {
					details.setTextColor(getThemeColor(it, R.color.dark_grey))
				}
				name.append(details)

				val radioBtn = RadioButton(context)
				radioBtn.id = View.generateViewId()
				// The tag is the method's index in listPaymentMethods; tapSelectPaymentMethod
				// reads it back to find the method.
				radioBtn.tag = i
				radioBtn.text = name
				radioBtn.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
				radioBtn.setPersonalizedFont(personalizedFont = PersonalizedFont.PT_SANS_REGULAR, fontSize = FontSize.MediumBig)
				context?.let {
					radioBtn.setTextColor(getThemeColor(it, R.color.smooth_black))
				}
				radioBtn.setPadding(pxFromDp(25, context), 0, pxFromDp(10, context), 0)
				radioBtn.setButtonDrawable(R.drawable.radio_button)
				radioBtn.isChecked = (paymentMethod.isSelected == true)
				radioBtn.setOnClickListener {
					tapSelectPaymentMethod(radioBtn)
				}
				radioBtn.minHeight = pxFromDp(20, context)
				radioBtn.gravity = Gravity.START or Gravity.CENTER_VERTICAL
				val layoutParams = RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
				// Only buttons after the first get a 15dp top gap, so the list starts flush with
				// the group.
				if (i > 0)
					layoutParams.topMargin = pxFromDp(15, context)
				radioBtn.layoutParams = layoutParams

				binding?.radioGroupPaymentMethods?.addView(radioBtn)
				return@mapIndexedNotNull if (i == 0) radioBtn else null
			}.firstOrNull()

			// Selecting the first button sends it to the server through tapSelectPaymentMethod, so
			// a fresh list always ends with one method chosen unless the cart id is missing or the
			// request fails.
			if (!shouldSelectFirst && (selectedRadioButton != null)) {
				displayLogMessage(this, "First button id ${selectedRadioButton.id}")
				tapSelectPaymentMethod(selectedRadioButton)
			}
		}
	}

	/**
	 * Rebuilds the company radio buttons; at most the first three companies get buttons, and the
	 * rest are reached through the "show more" row. An empty list clears the order's company and
	 * hides the section.
	 */
	private fun setCompanies() {
		binding?.radioGroupCompanies?.removeAllViews()

		if (listCompanies.size == 0) {
			order?.company = null
			binding?.viewSelectCompany?.visibility = View.GONE
		} else {
			binding?.viewSelectCompany?.visibility = View.VISIBLE

			listCompanies.forEachIndexed { i, company ->
				if (i < 3) {
					val name = SpannableString(company.name ?: " - ")
					name.setPersonalizedFont(context, size = FontSize.MediumBig, font = PersonalizedFont.PT_SANS_REGULAR)
					context?.let {
						name.setTextColor(getThemeColor(it, R.color.smooth_black))
					}

					val radioBtn = RadioButton(context)
					radioBtn.id = View.generateViewId()
					radioBtn.tag = i
					radioBtn.text = name
					radioBtn.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
					radioBtn.setPersonalizedFont(personalizedFont = PersonalizedFont.PT_SANS_REGULAR, fontSize = FontSize.MediumBig)
					context?.let {
						radioBtn.setTextColor(getThemeColor(it, R.color.smooth_black))
					}
					radioBtn.setPadding(pxFromDp(25, context), 0, pxFromDp(10, context), 0)
					radioBtn.setButtonDrawable(R.drawable.radio_button)

					// Checked state comes from the order's company id, not from the company's
					// isSelected flag.
					radioBtn.isChecked = (order?.company?.id == company.id)

					radioBtn.setOnClickListener {
						tapSelectCompany(radioBtn)
					}
					radioBtn.minHeight = pxFromDp(20, context)
					radioBtn.gravity = Gravity.START or Gravity.CENTER_VERTICAL
					val layoutParams = RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
					if (i > 0)
						layoutParams.topMargin = pxFromDp(15, context)

					radioBtn.layoutParams = layoutParams

					binding?.radioGroupCompanies?.addView(radioBtn)
				}
			}

			// With three or fewer companies there is nothing more to show, so the "show more" row
			// is hidden and the group gets a 20dp bottom margin. With four or more, for example
			// five, three buttons are shown, the row appears and the margin is 0 so the row sits
			// right under them.
			if (listCompanies.size < 4) {
				binding?.viewShowMoreCompanies?.visibility = View.GONE
				val layoutParams = (binding?.radioGroupCompanies?.layoutParams as? ConstraintLayout.LayoutParams)
				if (layoutParams != null) {
					layoutParams.bottomMargin = pxFromDp(20, context)
					binding?.radioGroupCompanies?.layoutParams = layoutParams
				}
			} else {
				binding?.viewShowMoreCompanies?.visibility = View.VISIBLE
				val layoutParams = (binding?.radioGroupCompanies?.layoutParams as? ConstraintLayout.LayoutParams)
				if (layoutParams != null) {
					layoutParams.bottomMargin = 0
					binding?.radioGroupCompanies?.layoutParams = layoutParams
				}
			}
		}
	}


	/**
	 * Clears the payment choice on the order, on every list entry and on every button. It runs
	 * when saving the choice to the cart fails or cannot start.
	 */
	private fun resetSelectedPaymentMethod() {
		order?.paymentMethod = null
		listPaymentMethods.forEach { paymentMethod ->
			paymentMethod.isSelected = false
		}
		binding?.radioGroupPaymentMethods?.children?.forEach { view ->
			if (view is RadioButton) {
				view.isChecked = false
			}
		}
	}

	/**
	 * Clears the company choice on the order and on the buttons. Only the first company flagged
	 * selected in the list is unflagged.
	 */
	private fun resetSelectedCompany() {
		order?.company = null
		listCompanies.firstOrNull { it.isSelected == true }?.isSelected = false

		binding?.radioGroupCompanies?.children?.forEach { view ->
			if (view is RadioButton) {
				view.isChecked = false
			}
		}
	}

	/**
	 * Copies back the fields the edit screen returned, keeping the old value for any extra that is
	 * absent, then redraws the summary.
	 */
	private fun onEditPersonalDataResult(result: ActivityResult) {
		if (result.resultCode == Activity.RESULT_OK) {
			val data: Intent? = result.data
			order?.fullName = data?.getStringExtra("full_name") ?: order?.fullName
			order?.email = data?.getStringExtra("email") ?: order?.email
			order?.phone = data?.getStringExtra("phone") ?: order?.phone

			setUserData()
		}
	}

	/**
	 * Handles the full company list returned by the listing screen under "options_list". The
	 * company flagged selected there is moved to index 0 so setCompanies shows it, is set on the
	 * order, and is saved to the cart.
	 */
	private fun onSelectCompanyResponse(result: ActivityResult) {
		if (result.resultCode == Activity.RESULT_OK) {
			val data = result.data
			if (data != null) {
				val list: ArrayList<Company>? =
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
						// From API 33 the typed getSerializableExtra overload is used, and older
						// versions fall back to the deprecated untyped one; both results are cast
						// unchecked to a company list.
						data.getSerializableExtra("options_list", ArrayList::class.java) as? ArrayList<Company>
					} else {
						@Suppress("DEPRECATION")
						data.getSerializableExtra("options_list") as? ArrayList<Company>
					}

				if (list != null) {
					listCompanies.clear()
					listCompanies.addAll(list)

					val newSelectedCompany = listCompanies.firstOrNull { it.isSelected == true }
					if (newSelectedCompany != null) {
						listCompanies.remove(newSelectedCompany)
						listCompanies.add(0, newSelectedCompany)
						order?.company = newSelectedCompany
						setSelectedCompany(order?.company?.id)
					}
					setCompanies()
				}
			}
		}
	}

	private fun onAddCompanyResult() {
		getUserData()
	}

	override fun onBackPressed(): Boolean {
		tapBack()
		return true
	}

	override fun tapBack() {
		// The listener receives the order before the store credit fields below are written.
		order?.let { orderDetailsFirstStepFragmentListener?.setUpdatedOrder(it) }

		// Store credit is kept on the order only when the checkbox is both visible and checked;
		// otherwise the flag and amount are cleared before leaving.
		if ((binding?.checkUseStoreCredit?.visibility == View.VISIBLE) && (binding?.checkUseStoreCredit?.isChecked == true)) {
			order?.shouldUseStoreCredit = true
			order?.availableStoreCredit = storeCredit
			super.tapBack()
			return
		}

		order?.shouldUseStoreCredit = false
		order?.availableStoreCredit = null
		super.tapBack()
	}

	private fun tapEditUserData() {
		// Returning from the edit screen must not reload the order, or the edited values would be
		// replaced by the reload.
		shouldReloadOrderData = false
		context?.let {
			EditPersonalDataActivity.show(context = it, fullName = order?.fullName, email = order?.email, phoneNumber = order?.phone, resultLauncher = editPersonalDataResultLauncher)
		}
	}


	/**
	 * Switching billing type drops any store credit, since credit is fetched for the new type. The
	 * chosen type is 1 for legal person, 0 for individual and -1 for any other button, and it
	 * drives the payment method request.
	 */
	private fun tapSelectBillingType(radioBtn: RadioButton) {
		storeCredit = 0.0
		order?.shouldUseStoreCredit = false
		order?.availableStoreCredit = null

		var userEntityType = -1

		if (radioBtn == binding?.radioBtnLegalPerson) {
			order?.userEntityType = UserEntityType("Persoana juridica")
			userEntityType = 1

			// For a legal person, credit is tied to the company's cui, so it is fetched only once
			// a company is chosen.
			if (order?.company != null)
				getStoreCredit()
		}

		if (radioBtn == binding?.radioBtnIndividual) {
			order?.userEntityType = UserEntityType("Persoana fizica")
			userEntityType = 0
			getStoreCredit()
			// An individual cannot keep a company, so the cart's company is cleared on the server.
			if (order?.company != null) {
				setSelectedCompany(null)
			}
		}

		getPaymentMethods(userEntityType)
	}

	/**
	 * Checks the tapped button, then saves the method at the button's tag index to the cart. Any
	 * existing delivery method is reset on the server, since it was chosen under the old payment
	 * method.
	 */
	private fun tapSelectPaymentMethod(radioButtonSelectedPaymentMethod: RadioButton) {
		displayLogMessage(this, "tapSelectPaymentMethod")
		radioButtonSelectedPaymentMethod.isChecked = true

		// A button with no integer tag stops here after being checked, so no save or delivery
		// reset happens.
		val selectedPaymentMethodIndex = radioButtonSelectedPaymentMethod.tag as? Int ?: return
		displayLogMessage(this, "selectedPaymentMethodIndex $selectedPaymentMethodIndex")
		if (listPaymentMethods.size > selectedPaymentMethodIndex) {
			val paymentMethod = listPaymentMethods[selectedPaymentMethodIndex]
			setSelectedPaymentMethod(paymentMethod.id)
		}
		if (order?.deliveryMethod != null)
			resetDeliveryMethod()
	}

	/**
	 * Takes the company at the button's tag index, flags only that company in the list, and saves
	 * it to the cart. If no company ends up on the order, the selection is cleared instead.
	 */
	private fun tapSelectCompany(radioSelectedCompany: RadioButton) {
		radioSelectedCompany.isChecked = true

		val selectedCompanyIndex = radioSelectedCompany.tag as? Int ?: return
		if (listCompanies.size > selectedCompanyIndex) {
			order?.company = listCompanies[selectedCompanyIndex]
		}
		listCompanies.forEach { company ->
			company.isSelected = (order?.company?.id == company.id) // Remove selection from all companies except the newly selected one.
		}
		val selectedId = order?.company?.id
		if (selectedId != null) {
			setSelectedCompany(selectedId)
		} else {
			resetSelectedCompany()
		}
	}

	/**
	 * The listing screen receives the list with only the current company flagged, and on return
	 * onSelectCompanyResponse reads that flag back.
	 */
	private fun tapShowMoreCompanies() {
		shouldReloadOrderData = false
		listCompanies.forEach { company ->
			company.isSelected = (company.id == order?.company?.id) // Be sure only the currently selected company is highlighted in the list
		}

		context?.let {
			DataListingModalActivity.showCompaniesListing(context = it, listOptions = listCompanies, resultLauncher = showMoreCompaniesResultLauncher)
		}
	}

	/**
	 * Opens the add-company screen with no company id; on return the company list is refetched.
	 */
	private fun tapAddCompany() {
		shouldReloadOrderData = false
		context?.let {
			AddCompanyActivity.show(context = it, companyId = null, resultLauncher = addCompanyResultLauncher)
		}
	}

	/**
	 * Validates in a fixed order and shows a toast for the first failure: full name, email, phone,
	 * company for a legal person, billing type, then payment method. Only when all pass does it
	 * settle store credit and push the second step.
	 */
	private fun tapContinue() {
		binding?.btnContinue?.let { animateTap(it) }

		if (order?.fullName.isNullOrEmpty()) {
			return showToastMessage(getString(R.string.must_fill_in_full_name))
		}
		if (order?.email.isNullOrEmpty()) {
			return showToastMessage(getString(R.string.must_fill_in_email))
		}
		if (order?.phone.isNullOrEmpty()) {
			return showToastMessage(getString(R.string.must_fill_in_phone_number))
		}

		// The billing type is taken from the radio buttons at the moment of tapping, overriding
		// any type set earlier by the data load.
		order?.userEntityType = if (binding?.radioBtnIndividual?.isChecked == true) UserEntityType("Persoana fizica") else if (binding?.radioBtnLegalPerson?.isChecked == true) UserEntityType("Persoana juridica") else null

		if ((binding?.radioBtnLegalPerson?.isChecked == true) && (order?.company == null))
			return showToastMessage(getString(R.string.must_select_company_before_continuing_to_next_step))
		if (order?.userEntityType == null)
			return showToastMessage(getString(R.string.must_select_individual_type_before_continuing_to_next_step))
		if (order?.paymentMethod == null)
			return showToastMessage(getString(R.string.must_select_payment_method_before_continuing_to_next_step))

		if ((binding?.checkUseStoreCredit?.visibility == View.VISIBLE) && (binding?.checkUseStoreCredit?.isChecked == true)) {
			order?.shouldUseStoreCredit = true
			order?.availableStoreCredit = storeCredit
		} else {
			order?.shouldUseStoreCredit = false
			order?.availableStoreCredit = null
		}

		// Returning from the second step must keep the current picks, so the reload on the next
		// resume is skipped.
		shouldReloadOrderData = false
		order?.let {
			// The second step gets this fragment as its listener, which is how setUpdatedOrder,
			// setNewPaymentMethods and reloadUserCompanies are called back.
			pushFragment(
				OrderDetailsSecondStepFragment.newInstance(
					order = it,
					listAddresses = listAddresses,
					listAvailableGifts = listAvailableGifts,
					listInitialPaymentMethods = listPaymentMethods,
					orderDetailsSecondStepFragmentListener = this
				)
			)
		}
	}

	/**
	 * Loads the implicit order data and rebuilds local state from it. Addresses, companies and
	 * entity types are parsed from maps into model objects, and the cart id, agreement flags and
	 * missing personal fields are copied to the order. Then the follow-up requests for the
	 * detected billing type are started. On error the screen is left.
	 */
	internal fun getImplicitOrderData() {
		if (activity?.supportFragmentManager == null)
			return

		val viewModel =
			ViewModelProvider(
				this,
				CustomViewModelProviderFactory(this.getAppDelegate())
			).get(OrderDetailsFirstStepFragmentViewModel::class.java)

		// Observing with viewLifecycleOwner drops the observer when the view is destroyed, so
		// callbacks do not touch a binding that is gone.
		viewModel.getOrderImplicitData().observe(viewLifecycleOwner) {
			when (it.status) {
				Status.SUCCESS -> {
					it.data?.let { responseData ->
						order?.deliveryAddress = null
						order?.company = null

						// Each map is turned into JSON and parsed with Moshi; entries that throw
						// or parse to null are skipped, so one bad entry drops just itself.
						if (responseData.containsKey("addresses")) {
							(responseData["addresses"] as? ArrayList<Map<String, Any?>>)?.let { list ->
								val listObj = arrayListOf<Address>()
								list.forEach { strMap ->
									val json = JSONObject(strMap)
									val moshi = Moshi.Builder().build()
									val jsonAdapter: JsonAdapter<Address> = moshi.adapter(Address::class.java)
									var obj: Address? = null
									try {
										obj = jsonAdapter.fromJson(json.toString())
									} catch (_: Exception) { }

									if (obj != null)
										listObj.add(obj)
								}
								listAddresses.clear()
								listAddresses.addAll(listObj)
								// The first address flagged selected becomes the delivery address,
								// or null if none is flagged.
								order?.deliveryAddress = listAddresses.firstOrNull { addr -> addr.isSelected == true }
							}
						}
						if (responseData.containsKey("companies")) {
							(responseData["companies"] as? ArrayList<Map<String, Any?>>)?.let { list ->
								val listObj = arrayListOf<Company>()
								list.forEach { strMap ->
									val json = JSONObject(strMap)
									val moshi = Moshi.Builder().build()
									val jsonAdapter: JsonAdapter<Company> = moshi.adapter(Company::class.java)
									var obj: Company? = null
									try {
										obj = jsonAdapter.fromJson(json.toString())
									} catch (_: Exception) { }

									if (obj != null)
										listObj.add(obj)
								}
								listCompanies.clear()
								listCompanies.addAll(listObj)
								order?.company =
									listCompanies.firstOrNull { company -> company.isSelected == true }
							}
						}
						if (responseData.containsKey("entity_types")) {
							(responseData["entity_types"] as? ArrayList<Map<String, Any?>>)?.let { list ->
								val listObj = arrayListOf<UserEntityType>()
								list.forEach { strMap ->
									val json = JSONObject(strMap)
									val moshi = Moshi.Builder().build()
									val jsonAdapter: JsonAdapter<UserEntityType> = moshi.adapter(UserEntityType::class.java)
									var obj: UserEntityType? = null
									try {
										obj = jsonAdapter.fromJson(json.toString())
									} catch (_: Exception) { }

									if (obj != null)
										listObj.add(obj)
								}
								listUserEntityTypes.clear()
								listUserEntityTypes.addAll(listObj)
								// Only the first flagged type is applied, and only when the order
								// has no type yet. Every later type is unflagged, and so is a
								// flagged type that loses to an existing order type.
								for (userEntityType in listUserEntityTypes) {
									if (userEntityType.isSelected == true && order?.userEntityType == null) {
										order?.userEntityType = userEntityType
									} else
										userEntityType.isSelected = false
								}
							}
						}
						if (responseData.containsKey("sc_id")) {
							// The cart id goes through a double conversion before truncation, so a
							// numeric value such as 123.0 becomes 123L.
							order?.shoppingCartId = responseData["sc_id"]?.let { scId -> getDoubleValue(scId) }?.toLong()
						}

						if (responseData.containsKey("agree-pp")) {
							order?.hasCheckedPrivacyPolicy = responseData["agree-pp"] as? Boolean
						}
						if (responseData.containsKey("agree-tc")) {
							order?.hasCheckedTermsAndConditions = responseData["agree-tc"] as? Boolean
						}
						if (responseData.containsKey("agree-16y")) {
							order?.hasCheckedAge = responseData["agree-16y"] as? Boolean
						}

						if (responseData.containsKey("personal_data")) {
							(responseData["personal_data"] as? MutableMap<String, Any?>)?.let { personalData ->
								if (personalData.containsKey("email")) if (order?.email == null) order?.email = personalData["email"]?.let { value -> getStringValue(value) }
								if (personalData.containsKey("full_name")) if (order?.fullName == null) order?.fullName = personalData["full_name"]?.let { value -> getStringValue(value) }
								// Any "phone:" text is stripped from the phone value.
								if (personalData.containsKey("phone")) if (order?.phone == null) order?.phone = personalData["phone"]?.let { value -> getStringValue(value) }?.replace("phone:", "")
							}
						}
					}

					storeCredit = 0.0

					// When a follow-up request is started here, interaction stays disabled; those
					// requests turn it back on in their own success and error handlers.
					var allowInteractions = true
					if (order?.userEntityType?.isLegalPerson() == true) {
						binding?.radioBtnLegalPerson?.isChecked = true
						getPaymentMethods(1)
						if (order?.company != null)
							getStoreCredit()
						getUserData()
						allowInteractions = false
					} else if (order?.userEntityType?.isIndividual() == true) {
						binding?.radioBtnIndividual?.isChecked = true
						getPaymentMethods(0)
						getStoreCredit()
						allowInteractions = false
					}

					setDisplayedViews()

					binding?.swipeRefreshOrderDetails?.isRefreshing = false
					binding?.swipeRefreshOrderDetails?.visibility = View.VISIBLE
					setUserInteraction(allowInteractions, allowInteractions)
				}
				Status.ERROR -> {
					binding?.swipeRefreshOrderDetails?.isRefreshing = false
					binding?.swipeRefreshOrderDetails?.visibility = View.VISIBLE
					tapBack()
					setUserInteraction(true, true)
					// The error is handed on with this same method as the retry action.
					processAPIResponseError(it) { getImplicitOrderData() }
				}

				Status.LOADING -> {
					// During pull-to-refresh the spinner is already showing, so the content stays
					// visible; on a plain load the content is hidden until the response arrives.
					val shouldAllowFading = binding?.swipeRefreshOrderDetails?.isRefreshing != true
					if (shouldAllowFading) binding?.swipeRefreshOrderDetails?.visibility = View.GONE
					setUserInteraction(false, false)
				}

				else -> {}
			}
		}
	}

	/**
	 * Refetches the user's companies, keeping each company's previous isSelected flag by id. If
	 * the order has a company, only that one is flagged and moved to index 0. If it is no longer
	 * in the list, the cart's company is cleared on the server. Errors leave an empty company
	 * list.
	 */
	fun getUserData() {
		if (activity?.supportFragmentManager == null)
			return

		val viewModel =
			ViewModelProvider(
				this,
				CustomViewModelProviderFactory(this.getAppDelegate())
			).get(OrderDetailsFirstStepFragmentViewModel::class.java)

		viewModel.getUserData().observe(viewLifecycleOwner) {
			when (it.status) {
				Status.SUCCESS -> {
					// A copy is taken before clearing, because the new entries take their
					// selection flags from the old ones.
					val previousCompanies = ArrayList(listCompanies)
					listCompanies.clear()
					it.data?.let { userData ->
						if (userData.containsKey("companies")) {
							(userData["companies"] as? ArrayList<Map<String, Any?>>)?.let { list ->
								val listObj = arrayListOf<Company>()
								list.forEach { strMap ->
									val json = JSONObject(strMap)
									val moshi = Moshi.Builder().build()
									val jsonAdapter: JsonAdapter<Company> = moshi.adapter(Company::class.java)
									var obj: Company? = null
									try {
										obj = jsonAdapter.fromJson(json.toString())
									} catch (_: Exception) { }

									if (obj != null)
										listObj.add(obj)
								}

								listObj.forEach { company ->
                                    company.isSelected = (previousCompanies.firstOrNull { it.id == company.id })?.isSelected ?: false
								}
								this.listCompanies.clear()
								this.listCompanies.addAll(listObj)

								// The order's company overrides the carried-over flags, so exactly
								// that company is flagged if it is still present.
								order?.company?.let { company ->
									this.listCompanies.forEach { listCompany ->
										listCompany.isSelected = (listCompany.id == company.id) // Be sure only the currently selected company is highlighted in the list
									}

									val newSelectedCompany = this.listCompanies.firstOrNull { it.isSelected == true }
									if (newSelectedCompany != null) {
										this.listCompanies.remove(newSelectedCompany)
										this.listCompanies.add(0, newSelectedCompany)
									} else
										setSelectedCompany(null)
								}
							}
						}
					}

					setCompanies()
					binding?.swipeRefreshOrderDetails?.isRefreshing = false
					setUserInteraction(true, true)
				}
				Status.ERROR -> {
					listCompanies.clear()
					setCompanies()
					binding?.swipeRefreshOrderDetails?.isRefreshing = false
					setUserInteraction(true, true)
					processAPIResponseError(it) { getUserData() }
				}

				Status.LOADING -> {
					setUserInteraction(false, false)
				}

				else -> {}
			}
		}
	}

	/**
	 * Fetches payment methods for billing type 0, 1 or -1 as passed in and redraws the step. An
	 * error leaves the list empty, which clears the order's payment method in setPaymentMethods.
	 */
	fun getPaymentMethods(userEntityType: Int) {
		if (activity?.supportFragmentManager == null)
			return

		val viewModel =
			ViewModelProvider(
				this,
				CustomViewModelProviderFactory(this.getAppDelegate())
			).get(OrderDetailsFirstStepFragmentViewModel::class.java)

		viewModel.getPaymentMethods(userEntityType).observe(viewLifecycleOwner) {
			when (it.status) {
				Status.SUCCESS -> {
					listPaymentMethods.clear()
					it.data?.let { listPaymentMethods.addAll(it) }
					setPaymentMethods()
					setDisplayedViews()
					setUserInteraction(true, true)
				}
				Status.ERROR -> {
					listPaymentMethods.clear()
					setPaymentMethods()
					setDisplayedViews()
					setUserInteraction(true, true)
					processAPIResponseError(it) { getPaymentMethods(userEntityType) }
				}

				Status.LOADING -> {
					setUserInteraction(false, false)
				}

				else -> {}
			}
		}
	}

	/**
	 * Fetches store credit for the order company's cui, which is null when no company is set, and
	 * redraws the step. A success without a "store_credit" key leaves storeCredit unchanged, while
	 * an error sets it to 0.0, which hides the checkbox.
	 */
	fun getStoreCredit() {
		if (activity?.supportFragmentManager == null)
			return

		val viewModel =
			ViewModelProvider(
				this,
				CustomViewModelProviderFactory(this.getAppDelegate())
			).get(OrderDetailsFirstStepFragmentViewModel::class.java)

		val cui = order?.company?.cui
		viewModel.getStoreCredit(cui).observe(viewLifecycleOwner) {
			when (it.status) {
				Status.SUCCESS -> {
					it.data?.let { data ->
						if (data.containsKey("store_credit")) {
							storeCredit = data["store_credit"]?.let { value -> getDoubleValue(value) } ?: 0.0
							setDisplayedViews()
						}
					}
					setUserInteraction(true, true)
				}
				Status.ERROR -> {
					storeCredit = 0.0
					setDisplayedViews()
					setUserInteraction(true, true)
					processAPIResponseError(it) { getStoreCredit() }
				}

				Status.LOADING -> {
					setUserInteraction(false, false)
				}

				else -> {}
			}
		}
	}

	/**
	 * Saves the order's company to the cart; a null id clears the company on the order first, so
	 * the server is sent null. Without a cart id the selection is reset and the user is told to
	 * reload. On success the company is flagged in the list and store credit is fetched again, and
	 * that request re-enables interaction.
	 */
	fun setSelectedCompany(companyId: Long?) {
		val shoppingCartId = order?.shoppingCartId ?: return run {
			resetSelectedCompany()
			showToastMessage(getString(R.string.incomplete_data_try_reloading_page))
		}

		if (companyId == null)
			order?.company = null

		if (activity?.supportFragmentManager == null)
			return

		val viewModel =
			ViewModelProvider(
				this,
				CustomViewModelProviderFactory(this.getAppDelegate())
			).get(OrderDetailsFirstStepFragmentViewModel::class.java)

		// The id sent is the order's company id, not the companyId parameter; companyId is only
		// used to flag the list entry on success.
		viewModel.setSelectedCompany(shoppingCartId = shoppingCartId, companyId = order?.company?.id, shouldRetrieveCart = false).observe(viewLifecycleOwner) {
			when (it.status) {
				Status.SUCCESS -> {
					val selectedCompanyDepictedInList = listCompanies.firstOrNull { it.id == companyId }
					selectedCompanyDepictedInList?.isSelected = true
					getStoreCredit()
				}
				Status.ERROR -> {
					resetSelectedCompany()
					setUserInteraction(true, true)

					// A "not_saved" error shows a popup instead of the standard handling, and the
					// reload on the next resume is skipped so returning from the popup keeps the
					// screen as it is.
					if (it.extra == "not_saved") {
						shouldReloadOrderData = false
						context?.let {
							CustomPopupActivity.showMessagePopup(context = it, title = getString(R.string.attention), message = getString(R.string.setting_company_error_try_again))
						}
						return@observe
					}

					processAPIResponseError(it) { setSelectedCompany(companyId) }
				}

				Status.LOADING -> {
					setUserInteraction(false, false)
				}

				else -> {}
			}
		}
	}

	/**
	 * Saves a payment method to the cart and, on success, flags only that method and sets it on
	 * the order. Without a cart id, or on error, the payment choice is cleared.
	 */
	fun setSelectedPaymentMethod(paymentMethodId: Int?) {
		val shoppingCartId = order?.shoppingCartId ?: return run {
			resetSelectedPaymentMethod()
			showToastMessage(getString(R.string.incomplete_data_try_reloading_page))
		}

		if (activity?.supportFragmentManager == null)
			return

		val viewModel =
			ViewModelProvider(
				this,
				CustomViewModelProviderFactory(this.getAppDelegate())
			).get(OrderDetailsFirstStepFragmentViewModel::class.java)

		viewModel.setSelectedPaymentMethod(shoppingCartId = shoppingCartId, paymentMethodId = paymentMethodId, shouldRetrieveCart = false).observe(viewLifecycleOwner) {
			when (it.status) {
				Status.SUCCESS -> {
					setUserInteraction(true, true)
					// first throws if no method has the given id, so the list must not have been
					// replaced by a method list without that id while the request ran.
					val selectedPaymentMethod = listPaymentMethods.first { it.id == paymentMethodId }
					selectedPaymentMethod.isSelected = true
					listPaymentMethods.forEach { method ->
						method.isSelected = (method.id == selectedPaymentMethod.id)
					}
					order?.paymentMethod = selectedPaymentMethod
				}
				Status.ERROR -> {
					resetSelectedPaymentMethod()
					setUserInteraction(true, true)

					if (it.extra == "not_saved") {
						shouldReloadOrderData = false
						context?.let {
							CustomPopupActivity.showMessagePopup(context = it, title = getString(R.string.attention), message = getString(R.string.setting_payment_method_error_try_again))
						}
						return@observe
					}

					processAPIResponseError(it) { setSelectedPaymentMethod(paymentMethodId) }
				}

				Status.LOADING -> {
					setUserInteraction(false, false)
				}

				else -> {}
			}
		}
	}

	/**
	 * Clears the cart's delivery method on the server; only interaction state changes locally.
	 */
	fun resetDeliveryMethod() {
		val shoppingCartId = order?.shoppingCartId ?: return showToastMessage(getString(R.string.incomplete_data_try_reloading_page))

		if (activity?.supportFragmentManager == null)
			return

		val viewModel =
			ViewModelProvider(
				this,
				CustomViewModelProviderFactory(this.getAppDelegate())
			).get(OrderDetailsFirstStepFragmentViewModel::class.java)

		viewModel.resetDeliveryMethod(shoppingCartId).observe(viewLifecycleOwner) {
			when (it.status) {
				Status.SUCCESS -> {
					setUserInteraction(true, true)
				}
				Status.ERROR -> {
					setUserInteraction(true, true)
					processAPIResponseError(it) { resetDeliveryMethod() }
				}

				Status.LOADING -> {
					setUserInteraction(false, false)
				}

				else -> {}
			}
		}
	}

	/**
	 * Called back by the second step with its copy of the order and possibly a new payment method
	 * list.
	 */
	override fun setUpdatedOrder(order: Order?, listNewPaymentMethods: ArrayList<PaymentMethod>?) {
		this.order = order
		setNewPaymentMethods(listNewPaymentMethods)
	}

	/**
	 * Replaces the payment methods when a list is given and rebuilds the buttons. If the main view
	 * is not laid out yet, for example while coming back from the second step, the rebuild waits
	 * for the next layout pass.
	 */
	override fun setNewPaymentMethods(listNewPaymentMethods: ArrayList<PaymentMethod>?) {
		if (listNewPaymentMethods != null) {
			listPaymentMethods.clear()
			listPaymentMethods.addAll(listNewPaymentMethods)

			binding?.viewMain?.let {
				if (ViewCompat.isLaidOut(it) && !it.isLayoutRequested) {
					setPaymentMethods()
				} else {
					it.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
						override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
							// The listener removes itself first, so the rebuild runs once and not
							// on every later layout change.
							view.removeOnLayoutChangeListener(this)
							setPaymentMethods()
						}
					})
				}
			}
		}
	}

	/**
	 * The company refetch is handed to the base class helper rather than started directly.
	 */
	override fun reloadUserCompanies() {
		addOrExecuteNotifiedMethodToInvoke { getUserData() }
	}
}
