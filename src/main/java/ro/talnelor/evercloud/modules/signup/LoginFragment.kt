/*
 * Hosts the sign-in screen, offering email and password login plus Facebook and Google sign-in,
 * and routes every path into one success flow. Facebook and Google each first exchange their own
 * token through LoginViewModel. The user parsed from that reply is then passed to performLogin
 * with a method label. performLogin saves the user, picks the next screen through the host
 * listener, registers the user with OneSignal and logs analytics. State shared across the
 * lifecycle includes the nullable view binding, the lazily built Facebook and Google clients, and
 * a flag that clears the form on the next resume after a successful login.
 */
package ro.talnelor.evercloud.modules.signup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.onesignal.OneSignal
import com.squareup.moshi.Moshi
import java.util.Locale
import org.json.JSONObject
import org.matomo.sdk.extra.TrackHelper
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.animateTap
import ro.talnelor.evercloud.custom_toolbox.capitalizePhrase
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setPlaceholder
import ro.talnelor.evercloud.custom_toolbox.setupBorderDrawablePressedStatesUI
import ro.talnelor.evercloud.custom_toolbox.setupStandardFormPasswordField
import ro.talnelor.evercloud.custom_toolbox.setupStandardFormTextField
import ro.talnelor.evercloud.custom_toolbox.setupTitlePressedStatesUI
import ro.talnelor.evercloud.custom_toolbox.shake
import ro.talnelor.evercloud.custom_toolbox.togglePasswordVisibility
import ro.talnelor.evercloud.databinding.FragmentLoginBinding
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.User
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.dashboard.DashboardActivity
import ro.talnelor.evercloud.modules.dashboard.UserAccountFragment
import ro.talnelor.evercloud.modules.general_views.CustomPopupActivity
import ro.talnelor.evercloud.modules.signup.listeners.LoginFragmentListener
import ro.talnelor.evercloud.modules.signup.view_models.LoginViewModel

class LoginFragment : BaseFragment() {
    /**
     * Nulled in onDestroyView, so every binding?. access after the view is gone quietly does
     * nothing.
     */
    private var _binding: FragmentLoginBinding? = null
    private val binding: FragmentLoginBinding? get() = _binding
    var callbackManager: CallbackManager? = null
    private var loginFragmentListener: LoginFragmentListener? = null
    /**
     * Only ever reset to false within this class; when true, onViewCreated scrolls the content
     * back to the top once.
     */
    private var shouldScrollToTopWhenCreated = false
    private var facebookCallbackManager: CallbackManager? = null
    private var googleSignInClient: GoogleSignInClient? = null
    /**
     * Must be registered in onCreate, because the AndroidX result API rejects registration once
     * the fragment is past its creating state.
     */
    private lateinit var googleSignInResultLauncher : ActivityResultLauncher<Intent>
    /**
     * Set after a successful login and consumed in onResume, so the form is emptied when the user
     * comes back to this screen.
     */
    private var shouldClearLoginFields: Boolean = false

    companion object {
        /**
         * Creates the fragment with keyboard sensitivity switched on in BaseFragment before it is
         * shown.
         */
        fun newInstance(): LoginFragment {
            val fragment = LoginFragment()
            fragment.isKeyboardSensitive = true
            return fragment
        }
    }

    /**
     * Drops the host listener and both social-auth clients; tapLoginFacebook and tapLoginGoogle
     * rebuild the clients on their next use.
     */
    override fun clearMemory() {
        loginFragmentListener = null
        facebookCallbackManager = null
        googleSignInClient = null
        super.clearMemory()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so the value is already in place while the base onCreate
        // runs.
        baseController.isLogoutSensitive = false
        super.onCreate(savedInstanceState)
        logAnalyticsScreenView(javaClass.simpleName, javaClass.simpleName, "signup")
        // The callback routes the Google sign-in activity result to onGoogleSignInResponse,
        // whatever its result code.
        googleSignInResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(),
            ActivityResultCallback {result: ActivityResult ->
                onGoogleSignInResponse(result)
            })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        inflater.inflate(R.layout.fragment_login, container, false)
        // The returned root comes from this binding, which is also what the rest of the class
        // reads through binding.
        _binding = FragmentLoginBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * The listener is kept only when the host implements LoginFragmentListener; otherwise it stays
     * null and the navigation calls in performLogin do nothing.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is LoginFragmentListener) {
            loginFragmentListener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        loginFragmentListener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Assigned before super.onViewCreated, so the base call already sees the main view.
        viewMain = binding?.viewMain
        super.onViewCreated(view, savedInstanceState)
        // The flag is cleared first, so the scroll-to-top happens at most once per time it is set.
        if (shouldScrollToTopWhenCreated) {
            shouldScrollToTopWhenCreated = false
            // If the main view already has a finished layout, scrolling now works; otherwise the
            // scroll waits for the first layout pass.
            if (binding?.viewMain != null && ViewCompat.isLaidOut(binding?.viewMain!!) && !binding?.viewMain!!.isLayoutRequested) {
                binding?.scrollContent?.scrollTo(0, 0)
            } else {
                binding?.viewMain?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View?,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Removing itself makes the listener fire only once, so later relayouts do
                        // not keep jumping back to the top.
                        v?.removeOnLayoutChangeListener(this)
                        binding?.scrollContent?.scrollTo(0, 0)
                    }
                })
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Empties both fields only after a login succeeded, so a failed attempt keeps what the
        // user typed.
        if (shouldClearLoginFields) {
            binding?.txtEmail?.setText("")
            binding?.viewPassword?.txtPassword?.setText("")
            shouldClearLoginFields = false
        }
        // A user already marked as registered in preferences is sent on to the account screen
        // rather than left on the login form.
        if (PreferencesDataAccess(context).isUserRegistered()) {
            DashboardActivity.instance?.showUserAccountFragment(null, true)
        }
    }

    override fun setupViews() {
        super.setupViews()
        binding?.lblTop?.let { it.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.BigMedium) }
        binding?.txtEmail?.let { it.setupStandardFormTextField() }
        binding?.txtEmail?.let { it.setPlaceholder(getString(R.string.email), true) }
        binding?.viewPassword?.txtPassword?.let { it.setupStandardFormPasswordField() }
        binding?.viewPassword?.txtPassword?.let { it.setPlaceholder(getString(R.string.password), true) }
        binding?.lblForgotPassword?.let { it.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig) }
        binding?.btnLogin?.let { it.setupBorderDrawablePressedStatesUI(backgroundColorIdUnpressed = R.color.blue, backgroundColorIdPressed = R.color.dark_blue) }
        binding?.btnLogin?.let { it.setupTitlePressedStatesUI(PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig, R.color.white, R.color.white) }
        binding?.btnCreateNewAccount?.let { it.setupBorderDrawablePressedStatesUI(1, R.color.blue, R.color.dark_blue, R.color.white, R.color.white) }
        binding?.btnCreateNewAccount?.let { it.setupTitlePressedStatesUI(PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig, R.color.blue, R.color.dark_blue) }
        binding?.lblAuthOptions?.let { it.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig) }
    }

    /**
     * Facebook auth is set up here, on every listener setup, so its callback is registered before
     * the Facebook button can be tapped.
     */
    override fun setupListeners() {
        super.setupListeners()
        setupFacebookAuth()
        binding?.btnLogin?.let { it.setOnSafeClickListener { tapLogin() } }
        binding?.btnCreateNewAccount?.let { it.setOnSafeClickListener { tapCreateNewAccount() } }
        binding?.btnAuthWithFacebook?.let { it.setOnSafeClickListener { tapLoginFacebook() } }
        binding?.btnAuthWithGoogle?.let { it.setOnSafeClickListener { tapLoginGoogle() } }
        binding?.lblForgotPassword?.let { it.setOnSafeClickListener { tapForgotPassword() } }
        // Uses a plain click listener, unlike the buttons above, so rapid toggling of password
        // visibility is not filtered.
        binding?.viewPassword?.btnShowHidePassword?.setOnClickListener { tapShowHidePassword() }
    }

    /**
     * Turns the Google sign-in activity result into a backend login, or into a toast when the
     * account or its ID token is missing.
     */
    private fun onGoogleSignInResponse(result : ActivityResult) {
        // getResult with ApiException throws when sign-in failed or was cancelled, and the catch
        // below handles that.
        val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(result.data)
        try {
            // Google Sign In was successful, authenticate with backend server
            val account = task.getResult(ApiException::class.java)
            // The return inside run leaves onGoogleSignInResponse entirely, so loginWithGoogle is
            // skipped when no token came back.
            val idToken: String = account?.idToken ?: run {
                // Handle the case where the account or its idToken is null
                showToastMessage(getString(R.string.google_id_token_null))
                return
            }
            loginWithGoogle(idToken)
        } catch (e: Exception) {
            // Google Sign In failed
            displayLogMessage("Google Sign in", e.toString())
            showToastMessage(getString(R.string.google_auth_failed))
        }
    }

    /**
     * Builds the Google client lazily; requesting an ID token for the server client id is what
     * makes account.idToken available later.
     */
    private fun setupGoogleAuth() {
        val googleSignInOptions =  GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.google_server_client_id))
            .requestEmail()
            .build()
        // With no context the client stays null, and tapLoginGoogle then launches nothing.
        context?.let {
            googleSignInClient = GoogleSignIn.getClient(it, googleSignInOptions)
        }
    }

    /**
     * Each call creates a new callback manager and registers it on the shared LoginManager,
     * replacing the one used by the next Facebook login.
     */
    private fun setupFacebookAuth() {
        // Register the Facebook login callback
        facebookCallbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance().registerCallback(facebookCallbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                displayLogMessage(this@LoginFragment, "success")
                // The backend login runs only when email was granted in this login; a token
                // without email permission ends in a toast.
                if (result.recentlyGrantedPermissions.contains("email")) {
                    val accessToken = result.accessToken.token
                    loginWithFacebook(accessToken)
                } else {
                    // User did not grant the email permission
                    showToastMessage(getString(R.string.facebook_permissions_not_granted))
                }
            }

            // A cancel can still finish the login: if the SDK holds an active, non-empty token,
            // that token is sent to the backend.
            override fun onCancel() {
                displayLogMessage(this@LoginFragment, "Login with Facebook canceled")
                // Check if there's an active access token
                if (AccessToken.isCurrentAccessTokenActive()) {
                    // takeIf turns an empty token string into null, so an empty token falls
                    // through to the permission toast.
                    val accessToken = AccessToken.getCurrentAccessToken()?.token?.takeIf { it.isNotEmpty() }

                    if (accessToken != null) {
                        // Log in with the existing token
                        displayLogMessage(this@LoginFragment, "success")
                        loginWithFacebook(accessToken)
                        return
                    }
                }

                showToastMessage(getString(R.string.facebook_permissions_not_granted))
            }

            // Looks for any listed code inside the error message text. A match asks Facebook to
            // reauthorize data access, and any other error is logged and shown as a failure toast.
            override fun onError(error: FacebookException) {
                val knownErrorCodes = listOf("190")
                val knownError = knownErrorCodes.any { errorCode ->
                    error.message?.contains(errorCode) == true
                }

                if (knownError) {
                    // Handle the specific known error case
                    LoginManager.getInstance().reauthorizeDataAccess(this@LoginFragment)
                } else {
                    // Handle other errors
                    displayLogMessage(this@LoginFragment, error.toString())
                    showToastMessage(getString(R.string.facebook_auth_failed))
                }
            }
        })
    }

    private fun tapShowHidePassword() {
        binding?.viewPassword?.txtPassword?.let {
            it.togglePasswordVisibility(
                binding?.viewPassword?.btnShowHidePassword
            )
        }
    }

    /**
     * Opens the forgot-password screen on top of this one through the base fragment's
     * pushFragment.
     */
    private fun tapForgotPassword() {
        val forgotPasswordFragment = ForgotPasswordFragment.newInstance()
        pushFragment(forgotPasswordFragment)
    }

    /**
     * Checks the typed email and password locally and only then sends them to performLogin.
     */
    private fun tapLogin() {
        binding?.btnLogin?.let { it.animateTap() }
        // view validations
        val emailTrimmed = binding?.txtEmail?.text?.trim()
        val password = binding?.viewPassword?.txtPassword?.text
        // An email of only spaces trims to empty and is rejected here with a shake and a toast
        // before the password is checked.
        if (emailTrimmed != null && emailTrimmed.isEmpty()) {
            binding?.txtEmail?.let { it.shake() }
            showToastMessage(getString(R.string.email_required))
            return
        }
        if (password != null && password.isEmpty()) {
            binding?.viewPassword?.let { it.shake() }
            showToastMessage(getString(R.string.password_required))
            return
        }

        // The classic login passes no method, so analytics later records it as "Classic
        // Authentication".
        val user = User(emailTrimmed.toString(), password.toString())
        performLogin(user)
    }

    private fun tapCreateNewAccount() {
        binding?.btnCreateNewAccount?.let { it.animateTap() }
        val fragment = SignUpFragment.newInstance()
        pushFragment(fragment)
    }

    /**
     * Rebuilds the callback manager if clearMemory dropped it, then starts a Facebook login asking
     * for email and public profile.
     */
    private fun tapLoginFacebook() {
        if (facebookCallbackManager == null) {
            setupFacebookAuth()
        }
        binding?.btnAuthWithFacebook?.let { it.animateTap() }
        val callback = facebookCallbackManager
        if (callback != null) {
            // Logging out first clears the SDK's current token and profile, so every tap starts
            // the Facebook login from a signed-out state.
            LoginManager.getInstance().logOut()
            LoginManager.getInstance().logInWithReadPermissions(this, callback,  listOf("email", "public_profile"))
        }
    }

    /**
     * The Google client is built on first tap; the sign-in intent's result comes back through
     * googleSignInResultLauncher.
     */
    private fun tapLoginGoogle() {
        if (googleSignInClient == null) {
            setupGoogleAuth()

        }
        binding?.btnAuthWithGoogle?.let { it.animateTap() }
        googleSignInClient?.let {
            googleSignInResultLauncher.launch(it.signInIntent)
        }

    }

    /**
     * Central login path: runs the login request for the given user and, on success, stores the
     * user, chooses the next screen, and registers push and analytics. Facebook and Google call it
     * with their parsed user and a method label.
     */
    internal fun performLogin(user: User, loginMethod: String? = null) {
        // Exits when the fragment has no activity, so no request starts for a detached fragment.
        if (activity?.supportFragmentManager == null) return

        // ViewModelProvider returns the same LoginViewModel for this fragment on every call, so
        // all login paths share one instance.
        val loginModel = ViewModelProvider(this, CustomViewModelProviderFactory(appDelegate))[LoginViewModel::class.java]
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so
        // results do not reach a view that no longer exists.
        loginModel.login(user).observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                Status.SUCCESS -> {
                    // LOADING turns interaction off, and both SUCCESS and ERROR turn it back on.
                    setUserInteraction(true, true)
                    val appDelegate = appDelegate
                    // Response data that cannot be read as a User, or is null, gives a null user
                    // and leads to the incomplete-data toast below.
                    val loggedInUser =  resource.data?.let {
                        val adapter = Moshi.Builder().build().adapter(User::class.java)
                        try {
                            adapter.fromJson(JSONObject(it).toString())
                        } catch (e: Exception) {
                            null
                        }
                    }
                    if (loggedInUser != null) {
                        loggedInUser.additionalData = resource.data
                        // A reply that leaves out the email keeps the one the user logged in with.
                        if (loggedInUser.email == null) {
                            loggedInUser.email = user.email
                        }
                        val phoneNr = loggedInUser.phoneNumber
                        // Removes the "phone:" prefix text wherever it appears in the stored
                        // number; a null number stays null.
                        loggedInUser.phoneNumber = phoneNr?.replace("phone:", "")
                        // set user as registered;
                        val prefsData = PreferencesDataAccess(context)
                        // The registered flag is what onResume checks to send the user straight to
                        // the account screen.
                        prefsData.saveUserRegistered(true)
                        // save logged in user
                        prefsData.saveUser(loggedInUser)

                        val isCreateAccount = loggedInUser.newAccount ?: false // The condition checks if [user.newAccount] is null, if true, it assigns `false` to isCreateAccount. If [user.newAccount] is not null, it assigns the value of `user.newAccount` to isCreateAccount.
                        // A null policy answer takes priority: such a user always sees the policy
                        // screen, whatever newAccount says. For example,
                        // hasCheckedConfidentialityPolicy = false with newAccount = true opens
                        // SHOW_PROFILE_DATA, while both false open the default account view.
                        if (loggedInUser.hasCheckedConfidentialityPolicy == null) {
                            loginFragmentListener?.showUserAccountFragment(UserAccountFragment.Companion.OPTIONS.SHOW_ACCEPT_CONFIDENTIALITY_POLICY, true)
                        } else {
                            if (isCreateAccount == true) {
                                loginFragmentListener?.showUserAccountFragment(UserAccountFragment.Companion.OPTIONS.SHOW_PROFILE_DATA, true)
                            } else {
                                loginFragmentListener?.showUserAccountFragment(null, true)
                            }
                        }
                        // Reseller steps are fetched only for users flagged as resellers; the
                        // shopping cart is fetched for every logged-in user.
                        if ((loggedInUser.isReseller == true) && appDelegate != null) {
                            appDelegate.getResellerSteps()
                         }
                        appDelegate?.getUserShoppingCart()
                        DashboardActivity.instance?.handleLoginNotification()
                        // Makes the next onResume clear the email and password fields.
                        shouldClearLoginFields = true

                        // Tags the OneSignal user with its type, and logs in to OneSignal with the
                        // user id as text when an id is present.
                        OneSignal.User.addTag("user_type", loggedInUser.userTypeName)
                        loggedInUser.id?.toString()?.let {
                            OneSignal.login(it)
                        }
                        // A new account logs a sign_up event as well as the login event below,
                        // both with the same method and user group.
                        if (isCreateAccount == true) {
                            val bundle = Bundle()
                            bundle.putString("method", loginMethod ?: "Classic Authentication")
                            bundle.putString("group_id", loggedInUser.userTypeName)
                            appDelegate?.logAnalyticsEvent("sign_up", bundle)
                            // Matomo dimension MATOMO_METHOD carries the same method value that
                            // setAnalyticsUserProperty uses below, so keep the two in step.
                            TrackHelper.track().dimension(Constants.MATOMO_METHOD, loginMethod ?: "Classic Authentication")
                                .dimension(Constants.MATOMO_USER_GROUP, loggedInUser.userTypeName)
                                .event("SignUp", "sign_up")
                                .name("sign_up")
                                .with(appDelegate?.tracker)
                        }
                        // The login event is logged for every parsed user, new or returning.
                        val bundle = Bundle()
                        bundle.putString("method", loginMethod ?: "Classic Authentication")
                        bundle.putString("group_id", loggedInUser.userTypeName)
                        appDelegate?.logAnalyticsEvent("login", bundle)
                        TrackHelper.track().dimension(Constants.MATOMO_METHOD, loginMethod ?: "Classic Authentication")
                            .dimension(Constants.MATOMO_USER_GROUP, loggedInUser.userTypeName)
                            .event("Login", "login")
                            .name("login")
                            .with(appDelegate?.tracker)

                    } else {
                        // Shown when the success reply could not be turned into a User; nothing is
                        // saved and no screen is opened.
                        showToastMessage(getString(R.string.retry_login_incomplete_data))
                    }
                    // Runs after both branches, so user properties and the sign-up method are sent
                    // even when the reply could not be parsed.
                    appDelegate?.sendUserPropertiesToAnalytics()
                    appDelegate?.setAnalyticsUserProperty("sign_up_method", 26, loginMethod ?: "Classic Authentication")
                }

                // An error with the confirm_email extra and a message shows that message in a
                // popup with no retry; every other error goes to the shared error handler.
                Status.ERROR -> {
                    setUserInteraction(true, true)
                    // The popup title is the authenticate string lowercased with the device locale
                    // and then passed through capitalizePhrase.
                    if (resource.extra == "confirm_email" && resource.message != null) {
                        resource.message?.let { errorMessage ->
                            val ctx = context
                            if (ctx != null) {
                                context?.let {
                                    CustomPopupActivity.showMessagePopup(
                                        ctx,
                                        getString(R.string.authenticate).lowercase(Locale.getDefault()).capitalizePhrase(),
                                        errorMessage
                                    )
                                }
                            }
                        }
                    } else {
                        // The retry lambda repeats the login with the same user and method, if the
                        // error handler chooses to call it.
                        processAPIResponseError(resource, {
                            performLogin(user, loginMethod)
                        })
                    }
                }

                Status.LOADING -> {
                    setUserInteraction(false, false)
                }
                else -> {}
            }
        }
    }

    /**
     * Sends the Facebook access token to the backend, reads the user from the reply's data map,
     * and finishes through performLogin with method "Facebook".
     */
    fun loginWithFacebook(facebookAccessToken: String) {
        if (activity?.supportFragmentManager == null) return

        // Same fragment-scoped LoginViewModel as performLogin.
        val loginModel = ViewModelProvider(this, CustomViewModelProviderFactory(appDelegate))[LoginViewModel::class.java]
        loginModel.loginWithFacebook(facebookAccessToken).observe(viewLifecycleOwner) { resource -> when(resource.status) {
            Status.SUCCESS -> {
                displayLogMessage("Login loginWithFacebook load data", "success")
                setUserInteraction(true, true)
                var loggedInUser: User? = null
                // The user is read only when the reply has a data key whose value is a map; any
                // other shape leaves loggedInUser null and shows the failure toast.
                resource.data?.let {
                    if (it.containsKey("data")) {
                        resource.data?.get("data")?.let { data ->
                            val mapOfData = data as? MutableMap<*, *>
                            if (mapOfData != null) {
                                // The map is turned into a JSONObject and then into a JSON string,
                                // so Moshi can read it as a User.
                                val userJson = JSONObject(mapOfData)
                                val adapter = Moshi.Builder().build().adapter(
                                    User::class.java)
                                loggedInUser = try {
                                    adapter.fromJson(userJson.toString())
                                } catch (e: Exception) {
                                    null
                                }
                            }
                        }
                    }
                }
                // loggedInUser is a captured var, so it needs the !! assertion even after the null
                // check.
                if (loggedInUser != null) {
                    performLogin(loggedInUser!!, loginMethod = "Facebook")
                } else {
                    showToastMessage(getString(R.string.facebook_login_failed))
                }

            }
            Status.ERROR -> {
                setUserInteraction(true, true)
                // Logging out of Facebook on a backend error means the next attempt starts without
                // the old token; the retry reuses the same token string.
                LoginManager.getInstance().logOut()
                processAPIResponseError(resource, {
                    loginWithFacebook(facebookAccessToken)
                })
                displayLogMessage(this, "Error")
                displayLogMessage(this, resource.message ?: "Error - no message")
            }
            Status.LOADING -> {
                setUserInteraction(false, false)
                displayLogMessage(this, "Loading")
            }
            else -> {}
        } }
    }

    /**
     * Google counterpart of loginWithFacebook: sends the ID token and expects a data object in the
     * reply to read as a User.
     */
    internal fun loginWithGoogle(idToken : String) {
        if (activity?.supportFragmentManager == null) return

        val loginModel = ViewModelProvider(this, CustomViewModelProviderFactory(appDelegate))[LoginViewModel::class.java]
        loginModel.loginWithGoogle(idToken).observe(viewLifecycleOwner) { resource -> when(resource.status) {
            Status.SUCCESS -> {
                setUserInteraction(true, true)
                displayLogMessage(this, "success")
                // A null reply, a reply without data, or a data object that Moshi cannot read all
                // end in the same Google failure toast.
                val jsonObj =resource.data?.let { JSONObject(it) }
                jsonObj?.let {
                    if (it.has("data")) {
                        val jsonData = it.getJSONObject("data")
                        val adapter = Moshi.Builder().build().adapter(User::class.java)
                        val loggedInUser = try {
                            adapter.fromJson(jsonData.toString())
                        } catch (e: Exception) {
                            null
                        }
                        // The parsed user goes through performLogin with method "Google", which
                        // saves it and navigates.
                        if (loggedInUser != null) {
                            performLogin(loggedInUser, loginMethod = "Google")
                        } else {
                            showToastMessage(getString(R.string.google_auth_failed))
                        }
                    } else {
                        showToastMessage(getString(R.string.google_auth_failed))
                    }
                } ?: run {
                    showToastMessage(getString(R.string.google_auth_failed))
                }
            }
            Status.ERROR -> {
                setUserInteraction(true, true)
                processAPIResponseError(resource, {
                    loginWithGoogle(idToken)
                })
                // After a backend error the Google account is signed out through a fresh client,
                // so the next sign-in does not continue from that account.
                context?.let {
                    val googleSignInOptions =  GoogleSignInOptions.Builder().build()
                    val googleSignInClient = GoogleSignIn.getClient(it, googleSignInOptions)
                    googleSignInClient.signOut()
                }
                displayLogMessage(this, "Error")
                displayLogMessage(this, resource.message ?: "Error - no message")
            }
            // Blocks interaction while the token exchange runs; SUCCESS and ERROR both turn it
            // back on.
            Status.LOADING -> {
                setUserInteraction(false, false)
                displayLogMessage(this, "Loading")
            }
            else -> {}
        } }
    }
}
