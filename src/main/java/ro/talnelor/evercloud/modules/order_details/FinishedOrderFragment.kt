/*
 * Shows the screen that follows a finished order, opens an optional payment page at most once
 * after the view appears, and sends the user to the dashboard home on close or back. newInstance
 * stores the payment link on the instance. The view comes from a view binding that exists only
 * between onCreateView and onDestroyView. A delayed main-thread post hands showPaymentPage to
 * addOrExecuteNotifiedMethodToInvoke. The setupViews and setupListeners overrides style and wire
 * the close button through the binding's nullable accessors, so they do nothing once the view is
 * gone.
 */
package ro.talnelor.evercloud.modules.order_details

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.animateTap
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.databinding.FragmentFinishedOrderBinding
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.modules.dashboard.DashboardActivity
import ro.talnelor.evercloud.modules.general_settings.GeneralInfoActivity

class FinishedOrderFragment : BaseFragment() {


    /**
     * Non-null only while the view exists; onDestroyView sets it back to null so the fragment
     * stops referring to the destroyed view hierarchy.
     */
    private var _binding: FragmentFinishedOrderBinding? = null


    private val binding get() =
        _binding


    /**
     * Held in a plain field that only newInstance sets; while it is null, showPaymentPage opens
     * nothing.
     */
    private var paymentLink: String? = null

    // The payment page is opened at most once
    private var shouldDisplayPaymentLink = true


    companion object {

        /**
         * A fragment built here with a null link, or built with the plain constructor, never opens
         * a payment page.
         */
        fun newInstance(paymentLink: String?): FinishedOrderFragment {
            val finishedOrderFragment = FinishedOrderFragment()
            finishedOrderFragment.paymentLink = paymentLink
            return finishedOrderFragment
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logAnalyticsScreenView(
            this::class.java.simpleName,
            this::class.java.simpleName,
            "order_details"
        )
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        inflater.inflate(R.layout.fragment_finished_order, container, false)

        _binding = FragmentFinishedOrderBinding.inflate(inflater, container, false)

        return binding!!.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The payment page is not requested directly from onViewCreated: after 200 ms on the main
        // looper, showPaymentPage is wrapped in a lambda and handed to
        // addOrExecuteNotifiedMethodToInvoke.
        Handler(Looper.getMainLooper()).postDelayed({
            addOrExecuteNotifiedMethodToInvoke {
                showPaymentPage()
            }
        }, 200)
    }


    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }


    private fun showPaymentPage() {
        if (!shouldDisplayPaymentLink) return

        // A null link leaves the flag true and does nothing. Otherwise the URL is the site
        // address, then "/", then the link: the link "pay/42" gives "<site address>/pay/42".
        paymentLink?.let {
            val completionUrl = "${Constants.siteAddress("https://www.shop.example")}/$it"
            context?.let { context ->
                GeneralInfoActivity.show(
                    context,
                    "HTMLPaymentPage",
                    completionUrl,
                    R.drawable.icon_close_blue
                )
            }
            // Cleared whenever a link exists, even if context was null and no page was shown, so
            // later calls return early at the first check.
            shouldDisplayPaymentLink = false
        }
    }


    override fun setupViews() {
        super.setupViews()

        binding?.lblCheckoutFinished?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)

        binding?.lblThankYou?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.btnClose?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)

        // The background is built only while a context is available; createShape receives a fresh
        // GradientDrawable, the theme's blue and 5f.
        context?.let {
            binding?.btnClose?.background = createShape(
                GradientDrawable(),
                context,
                0,
                it.getThemeColor(R.color.blue),
                5f
            )
        }
    }


    override fun setupListeners() {
        super.setupListeners()
        binding?.btnClose?.setOnSafeClickListener {
            tapClose()
        }
    }

    /**
     * Plays the tap animation, then asks the dashboard instance to show home; when
     * DashboardActivity.getInstance returns null, only the animation runs.
     */
    private fun tapClose() {
        binding?.btnClose?.animateTap()

        DashboardActivity.getInstance()?.showHome(true)
    }

    /**
     * Back does the same as the close button, and the method always returns true.
     */
    override fun onBackPressed(): Boolean {
        tapClose()
        return true
    }

}
