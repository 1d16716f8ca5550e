/*
 * Shows a modal list of companies or addresses passed in through an Intent, lets the user pick one
 * and returns the reordered list as the activity result. The companion's launch helpers store the
 * list and a DataListingType as serializable extras. onCreate reads them back, remembers the
 * option already flagged as selected and binds a DataListingAdapter over the same list object.
 * setModalHeight fits the window to its content, and the SortingCellListener callback setSelected
 * updates the flags, reorders the list and closes the screen.
 */
package ro.talnelor.evercloud.modules.order_details

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import kotlin.math.min
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.capitalizePhrase
import ro.talnelor.evercloud.custom_toolbox.custom_cells.SortingCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.SortingCellListener
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.databinding.ActivityDataListingModalBinding
import ro.talnelor.evercloud.logic.base_elements.BaseActivity
import ro.talnelor.evercloud.logic.base_elements.ModalActivityListener
import ro.talnelor.evercloud.logic.models.Address
import ro.talnelor.evercloud.logic.models.Company
import ro.talnelor.evercloud.modules.order_details.adapters.DataListingAdapter

class DataListingModalActivity : BaseActivity(), ModalActivityListener, SortingCellListener {

    companion object {
        const val OPTIONS_LIST = "options_list"
        /**
         * Holds a DataListingType; onCreate and setupViews branch on it, and a missing value
         * matches neither branch.
         */
        const val LISTING_TYPE = "listing_type"

        enum class DataListingType {
            Addresses,
            Companies
        }

        /**
         * Launches with a fade-in and fade-out, so the caller's launcher receives the result that
         * setSelected sets. The addresses helper differs only in element type and listing type.
         */
        fun showCompaniesListing(
            context: Context,
            listOptions: ArrayList<Company>,
            resultLauncher: ActivityResultLauncher<Intent>
        ) {
            val intent = Intent(context, DataListingModalActivity::class.java)
            intent.putExtra(OPTIONS_LIST, listOptions)
            intent.putExtra(LISTING_TYPE, DataListingType.Companies)
            val options =
                ActivityOptionsCompat.makeCustomAnimation(
                    context,
                    R.anim.fade_in,
                    R.anim.fade_out
                )
            resultLauncher.launch(intent, options)
        }

        fun showAddressesListing(
            context: Context,
            listOptions: ArrayList<Address>,
            resultLauncher: ActivityResultLauncher<Intent>
        ) {
            val intent = Intent(context, DataListingModalActivity::class.java)
            intent.putExtra(OPTIONS_LIST, listOptions)
            intent.putExtra(LISTING_TYPE, DataListingType.Addresses)
            val options =
                ActivityOptionsCompat.makeCustomAnimation(
                    context,
                    R.anim.fade_in,
                    R.anim.fade_out
                )
            resultLauncher.launch(intent, options)
        }
    }

    /**
     * Shared with the adapter and reordered in place by setSelected, so the adapter and the
     * returned result see one list.
     */
    private var listOptions = arrayListOf<Any>()
    private var listingType: DataListingType? = null
    private var dataListingAdapter: DataListingAdapter? = null

    private lateinit var binding: ActivityDataListingModalBinding
    /**
     * Starts as the first option whose isSelected is true, or null when there is none; setSelected
     * later overwrites it.
     */
    private var currentSelectedOption: Any? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setAsModal()

        binding = ActivityDataListingModalBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setViewMain(binding.viewMain)

        // On API 33 and newer the typed getSerializableExtra is used; older versions use the
        // untyped call plus a safe cast. A missing or non-list extra leaves listOptions empty.
        val listOptionsData =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.getSerializableExtra(
                OPTIONS_LIST,
                ArrayList::class.java
            )
            else intent.getSerializableExtra(OPTIONS_LIST) as? ArrayList<*>
        @Suppress("UNCHECKED_CAST")
        listOptionsData?.let { listOptions.addAll(it as Collection<Any>) }

        listingType =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.getSerializableExtra(
                LISTING_TYPE,
                DataListingType::class.java
            )
            else intent.getSerializableExtra(LISTING_TYPE) as? DataListingType

        if (listingType == DataListingType.Companies) {
            currentSelectedOption = listOptions.firstOrNull { (it as? Company)?.isSelected == true }
        } else if (listingType == DataListingType.Addresses) {
            currentSelectedOption = listOptions.firstOrNull { (it as? Address)?.isSelected == true }
        }

        // The null check keeps an existing adapter instead of building a second one over the same
        // list.
        if (dataListingAdapter == null)
            dataListingAdapter = DataListingAdapter(listOptions, this)

        binding.recyclerOptions.adapter = dataListingAdapter


        // By this point binding, listOptions and listingType are all set, which setupViews needs
        // because it reads binding and listingType.
        super.onCreate(savedInstanceState)
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        // Any type other than Addresses, including null, is logged as the companies screen.
        val screenName =
            if (listingType == DataListingType.Addresses) "AddressesListingModal" else "CompaniesListingModal"
        val screenClass = this::class.java.simpleName

        logAnalyticsScreenView(
            screenName,
            screenClass,
            "order_details"
        )

        setModalHeight()
    }

    override fun setupViews() {
        super.setupViews()

        binding.viewTopBar.viewTopBar.setBackgroundColor(
            getThemeColor(
                this,
                R.color.light_grey
            )
        )
        binding.viewTopBar.btnBack.setImageResource(R.drawable.icon_close_blue)

        if (listingType == DataListingType.Companies)
            binding.viewTopBar.lblTitle.text = getString(R.string.companies)
        else if (listingType == DataListingType.Addresses)
            binding.viewTopBar.lblTitle.text = getString(R.string.addresses).capitalizePhrase()
    }

    /**
     * Pins the window 10 dp below the top and sets its width to the screen width less 20 dp. The
     * height is the top bar plus each cell's height, capped at the screen height less 80 dp. For
     * example, a 150 px bar and four 200 px cells give 950 px, which a 900 px cap lowers to 900.
     */
    override fun setModalHeight() {
        val params = window.attributes
        params.gravity = Gravity.TOP
        params.y = pxFromDp(10, this)
        window.attributes = params

        val width = resources.displayMetrics.widthPixels - pxFromDp(20, this)
        val maxHeight = resources.displayMetrics.heightPixels - pxFromDp(80, this)

        // The window is reset with zero height only when the width differs, so an unchanged width
        // keeps its present height until the measured one is applied.
        val layoutParamsChanged = (window.attributes.width != width)
        if (layoutParamsChanged) {
            window.setLayout(
                width,
                0,
            )
        }

        // Cell heights depend on viewMain's width, so they are measured only after the view has
        // been laid out with no layout request pending.
        if (ViewCompat.isLaidOut(binding.viewMain) && !binding.viewMain.isLayoutRequested) {
            var finalHeight = binding.viewTopBar.viewTopBar.height
            listOptions.forEach {
                if (it is Company) {
                    finalHeight += SortingCell.getDataCellHeight(
                        this,
                        binding.viewMain.width,
                        it.name ?: "",
                        it.isSelected ?: false
                    )
                } else if (it is Address) {
                    // Addresses are measured from their styled text with isSelected != true, so a
                    // null flag counts as true. Companies pass their name, with a null name
                    // counting as empty text, and their isSelected flag.
                    finalHeight += SortingCell.getDataCellHeight(
                        this,
                        binding.viewMain.width,
                        it.getAddressSpannableString(this, FontSize.Medium, it.isSelected != true)
                    )
                }
            }

            window.setLayout(width, min(finalHeight, maxHeight))
        } else {
            // Otherwise the measuring waits for viewMain's next layout pass.
            binding.viewMain.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Because the listener removes itself first, it measures only once, on the
                    // first layout change.
                    v.removeOnLayoutChangeListener(this)
                    var finalHeight = binding.viewTopBar.viewTopBar.height
                    listOptions.forEach {
                        if (it is Company) {
                            finalHeight += SortingCell.getDataCellHeight(
                                this@DataListingModalActivity,
                                binding.viewMain.width,
                                it.name ?: "",
                                it.isSelected ?: false
                            )
                        } else if (it is Address) {
                            finalHeight += SortingCell.getDataCellHeight(
                                this@DataListingModalActivity,
                                binding.viewMain.width,
                                it.getAddressSpannableString(
                                    this@DataListingModalActivity,
                                    FontSize.Medium,
                                    it.isSelected != true
                                )
                            )
                        }
                    }

                    window.setLayout(width, min(finalHeight, maxHeight))
                }
            })
        }
    }

    /**
     * Taps are ignored while viewMain is disabled. Options are matched by id, so every option with
     * the chosen id is flagged and all the others are cleared.
     */
    override fun setSelected(position: Int) {
        if (!binding.viewMain.isEnabled)
            return

        currentSelectedOption = listOptions[position]
        if (listingType == DataListingType.Companies) {
            @Suppress("UNCHECKED_CAST")
            (listOptions as? ArrayList<Company>)?.forEach { company ->
                company.isSelected = (company.id == (currentSelectedOption as? Company)?.id)
            }
        } else if (listingType == DataListingType.Addresses) {
            @Suppress("UNCHECKED_CAST")
            (listOptions as? ArrayList<Address>)?.forEach { address ->
                address.isSelected = (address.id == (currentSelectedOption as? Address)?.id)
            }
        }
        dataListingAdapter?.notifyDataSetChanged()

        // Moves the chosen option to the front; for example, picking C from [A, B, C] returns [C,
        // A, B] with only C flagged.
        currentSelectedOption?.let { currentOption ->
            listOptions.remove(currentOption)
            listOptions.add(0, currentOption)
        }

        // The result carries the whole reordered list under OPTIONS_LIST, not just the chosen
        // option.
        val intent = Intent()
        intent.putExtra(OPTIONS_LIST, listOptions)
        setResult(RESULT_OK, intent)
        // Dispatching back goes through onBackPressedCallback, so a pick and a back press close
        // the screen the same way.
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Registered in onCreate with this activity as the lifecycle owner. It finishes the activity
     * and then applies the fade-out exit transition.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            finish()
            setTransitionAnimation(R.anim.none, R.anim.fade_out)
        }
    }
}
