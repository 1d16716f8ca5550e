/*
 * Shows the device models returned for this phone's build brand and model, and hands the one the
 * user picks back to the hosting activity. The adapter is created only once per fragment instance,
 * and the request is sent only at that point. When the view is recreated later, the kept adapter
 * is reattached and its list shown again. The observer parses each returned map into a
 * ProductCategory and fills the adapter. It then tells the listener whether anything can be
 * selected. Tapping a cell marks it selected, sets the activity result and triggers back
 * navigation.
 */
package ro.talnelor.evercloud.modules.dashboard

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import com.squareup.moshi.Moshi

import org.json.JSONObject

import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.custom_cells.DeviceModelCellListener
import ro.talnelor.evercloud.databinding.FragmentSelectDeviceModelBinding
import ro.talnelor.evercloud.logic.base_elements.BaseActivity
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.ProductCategory
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.dashboard.adapters.DeviceModelAdapter
import ro.talnelor.evercloud.modules.dashboard.view_models.SelectDeviceModelViewModel

class SelectDeviceModelFragment() : BaseFragment(), DeviceModelCellListener {
    private var _binding: FragmentSelectDeviceModelBinding? = null
    private val binding get() = _binding

    private var deviceModelAdapter: DeviceModelAdapter? = null
    /**
     * Set only through newInstance. An instance built through the empty constructor has no
     * listener, so every visibility callback below is skipped.
     */
    private var selectDeviceModelListener: SelectDeviceModelListener? = null

    companion object {
        fun newInstance(listener: SelectDeviceModelListener): SelectDeviceModelFragment {
            val fragment = SelectDeviceModelFragment()
            fragment.selectDeviceModelListener = listener
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        logAnalyticsScreenView(this::class.java.simpleName, this::class.java.simpleName, "dashboard")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        inflater.inflate(R.layout.fragment_select_device_model, container, false)

        _binding = FragmentSelectDeviceModelBinding.inflate(inflater, container, false)
        return _binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view hierarchy is not kept, which is why every later access
        // goes through the nullable binding with safe calls.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setViewMain(binding?.viewMain)
        super.onViewCreated(view, savedInstanceState)

        // A surviving adapter already holds the loaded models, so no second request is made. The
        // recycler, which setupViews hides, is made visible again directly.
        if (deviceModelAdapter == null) {
            deviceModelAdapter = DeviceModelAdapter(this)
            getDeviceNamesFromAPI()
        } else {
            binding?.recyclerDeviceModels?.visibility = View.VISIBLE
        }

        binding?.recyclerDeviceModels?.adapter = deviceModelAdapter
        deviceModelAdapter?.notifyDataSetChanged()
    }

    override fun setupViews() {
        super.setupViews()

        binding?.recyclerDeviceModels?.visibility = View.GONE
    }

    private fun getDeviceNamesFromAPI() {
        val brand = Build.BRAND
        val model = Build.MODEL
        // Without an attached activity the method returns before the view model is created, so no
        // request is started and the recycler stays hidden.
        val fragmentManager = this.activity?.supportFragmentManager ?: return
        val dashboardViewModelFactory = CustomViewModelProviderFactory(appDelegate)
        // Scoped to this fragment and built by the factory from appDelegate.
        val selectDeviceModelViewModel = ViewModelProvider(
            this, dashboardViewModelFactory
        )[SelectDeviceModelViewModel::class.java]

        val deviceNameObservable = selectDeviceModelViewModel.getDeviceName(brand, model)
        // Tied to the view lifecycle owner, so emissions stop reaching this block once the view is
        // destroyed.
        deviceNameObservable.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    setUserInteraction(isUserInteractionEnabled = true, isLoadingIndicatorHidden = true)
                    displayLogMessage(this, "getDeviceNamesFromAPI() - SUCCESS")

                    it.data?.let { data ->
                        val listDeviceModels = data.toCollection(ArrayList())
                        deviceModelAdapter?.let { adapter ->
                            val parsedDeviceModels = ArrayList<ProductCategory>()
                            // Each raw map is converted to JSON and parsed into a ProductCategory; unparsable entries are skipped
                            for (map in listDeviceModels) {
                                val json = JSONObject(map)
                                // A new Moshi instance and adapter are built for every entry in
                                // the list.
                                val moshi = Moshi.Builder().build()
                                val jsonAdapter = moshi.adapter(ProductCategory::class.java)
                                val deviceModel = try {
                                    jsonAdapter.fromJson(json.toString())
                                } catch (e: Exception) {
                                    null
                                }
                                if (deviceModel != null)
                                    parsedDeviceModels.add(deviceModel)
                            }
                            adapter.setList(context, parsedDeviceModels, true)
                        }
                    }
                    // A null payload leaves the adapter's list untouched, so the result then
                    // depends on what it already held. If every entry fails to parse, the new list
                    // is empty, and the listener is told false.
                    val adapterListIsAvailable = (deviceModelAdapter != null
                                && deviceModelAdapter!!.listDeviceModels != null
                                && deviceModelAdapter!!.listDeviceModels!!.isNotEmpty()
                            )

                    if (adapterListIsAvailable) {
                        binding?.recyclerDeviceModels?.visibility = View.VISIBLE
                        selectDeviceModelListener?.setSelectDeviceModelVisibility(true)
                    } else {
                        // The recycler keeps the GONE state from setupViews.
                        selectDeviceModelListener?.setSelectDeviceModelVisibility(false)
                    }

                }

                Status.ERROR -> {
                    setUserInteraction(isUserInteractionEnabled = true, isLoadingIndicatorHidden = true)
                    displayLogMessage(this, "getDeviceNamesFromAPI() - ERROR")

                    // On failure nothing is shown, and the host is told there is nothing to
                    // select.
                    selectDeviceModelListener?.setSelectDeviceModelVisibility(false)
                }

                Status.LOADING -> {
                    // Interaction stays blocked and the indicator visible until a SUCCESS or ERROR
                    // emission re-enables them.
                    setUserInteraction(isUserInteractionEnabled = false, isLoadingIndicatorHidden = false)
                    displayLogMessage(this, "getDeviceNamesFromAPI() - LOADING")
                }
            }
        }
    }

    // -------------------------------------------------------------------
    // DEVICE MODEL CELL LISTENER
    // -------------------------------------------------------------------

    override fun requestSelectDeviceModel(deviceModel: ProductCategory) {
        // The cell is marked before the name is checked, so a model with a null name is
        // highlighted but no result is returned.
        deviceModelAdapter?.setSelection(deviceModel)

        val selectedName = deviceModel.name ?: return
        // Only a BaseActivity host receives the result; any other host leaves the selection shown
        // without navigating.
        val activity = this.activity as? BaseActivity ?: return
        val intent = Intent()
        intent.putExtra("deviceName", selectedName)
        activity.setResult(Activity.RESULT_OK, intent)
        // Back navigation is triggered only after setResult, so the deviceName extra is already in
        // place if this closes the activity.
        activity.onBackPressedDispatcher.onBackPressed()
    }
}
