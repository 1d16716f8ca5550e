/*
 * Shows a single notification's subject, date and message. The id comes from the arguments that
 * newInstance writes, and onCreate reads it back. When the view is created, a notification already
 * held in the field is drawn at once; otherwise getNotification requests it through a
 * fragment-scoped view model. The LiveData result blocks interaction while loading. On success it
 * turns the returned map into a Notification with JSONObject and Moshi, then draws it. On error it
 * retries through processAPIResponseError. clearMemory drops the held notification, so the next
 * view creation fetches it again.
 */
package ro.talnelor.evercloud.modules.profile_info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import com.squareup.moshi.Moshi
import org.json.JSONObject
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.toDate
import ro.talnelor.evercloud.custom_toolbox.toString
import ro.talnelor.evercloud.databinding.FragmentNotificationBinding
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Notification
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.profile_info.view_models.NotificationViewModel

class NotificationFragment() : BaseFragment() {
    private var _binding: FragmentNotificationBinding? = null

    /**
     * Returns null once onDestroyView has run, so every access below goes through safe calls.
     */
    private val binding get() = _binding

    /**
     * Stays null only when the fragment has no arguments; a Bundle missing the key makes getLong
     * return 0.
     */
    private var notificationId: Long? = null
    /**
     * Held across view recreation so onViewCreated can redraw without a new request.
     */
    private var notification: Notification? = null

    companion object {
        /**
         * The id goes in the arguments, which a fragment the system re-creates through the
         * no-argument constructor gets back.
         */
        fun newInstance(notificationId: Long): NotificationFragment {
            val fragment = NotificationFragment()
            fragment.arguments = bundleOf("notificationId" to notificationId)
            return fragment
        }
    }

    /**
     * Dropping the notification forces the next onViewCreated to call getNotification again.
     */
    override fun clearMemory() {
        notification = null
        super.clearMemory()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        notificationId = arguments?.getLong("notificationId")
        logAnalyticsScreenView(this.javaClass.simpleName, "${this.javaClass.simpleName}", "profile_info")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        inflater.inflate(R.layout.fragment_notification, container, false)
        _binding = FragmentNotificationBinding.inflate(inflater, container, false)

        // The binding was assigned on the line above, so the non-null assertion holds here.
        return binding?.root!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view is handed over before the base onViewCreated runs, so that call already sees
        // this fragment's main view.
        setViewMain(binding?.viewMain)
        super.onViewCreated(view, savedInstanceState)

        // A held notification is drawn immediately; otherwise the fetch calls setData itself once
        // it succeeds.
        if (notification != null) setData() else getNotification()
    }


    override fun setupViews() {
        super.setupViews()

        binding?.viewTopBar?.lblTitle?.text = getString(R.string.notification)

        // Content stays hidden until setData reveals it, so empty labels are not shown while
        // loading or after a missing id.
        binding?.viewContent?.visibility = View.GONE

        binding?.lblSubject?.setPersonalizedFont(PersonalizedFont.PT_SANS_BOLD)
        binding?.lblDate?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.lblMessage?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
    }

    /**
     * Even when notification is null, the content is made visible with whatever text the labels
     * hold.
     */
    private fun setData() {
        notification?.let {
            binding?.lblSubject?.text = it.subject
            // A createdAt in yyyy-MM-dd HH:mm:ss form is reshown as dd.MM.yyyy HH:mm; a null
            // createdAt leaves the label with null text.
            binding?.lblDate?.text =
                it.createdAt?.toDate("yyyy-MM-dd HH:mm:ss")?.toString("dd.MM.yyyy HH:mm")
            binding?.lblMessage?.text = it.message
        }
        binding?.viewContent?.visibility = View.VISIBLE
    }

    fun getNotification() {
        if (notificationId != null) {
            // Scoped to this fragment with a factory built from appDelegate, so repeated calls get
            // the same view model instance.
            val notificationViewModel =
                CustomViewModelProviderFactory(appDelegate).let {
                    ViewModelProvider(
                        this,
                        it
                    ).get(NotificationViewModel::class.java)
                }

            // Observing with viewLifecycleOwner removes the observer when the view is destroyed,
            // so this must only run while a view exists. Each call, including retries, registers
            // another observer.
            notificationViewModel.getNotification(notificationId!!).observe(viewLifecycleOwner) {
                when (it.status) {
                    Status.SUCCESS -> {

                        if (it.data != null) {
                            if (it.data.containsKey("notification")) {
                                // A value that is not a map makes the cast yield null and leaves
                                // notification unchanged.
                                val rawNotification = it.data.get("notification") as? MutableMap<*, *>
                                rawNotification?.let {
                                    // The map is rebuilt as JSON text so Moshi can parse it; any
                                    // parse failure sets notification to null.
                                    val jsonObject = JSONObject(it)
                                    val moshi = Moshi.Builder().build()
                                    val jsonAdapter = moshi.adapter(Notification::class.java)
                                    this.notification = try {
                                        jsonAdapter.fromJson(jsonObject.toString())
                                    } catch (e: Exception) {
                                        null
                                    }
                                }
                            }
                        }

                        // setData runs on every success, including when no notification was
                        // parsed.
                        setData()
                        // Re-enables interaction that the LOADING state turned off.
                        setUserInteraction(true, true)

                    }

                    Status.ERROR -> {
                        setUserInteraction(true, true)
                        // The retry lambda repeats the whole request, including creating a fresh
                        // observer.
                        processAPIResponseError(it, { getNotification() })
                    }

                    Status.LOADING -> {
                        // Interaction is blocked while the request is in flight.
                        setUserInteraction(false, false)
                    }
                }
            }
        } else {
            // Without an id no request is made, and the content stays hidden.
            showToastMessage(getString(R.string.incomplete_data))
        }
    }
}
