/*
 * Shows the user's deliveries, vouchers and store credits grouped by entity in a swipe-to-refresh
 * list, and handles the list adapter's taps: it copies codes, opens details, requests or cancels
 * store credit and drills into one entity. Data comes through getInfo, which clears the adapter,
 * turns each list in the response map into model objects via JSONObject and Moshi, hands them to
 * the adapter and then shows the list. Two launchers registered in onCreate bring back results
 * from the store-credit request screen and the cancellation popup, and both paths end by calling
 * getInfo again. The adapter field outlives the view, since onDestroyView drops only the binding,
 * so the first load runs once per adapter instance unless the user refreshes.
 */
package ro.talnelor.evercloud.modules.profile_info

import android.app.Activity.RESULT_OK
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context.CLIPBOARD_SERVICE
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import org.json.JSONObject
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.containsKeyAndIsNotNull
import ro.talnelor.evercloud.custom_toolbox.getStringValue
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.databinding.FragmentUserVouchersAndCreditsBinding
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Delivery
import ro.talnelor.evercloud.logic.models.UserEntity
import ro.talnelor.evercloud.logic.models.Voucher
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.general_settings.GeneralInfoActivity
import ro.talnelor.evercloud.modules.general_views.CustomPopupActivity
import ro.talnelor.evercloud.modules.profile_info.adapters.VouchersAndCreditsAdapter
import ro.talnelor.evercloud.modules.profile_info.listeners.UserVouchersAndCreditsListener
import ro.talnelor.evercloud.modules.profile_info.view_models.UserVouchersAndCreditsViewModel

/**
 * Implements the adapter's listener, so row taps come back to the methods at the bottom; most of
 * them return early unless viewMain is enabled, so taps are ignored while the main view is
 * disabled.
 */
class UserVouchersAndCreditsFragment :BaseFragment(), UserVouchersAndCreditsListener {
    companion object{
        /**
         * Takes no arguments; all data is loaded later through the view model.
         */
        fun newInstance(): UserVouchersAndCreditsFragment{
            return UserVouchersAndCreditsFragment()
        }
    }
    /**
     * Set in onCreateView and cleared in onDestroyView, so every access uses a safe call and does
     * nothing while there is no view.
     */
    private var _binding: FragmentUserVouchersAndCreditsBinding? = null
    /**
     * Not cleared in onDestroyView, so rows loaded earlier are reattached when the view is
     * rebuilt; only clearMemory resets it.
     */
    private var vouchersAndCreditsAdapter: VouchersAndCreditsAdapter? = null

    //Activity result launchers
    private lateinit var requestStoreCreditResultLauncher: ActivityResultLauncher<Intent>
    /**
     * Both launchers are assigned in onCreate because activity result registration has to happen
     * before the fragment is started; using either before that would throw on the lateinit.
     */
    private lateinit var deleteStoreCreditRequestConfirmationPopupResultLauncher: ActivityResultLauncher<Intent>

    //region Lifecycle
    override fun clearMemory() {
        // With the adapter gone, the next onViewCreated builds a new one and calls getInfo again.
        vouchersAndCreditsAdapter = null
        super.clearMemory()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logAnalyticsScreenView(javaClass.simpleName, javaClass.simpleName, "profile_info")

        // Receives the outcome of RequestStoreCreditActivity, which
        // requestManageStoreCreditRequest starts with this launcher.
        requestStoreCreditResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result ->
            onRequestStoreCreditResponse(result)
        }
        // Receives the outcome of the confirmation popup shown for entities whose action is
        // delete.
        deleteStoreCreditRequestConfirmationPopupResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result ->
            onDeleteStoreCreditRequestConfirmationPopupResponse(result)
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        inflater.inflate(R.layout.fragment_user_vouchers_and_credits, container, false)
        _binding = FragmentUserVouchersAndCreditsBinding.inflate(inflater, container, false)
        // The double-bang cannot fail here because _binding was assigned on the line above.
        return _binding!!.root
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed view hierarchy while the fragment itself
        // lives on.
        _binding = null
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Assigned before the base onViewCreated runs, so viewMain already points at this view
        // during that call.
        viewMain = _binding?.viewMain
        super.onViewCreated(view, savedInstanceState)

        //Create the vouchers adapter if needed
        if (vouchersAndCreditsAdapter == null) {
            //Reset the recycler visibility
            _binding?.recyclerVouchersAndCredits?.visibility = View.GONE

            //Create the vouchers adapter
            vouchersAndCreditsAdapter = VouchersAndCreditsAdapter(this)

            //Get vouchers only the first time
            _binding?.recyclerVouchersAndCredits?.adapter = vouchersAndCreditsAdapter
            // Runs only when a new adapter was just made; a rebuilt view reuses the adapter's
            // existing rows without a request. The recycler stays hidden until the SUCCESS branch
            // of getInfo shows it.
            getInfo()
        }
        //Always reattach the adapter to the recycler
        _binding?.recyclerVouchersAndCredits?.adapter = vouchersAndCreditsAdapter
    }
    /**
     * Sets the title and the refresh spinner colors; the colors are resolved from the theme, so
     * this step is skipped when there is no context.
     */
    override fun setupViews() {
        super.setupViews()
        _binding?.viewTopBar?.lblTitle?.text = getString(R.string.vouchers_and_credits)

        context?.let { c ->
            _binding?.swipeRefreshUserVouchersAndCredits?.setColorSchemeColors(getThemeColor(c, R.color.blue), getThemeColor(c, R.color.dark_blue))
            _binding?.swipeRefreshUserVouchersAndCredits?.setProgressBackgroundColorSchemeColor(getThemeColor(c, R.color.white))
        }
    }

    override fun setupListeners() {
        super.setupListeners()
        // Pull-to-refresh reruns the full load; the spinner is stopped in both the SUCCESS and
        // ERROR branches of getInfo.
        _binding?.swipeRefreshUserVouchersAndCredits?.setOnRefreshListener { getInfo() }
    }
    //endregion

    //region Callbacks
    private fun onRequestStoreCreditResponse(result: ActivityResult) {
        // Only RESULT_OK triggers a reload; if the request screen is cancelled, the list is left
        // as it is.
        if (result.resultCode == RESULT_OK) {
            //If there is a success message received, show it
            result.data?.let {
                // The message is optional; getInfo runs whether or not one came back.
                it.getStringExtra("successMessage")?.let { successMessage ->
                    showToastMessage(successMessage)
                }
            }

            getInfo()
        }
    }
    private fun onDeleteStoreCreditRequestConfirmationPopupResponse(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            // On API 33 and above the typed getSerializableExtra is used; older versions use the
            // untyped call with a safe cast, so a value of another type becomes null instead of
            // throwing.
            val clickedButtonPosition = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                result.data?.getSerializableExtra(
                    "button_position",
                    Constants.Position::class.java
                ) else result.data?.getSerializableExtra("button_position") as? Constants.Position
            // Only the button at the End position counts as a confirmation; any other position or
            // a missing extra does nothing.
            if (clickedButtonPosition == Constants.Position.End) {
                //Get the user entity details
                val userEntityForCancel =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                        // Reads the entity back under confirmation_target_object;
                        // requestManageStoreCreditRequest passes that entity to
                        // showConfirmationPopup as the confirmation target.
                        result.data?.getSerializableExtra(
                            "confirmation_target_object",
                            UserEntity::class.java
                        ) else result.data?.getSerializableExtra("confirmation_target_object") as? UserEntity

                // If the entity, its action or the action's URL is missing, no delete request is
                // sent.
                userEntityForCancel?.action?.url?.let {
                    removeStoreCreditRequest(it)
                }
            }
        }
    }
    //endregion

    //region Functions
    /**
     * User vouchers and credits get request
     * */
    fun getInfo() {
        // Returns without a request when the fragment is not attached to an activity.
        if (activity?.supportFragmentManager == null)
            return

        // Scoped to this fragment, so getInfo and removeStoreCreditRequest get the same view model
        // instance.
        val viewModel = ViewModelProvider(this, CustomViewModelProviderFactory(getAppDelegate()))
            .get(UserVouchersAndCreditsViewModel::class.java)
        // The observer is tied to viewLifecycleOwner, so it stops receiving updates once the view
        // is destroyed.
        viewModel.getVouchersAndCredits().observe(viewLifecycleOwner) { response ->
            when (response.status) {
                Status.SUCCESS -> {
                    // Clearing first means a section whose key is missing from the response ends
                    // up empty rather than showing old rows.
                    vouchersAndCreditsAdapter?.clearDataSource()

                    response.data?.let { responseData ->
                        //Deliveries
                        if(responseData.containsKey("user_deliveries")){
                            // The safe cast checks only that the value is an ArrayList, not its
                            // element types; any other value type makes the whole section skip its
                            // update.
                            val deliveriesMap = (responseData["user_deliveries"] as? ArrayList<Map<String, Any?>>)
                            if (deliveriesMap != null) {
                                val deliveries = arrayListOf<Delivery>()
                                deliveriesMap.forEach { dataMap ->
                                    //Convert the map to JSON and parse it with Moshi
                                    val deliveryJSONObject = JSONObject(dataMap)
                                    val moshiBuilder = Moshi.Builder()
                                    val moshi: Moshi = moshiBuilder.build()
                                    val adapter: JsonAdapter<Delivery> = moshi.adapter(Delivery::class.java)
                                    var delivery: Delivery? = null
                                    try {
                                        delivery = adapter.fromJson(deliveryJSONObject.toString())
                                    } catch (ex: Exception) {
                                    }

                                    if (delivery != null)
                                        deliveries.add(delivery)
                                }

                                // Deliveries are handed over as one list, while vouchers below are
                                // added one at a time.
                                vouchersAndCreditsAdapter?.updateDeliveries(deliveries)
                            }
                        }

                        if (containsKeyAndIsNotNull(responseData, "user_deliveries_notice")) {
                            // A null from getStringValue is passed on as an empty string.
                            vouchersAndCreditsAdapter?.updateUserDeliveriesNotice(getStringValue(responseData["user_deliveries_notice"])?:"")
                        }

                        //Vouchers
                        if(responseData.containsKey("user_coupons")){
                            // A non-ArrayList value makes the safe call skip the loop, so no
                            // vouchers are added.
                            val vouchersMap = (responseData["user_coupons"] as? ArrayList<Map<String, Any?>>)
                            vouchersMap?.forEach { voucherMap ->
                                //Convert the map to JSON and parse it with Moshi
                                val voucherJSONObject = JSONObject(voucherMap)
                                val moshiBuilder = Moshi.Builder()
                                val moshi: Moshi = moshiBuilder.build()
                                val adapter: JsonAdapter<Voucher> = moshi.adapter(Voucher::class.java)
                                var voucher: Voucher? = null
                                try {
                                    voucher = adapter.fromJson(voucherJSONObject.toString())
                                } catch (ex: Exception) {
                                }

                                //Get the used status
                                if (voucher != null) {
                                    // is_used accepts a Boolean, or an Int where non-zero means
                                    // used: true and 1 give true. A missing key, 0 or any other
                                    // type, such as a String or Double, gives false.
                                    voucher.isUsed = if(voucherMap.containsKey("is_used")) {
                                        when (voucherMap["is_used"]) {
                                            is Boolean -> voucherMap["is_used"] as Boolean
                                            is Int -> voucherMap["is_used"] as Int != 0
                                            else -> false
                                        }
                                    }else{
                                        false
                                    }
                                    // Only vouchers that parsed are added, and the added voucher
                                    // already carries its isUsed value.
                                    vouchersAndCreditsAdapter?.addVoucher(voucher)
                                }
                            }
                        }

                        //Credits by entity
                        if(responseData.containsKey("store_credits_by_entity")){
                            // Same parse-and-drop pattern as deliveries; only entities that parse
                            // reach updateUserEntities.
                            val userEntitiesMap = (responseData["store_credits_by_entity"] as? ArrayList<Map<String, Any?>>)
                            if (userEntitiesMap != null) {
                                val userEntities = arrayListOf<UserEntity>()
                                userEntitiesMap.forEach { dataMap ->
                                    //Convert the map to JSON and parse it with Moshi
                                    val userEntityJSONObject = JSONObject(dataMap)
                                    val moshiBuilder = Moshi.Builder()
                                    val moshi: Moshi = moshiBuilder.build()
                                    val adapter: JsonAdapter<UserEntity> = moshi.adapter(UserEntity::class.java)
                                    var userEntity: UserEntity? = null
                                    try {
                                        userEntity = adapter.fromJson(userEntityJSONObject.toString())
                                    } catch (ex: Exception) {
                                    }

                                    if (userEntity != null)
                                        userEntities.add(userEntity)
                                }

                                vouchersAndCreditsAdapter?.updateUserEntities(userEntities)
                            }
                        }
                    }

                    // A single full refresh after all sections are updated, including when
                    // response.data is null, which leaves the cleared adapter empty.
                    vouchersAndCreditsAdapter?.notifyDataSetChanged()

                    _binding?.recyclerVouchersAndCredits?.visibility = View.VISIBLE
                    _binding?.swipeRefreshUserVouchersAndCredits?.isRefreshing = false
                    // Re-enables interaction only after the data is in place; LOADING had disabled
                    // it.
                    setUserInteraction(true, true)
                }
                Status.LOADING -> {
                    setUserInteraction(false, false)
                }
                Status.ERROR -> {
                    _binding?.swipeRefreshUserVouchersAndCredits?.isRefreshing = false
                    setUserInteraction(true, true)
                    // The retry lambda reruns the whole load.
                    processAPIResponseError(response, { getInfo() })
                }
            }
        }
    }

    /**
     * Remove store credit request delete request
     * */
    fun removeStoreCreditRequest(actionUrl: String) {
        // Returns without a request when the fragment is not attached to an activity.
        if (activity?.supportFragmentManager == null)
            return

        val viewModel = ViewModelProvider(this, CustomViewModelProviderFactory(getAppDelegate()))
            .get(UserVouchersAndCreditsViewModel::class.java)
        // On success, shows the optional server message and then reloads, so the list reflects the
        // removal.
        viewModel.removeStoreCreditRequest(actionUrl).observe(viewLifecycleOwner) { response ->
            when (response.status) {
                Status.SUCCESS -> {
                    setUserInteraction(true, true)

                    //Show the success message
                    response.data?.let { responseData ->
                        if (containsKeyAndIsNotNull(responseData, "message")) {
                            getStringValue(responseData["message"])?.let {
                                showToastMessage(it)
                            }
                        }
                    }

                    //Get the list again
                    getInfo()
                }
                Status.LOADING -> {
                    setUserInteraction(false, false)
                }
                Status.ERROR -> {
                    _binding?.swipeRefreshUserVouchersAndCredits?.isRefreshing = false
                    setUserInteraction(true, true)
                    // A retry repeats the delete with the same action URL.
                    processAPIResponseError(
                        response,
                        { removeStoreCreditRequest(actionUrl) }
                    )
                }
            }
        }
    }
    //endregion

    //region UserVouchersAndCreditsListener
    override fun requestShowVouchersAndCreditsDetails() {
        // Ignores taps while viewMain is disabled or the view is gone.
        if (_binding?.viewMain?.isEnabled != true)
            return

        // Opens GeneralInfoActivity under the key VouchersAndCredits; it slides in from the bottom
        // and slides back out to the bottom.
        context?.let { c ->
            GeneralInfoActivity.show(
                c,
                "VouchersAndCredits",
                null,
                R.drawable.img_down_blue_arrow,
                R.anim.slide_in_from_bottom,
                R.anim.none,
                R.anim.none,
                R.anim.slide_out_to_bottom
            )
        }
    }
    override fun requestCopyVoucherCode(voucher: Voucher?) {
        voucher?.let {
            // Gets the clipboard through the activity; when the fragment is detached nothing is
            // copied and no toast appears.
            val clipboard: ClipboardManager? = activity?.getSystemService(CLIPBOARD_SERVICE) as? ClipboardManager
            if (clipboard != null) {
                // Copies the code as plain text labelled voucher.
                val clip = ClipData.newPlainText("voucher", voucher.code);
                clipboard.setPrimaryClip(clip);

                showToastMessage(getString(R.string.voucher_code_copied_to_clipboard))
            }
        }
    }
    override fun requestManageStoreCreditRequest(userEntity: UserEntity?) {
        if (_binding?.viewMain?.isEnabled != true)
            return

        userEntity?.let { target ->
            if (target.action?.action == "delete" ) {
                context?.let { c ->
                    CustomPopupActivity.showConfirmationPopup(
                        c,
                        getString(R.string.request_cancellation_confirmation_title),
                        getString(R.string.request_cancellation_confirmation_message),
                        userEntity,
                        deleteStoreCreditRequestConfirmationPopupResultLauncher
                    )
                }
            } else {
                context?.let { c ->
                    (RequestStoreCreditActivity).show(
                        c,
                        target,
                        requestStoreCreditResultLauncher
                    )
                }
            }
        }
    }

    /**
     * Ignores taps while viewMain is disabled, and does nothing for a null entity.
     */
    override fun requestShowStoreCreditByEntity(userEntity: UserEntity?) {
        if (_binding?.viewMain?.isEnabled != true)
            return

        userEntity?.let { target ->
            pushFragment(UserEntityStoreCreditListingFragment.newInstance(target.storeCredits))
        }
    }

    //endregion
}
