/*
 * Builds a product return request from a ReturnAdapter that holds the chosen address, the phone
 * number and the products, with this fragment acting as the listener for the adapter's cells. Cell
 * callbacks open other activities through three result launchers registered in onCreate, and each
 * result is written back into the adapter. On first view creation getReturnsInfo loads addresses
 * and the phone number through UserReturnsViewModel. tapSend validates the adapter's data and
 * passes it to sendReturnRequest; on success the form is cleared and loaded again. Both requests
 * toggle user interaction through setUserInteraction while LOADING and re-enable it afterwards.
 */
package ro.talnelor.evercloud.modules.profile_info

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.squareup.moshi.Moshi
import org.json.JSONObject
import java.io.File
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.animateTap
import ro.talnelor.evercloud.custom_toolbox.containsKeyAndIsNotNull
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.getStringValue
import ro.talnelor.evercloud.custom_toolbox.isNumber
import ro.talnelor.evercloud.custom_toolbox.isPhoneNumber
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.shake
import ro.talnelor.evercloud.custom_toolbox.custom_cells.UserReturnProductCellCreateModeListener
import ro.talnelor.evercloud.custom_toolbox.custom_cells.UserReturnsHeaderCell
import ro.talnelor.evercloud.databinding.FragmentUserReturnsBinding
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Address
import ro.talnelor.evercloud.logic.models.ReturnProduct
import ro.talnelor.evercloud.logic.models.ReturnRequest
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.general_settings.GeneralInfoActivity
import ro.talnelor.evercloud.modules.general_views.SelectOptionWithSearchActivity
import ro.talnelor.evercloud.modules.profile_info.adapters.ReturnAdapter
import ro.talnelor.evercloud.modules.profile_info.listeners.UserReturnsListener
import ro.talnelor.evercloud.modules.profile_info.view_models.UserReturnsViewModel

/**
 * Implements both cell listener interfaces itself, which is why the same instance is passed twice
 * to ReturnAdapter in onViewCreated.
 */
class UserReturnsFragment : BaseFragment(), UserReturnsListener, UserReturnProductCellCreateModeListener
{
    // Members.
    private var _binding : FragmentUserReturnsBinding? = null
    // Null between onDestroyView and the next onCreateView, so every access uses safe calls;
    // launcher callbacks or layout listeners that run after the view is gone then do nothing
    // instead of throwing.
    private val binding : FragmentUserReturnsBinding?
    get() = _binding

    // Assigned in onCreate, because registerForActivityResult has to be called while the fragment
    // is being created; the lateinit fields are therefore set before any cell can ask for an
    // activity.
    private lateinit var selectAddressResultLauncher : ActivityResultLauncher<Intent>

    private lateinit var addReturnProductResultLauncher : ActivityResultLauncher<Intent>

    private lateinit var editReturnProductResultLauncher : ActivityResultLauncher<Intent>

    // Filled by getReturnsInfo from the server response; requestSelectAddress only checks whether
    // it is empty before opening the picker.
    private val listAddresses : ArrayList<Address> = arrayListOf()

    // Kept in a field so clearMemory can drop it; setupViews creates a new one on every call.
    private var recyclerItemDecoration : RecyclerView.ItemDecoration? = null

    // Outlives the view because only clearMemory sets it to null; onViewCreated reuses it, so a
    // recreated view keeps the entered products, address and phone number without a new request.
    private var returnsAdapter : ReturnAdapter? = null

    // Overrides.
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // The runtime class name is used both as the screen name and as the class argument.
        logAnalyticsScreenView(this::class.java.simpleName, this::class.java.simpleName, "profile_info")

        // Initialize the select address launcher.
        selectAddressResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult())
        { result : ActivityResult ->
            onSelectAddressResponse(result)
        }

        // Initialize the add return product launcher.
        addReturnProductResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult())
        { result : ActivityResult ->
            onAddReturnProductResponse(result)
        }

        // Initialize the edit return product launcher.
        editReturnProductResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult())
        { result : ActivityResult ->
            onEditReturnProductResponse(result)
        }
    }

    @Suppress("UNUSED_EXPRESSION")
    override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?) : View
    {
        inflater.inflate(R.layout.fragment_user_returns, container, false)
        _binding = FragmentUserReturnsBinding.inflate(inflater, container, false)
        return _binding!!.root
    }

    // The binding is cleared after super, so the view hierarchy is not held while the fragment
    // stays alive; the adapter and the cached addresses are kept.
    override fun onDestroyView()
    {
        super.onDestroyView()

        // Release the binding.
        _binding = null
    }

    // viewMain is set before super.onViewCreated runs, so it is already available to anything the
    // base call does with it.
    override fun onViewCreated(view : View, savedInstanceState : Bundle?)
    {
        // Add a reference to main view.
        viewMain = binding?.viewMain

        super.onViewCreated(view, savedInstanceState)

        // Populate the view with data.
        if (null != returnsAdapter)
        {
            // Display the data.
            binding?.recyclerReturns?.adapter = returnsAdapter
            // Send is shown only when the reused adapter already has products, using the same rule
            // as requestDelete.
            binding?.btnSend?.visibility = if (returnsAdapter?.returnProductsList.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
        }
        else
        {
            // Initializes the adapter.
            returnsAdapter = ReturnAdapter(this, this)
            // First creation: the adapter must exist before getReturnsInfo, because that call
            // clears it and writes the phone number into it.
            binding?.recyclerReturns?.adapter = returnsAdapter

            // Request returns information.
            getReturnsInfo()
        }
    }

    // After this, the next onViewCreated finds no adapter, so it builds a new one and requests the
    // data again.
    override fun clearMemory()
    {
        listAddresses.clear()

        returnsAdapter = null

        recyclerItemDecoration = null

        super.clearMemory()
    }

    // Called when we get results from an activity.
    private fun onSelectAddressResponse(result : ActivityResult)
    {
        // Validate & get data.
        if (RESULT_OK == result.resultCode)
        {
            // Validate adapter exists.
            returnsAdapter?.let {
                // Android 13 (TIRAMISU) and later use the typed getSerializableExtra, while older
                // versions use the untyped call with a safe cast. If the extra is missing or has
                // the wrong type, null is assigned and the selected address is cleared.
                it.selectedAddress = if (SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    result.data?.getSerializableExtra("selectedOption", Address::class.java)
                else
                    result.data?.getSerializableExtra("selectedOption") as? Address
            }
        }
    }

    // Adds the product sent back by the add activity, shows the send button, then scrolls toward
    // the end of the list.
    private fun onAddReturnProductResponse(result : ActivityResult)
    {
        // Validate & get data.
        if (RESULT_OK == result.resultCode)
        {
            // Validate data.
            result.data?.let {
                val newReturnProduct : ReturnProduct? = if (SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    it.getSerializableExtra("currentProduct", ReturnProduct::class.java)
                else
                    it.getSerializableExtra("currentProduct") as? ReturnProduct

                // The inner it shadows the intent, so the product is referred to by name.
                newReturnProduct?.let {
                    // Validate adapter.
                    returnsAdapter?.addReturnProduct(newReturnProduct)
                }
            }

            // Show send button.
            binding?.btnSend?.visibility = View.VISIBLE

            // This return only skips the visual update; by this point the product has already been
            // added to the adapter.
            val recyclerReturns = binding?.recyclerReturns ?: return

            // Scrolling needs a recycler that has been laid out. If the result arrives before
            // layout, for example because the view was rebuilt while the other activity was open,
            // a one-shot layout listener waits for the next layout instead.
            if (ViewCompat.isLaidOut(recyclerReturns) && !recyclerReturns.isLayoutRequested)
            {
                // The target is the adapter's itemCount, or -1 when there is no adapter.
                binding?.recyclerReturns?.smoothScrollToPosition(returnsAdapter?.itemCount ?: -1)
            }
            else
            {
                recyclerReturns.addOnLayoutChangeListener(object : View.OnLayoutChangeListener
                {
                    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int)
                    {
                        // The listener is removed before scrolling, so later layouts, including
                        // those the scroll itself causes, do not start another scroll.
                        v.removeOnLayoutChangeListener(this)
                        // Goes through binding rather than v, so nothing happens if the view was
                        // destroyed before the layout pass.
                        binding?.recyclerReturns?.smoothScrollToPosition(returnsAdapter?.itemCount ?: -1)
                    }
                })
            }
        }
    }

    // Replaces the product at the position that the edit activity sends back; products without a
    // valid result are left unchanged.
    private fun onEditReturnProductResponse(result : ActivityResult)
    {
        // Validate & get data.
        if (RESULT_OK == result.resultCode)
        {
            // Get edit position.
            val editPosition = result.data?.getIntExtra("editItemAtPosition", 0)

            // Validate data.
            result.data?.let {
                val editReturnProduct : ReturnProduct? = if (SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    it.getSerializableExtra("currentProduct", ReturnProduct::class.java)
                else
                    it.getSerializableExtra("currentProduct") as? ReturnProduct

                editReturnProduct?.let {
                    // Validate adapter.
                    returnsAdapter?.replaceReturnProduct(editReturnProduct, editPosition ?: 0)
                }
            }
        }
    }

    override fun setupViews()
    {
        super.setupViews()

        // Display the top bar title.
        binding?.viewTopBar?.lblTitle?.text = getString(R.string.returns_and_warranty)

        // Initializes the recycler item decoration.
        recyclerItemDecoration = object : RecyclerView.ItemDecoration()
        {
            // Gives only the last item an 85 dp bottom offset; with 4 items only position 3 gets
            // it, and positions 0 to 2 get zero. This keeps the last row off the list's bottom
            // edge.
            override fun getItemOffsets(outRect : Rect, view : View, parent : RecyclerView, state : RecyclerView.State)
            {
                val position = parent.getChildAdapterPosition(view)
                val itemCount = state.itemCount

                // Views being removed or not yet bound have no adapter position; the early return
                // leaves outRect as RecyclerView passed it in.
                if (position == RecyclerView.NO_POSITION)
                {
                    return;
                }

                // Leave room below the last item.
                if (itemCount > 0 && position == itemCount - 1)
                {
                    // pxFromDp turns 85 dp into pixels using the fragment's context.
                    outRect.set(0, 0, 0, pxFromDp(85, context))
                }
                else
                {
                    outRect.set(0, 0, 0, 0)
                }
            }
        }

        // Add the recycler view item decoration.
        binding?.recyclerReturns?.addItemDecoration(recyclerItemDecoration!!)
        // Makes the recycler compute offsets again for any views already laid out, now that the
        // new decoration is attached.
        binding?.recyclerReturns?.invalidateItemDecorations()

        // Set fonts to views.
        binding?.btnSend?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
    }

    override fun setupListeners()
    {
        super.setupListeners()

        // Set delegates.
        binding?.btnSend?.setOnSafeClickListener { tapSend() }
    }

    // Called when the user asks for the returns and warranty information.
    override fun requestReturnsWarrantiesInfo()
    {
        // Validate main view.
        if (binding?.viewMain?.isEnabled != true) return

        // Shows the general info activity.
        context?.let {
            // Passes the page key "ReturnsAndWarranty", an arrow drawable and four animation
            // resources, including a slide in from the bottom and a slide out to the bottom.
            GeneralInfoActivity.show(
                it,
                "ReturnsAndWarranty",
                null,
                R.drawable.img_down_blue_arrow,
                R.anim.slide_in_from_bottom,
                R.anim.none,
                R.anim.none,
                R.anim.slide_out_to_bottom
            )
        }
    }

    // Called when the user asks for the list of all returns.
    override fun requestListAllReturns()
    {
        // Validate main view.
        if (binding?.viewMain?.isEnabled != true) return

        // Add the returns list fragment.
        pushFragment(UserReturnsListFragment.newInstance())
    }

    // Called when the user asks to select an address.
    override fun requestSelectAddress()
    {
        // Validate main view.
        if (binding?.viewMain?.isEnabled != true) return

        // Validate data.
        if (true == listAddresses.isNullOrEmpty())
        {
            // With no cached addresses the picker is never opened; only a toast is shown. Every
            // request callback also first returns early unless viewMain is enabled.
            showToastMessage(getString(R.string.no_addresses))
            return
        }

        // Shows the select address activity.
        context?.let {
            // The picker receives the address data type, the launcher and the current selection;
            // its result comes back through onSelectAddressResponse.
            SelectOptionWithSearchActivity.show(
                it,
                SelectOptionWithSearchActivity.Companion.OptionsDataType.ADDRESS,
                selectAddressResultLauncher,
                null,
                returnsAdapter?.selectedAddress)
        }
    }

    // Called when the user asks to add a return product.
    override fun requestAddProduct()
    {
        // Validate main view.
        if (binding?.viewMain?.isEnabled != true) return

        // Shows the add return product activity.
        context?.let {
            // The current product list is passed along; the new product comes back through
            // onAddReturnProductResponse.
            AddReturnProductActivity.show(
                it,
                returnsAdapter?.returnProductsList,
                addReturnProductResultLauncher)
        }
    }

    // Reuses the add activity, passing the product and its position. That position must come back
    // as the "editItemAtPosition" extra for onEditReturnProductResponse to replace the right
    // entry.
    override fun requestEdit(returnProduct: ReturnProduct?, editItemAtPosition: Int)
    {
        // Validate main view.
        if (binding?.viewMain?.isEnabled != true) return

        context?.let {
            AddReturnProductActivity.show(
                it,
                returnsAdapter?.returnProductsList,
                editReturnProductResultLauncher,
                returnProduct,
                editItemAtPosition)
        }
    }

    // Deletes the product's image file before removing the product from the adapter; a failure
    // while deleting is only logged, so the product is still removed.
    override fun requestDelete(returnProduct : ReturnProduct?)
    {
        // Validate main view.
        if (binding?.viewMain?.isEnabled != true) return

        // Delete the product image file.
        returnProduct?.let {
            it.image?.let {
                // Try catch all.
                try
                {
                    // File.delete returns false rather than throwing when the file does not exist,
                    // and that result is not checked.
                    File(it).delete()
                }
                catch (ex : Exception)
                {
                    // Debug purpose.
                    displayLogMessage(this, ex.toString())
                }
            }
        }

        // Delete the return product.
        returnsAdapter?.removeReturnProduct(returnProduct)
        // Hides send once the last product is gone.
        binding?.btnSend?.visibility = if (returnsAdapter?.returnProductsList.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
    }

    // Checks run in order: address, then phone (10 characters, digits only, then isPhoneNumber),
    // then at least one product. The first failure shakes the related header field, shows a toast
    // and stops before any request is built.
    private fun tapSend()
    {
        // Play the tap animation.
        binding?.btnSend?.animateTap()

        hideSoftKeyboard()

        // Validate an address is selected.
        if (null == returnsAdapter?.selectedAddress)
        {
            // The header cell is taken to be adapter position 0; when it is scrolled off screen,
            // findViewHolderForAdapterPosition returns null and only the toast appears.
            val viewHolder = binding?.recyclerReturns?.findViewHolderForAdapterPosition(0)
            (viewHolder as? UserReturnsHeaderCell)?.btnChooseAddress?.shake()

            // Show user information.
            showToastMessage(getString(R.string.you_must_select_the_address))

            return
        }

        // Validate the user phone number.
        returnsAdapter?.phoneNumber?.let {
            // Trimmed first, so " 1234567890 " counts as 10 characters and passes the length
            // check.
            var phoneNumber : String = it.trim()

            if (phoneNumber.length != 10)
            {
                val viewHolder = binding?.recyclerReturns?.findViewHolderForAdapterPosition(0)
                (viewHolder as? UserReturnsHeaderCell)?.txtTelephone?.shake()

                // Display user information.
                showToastMessage(getString(R.string.invalid_phone_number_length))

                return
            }

            if (false == phoneNumber.isNumber())
            {
                val viewHolder = binding?.recyclerReturns?.findViewHolderForAdapterPosition(0)
                (viewHolder as? UserReturnsHeaderCell)?.txtTelephone?.shake()

                // Display user information.
                showToastMessage(getString(R.string.phone_number_must_contain_only_digits))

                return
            }

            if (false == phoneNumber.isPhoneNumber())
            {
                val viewHolder = binding?.recyclerReturns?.findViewHolderForAdapterPosition(0)
                (viewHolder as? UserReturnsHeaderCell)?.txtTelephone?.shake()

                // Display user information.
                showToastMessage(getString(R.string.invalid_phone_number))

                return
            }
        } ?: run { // null branch.
            // This branch runs only when the adapter's phone number is null; an empty string
            // instead fails the length check with its own message.
            val viewHolder = binding?.recyclerReturns?.findViewHolderForAdapterPosition(0)
            (viewHolder as? UserReturnsHeaderCell)?.txtTelephone?.shake()

            // Display phone message and stop.
            showToastMessage(getString(R.string.must_fill_in_phone_number))

            return
        }

        // Validate that at least one product is selected.
        if (true == returnsAdapter?.returnProductsList.isNullOrEmpty())
        {
            // Reached only after the address and phone checks have passed.
            showToastMessage(getString(R.string.you_must_select_at_least_one_return_product))
            return
        }

        // Initializes a new return request from our adapter.
        val request = ReturnRequest()
        // Values are read from the adapter again; the phone is trimmed the same way as during
        // validation.
        request.address = returnsAdapter?.selectedAddress
        request.phone = returnsAdapter?.phoneNumber?.trim()
        request.listProducts = returnsAdapter?.returnProductsList

        // Send the request.
        sendReturnRequest(request)
    }

    // Requests the user addresses and phone number needed for a return.
    @Suppress("unchecked_cast")
    internal fun getReturnsInfo()
    {
        // Clear the cache.
        listAddresses.clear()

        // Try clearing the adapter contents.
        @Suppress("UNUSED_EXPRESSION")
        returnsAdapter?.clearDataSet()

        // Validate fragment manager instance.
        if (null == activity?.supportFragmentManager)
        {
            // With no activity the request is skipped, but the cached addresses and the adapter
            // data were already cleared above.
            return
        }

        // Create the view model.
        val viewModel = ViewModelProvider(this, CustomViewModelProviderFactory(appDelegate)).get(UserReturnsViewModel::class.java)
        // Every call starts a new request and observes its LiveData with viewLifecycleOwner, so
        // the observer ends when the view is destroyed. The view model comes from the
        // fragment-scoped provider and its factory.
        val responseLiveData = viewModel.getRMARequestInitialData()
        responseLiveData.observe(viewLifecycleOwner, Observer {
            // Interpret response.
            when (it.status)
            {
                Status.SUCCESS ->
                {
                    // Validate data.
                    it.data?.let {
                        // Addresses arrive as a list of maps; each map is turned into a JSON
                        // string and parsed into an Address by a Moshi adapter.
                        if (true == it.containsKey("addresses"))
                        {
                            // Validate type sequence.
                            it["addresses"]?.let {
                                if (it is ArrayList<*>)
                                {
                                    // Convert object to array.
                                    val snapshot = it as ArrayList<Map<String, Any>>

                                    val resultAddresses : ArrayList<Address> = arrayListOf()
                                    for (value in snapshot)
                                    {
                                        val jsonObject = JSONObject(value)
                                        val moshi = Moshi.Builder().build()
                                        val jsonAdapter = moshi.adapter(Address::class.java)
                                        var address : Address? = null
                                        try
                                        {
                                            // An entry that fails to parse leaves address null and
                                            // is skipped, while the other entries are still kept.
                                            address = jsonAdapter.fromJson(jsonObject.toString())
                                        }
                                        catch (ex : Exception)
                                        {
                                            // Skip addresses that can't be parsed.
                                        }

                                        address?.let {
                                            resultAddresses.add(it)
                                        }
                                    }

                                    // Added in one step after the whole list is parsed; a response
                                    // without "addresses" leaves the list empty, so
                                    // requestSelectAddress later shows no_addresses.
                                    listAddresses.addAll(resultAddresses)
                                }
                            }
                        }

                        // Validate user phone number.
                        if (true == it.containsKeyAndIsNotNull("user_phone"))
                        {
                            // The value is turned into a string with any "phone:" text removed, so
                            // "phone:1234567890" becomes "1234567890". It is not trimmed here;
                            // tapSend trims it.
                            returnsAdapter?.phoneNumber = it["user_phone"].toString().replace("phone:", "")
                        }
                    }

                    // Allow user actions.
                    setUserInteraction(true, true)
                }
                // User actions are enabled again, and the retry lambda calls getReturnsInfo, which
                // clears the list and the adapter before requesting again.
                Status.ERROR -> {
                    // Allow user actions.
                    setUserInteraction(true, true)

                    // Process the API response error.
                    processAPIResponseError(it, { getReturnsInfo() })
                }
                // Stays in this state until a SUCCESS or ERROR update arrives on the same
                // LiveData.
                Status.LOADING -> {
                    // Prevent user actions.
                    setUserInteraction(false, false)
                }
                else -> Unit
            }
        })
    }

    // Sends the return request.
    internal fun sendReturnRequest(returnRequest : ReturnRequest)
    {
        // Validate fragment manager instance.
        if (null == activity?.supportFragmentManager)
        {
            return
        }

        // Create the view model.
        val viewModel = ViewModelProvider(this, CustomViewModelProviderFactory(appDelegate)).get(UserReturnsViewModel::class.java)
        // The LiveData is observed in the same way as in getReturnsInfo.
        val responseLiveData = viewModel.sendReturnRequest(returnRequest)
        responseLiveData.observe(viewLifecycleOwner, Observer {
            // Interpret response.
            when (it.status)
            {
                Status.SUCCESS ->
                {
                    // Validate data.
                    it.data?.let {
                        // The server's "message" is shown as a toast only when getStringValue
                        // gives a non-null value.
                        if (true == it.containsKey("message"))
                        {
                            it["message"]?.let {
                                it.getStringValue()?.let {
                                    showToastMessage(it)
                                }
                            }
                        }
                    }

                    // Delete all selected files.
                    returnsAdapter?.deleteFilesFromCache()
                    // deleteFilesFromCache runs before clearDataSet, while the adapter still holds
                    // the products.
                    returnsAdapter?.clearDataSet()

                    // Allow user actions.
                    setUserInteraction(true, true)

                    // Get the user returns again.
                    getReturnsInfo()
                }
                // The retry lambda sends the same ReturnRequest object again.
                Status.ERROR -> {
                    // Allow user actions.
                    setUserInteraction(true, true)

                    // Process the API response error.
                    processAPIResponseError(it, { sendReturnRequest(returnRequest) })
                }
                Status.LOADING -> {
                    // Prevent user actions.
                    setUserInteraction(false, false)
                }
                else -> Unit
            }
        })
    }

    // Static members.
    companion object
    {
        // Takes no arguments; the adapter and data are created once the view exists.
        fun newInstance() = UserReturnsFragment()
    }
}
