/*
 * Edits a set of order filters, held as string key/value pairs, in a modal window and hands the
 * edited set back to the caller. The caller opens it through show, passing the current filters and
 * two option lists of (key, label) pairs. onCreate copies these extras into local collections, and
 * setFilterData then fills the fields from them. Choices made in the dialogs and date pickers are
 * written straight into filterOptions, while the two text fields are only copied in by tapFilter,
 * which sets the result and closes. Each change calls updateResetFiltersVisibility, which shows or
 * hides the reset button, moves the search button and resizes the window.
 */
package ro.talnelor.evercloud.modules.profile_info

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.doOnLayout
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.animateTap
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.toDate
import ro.talnelor.evercloud.custom_toolbox.toString
import ro.talnelor.evercloud.databinding.ActivityFilterOrdersBinding
import ro.talnelor.evercloud.logic.base_elements.KeyboardAwareBaseActivity
import ro.talnelor.evercloud.logic.base_elements.ModalActivityListener

class FilterOrdersActivity : KeyboardAwareBaseActivity(), ModalActivityListener {
    private lateinit var binding: ActivityFilterOrdersBinding

    /**
     * Each pair is (key, label): the key is what filterOptions["company"] stores and the label is
     * what btnInvoiceType shows.
     */
    private val listInvoiceTypes = arrayListOf<Pair<String, String>>()
    /**
     * Same (key, label) layout as listInvoiceTypes, matched against filterOptions["payment_type"].
     */
    private val listPaymentMethods = arrayListOf<Pair<String, String>>()
    /**
     * Keys used here are order_id, invoice_nr, company, from_date, to_date and payment_type, with
     * dates stored as yyyy/MM/dd; this map is what tapFilter returns.
     */
    private val filterOptions = hashMapOf<String, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The modal setup, the text field list and the bottommost view are all assigned before
        // super.onCreate, so they are already in place when the base class's onCreate runs.
        this.setAsModal()

        binding = ActivityFilterOrdersBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setViewMain(binding.viewMain)

        scrollContentY = 40.pxFromDp(this)

        listTextFields.add(binding.txtOrderId)
        listTextFields.add(binding.txtInvoiceNo)

        bottommostView = binding.btnSearch
        // Falls back to 0 when the button's layout params carry no margins.
        bottommostViewBottomMargin = (binding.btnSearch.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0

        super.onCreate(savedInstanceState)

        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        logAnalyticsScreenView(javaClass.simpleName, javaClass.simpleName, "profile_info")

        // API 33 and later use the typed getSerializableExtra; older versions use the untyped
        // form. The casts do not check element types, and a missing or mismatched extra gives
        // null, which leaves the local collection empty.
        val filterOptionsData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent?.getSerializableExtra(EXTRA_FILTER_OPTIONS, HashMap::class.java) as? HashMap<String, String>?
        } else {
            intent?.getSerializableExtra(EXTRA_FILTER_OPTIONS) as? HashMap<String, String>?
        }

        if (filterOptionsData != null)
            filterOptions.putAll(filterOptionsData)

        val invoiceTypes = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent?.getSerializableExtra(EXTRA_INVOICE_TYPES, ArrayList::class.java) as? ArrayList<Pair<String, String>>?
        } else {
            intent?.getSerializableExtra(EXTRA_INVOICE_TYPES) as? ArrayList<Pair<String, String>>?
        }

        if (invoiceTypes != null)
            listInvoiceTypes.addAll(invoiceTypes)

        val paymentMethods = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent?.getSerializableExtra(EXTRA_PAYMENT_METHODS, ArrayList::class.java) as? ArrayList<Pair<String, String>>?
        } else {
            intent?.getSerializableExtra(EXTRA_PAYMENT_METHODS) as? ArrayList<Pair<String, String>>?
        }

        if (paymentMethods != null)
            listPaymentMethods.addAll(paymentMethods)

        // setFilterData must run after both option lists are filled, because it looks up button
        // labels by key in them; the reset visibility then reads the text it has just set.
        setFilterData()
        updateResetFiltersVisibility()
    }

    /**
     * Pins the window to the top with a 10dp offset and a width of screen width minus 20dp. Its
     * height is the summed content height, capped at screen height minus 80dp.
     */
    override fun setModalHeight() {
        val layoutParams = window.attributes
        layoutParams.gravity = Gravity.TOP
        layoutParams.y = 10.pxFromDp(this)
        window.attributes = layoutParams

        val maxWidth = resources.displayMetrics.widthPixels - 20.pxFromDp(this)
        val maxHeight = resources.displayMetrics.heightPixels - 80.pxFromDp(this)
        val currentWidth = window.attributes.width

        if (currentWidth != maxWidth)
            // The height is set to 0 only when the width has to change; the real height is applied
            // once layout has run.
            window.setLayout(maxWidth, 0)

        // Sum the heights and margins of the content once the main view has been laid out
        binding.viewMain.doOnLayout {
            // The reset button counts only when VISIBLE, because a GONE view takes no space; the
            // search button's bottom margin is included as well.
            val utilizedHeight = binding.viewTopBar.viewTopBar.height +
                    ((binding.viewOrderFilters.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + ((binding.viewOrderFilters.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) +
                    ((binding.txtOrderId.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + binding.txtOrderId.height +
                    ((binding.txtInvoiceNo.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + binding.txtInvoiceNo.height +
                    ((binding.btnInvoiceType.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + binding.btnInvoiceType.height +
                    ((binding.btnSelectInvoiceStartDate.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + binding.btnSelectInvoiceStartDate.height +
                    ((binding.btnSelectInvoiceEndDate.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + binding.btnSelectInvoiceEndDate.height +
                    ((binding.btnPaymentType.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + binding.btnPaymentType.height +
                    ((binding.btnSearch.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + binding.btnSearch.height + ((binding.btnSearch.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) +
                    if (binding.btnResetFilters.visibility == View.VISIBLE) ((binding.btnResetFilters.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + binding.btnResetFilters.height else 0

            // For example, with maxHeight at 2100 px, a content sum of 1500 px gives a 1500 px
            // window, while 2500 px is capped at 2100 px and the rest scrolls.
            window.setLayout(maxWidth, minOf(maxHeight, utilizedHeight))
        }
    }

    override fun setupViews() {
        super.setupViews()

        binding.viewTopBar.viewTopBar.setBackgroundColor(getThemeColor(R.color.color_dialog_top_grey))

        binding.viewTopBar.lblTitle.text = getString(R.string.filter_orders)
        // INVISIBLE rather than GONE keeps the back button's space, so the title does not shift.
        binding.viewTopBar.btnBack.visibility = View.INVISIBLE
        binding.viewTopBar.btnAction.visibility = View.VISIBLE
        binding.viewTopBar.btnAction.setImageResource(R.drawable.img_close_blue)

        binding.txtOrderId.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.txtInvoiceNo.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.btnInvoiceType.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.btnSelectInvoiceStartDate.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.btnSelectInvoiceEndDate.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.btnPaymentType.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.btnResetFilters.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.btnSearch.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)

        binding.btnSearch.background = GradientDrawable().createShape(this, 0, getThemeColor(R.color.blue), 5.0f)
    }

    override fun setupListeners() {
        super.setupListeners()

        // Reset visibility is only refreshed when a text field gains or loses focus, not on each
        // keystroke.
        binding.txtOrderId.setOnFocusChangeListener { _, _ -> updateResetFiltersVisibility() }
        binding.txtInvoiceNo.setOnFocusChangeListener { _, _ -> updateResetFiltersVisibility() }

        // Closing goes through the dispatcher so it runs the same callback as the system back
        // gesture.
        binding.viewTopBar.btnAction.setOnSafeClickListener { this@FilterOrdersActivity.onBackPressedDispatcher.onBackPressed() }
        binding.btnInvoiceType.setOnSafeClickListener { this@FilterOrdersActivity.tapInvoiceType() }
        // Both date buttons share tapDate; the button passed in decides which tag the picker gets.
        binding.btnSelectInvoiceStartDate.setOnSafeClickListener { this@FilterOrdersActivity.tapDate(binding.btnSelectInvoiceStartDate) }
        binding.btnSelectInvoiceEndDate.setOnSafeClickListener { this@FilterOrdersActivity.tapDate(binding.btnSelectInvoiceEndDate) }
        binding.btnPaymentType.setOnSafeClickListener { this@FilterOrdersActivity.tapPaymentType() }
        binding.btnResetFilters.setOnSafeClickListener { this@FilterOrdersActivity.tapResetFilters() }
        binding.btnSearch.setOnSafeClickListener { this@FilterOrdersActivity.tapFilter() }
    }

    /**
     * The window is resized only while keyboardHeight is null, so a layout change caused by the
     * keyboard does not overwrite the keyboard handling.
     */
    override fun handleViewMainLayoutChanged() {
        super.handleViewMainLayoutChanged()

        if (keyboardHeight == null)
            setModalHeight()
    }

    /**
     * A new dialog is built on each tap. The dialog is its own click listener for both buttons:
     * the platform dialog reports the date on the positive button and cancels on the negative one.
     */
    private fun getDatePickerDialogForButton(): DatePickerDialog {
        val datePickerDialog = DatePickerDialog(this, R.style.AppTheme_DatePickerDialog)
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), datePickerDialog)
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.discard), datePickerDialog)

        // The target field comes from the tag that tapDate put on the picker; an unknown or
        // missing tag leaves button null, and nothing is changed.
        datePickerDialog.setOnDateSetListener { datePicker, year, month, day ->
            val button = when (datePicker.tag as? String) {
                TAG_START_DATE -> binding.btnSelectInvoiceStartDate
                TAG_END_DATE -> binding.btnSelectInvoiceEndDate
                else -> null
            }

            // The picker gives a zero-based month. For example, day 5, month index 2 of year Y
            // shows as 05-03-Y on the button and is stored as Y/03/05.
            Calendar.getInstance().apply {
                set(year, month, day)
            }.let { date ->
                button?.text = date.time.toString("dd-MM-yyyy")

                when (button) {
                    binding.btnSelectInvoiceStartDate -> {
                        filterOptions["from_date"] = date.time.toString("yyyy/MM/dd")
                        updateResetFiltersVisibility()
                    }

                    binding.btnSelectInvoiceEndDate -> {
                        filterOptions["to_date"] = date.time.toString("yyyy/MM/dd")
                        updateResetFiltersVisibility()
                    }
                }
            }
        }

        return datePickerDialog
    }

    /**
     * Fills the controls from filterOptions. Keys that are absent leave their control untouched.
     */
    private fun setFilterData() {
        filterOptions["order_id"]?.let {
            binding.txtOrderId.setText(it)
        }

        filterOptions["invoice_nr"]?.let {
            binding.txtInvoiceNo.setText(it)
        }

        filterOptions["company"]?.let {
            // compareTo == 0 is exact string equality; a stored key with no matching pair sets the
            // button text to null, so the button shows empty.
            binding.btnInvoiceType.text = listInvoiceTypes.firstOrNull { ci -> ci.first.compareTo(it) == 0 }?.second
        }

        filterOptions["from_date"]?.let {
            // A stored date that does not parse as yyyy/MM/dd is shown as the raw string.
            binding.btnSelectInvoiceStartDate.text = it.toDate("yyyy/MM/dd")?.toString("dd-MM-yyyy") ?: it
        }

        filterOptions["to_date"]?.let {
            binding.btnSelectInvoiceEndDate.text = it.toDate("yyyy/MM/dd")?.toString("dd-MM-yyyy") ?: it
        }

        filterOptions["payment_type"]?.let {
            binding.btnPaymentType.text = listPaymentMethods.firstOrNull { pm -> pm.first.compareTo(it) == 0 }?.second
        }
    }

    /**
     * Reset is hidden only when both text fields are empty and the map has no key other than
     * order_id or invoice_nr. For example, {order_id: "7"} with empty fields hides it, because the
     * text fields, not the map, hold those two values until tapFilter runs.
     */
    private fun updateResetFiltersVisibility() {
        var resetFiltersVisible = true

        if (binding.txtInvoiceNo.text.isEmpty() && binding.txtOrderId.text.isEmpty() && (filterOptions.keys.count { it != "order_id" && it != "invoice_nr" } == 0))
            resetFiltersVisible = false

        binding.btnResetFilters.visibility = if (!resetFiltersVisible) View.GONE else View.VISIBLE

        // Adjust the search button's top margin
        val cs = ConstraintSet()
        // The search button's top margin is 10dp when reset is shown and 20dp otherwise, applied
        // through a cloned ConstraintSet.
        cs.clone(binding.viewOrderFilters)
        cs.setMargin(binding.btnSearch.id, ConstraintSet.TOP, if (resetFiltersVisible) 10.pxFromDp(this) else 20.pxFromDp(this))
        cs.applyTo(binding.viewOrderFilters)

        // The window is resized here because the change in reset visibility alters the content
        // height.
        setModalHeight()
    }

    /**
     * With no types it shows a message and opens no dialog.
     */
    private fun tapInvoiceType() {
        if (listInvoiceTypes.isEmpty()) {
            showMessage(getString(R.string.no_invoice_types_available_for_selection))
            return
        }

        val currentCompany = filterOptions["company"].orEmpty()
        // indexOfFirst gives -1 when nothing matches, and -1 as the checked item leaves every
        // radio unselected.
        val currentIndex = listInvoiceTypes.indexOfFirst { it.first.compareTo(currentCompany) == 0 }

        AlertDialog.Builder(this, R.style.RadioDialogTheme).apply {
            setTitle(R.string.invoice_type)

            // Tapping an item stores its key, shows its label, closes the dialog and refreshes
            // reset visibility.
            setSingleChoiceItems(listInvoiceTypes.map { it.second }.toTypedArray(), currentIndex) { dialog, which ->
                binding.btnInvoiceType.text = listInvoiceTypes[which].second
                filterOptions["company"] = listInvoiceTypes[which].first
                dialog.dismiss()
                updateResetFiltersVisibility()
            }

            show()
        }
    }

    /**
     * Mirrors tapInvoiceType for payment methods, writing filterOptions["payment_type"].
     */
    private fun tapPaymentType() {
        if (listPaymentMethods.isEmpty()) {
            showMessage(getString(R.string.no_payment_methods_available_for_selection))
            return
        }

        val currentPaymentType = filterOptions["payment_type"].orEmpty()
        val currentIndex = listPaymentMethods.indexOfFirst { it.first.compareTo(currentPaymentType) == 0 }

        AlertDialog.Builder(this, R.style.RadioDialogTheme).apply {
            setTitle(R.string.payment_type)

            setSingleChoiceItems(listPaymentMethods.map { it.second }.toTypedArray(), currentIndex) { dialog, which ->
                binding.btnPaymentType.text = listPaymentMethods[which].second
                filterOptions["payment_type"] = listPaymentMethods[which].first
                dialog.dismiss()
                updateResetFiltersVisibility()
            }

            show()
        }
    }

    /**
     * The picker cannot go past the current moment. It opens on the field's current date when that
     * text parses as dd-MM-yyyy, and on today otherwise.
     */
    private fun tapDate(dateField: Button) {
        getDatePickerDialogForButton().apply {
            val calendar = Calendar.getInstance()
            datePicker.maxDate = calendar.timeInMillis

            dateField.text.toString().toDate("dd-MM-yyyy")?.let {
                calendar.time = it
            }

            updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))

            // The tag must be set before show, because the date-set listener reads it to find the
            // field.
            datePicker.tag = when (dateField) {
                binding.btnSelectInvoiceStartDate -> TAG_START_DATE
                binding.btnSelectInvoiceEndDate -> TAG_END_DATE
                else -> null
            }

            show()
        }
    }

    /**
     * Clearing the text fields as well means tapFilter will not add order_id or invoice_nr back.
     */
    private fun tapResetFilters() {
        filterOptions.clear()
        binding.txtOrderId.setText("")
        binding.txtInvoiceNo.setText("")
        binding.btnInvoiceType.text = ""
        binding.btnSelectInvoiceStartDate.text = ""
        binding.btnSelectInvoiceEndDate.text = ""
        binding.btnPaymentType.text = ""
        updateResetFiltersVisibility()
    }

    private fun tapFilter() {
        binding.btnSearch.animateTap()

        // Dates are read back from the button text, not from the map; equal start and end dates
        // are allowed.
        val startDate = binding.btnSelectInvoiceStartDate.text.toString().toDate("dd-MM-yyyy")
        val endDate = binding.btnSelectInvoiceEndDate.text.toString().toDate("dd-MM-yyyy")

        if ((startDate != null) && (endDate != null) && (startDate.time > endDate.time)) {
            showMessage(getString(R.string.start_date_must_cant_be_after_end_date))
            return
        }

        // Trimmed text is stored, and an empty field removes its key, so a cleared field drops
        // that filter.
        val orderId = binding.txtOrderId.text.trim().toString()

        if (orderId.isNotEmpty())
            filterOptions["order_id"] = orderId
        else
            filterOptions.remove("order_id")

        val invoiceNo = binding.txtInvoiceNo.text.trim().toString()

        if (invoiceNo.isNotEmpty())
            filterOptions["invoice_nr"] = invoiceNo
        else
            filterOptions.remove("invoice_nr")

        // The result is set before onBackPressed runs finish, so the caller's launcher receives
        // RESULT_OK with the map.
        Intent().apply {
            putExtra(EXTRA_FILTER_OPTIONS, filterOptions)
            setResult(RESULT_OK, this)
        }

        this@FilterOrdersActivity.onBackPressedDispatcher.onBackPressed()
    }

    companion object {
        /**
         * Intent extra keys are used both for the input and, for EXTRA_FILTER_OPTIONS, for the
         * result.
         */
        const val EXTRA_FILTER_OPTIONS: String = "filterOptions"
        const val EXTRA_INVOICE_TYPES: String = "invoiceTypes"
        const val EXTRA_PAYMENT_METHODS: String = "paymentMethods"

        /**
         * Values put on the DatePicker's tag so the shared date-set listener can find the button
         * it belongs to.
         */
        const val TAG_START_DATE: String = "startDate"
        const val TAG_END_DATE: String = "endDate"

        /**
         * Launches through the caller's launcher with a fade-in enter animation and no exit
         * animation; the edited filters come back in that launcher's result callback.
         */
        fun show(context: Context, filters: HashMap<String, String>, invoiceTypes: ArrayList<Pair<String, String>>, paymentMethods: ArrayList<Pair<String, String>>, resultLauncher: ActivityResultLauncher<Intent>) {
            Intent(context, FilterOrdersActivity::class.java).apply {
                putExtra(FilterOrdersActivity.EXTRA_FILTER_OPTIONS, filters)
                putExtra(FilterOrdersActivity.EXTRA_INVOICE_TYPES, invoiceTypes)
                putExtra(FilterOrdersActivity.EXTRA_PAYMENT_METHODS, paymentMethods)
                resultLauncher.launch(this, ActivityOptionsCompat.makeCustomAnimation(context, R.anim.fade_in, R.anim.none))
            }
        }
    }

    /**
     * Enabled from creation. It finishes, then passes the none and fade_out animations to
     * setTransitionAnimation; the close button and tapFilter both go through it.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            finish()
            setTransitionAnimation(R.anim.none, R.anim.fade_out)
        }
    }
}
