/*
 * Lists the user's shipping addresses or companies, chosen by a ViewType passed in the launching
 * Intent, and lets the user add, edit or delete entries. onCreate reads the type and builds the
 * adapter, then getEntities observes the view model's user data. It turns the "addresses" or
 * "companies" list into Address or Company objects with Moshi and hands them to the adapter. Add
 * and edit open other activities through two result launchers, and an OK result reloads the list.
 * A delete first asks for confirmation, then calls the view model and reloads the list when it
 * succeeds.
 */
package ro.talnelor.evercloud.modules.profile_info

import android.app.Activity
import android.app.ActivityOptions
import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.doOnLayout
import androidx.lifecycle.ViewModelProvider
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import org.json.JSONObject
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.custom_cells.UserEntityCellListener
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.databinding.ActivityUserEntitiesBinding
import ro.talnelor.evercloud.logic.base_elements.BaseActivity
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Address
import ro.talnelor.evercloud.logic.models.Company
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.profile_info.adapters.UserEntityAdapter
import ro.talnelor.evercloud.modules.profile_info.view_models.UserEntitiesActivityViewModel

class UserEntitiesActivity : BaseActivity(), UserEntityCellListener {
    companion object {
        /**
         * Key for the Intent extra that holds a ViewType; Kotlin enums are Serializable, so
         * putExtra stores the value as a Serializable and onCreate reads it back the same way.
         */
        const val EXTRA_VIEW_TYPE = "viewType"

        enum class ViewType {
            ADDRESSES, COMPANIES
        }

        /**
         * Starts this activity from the given fragment with a slide-in animation.
         * @param parent fragment that starts the activity
         * @param viewType which kind of user entities to list
         */
        fun show(parent: BaseFragment, viewType: ViewType) {
            val intent = Intent(parent.context, UserEntitiesActivity::class.java)
            intent.putExtra(EXTRA_VIEW_TYPE, viewType)

            parent.startActivity(
                intent,
                ActivityOptions.makeCustomAnimation(
                    parent.context,
                    R.anim.slide_in_from_right,
                    R.anim.slide_out_to_left
                ).toBundle()
            )
        }
    }

    private lateinit var binding: ActivityUserEntitiesBinding

    /**
     * Null when the extra is missing or is not a ViewType. Every when on it has a null branch that
     * does nothing, but onCreate needs it non-null to build the adapter.
     */
    private var viewType: ViewType? = null
    private var userEntityAdapter: UserEntityAdapter? = null

    private lateinit var addAddressResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var addCompanyResultLauncher: ActivityResultLauncher<Intent>

    /**
     * Enabled as soon as it is created. After finish it swaps the exit transition so the list
     * slides out to the right, the reverse of the slide-in used by show.
     */
    private val onBackPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            finish()
            setTransitionAnimation(R.anim.none, R.anim.slide_out_to_right)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityUserEntitiesBinding.inflate(layoutInflater)

        setContentView(binding.root)
        // setupViews and setupListeners read binding and viewType, so both are assigned before
        // super.onCreate runs.
        setViewMain(binding.viewMain)

        // API 33 added the typed getSerializableExtra; older versions use the untyped overload.
        // The safe cast gives null for any value that is not a ViewType.
        viewType = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.getSerializableExtra(
            EXTRA_VIEW_TYPE,
            ViewType::class.java
        ) else intent.getSerializableExtra(EXTRA_VIEW_TYPE)) as? ViewType

        super.onCreate(savedInstanceState)

        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        logAnalyticsScreenView(if (viewType == ViewType.ADDRESSES) "AddressesListing" else "CompaniesListing", javaClass.simpleName, "profile_info")

        // The adapter field starts null in a new instance, so the else branch creates the adapter
        // and fetches data. The if branch reattaches an existing adapter without fetching again.
        if (userEntityAdapter != null) {
            binding.recyclerEntities.adapter = userEntityAdapter
        } else {
            userEntityAdapter = UserEntityAdapter(
                viewType!!,
                this
            )

            // Waits until the RecyclerView has been measured, because its height is passed on to
            // size the empty-state cell. That cell's button opens the same add screen as
            // requestAddUserEntity.
            binding.recyclerEntities.doOnLayout {
                userEntityAdapter?.setNoDataCellProperties(
                    if (viewType == ViewType.ADDRESSES) R.drawable.icon_no_addresses else R.drawable.icon_no_companies,
                    getString(if (viewType == ViewType.ADDRESSES) R.string.no_addresses else R.string.no_companies),
                    binding.recyclerEntities.height,
                    {
                        showAddNewEntity()
                    },
                    getString(if (viewType == ViewType.ADDRESSES) R.string.add_an_address else R.string.add_a_company)
                )

            }

            binding.recyclerEntities.adapter = userEntityAdapter

            // Passing true hides the list during the first load. getEntities makes it visible
            // again on both SUCCESS and ERROR.
            getEntities(true)
        }

        // Both launchers share one handler and are registered in onCreate, since
        // registerForActivityResult must be called before the activity is started.
        addAddressResultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                onEntitiesUpdatedResponse(result)
            }

        addCompanyResultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                onEntitiesUpdatedResponse(result)
            }
    }

    private fun onEntitiesUpdatedResponse(result: ActivityResult) {
        // Canceled or any other result code leaves the current list unchanged.
        if (result.resultCode == Activity.RESULT_OK) getEntities()
    }

    override fun setupViews() {
        super.setupViews()

        binding.viewTopBar.lblTitle.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.BigMedium)
        binding.viewTopBar.lblTitle.text = when (viewType) {
            ViewType.ADDRESSES -> getString(R.string.shipping_addresses)
            ViewType.COMPANIES -> getString(R.string.companies)

            // With no known type the title text is set to null, so the title stays empty.
            null -> null
        }

        binding.swipeRefreshEntities.setProgressBackgroundColorSchemeColor(getThemeColor(R.color.white))
        binding.swipeRefreshEntities.setColorSchemeColors(getThemeColor(R.color.dark_blue))
    }

    override fun setupListeners() {
        super.setupListeners()

        binding.swipeRefreshEntities.setOnRefreshListener {
            getEntities()
        }
    }

    private fun showAddNewEntity() {
        when (viewType) {
            ViewType.ADDRESSES -> AddAddressActivity.show(this, null, addAddressResultLauncher)

            ViewType.COMPANIES -> AddCompanyActivity.show(this, null, addCompanyResultLauncher)

            null -> { }
        }
    }

    private fun showEditEntity(entityId: Long) {
        when (viewType) {
            ViewType.ADDRESSES -> AddAddressActivity.show(this, entityId, addAddressResultLauncher)

            ViewType.COMPANIES -> AddCompanyActivity.show(this, entityId, addCompanyResultLauncher)

            null -> { }
        }
    }

    private fun tapDeleteYes(userEntityId: Long?) {
        if (userEntityId != null) {
            when (viewType) {
                ViewType.ADDRESSES -> deleteAddress(userEntityId)

                ViewType.COMPANIES -> deleteCompany(userEntityId)

                null -> { }
            }
        }
    }

    /**
     * Gets the activity-scoped view model and observes getUser. SUCCESS rebuilds the list, ERROR
     * empties it and offers a retry, and LOADING blocks interaction. Swipe-to-refresh, the retry
     * and every OK result from add or edit call this without hiding the list.
     */
    private fun getEntities(shouldHideRecyclerWhileLoading: Boolean = false) {
        if (shouldHideRecyclerWhileLoading) binding.recyclerEntities.visibility = View.INVISIBLE

        val viewModel = ViewModelProvider(
            this,
            CustomViewModelProviderFactory(appDelegate)
        ).get(UserEntitiesActivityViewModel::class.java)

        viewModel.getUser().observe(this) { resource ->
            when (resource.status) {
                Status.SUCCESS -> {
                    // Cleared before parsing, so a missing key or a failed cast leaves the list
                    // empty instead of showing stale entries.
                    userEntityAdapter?.clearDataSource()

                    resource.data?.let { response ->

                        when (viewType) {
                            ViewType.ADDRESSES -> {
                                if (response.containsKey("addresses")) {
                                    // The cast only checks for ArrayList; its elements are treated
                                    // as maps without being checked.
                                    val addresses = response["addresses"] as? ArrayList<Map<*, *>>

                                    addresses?.let { addressesArray ->
                                        val safeAddresses = mutableListOf<Any>()

                                        addressesArray.forEach { addressObject ->

                                            val addressJsonObject = JSONObject(addressObject)
                                            val moshi: Moshi = Moshi.Builder().build()
                                            val jsonAdapter: JsonAdapter<Address> =
                                                moshi.adapter(Address::class.java)

                                            val safeAddress = try {
                                                jsonAdapter.fromJson(addressJsonObject.toString())
                                            } catch (e: Exception) {
                                                null
                                            }

                                            safeAddress?.let { safeAddresses.add(it) }
                                        }

                                        // The list is passed to the adapter only when the key
                                        // exists and the cast succeeds.
                                        userEntityAdapter?.setDataSource(safeAddresses)
                                    }
                                }
                            }

                            ViewType.COMPANIES -> {
                                if (response.containsKey("companies")) {
                                    val companies = response["companies"] as? ArrayList<Map<*, *>>

                                    companies?.let { companiesArray ->
                                        val safeCompanies = mutableListOf<Any>()

                                        companiesArray.forEach { companyObject ->

                                            val companyJsonObject = JSONObject(companyObject)
                                            val moshi: Moshi = Moshi.Builder().build()
                                            val jsonAdapter: JsonAdapter<Company> =
                                                moshi.adapter(Company::class.java)

                                            val safeCompany = try {
                                                jsonAdapter.fromJson(companyJsonObject.toString())
                                            } catch (e: Exception) {
                                                null
                                            }

                                            safeCompany?.let { safeCompanies.add(it) }
                                        }

                                        userEntityAdapter?.setDataSource(safeCompanies)
                                    }
                                }
                            }

                            null -> { }
                        }
                    } ?: run {
                        showMessage(getString(R.string.failed_to_fetch_data))
                    }

                    // Stops the swipe spinner and undoes any hiding from the first load before
                    // interaction is enabled again.
                    binding.swipeRefreshEntities.isRefreshing = false
                    binding.recyclerEntities.visibility = View.VISIBLE

                    setUserInteraction(true, true)
                }

                Status.ERROR -> {
                    userEntityAdapter?.clearDataSource()

                    binding.swipeRefreshEntities.isRefreshing = false
                    binding.recyclerEntities.visibility = View.VISIBLE

                    setUserInteraction(true, true)

                    // The retry callback reloads without hiding the list.
                    processAPIResponseError(resource)
                    {
                        getEntities()
                    }
                }

                Status.LOADING -> {
                    setUserInteraction(false, false)
                }
            }
        }
    }

    private fun deleteAddress(addressId: Long) {
        val viewModel = ViewModelProvider(
            this,
            CustomViewModelProviderFactory(appDelegate)
        ).get(UserEntitiesActivityViewModel::class.java)

        // On success the list is reloaded so the deleted address disappears. The retry repeats the
        // delete with the same id.
        viewModel.deleteAddress(addressId).observe(this) { resource ->
            when (resource.status) {
                Status.SUCCESS -> {
                    setUserInteraction(true, true)

                    showMessage(getString(R.string.address_has_been_deleted))
                    getEntities()
                }

                Status.ERROR -> {
                    setUserInteraction(true, true)

                    processAPIResponseError(resource)
                    {
                        deleteAddress(addressId)
                    }
                }

                Status.LOADING -> {
                    setUserInteraction(false, false)
                }
            }
        }
    }

    private fun deleteCompany(companyId: Long) {
        val viewModel = ViewModelProvider(
            this,
            CustomViewModelProviderFactory(appDelegate)
        ).get(UserEntitiesActivityViewModel::class.java)

        // Same flow as deleteAddress, using the company endpoint and message.
        viewModel.deleteCompany(companyId).observe(this) { resource ->
            when (resource.status) {
                Status.SUCCESS -> {
                    setUserInteraction(true, true)

                    showMessage(getString(R.string.company_has_been_deleted))
                    getEntities()
                }

                Status.ERROR -> {
                    setUserInteraction(true, true)

                    processAPIResponseError(resource)
                    {
                        deleteCompany(companyId)
                    }
                }

                Status.LOADING -> {
                    setUserInteraction(false, false)
                }
            }
        }
    }

    override fun requestEdit(userEntityId: Long?) {
        // Taps are ignored while the main view is disabled.
        if (!binding.viewMain.isEnabled) return

        // A null id does nothing, because the edit screen needs a real id; a null id means adding,
        // as in showAddNewEntity.
        userEntityId?.let {
            showEditEntity(it)
        }
    }

    override fun requestDelete(userEntityId: Long?) {
        if (!binding.viewMain.isEnabled) return

        // With a null viewType the dialog still opens, only without a title or message. A Yes tap
        // then does nothing, because tapDeleteYes has no branch for a null type.
        val alertDialog = AlertDialog.Builder(this, R.style.AppTheme_DatePickerDialog)

        when (viewType) {
            ViewType.ADDRESSES -> {
                alertDialog.setTitle(R.string.delete_address)
                alertDialog.setMessage(R.string.delete_addres_confirmation)
            }

            ViewType.COMPANIES -> {
                alertDialog.setTitle(R.string.delete_company)
                alertDialog.setMessage(R.string.delete_company_confirmation)
            }

            null -> { }
        }

        // The id is captured here, and tapDeleteYes ignores it when it is null.
        alertDialog.setPositiveButton(R.string.yes) { _, _ -> tapDeleteYes(userEntityId) }
        // An empty handler, because AlertDialog closes itself on a button press and No needs no
        // further action.
        alertDialog.setNegativeButton(R.string.no) { _, _ ->  }
        alertDialog.show()
    }

    override fun requestAddUserEntity() {
        // Uses the same enabled check as edit and delete before opening the add screen.
        if (!binding.viewMain.isEnabled) return

        showAddNewEntity()
    }
}
