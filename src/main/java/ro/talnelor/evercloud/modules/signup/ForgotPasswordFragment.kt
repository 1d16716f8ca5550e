/*
 * Presents a reset-password screen where the user types an email and a tap checks it locally, then
 * sends any non-empty value through a view model whose LiveData result drives the UI. While the
 * request loads, interaction is turned off. Errors go to the base class's error handler along with
 * a retry that repeats the same request. On success the screen shows the server's message or a
 * fallback text, then navigates back after a delay. The view binding exists only between
 * onCreateView and onDestroyView, so later code reaches it through nullable calls.
 */
package ro.talnelor.evercloud.modules.signup

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.animateTap
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setPlaceholder
import ro.talnelor.evercloud.custom_toolbox.shake
import ro.talnelor.evercloud.databinding.FragmentForgotPasswordBinding
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Resource
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.signup.view_models.ForgotPasswordViewModel

class ForgotPasswordFragment : BaseFragment() {
    private var _binding: FragmentForgotPasswordBinding? = null
    private val binding get() = _binding
    companion object {
        fun newInstance(): ForgotPasswordFragment {
            return ForgotPasswordFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        baseController.isLogoutSensitive = false
        super.onCreate(savedInstanceState)
        logAnalyticsScreenView(this::class.java.simpleName, this::class.java.simpleName, "signup")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        inflater.inflate(R.layout.fragment_forgot_password, container, false)
        _binding = FragmentForgotPasswordBinding.inflate(inflater, container, false)
        // The non-null assertion holds because the binding was assigned on the line above.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference stops the fragment from holding the destroyed view hierarchy, and
        // any later binding?. call does nothing.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // viewMain is set before the base method is called, so it is already available while that
        // method runs.
        viewMain = binding?.viewMain
        super.onViewCreated(view, savedInstanceState)
    }

    override fun setupViews() {
        super.setupViews()

        binding?.viewTopBar?.lblTitle?.text = getString(R.string.reset_password)
        binding?.txtEmail?.setPlaceholder(getString(R.string.email), true)

        binding?.txtEmail?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.btnResetPassword?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
    }

    override fun setupListeners() {
        super.setupListeners()
        binding?.btnResetPassword?.setOnSafeClickListener {
            tapResetPassword()
        }
    }

    private fun tapResetPassword() {
        binding?.btnResetPassword?.animateTap()

        // Trimming turns an input of only spaces, such as "   ", into an empty value, which shakes
        // the field and shows a toast instead of sending a request.
        val email = binding?.txtEmail?.text?.trim()
        if (email?.isEmpty() == true) {
            binding?.txtEmail?.shake()
            showToastMessage(getString(R.string.must_fill_in_email))
        } else {
            resetPassword(email.toString())
        }
    }


    /* Forgot Password
 ==================*/
    fun resetPassword(email: String) {
        // Don't call the API without a fragment manager
        activity?.supportFragmentManager ?: return

        // The provider is scoped to this fragment, so a retry through resetPassword gets the same
        // view model instance back.
        val viewModel = ViewModelProvider(
            this,
            CustomViewModelProviderFactory(appDelegate)
        )[ForgotPasswordViewModel::class.java]

        // Observe the reset password response
        val responseLiveData: LiveData<Resource<Map<String, Any>>> = viewModel.resetPassword(email)
        // Observing with viewLifecycleOwner stops updates once the view is destroyed. Each call to
        // resetPassword, retries included, registers an observer on the LiveData it returns.
        responseLiveData.observe(viewLifecycleOwner) { response ->
            when (response.status) {
                Status.LOADING -> {
                    setUserInteraction(false, false)
                }

                Status.ERROR -> {
                    setUserInteraction(true, true)
                    // Handle our errors, allow us to retry the call if accepted
                    processAPIResponseError(response, { resetPassword(email) })
                }

                Status.SUCCESS -> {
                    // The server's "message" entry is used when present, so a response map of
                    // {"message": "Check inbox"} shows "Check inbox". Missing data or a missing
                    // key falls back to the string resource.
                    val message = response.data?.get("message")?.toString() ?: getString(R.string.follow_email_password_reset_instructions)

                    showToastMessage(message)

                    setUserInteraction(true, true)

                    // On success, wait two seconds and go back
                    val handler = Handler(Looper.getMainLooper())
                    // Back navigation runs 2000 ms later on the main thread and is passed to
                    // addOrExecuteNotifiedMethodToInvoke instead of calling tapBack directly.
                    handler.postDelayed({
                        addOrExecuteNotifiedMethodToInvoke(::tapBack)
                    }, 2000)
                }
                else -> {}
            }
        }
    }
}
