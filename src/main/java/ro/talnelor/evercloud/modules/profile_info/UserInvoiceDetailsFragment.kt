/*
 * Shows one invoice's details and, when the invoice asks for it, fetches and shows the tracking
 * history of its order. The invoice arrives through the fragment arguments and is read in
 * onCreate. onViewCreated then starts the tracking request and fills the labels, the document
 * buttons and the AWB row from the invoice. The order statuses live in listOrderStatuses, which
 * both setInvoiceData and the network observer read to show or hide viewFollowOrderStatus. Taps
 * open the order details screen, a PDF viewer for a built download URL, or an external viewer for
 * the courier tracking URL.
 */
package ro.talnelor.evercloud.modules.profile_info

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider

import com.google.android.flexbox.FlexboxLayout
import com.squareup.moshi.Moshi

import java.util.Locale

import org.json.JSONObject

import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.animateTap
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.getThemeDrawable
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.serializable
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setTextColor
import ro.talnelor.evercloud.custom_toolbox.toDate
import ro.talnelor.evercloud.custom_toolbox.toString
import ro.talnelor.evercloud.databinding.FragmentUserInvoiceDetailsBinding
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Invoice
import ro.talnelor.evercloud.logic.models.Order
import ro.talnelor.evercloud.logic.models.OrderStatus
import ro.talnelor.evercloud.logic.models.Price
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.ApiClient
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.general_views.PDFActivity
import ro.talnelor.evercloud.modules.profile_info.view_models.UserInvoiceDetailsViewModel

/**
 * Holds its own invoice and order-status list, clears both in clearMemory, and reads every view
 * through the nullable binding so that callbacks arriving after onDestroyView do nothing.
 */
class UserInvoiceDetailsFragment : BaseFragment() {

    companion object {
        /**
         * Builds the fragment with the invoice as its only argument; onCreate reads it back under
         * the same "invoice" key with serializable, so both keys must stay equal.
         */
        fun newInstance(invoice: Invoice): UserInvoiceDetailsFragment {
            val instance = UserInvoiceDetailsFragment()
            // In the arguments, the invoice comes back to a fragment the system re-creates.
            instance.arguments = bundleOf("invoice" to invoice)
            return instance
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var _binding: FragmentUserInvoiceDetailsBinding? = null
    /**
     * Stays nullable so that every use must be written with ?. and becomes a no-op once the view
     * is gone.
     */
    private val binding get() = _binding

    /**
     * Null when the arguments carried no invoice; setInvoiceData then shows an incomplete-data
     * toast and fills nothing.
     */
    var invoice: Invoice? = null
    /**
     * Filled only by a successful tracking response; setInvoiceData and the observer both read it
     * to decide whether viewFollowOrderStatus is visible.
     */
    private val listOrderStatuses: ArrayList<OrderStatus> = ArrayList()

    //-------- Base methods -------------------------------------------------------------------------------------------------
    override fun clearMemory() {
        // Drops the invoice and statuses before the base class does its own clearing.
        invoice = null
        listOrderStatuses.clear()
        super.clearMemory()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing or wrong-typed arguments leave invoice null, which later steps treat as
        // incomplete data.
        invoice = arguments?.serializable("invoice")

        // Logs the screen view with the class name as both screen name and class, under the
        // profile_info group.
        logAnalyticsScreenView(javaClass.simpleName, javaClass.simpleName, "profile_info")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_user_invoice_details, container, false)

        _binding = FragmentUserInvoiceDetailsBinding.inflate(inflater, container, false)
        // The !! cannot fail here, because _binding was assigned on the previous line.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Assigned before the super call, so it is already set when the base class's onViewCreated
        // runs.
        viewMain = binding?.viewMain
        super.onViewCreated(view, savedInstanceState)

        displayLogMessage(this, "invoice?.shouldTrackOrder: ${invoice?.shouldTrackOrder}")

        // Only invoices flagged shouldTrackOrder start the request; a null invoice or flag counts
        // as false.
        if(invoice?.shouldTrackOrder == true) {
            getTrackedOrderData()
        }
        // Runs right after the request starts, so the status view shows whatever listOrderStatuses
        // holds now, and the observer updates it again when a successful response arrives.
        setInvoiceData()
    }

    override fun setupViews() {
        super.setupViews()

        // The title label sits inside the included top bar layout.
        binding?.viewTopBar?.lblTitle?.text = getString(R.string.invoice_details)

        // Invoice details
        binding?.lblInvoiceDetails?.setLineSpacing(pxFromDp(10f, context), 1f)

        // The shape backgrounds need a context for theme colours, so without an attached context
        // both buttons keep their layout backgrounds.
        context?.let { context ->
            binding?.btnOrderDetails?.background = GradientDrawable().createShape(
                context,
                shape = GradientDrawable.RECTANGLE,
                color = getThemeColor(context, R.color.white),
                cornerRadius = 5f,
                borderWidth = 1,
                borderColor = getThemeColor(context, R.color.blue)
            )

            // Same outlined style as btnOrderDetails: white fill, 1-wide blue border, corner
            // radius 5.
            binding?.btnAWBDetails?.background = GradientDrawable().createShape(
                context,
                shape = GradientDrawable.RECTANGLE,
                color = getThemeColor(context, R.color.white),
                cornerRadius = 5f,
                borderWidth = 1,
                borderColor = getThemeColor(context, R.color.blue)
            )
        }

        // Fonts
        binding?.lblInvoiceNumber?.setPersonalizedFont(PersonalizedFont.PT_SANS_BOLD)
        binding?.lblInvoiceDetails?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.lblOrderDetails?.setPersonalizedFont(PersonalizedFont.PT_SANS_BOLD)
        binding?.btnOrderId?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.btnOrderDetails?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.lblOrderDate?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.lblOrderStatus?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.lblActions?.setPersonalizedFont(PersonalizedFont.PT_SANS_BOLD)
        binding?.lblAWB?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.btnAWBDetails?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
    }

    override fun setupListeners() {
        super.setupListeners()

        binding?.btnOrderId?.setOnSafeClickListener {
            tapShowOrder(binding?.btnOrderId)
        }
        binding?.btnOrderDetails?.setOnSafeClickListener {
            tapShowOrder(binding?.btnOrderDetails)
        }
        binding?.btnAWBDetails?.setOnSafeClickListener {
            tapShowAWBDetails()
        }
    }

    /**
     * Fills every invoice section, each guarded by its own null check, so an absent field hides or
     * skips only its own part.
     */
    private fun setInvoiceData() {
        if (invoice == null) {
            showToastMessage(getString(R.string.incomplete_data))
            return
        }

        // A null number leaves just the translated word followed by a space.
        binding?.lblInvoiceNumber?.text = "${getString(R.string.invoice)} ${invoice?.number ?: ""}"

        // Payed and entity status
        val spannableStringBuilder = SpannableStringBuilder()
        // The details text is one span builder: each present field adds a dark grey label and its
        // value, and every label after the paid status starts with a line break.
        context?.let { context ->
            invoice?.payedStatus?.let { payedStatus ->
                val payedStatusPartString = SpannableString("${getString(R.string.paid_status)}: ")
                payedStatusPartString.setPersonalizedFont(context, FontSize.MediumBig, PersonalizedFont.PT_SANS_REGULAR)
                payedStatusPartString.setTextColor(getThemeColor(context, R.color.dark_grey))
                spannableStringBuilder.append(payedStatusPartString)

                val payedStatusString = SpannableString(payedStatus)
                payedStatusString.setPersonalizedFont(context, FontSize.MediumBig, PersonalizedFont.PT_SANS_REGULAR)
                // The value is upper-cased in the default locale and compared with "NEACHITATA";
                // only that value is shown in red, and any other paid status is shown in green.
                val paidStatusColorId = if (payedStatus.uppercase(Locale.getDefault()) == "NEACHITATA") R.color.red else R.color.green
                payedStatusString.setTextColor(getThemeColor(context, paidStatusColorId))
                spannableStringBuilder.append(payedStatusString)
            }

            invoice?.entityType?.let { entityType ->
                val entityTypePartString = SpannableString("\n${getString(R.string.invoiced_as)}: ")
                entityTypePartString.setPersonalizedFont(context, FontSize.MediumBig, PersonalizedFont.PT_SANS_REGULAR)
                entityTypePartString.setTextColor(getThemeColor(context, R.color.dark_grey))
                spannableStringBuilder.append(entityTypePartString)

                val entityTypeString = SpannableString(entityType)
                entityTypeString.setPersonalizedFont(context, FontSize.MediumBig, PersonalizedFont.PT_SANS_REGULAR)
                entityTypeString.setTextColor(getThemeColor(context, R.color.smooth_black))
                spannableStringBuilder.append(entityTypeString)
            }

            invoice?.paymentType?.let { paymentType ->
                val paymentTypePartString = SpannableString("\n${getString(R.string.payment_type)}: ")
                paymentTypePartString.setPersonalizedFont(context, FontSize.MediumBig, PersonalizedFont.PT_SANS_REGULAR)
                paymentTypePartString.setTextColor(getThemeColor(context, R.color.dark_grey))
                spannableStringBuilder.append(paymentTypePartString)

                val paymentTypeString = SpannableString(paymentType)
                paymentTypeString.setPersonalizedFont(context, FontSize.MediumBig, PersonalizedFont.PT_SANS_REGULAR)
                paymentTypeString.setTextColor(getThemeColor(context, R.color.smooth_black))
                spannableStringBuilder.append(paymentTypeString)
            }

            invoice?.value?.let { value ->
                val valuePartString = SpannableString("\n${getString(R.string.value)}: ")
                valuePartString.setPersonalizedFont(context, FontSize.MediumBig, PersonalizedFont.PT_SANS_REGULAR)
                valuePartString.setTextColor(getThemeColor(context, R.color.dark_grey))
                spannableStringBuilder.append(valuePartString)

                // Price.getPriceSpan builds the value span with the same font and colour as the
                // other values, and adds " LEI" after it.
                val priceString = Price.getPriceSpan(
                    priceValue = value,
                    fontInfo = Triple(context, FontSize.MediumBig, PersonalizedFont.PT_SANS_REGULAR),
                    textColor = getThemeColor(context, R.color.smooth_black),
                    append = " LEI"
                )
                spannableStringBuilder.append(priceString)
            }
        }

        // Assigned even when no field was present, which leaves the label empty.
        binding?.lblInvoiceDetails?.text = spannableStringBuilder

        // Order ID
        invoice?.orderID?.let { orderID ->
            binding?.btnOrderId?.text = "${getString(R.string.order)} $orderID"
        }

        context?.let { context ->
            // Order date
            invoice?.createdAtDate?.let {
                // Parses the date as dd-MM-yyyy and shows it as dd.MM.yyyy, so dashes become dots;
                // if parsing returns null, the raw text is shown as it came.
                val dateString = it.toDate("dd-MM-yyyy")?.toString("dd.MM.yyyy") ?: it

                val dateSpannableStringBuilder = SpannableStringBuilder()
                val datePartString = SpannableString("${getString(R.string.date)}: ")
                datePartString.setPersonalizedFont(context, FontSize.MediumBig, PersonalizedFont.PT_SANS_REGULAR)
                datePartString.setTextColor(getThemeColor(context, R.color.dark_grey))
                dateSpannableStringBuilder.append(datePartString)

                val dateValueString = SpannableString(dateString)
                dateValueString.setPersonalizedFont(context, FontSize.MediumBig, PersonalizedFont.PT_SANS_REGULAR)
                dateValueString.setTextColor(getThemeColor(context, R.color.smooth_black))
                dateSpannableStringBuilder.append(dateValueString)

                binding?.lblOrderDate?.text = dateSpannableStringBuilder
            }

            // Order status
            invoice?.orderStatus?.let { orderStatus ->
                val statusSpannableStringBuilder = SpannableStringBuilder()
                val statusPartString = SpannableString("${getString(R.string.order_status)}: ")
                statusPartString.setPersonalizedFont(context, FontSize.MediumBig, PersonalizedFont.PT_SANS_REGULAR)
                statusPartString.setTextColor(getThemeColor(context, R.color.dark_grey))
                statusSpannableStringBuilder.append(statusPartString)

                val statusValueString = SpannableString(orderStatus)
                statusValueString.setPersonalizedFont(context, FontSize.MediumBig, PersonalizedFont.PT_SANS_REGULAR)
                statusValueString.setTextColor(getThemeColor(context, R.color.smooth_black))
                statusSpannableStringBuilder.append(statusValueString)

                binding?.lblOrderStatus?.text = statusSpannableStringBuilder
            }
        }

        // Shows the status history only when statuses are already stored; otherwise the view is
        // hidden until the observer fills it.
        if(listOrderStatuses.size > 0) {
            binding?.viewFollowOrderStatus?.visibility = View.VISIBLE
            binding?.viewFollowOrderStatus?.setOrderStatus(listOrderStatuses.toTypedArray())
        } else {
            binding?.viewFollowOrderStatus?.visibility = View.GONE
        }

        // Downloadable documents
        invoice?.let { invoice ->
            invoice.invoicePath?.let {
                // The end margin is set only when another document button follows. For example,
                // with an invoice path and a receipt but no warranty and no original invoice, the
                // invoice button gets the end margin and the receipt button does not.
                val hasFollowingFile = invoice.warrantyURL != null || invoice.receiptURL != null || (invoice.action == "original_invoice" && invoice.originalInvoice != null)
                addDownloadableDocument(getString(R.string.invoice), R.drawable.icon_invoice, it, hasFollowingFile)
            }

            invoice.warrantyURL?.let {
                // Looks only at the buttons that can come after the warranty: the receipt and the
                // original invoice.
                val hasFollowingFile = invoice.receiptURL != null || (invoice.action == "original_invoice" && invoice.originalInvoice != null)
                addDownloadableDocument(getString(R.string.warranty), R.drawable.icon_warranty, it, hasFollowingFile)
            }

            invoice.receiptURL?.let {
                // The original invoice counts only when the action is "original_invoice", the same
                // rule that decides below whether its button is added.
                val hasFollowingFile = invoice.action == "original_invoice" && invoice.originalInvoice != null
                addDownloadableDocument(getString(R.string.receipt), R.drawable.icon_receipt, it, hasFollowingFile)
            }

            if (invoice.action == "original_invoice") {
                invoice.originalInvoice?.let {
                    // Always the last button, so it keeps the default of no end margin.
                    addDownloadableDocument(getString(R.string.original_invoice), R.drawable.icon_invoice, it)
                }
            }
        }

        // Hidden first, and shown again below only when an AWB value and a context are both
        // present.
        binding?.lblAWB?.visibility = View.GONE
        // AWB
        context?.let { context ->
            invoice?.awb?.let { awb ->
                val awbSpannableStringBuilder = SpannableStringBuilder()
                val awbPartString = SpannableString("${getString(R.string.awb)}: ")
                awbPartString.setPersonalizedFont(context, FontSize.MediumBig, PersonalizedFont.PT_SANS_REGULAR)
                awbPartString.setTextColor(getThemeColor(context, R.color.dark_grey))
                awbSpannableStringBuilder.append(awbPartString)

                val awbValueString = SpannableString(awb)
                awbValueString.setPersonalizedFont(context, FontSize.MediumBig, PersonalizedFont.PT_SANS_REGULAR)
                awbValueString.setTextColor(getThemeColor(context, R.color.smooth_black))
                awbSpannableStringBuilder.append(awbValueString)

                binding?.lblAWB?.text = awbSpannableStringBuilder
                binding?.lblAWB?.visibility = View.VISIBLE
            }
        }

        // The courier button depends on the tracking URL, not on the AWB text; it is labelled with
        // the courier name or, when that is missing, the generic courier string.
        if (invoice?.awbTrackingURL != null) {
            binding?.btnAWBDetails?.text = invoice?.courier ?: getString(R.string.courier)
            binding?.btnAWBDetails?.visibility = View.VISIBLE
        } else {
            binding?.btnAWBDetails?.visibility = View.GONE
        }
    }

    /**
     * Appends one outlined button to the viewDownloadableDocuments flexbox; nothing here clears
     * that flexbox first, so every call adds a button. A tap opens fileUrl titled with fileName.
     */
    private fun addDownloadableDocument(fileName: String, fileIconResource: Int, fileUrl: String, shouldSetEndMargin: Boolean = false) {
        // Built with the borderless AppCompat style as its default style resource, so only the
        // shape set below draws its outline.
        val documentButton = Button(context, null, 0, R.style.Widget_AppCompat_Button_Borderless)
        documentButton.text = fileName
        documentButton.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig)

        context?.let { context ->
            documentButton.setTextColor(getThemeColor(context, R.color.blue))
            documentButton.background = GradientDrawable().createShape(
                context,
                shape = GradientDrawable.RECTANGLE,
                color = getThemeColor(context, R.color.white),
                cornerRadius = 5f,
                borderWidth = 1,
                borderColor = getThemeColor(context, R.color.blue)
            )
            // Relative start position, so the icon is placed on the leading side in both LTR and
            // RTL layouts.
            documentButton.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getThemeDrawable(fileIconResource), null, null, null)
        }

        documentButton.compoundDrawablePadding = pxFromDp(10, context)

        documentButton.gravity = Gravity.CENTER
        documentButton.setPaddingRelative(pxFromDp(10, context), 0, pxFromDp(10, context), 0)
        // Zeroing the minimum sizes lets the 50dp height and the 10dp side padding set the size
        // instead of the style's minimums.
        documentButton.minHeight = 0
        documentButton.minWidth = 0

        // Wraps the text width at a fixed 50dp height. The bottom margin is always 20dp, and the
        // end margin is 20dp only when shouldSetEndMargin is true.
        val layoutParams = FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, pxFromDp(50, context))
        layoutParams.setMargins(0, 0, if(shouldSetEndMargin) pxFromDp(20, context) else 0, pxFromDp(20, context))
        documentButton.layoutParams = layoutParams


        documentButton.setOnSafeClickListener {
            tapDownloadFile(documentButton, fileUrl, fileName)
        }
        binding?.viewDownloadableDocuments?.addView(documentButton)
    }

    //--------------------------------------------------------------------------------------------------------------------------------------------
    // MARK: - Actions
    //--------------------------------------------------------------------------------------------------------------------------------------------
    private fun tapShowOrder(sender: Button?) {
        // Animates whichever of the two order buttons was tapped.
        sender?.animateTap()

        if (invoice?.orderID == null) {
            showToastMessage(getString(R.string.incomplete_data))
            return
        }
        // The order carries only its id; UserOrderDetailsFragment receives nothing else about it.
        val order = Order()
        order.id = invoice?.orderID

        pushFragment(UserOrderDetailsFragment.newInstance(order))
    }

    private fun tapShowAWBDetails() {
        // Does nothing without a tracking URL; the button is hidden in that case anyway.
        invoice?.awbTrackingURL?.let {
            // Hands the URL to whichever app handles ACTION_VIEW for it.
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            val uri: Uri = Uri.parse(it)
            intent.data = uri
            startActivity(intent)
        }
    }

    private fun tapDownloadFile(button: Button, fileUrl: String, title: String) {
        button.animateTap()

        // Its first and second parts are sent as the email and hash query values; a null part is
        // written into the URL as the text null.
        val credentials = ApiClient.getUserCredentials(context)
        val site = Uri.parse(Constants.siteAddress("https://www.store.example"))
        // Takes only the scheme and authority from the site address and uses fileUrl as an already
        // encoded path, while appendQueryParameter encodes the query values.
        val fullURL = Uri.Builder()
            .scheme(site.scheme)
            .encodedAuthority(site.encodedAuthority)
            .encodedPath(fileUrl)
            .appendQueryParameter("email", "${credentials.first}")
            .appendQueryParameter("hash", "${credentials.second}")
            .build()
            .toString()
        // The viewer receives the document title, the full URL and an arrow drawable.
        PDFActivity.show(this, title, fullURL, R.drawable.img_down_blue_arrow)
    }

    //--------------------------------------------------------------------------------------------------------------------------------------------
    // MARK: - Network Functions
    //--------------------------------------------------------------------------------------------------------------------------------------------
    fun getTrackedOrderData() {
        // Returns before clearing anything when there is no order id, so a retry for an invoice
        // without an order only shows the toast.
        val orderID = invoice?.orderID ?: run {
            showToastMessage(getString(R.string.incomplete_information))
            return
        }
        // Cleared before each request, so a retry through processAPIResponseError does not add
        // duplicate statuses.
        listOrderStatuses.clear()

        // Only checks that the fragment is attached to an activity; the fragment manager itself is
        // not used.
        activity?.supportFragmentManager?.let { fragmentManager ->
            val viewModel = ViewModelProvider(this, CustomViewModelProviderFactory(appDelegate))[UserInvoiceDetailsViewModel::class.java]
            val trackedOrderData = viewModel.getTrackedOrderData(orderID)
            // Needs a view lifecycle, so the method must run after onCreateView; the observer is
            // removed when the view is destroyed.
            trackedOrderData.observe(viewLifecycleOwner) {
                when (it.status) {
                    Status.SUCCESS -> {
                        // Re-enables interaction that the LOADING state turned off.
                        setUserInteraction(true, true)
                        it.data?.let { responseMap ->
                            if (responseMap.containsKey("data")) {
                                val map = responseMap["data"]
                                // Expects data to be a map whose order_status entry is a list; any
                                // other shape leaves the status list empty and the view unchanged.
                                if (map is MutableMap<*, *> && map.containsKey("order_status")) {
                                    val orderStatuses = map["order_status"] as? ArrayList<*>
                                    orderStatuses?.let { orderStatusesList ->
                                        val listOrderStatuses = orderStatusesList.mapNotNull { orderStatusObject ->
                                            val json = JSONObject(orderStatusObject as Map<*, *>)
                                            val moshi = Moshi.Builder().build()
                                            val jsonAdapter = moshi.adapter(OrderStatus::class.java)
                                            var orderStatus: OrderStatus? = null
                                            // Entries that fail to parse are skipped
                                            try { orderStatus = jsonAdapter.fromJson(json.toString()) } catch (e: Exception) { }
                                            orderStatus
                                        }

                                        // The local list shadows the field here, so this. is what
                                        // writes the stored list.
                                        this.listOrderStatuses.addAll(listOrderStatuses)

                                        // If every entry failed to parse, the list is empty and
                                        // the view is hidden.
                                        if(this.listOrderStatuses.isNotEmpty()) {
                                            binding?.viewFollowOrderStatus?.visibility = View.VISIBLE
                                            binding?.viewFollowOrderStatus?.setOrderStatus(this.listOrderStatuses.toTypedArray())
                                        } else {
                                            binding?.viewFollowOrderStatus?.visibility = View.GONE
                                        }
                                    }
                                }
                            }
                        }
                    }
                    Status.ERROR -> {
                        setUserInteraction(true, true)
                        // Passes this method as the retry action for the base class's error
                        // handling.
                        processAPIResponseError(it, ::getTrackedOrderData)
                    }
                    // Turns user interaction off while the request is in progress; SUCCESS and
                    // ERROR turn it back on.
                    Status.LOADING -> { setUserInteraction(false, false) }
                }
            }
        }
    }
}
