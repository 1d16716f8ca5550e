/*
 * Acts as the process-wide application object: at startup it sets up Firebase Analytics, a lazily
 * built Matomo tracker with a dimension queue, and OneSignal push messaging, then syncs the stored
 * user with them. When the process comes to the foreground it refreshes the shopping cart, home
 * data and reseller steps. Each of these requests reads credentials on the IO dispatcher, then
 * makes the API call and handles the result on Main. Results become preference writes, calls on
 * DashboardActivity.instance, and local broadcasts such as ShoppingCartDataUpdated and Logout. A
 * failed request with a transient error code queues a retry callback, which
 * redoNetworkErrorActionsIfAny later runs once before clearing the queue. The cached cart list and
 * the current activity reference are shared state that other screens read.
 */
package ro.talnelor.evercloud

import android.app.Activity
import android.app.Application
import android.app.job.JobParameters
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.webkit.CookieManager

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.analytics.FirebaseAnalytics
import com.onesignal.OneSignal
import com.onesignal.debug.LogLevel
import com.squareup.moshi.Moshi

import java.util.Calendar

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject
import org.matomo.sdk.Matomo
import org.matomo.sdk.Tracker
import org.matomo.sdk.TrackerBuilder
import org.matomo.sdk.extra.DimensionQueue

import ro.talnelor.evercloud.custom_toolbox.containsKeyAndIsNotNull
import ro.talnelor.evercloud.custom_toolbox.custom_views.BlackFridayWaitingView
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.Constants.NetworkErrorViewErrorType
import ro.talnelor.evercloud.logic.Constants.Notification
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.UpdateShoppingCartJobService
import ro.talnelor.evercloud.logic.base_elements.BaseActivity
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Banner
import ro.talnelor.evercloud.logic.models.Campaign
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.logic.models.ProductCategory
import ro.talnelor.evercloud.logic.models.ResellerStepsInfo
import ro.talnelor.evercloud.logic.models.SpecialPromotion
import ro.talnelor.evercloud.logic.models.UserType
import ro.talnelor.evercloud.logic.push_notifications.OneSignalNotificationClickListener
import ro.talnelor.evercloud.logic.push_notifications.OneSignalPermissionObserver
import ro.talnelor.evercloud.logic.push_notifications.OneSignalPushSubscriptionObserver
import ro.talnelor.evercloud.logic.repositories.UserRepository
import ro.talnelor.evercloud.logic.repositories.getExceptionResultResource
import ro.talnelor.evercloud.logic.repositories.getSuccessfulResultResponse
import ro.talnelor.evercloud.logic.server_logic.ApiClient
import ro.talnelor.evercloud.logic.server_logic.Resource
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.dashboard.DashboardActivity
import ro.talnelor.evercloud.modules.dashboard.MenuFragment

/**
 * override the Application
 */
class AppDelegate : Application(), LifecycleObserver {

    /**
     * In-memory copy of the user's cart. It is changed in place (cleared and refilled) rather than
     * replaced, so anyone holding this list reference sees the updates, and every change is
     * announced through the ShoppingCartDataUpdated broadcast.
     */
    var listShoppingCartProducts: ArrayList<Product> = ArrayList()

    /**
     * Assigned in onCreate. sendUserPropertiesToAnalytics, logAnalyticsEvent and
     * setAnalyticsUserProperty must run after that, or reading this lateinit field throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Null until onInitTracker runs, so Matomo dimension writes made before then are skipped by
     * the safe calls.
     */
    private var dimensionQueue: DimensionQueue? = null
    var isAppOnForeground: Boolean = false
    /**
     * Set from outside through setCurrentActivity and read by hasBFViewPresented to inspect the
     * screen now shown.
     */
    private var currentActivity: Activity? = null

    private var creationDate: String? = null

    /**
     * Startup order matters here. firebaseAnalytics and the dimension queue are set up before
     * sendUserPropertiesToAnalytics runs at the end, and OneSignal is initialized in
     * registerForPushNotifications before any OneSignal.User tag or login call below.
     */
    override fun onCreate() {
        super.onCreate()
        displayLogMessage(this, "AppDelegate onCreate")
        // Records the process creation time as Date.toString() text.
        creationDate = Calendar.getInstance().time.toString()

        val preferencesDataAccess = PreferencesDataAccess(applicationContext)

        // OBTAIN A SINGLETON INSTANCE OF FirebaseAnalytics
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        // SET UP A USER PROPERTY 'phone_model'
        firebaseAnalytics.setUserProperty("phone_model", preferencesDataAccess.deviceName)
        // OnInit Matomo tracker
        onInitTracker()

        registerForPushNotifications()
        // ProcessLifecycleOwner reports app-wide start and stop rather than per-activity events,
        // so the registered listener sees the whole app moving between foreground and background.
        val lifecycle = ProcessLifecycleOwner.get().lifecycle
        lifecycle.addObserver(AppLifecycleListener(this))

        // On the very first launch, stored registered-user data is wiped and the user_type tag
        // dropped, so a fresh install starts as a visitor. The first-launch flag is then saved, so
        // this branch runs only once.
        if (!preferencesDataAccess.didFirstLaunchOccurred()) {
            preferencesDataAccess.removeRegisteredUserData()
            preferencesDataAccess.saveFirstLaunchOccurred()
            OneSignal.User.removeTag("user_type")
        } else {
            //send the user id to OneSignal
            if (isSubscribedToPushNotifications()) {
                // Only an opted-in subscription is synced. A stored user gets its type tag and a
                // OneSignal login keyed by its id as text; a null id skips the login, but the tag
                // is still set. Without a stored user, the tag is removed and the OneSignal
                // identity is logged out.
                val registeredUser = preferencesDataAccess.user
                if (registeredUser != null) {
                    OneSignal.User.addTag("user_type", registeredUser.userTypeName)
                    registeredUser.id?.toString()?.let {
                        OneSignal.login(it)
                    }
                } else {
                    OneSignal.User.removeTag("user_type")
                    OneSignal.logout()
                }
            }
        }

        // SET UP the user properties for Firebase Analytics & Matomo
        sendUserPropertiesToAnalytics()
    }

    /**
     * Built lazily by getTracker. It stays null until first use, so the memory callbacks below
     * have nothing to flush if no tracker was ever created.
     */
    private var matomoTracker: Tracker? = null

    /**
     * Dispatches the pending Matomo events before the memory is released.
     */
    override fun onLowMemory() {
        // Sends queued Matomo events to the server before the system reclaims memory.
        this.matomoTracker?.dispatch()
        super.onLowMemory()
    }

    /**
     * see onLowMemory.
     */
    override fun onTrimMemory(level: Int) {
        // Only the UI-hidden level (all app UI has left the screen) and COMPLETE trigger a flush;
        // other trim levels go straight to the superclass.
        if (level == TRIM_MEMORY_UI_HIDDEN || level == TRIM_MEMORY_COMPLETE) {
            this.matomoTracker?.dispatch()
        }
        super.onTrimMemory(level)
    }

    fun isNightModeOn(): Boolean {
        // Masks uiMode down to its night bits. UI_MODE_NIGHT_UNDEFINED and any other value count
        // as not night.
        return when (this.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_YES -> true
            Configuration.UI_MODE_NIGHT_NO -> false
            else -> false
        }
    }

    @Synchronized
    fun getTracker(): Tracker {
        if (matomoTracker == null) {
            matomoTracker = TrackerBuilder.createDefault(
                "https://matomo.analytics.example/matomo.php",
                Constants.MATOMO_SITE_ID
            ).build(Matomo.getInstance(this@AppDelegate))
        }
        return matomoTracker!!
    }
    /**
     * Kotlin would compile this property's getter to getTracker(), which clashes with the function
     * above. The JvmName renames it to tracker() on the JVM.
     */
    @get:JvmName("tracker") val tracker get() = getTracker()

    private fun onInitTracker() {
        // Seeds the queue with the source and phone-model dimensions so tracked events carry them.
        // getTracker builds the tracker here if it does not exist yet.
        dimensionQueue = DimensionQueue(getTracker()).apply {
            add(Constants.MATOMO_SOURCE, Constants.MATOMO_EVENT_SOURCE)
            add(Constants.MATOMO_PHONE_MODEL, PreferencesDataAccess(applicationContext).deviceName)
        }
    }

    /**
     * Send the user properties to Firebase Analytics & Matomo.
     */
    fun sendUserPropertiesToAnalytics() {
        val preferencesDataAccess = PreferencesDataAccess(applicationContext)
        // A user counts as registered only when the registered flag is set and a stored user
        // object loads. If either is missing, the visitor values below are sent instead.
        val isRegisteredUser =
            preferencesDataAccess.isUserRegistered() && preferencesDataAccess.user != null
        if (isRegisteredUser) {
            // Read again so the value can be smart-cast to non-null; this check repeats the one
            // above.
            val registeredUser = preferencesDataAccess.user
            if (registeredUser != null) {
                firebaseAnalytics.setUserProperty("authentication_status", "authenticated")
                firebaseAnalytics.setUserProperty("user_type", registeredUser.userTypeName)
                firebaseAnalytics.setUserProperty(
                    "talnelor_user_id",
                    registeredUser.id?.toString()
                )

                // Source and phone model are re-added together with the user state, so all four
                // dimensions are set on this path, matching the visitor branch.
                dimensionQueue?.add(Constants.MATOMO_SOURCE, Constants.MATOMO_EVENT_SOURCE)
                dimensionQueue?.add(Constants.MATOMO_PHONE_MODEL, preferencesDataAccess.deviceName)
                dimensionQueue?.add(Constants.MATOMO_AUTHENTICATION_STATUS, "authenticated")
                dimensionQueue?.add(Constants.MATOMO_USER_TYPE, registeredUser.userTypeName)
                // A null id clears the Matomo user id, just as the visitor branch does.
                getTracker().setUserId(registeredUser.id?.toString())
            }
        } else {
            // Visitor state. Setting talnelor_user_id to null clears that Firebase user property.
            firebaseAnalytics.setUserProperty("authentication_status", "unauthenticated")
            firebaseAnalytics.setUserProperty("user_type", "visitor")
            firebaseAnalytics.setUserProperty("talnelor_user_id", null)

            dimensionQueue?.add(Constants.MATOMO_SOURCE, Constants.MATOMO_EVENT_SOURCE)
            dimensionQueue?.add(Constants.MATOMO_PHONE_MODEL, preferencesDataAccess.deviceName)
            dimensionQueue?.add(Constants.MATOMO_AUTHENTICATION_STATUS, "unauthenticated")
            dimensionQueue?.add(Constants.MATOMO_USER_TYPE, "visitor")
            getTracker().setUserId(null)
        }
    }

    /**
     * Log an event to Firebase analytics
     */
    fun logAnalyticsEvent(eventName: String, eventData: Bundle) {
        // Forwarded to Firebase only; unlike setAnalyticsUserProperty, nothing is sent to Matomo
        // here.
        firebaseAnalytics.logEvent(eventName, eventData)
    }

    /**
     * Set a user property to Firebase analytics & Matomo
     */
    fun setAnalyticsUserProperty(
        property: String,
        matomoDimensionId: Int,
        value: String?
    ) {
        // Writes the same value to Firebase and, once the dimension queue exists, to the given
        // Matomo custom dimension id.
        firebaseAnalytics.setUserProperty(property, value)
        dimensionQueue?.add(matomoDimensionId, value)
    }

    private fun registerForPushNotifications() {
        displayLogMessage(this, "registerForPushNotifications")
        // Verbose Logging set to help debug issues
        OneSignal.Debug.logLevel = LogLevel.VERBOSE

        // OneSignal Initialization
        OneSignal.initWithContext(applicationContext, "ONESIGNAL_APP_ID_PLACEHOLDER")

        // requestPermission is a suspend call that waits for the user's answer, so it runs in its
        // own coroutine. Passing true lets the SDK fall back to the app's system settings page
        // when the prompt can no longer be shown.
        CoroutineScope(Dispatchers.IO).launch { OneSignal.Notifications.requestPermission(true) }

        // Sets the Notification Click Listener
        OneSignal.Notifications.addClickListener(OneSignalNotificationClickListener(this))
        //observes the push subscription changes
        OneSignal.User.pushSubscription.addObserver(OneSignalPushSubscriptionObserver(this))
        //observes the push notifications permission changes
        OneSignal.Notifications.addPermissionObserver(
            OneSignalPermissionObserver(this)
        )

        // Debug output only; it logs the subscription id for an opted-in user.
        if (isSubscribedToPushNotifications()) {
            displayLogMessage(this, "Is subscribed to push notifications \n")
            displayLogMessage(this, OneSignal.User.pushSubscription.id)
            displayLogMessage(this, "Previously I displayed the subscription id")
        }
    }

    /**
     * Reports OneSignal's current opted-in state for this device's push subscription.
     */
    fun isSubscribedToPushNotifications(): Boolean {
        displayLogMessage(this, "isSubscribedToPushNotifications " + OneSignal.User.pushSubscription.optedIn)
        return OneSignal.User.pushSubscription.optedIn
    }

    /**
     * Copies the stored user's type name onto the user_type tag, or removes the tag when no user
     * is stored. It runs after the reseller steps may have changed that type.
     */
    private fun sendUserTypeToOneSignal() {
        val preferencesDataAccess = PreferencesDataAccess(applicationContext)
        val user = preferencesDataAccess.user
        if (user != null) {
            OneSignal.User.addTag("user_type", user.userTypeName)
        } else {
            OneSignal.User.removeTag("user_type")
        }
    }

    /**
     * Retry callbacks collected from failed requests. redoNetworkErrorActionsIfAny runs them all
     * and then empties the list.
     */
    private var listNetworkErrorActions: ArrayList<(() -> Unit)> = ArrayList()

    /**
     * Queues redoMethod only when all of these hold: the status is ERROR, the caller allows both a
     * message and a retry, and the code is one of the five transient network or server codes.
     * Example: a TIMEOUT_EXCEPTION error with the default flags is queued, while the same error
     * with canBeRedone false, or any SUCCESS, queues nothing.
     */
    fun <T> processAPIResponseError(
        result: Resource<T>,
        redoMethod: () -> Unit,
        canBeRedone: Boolean = true,
        shouldDisplayErrorMessage: Boolean = true
    ) {
        if ((result.status == Status.ERROR) && shouldDisplayErrorMessage && canBeRedone && arrayListOf(
                Constants.NETWORK_EXCEPTION,
                Constants.TIMEOUT_EXCEPTION,
                Constants.API_RESPONSE_ERROR,
                Constants.JSON_EXCEPTION,
                Constants.SERVER_UNREACHABLE_EXCEPTION,
            ).contains(result.code)
        ) {
            addNetworkErrorAction(redoMethod)
        }
    }

    private fun addNetworkErrorAction(action: () -> Unit) {
        // Duplicates are found by equals. Bound references such as ::getResellerSteps on the same
        // object compare equal, so repeated failures queue a single entry. A newly created lambda
        // is a new object, however, and is added each time.
        if (!listNetworkErrorActions.contains(action)) {
            listNetworkErrorActions.add(action)
        }
    }

    /**
     * Runs every queued retry in insertion order, then empties the list. Each retry only launches
     * a coroutine, so its result is handled later, and a new failure queues it again.
     */
    fun redoNetworkErrorActionsIfAny() {
        listNetworkErrorActions.forEach {
            displayLogMessage(this, "redo calls $it")
            it()
        }
        listNetworkErrorActions.clear()
    }

    /**
     * get the reseller steps info
     */
    fun getResellerSteps() {
        // Credentials are read on the IO dispatcher, then the API call and its handling run on
        // Main, so preference writes and DashboardActivity calls happen on the UI thread. Any
        // thrown exception is turned into an error Resource by getExceptionResultResource.
        CoroutineScope(Dispatchers.IO).launch {
            val userCredentials = ApiClient.getUserCredentials(applicationContext)
            withContext(Dispatchers.Main) {

                try {
                    val response = ApiClient.getInstance(applicationContext).apiService
                        .getResellerStepsInfo(userCredentials.first, userCredentials.second)
                    handleGetResellerStepsAPIResponse(
                        getSuccessfulResultResponse(
                            response,
                            this@AppDelegate
                        )
                    )
                } catch (e: Exception) {
                    handleGetResellerStepsAPIResponse(getExceptionResultResource(e))
                }
            }
        }
    }

    private fun handleGetResellerStepsAPIResponse(result: Resource<ResellerStepsInfo>) {
        val preferencesDataAccess = PreferencesDataAccess(applicationContext)
        when (result.status) {
            Status.SUCCESS -> {
                displayLogMessage("getResellerSteps", "success")
                // Old reseller info is removed first, so a successful reply without data leaves
                // nothing stored.
                preferencesDataAccess.removeResellerInfo()
                result.data?.let { resellerStepsInfo ->
                    preferencesDataAccess.saveResellerInfo(resellerStepsInfo)
                    val user = preferencesDataAccess.user
                    if (user != null) {
                        // A non-null reseller type becomes the user's type name, creating an empty
                        // UserType when the user has none. A null type clears the name, but a
                        // missing UserType stays missing.
                        if (resellerStepsInfo.currentResellerType != null) {
                            user.userType = if (user.userType != null) {
                                user.userType
                            } else {
                                UserType()
                            }
                            user.userType?.name = resellerStepsInfo.currentResellerType
                        } else {
                            user.userType?.name = null
                        }
                        // Saved before the analytics and OneSignal updates below, because both
                        // read the user back from preferences.
                        preferencesDataAccess.saveUser(user)
                    }
                }

                // The dashboard is told on both success and error, so it can redraw with whatever
                // reseller info is stored now.
                DashboardActivity.instance?.handleResellerStepsRetrievedNotification()
                sendUserPropertiesToAnalytics()
                sendUserTypeToOneSignal()

            }
            Status.ERROR -> {
                displayLogMessage("getResellerSteps", "error")
                preferencesDataAccess.removeResellerInfo()
                DashboardActivity.instance?.handleResellerStepsRetrievedNotification()

                // ::getResellerSteps is queued as the retry for transient error codes.
                processAPIResponseError(result, ::getResellerSteps)
            }
            Status.LOADING -> {
                displayLogMessage("getResellerSteps", "loading")
                //do nothing
            }
        }
    }

    /**
     * Kept so onAppBackgrounded can cancel an in-flight cart fetch. Each call to
     * getUserShoppingCart overwrites it with the newest job.
     */
    private var getShoppingCartCoroutineJob: Job? = null
    /**
     * When a job service and its parameters are passed, the visitor, success and error paths all
     * call jobFinished with wantsReschedule set to true, which asks the scheduler to reschedule
     * the job.
     */
    fun getUserShoppingCart(
        updateShoppingCartJobService: UpdateShoppingCartJobService? = null,
        jobParameters: JobParameters? = null
    ) {
        displayLogMessage(this, "getUserShoppingCart - method called")
        val preferencesDataAccess = PreferencesDataAccess(applicationContext)
        // A visitor has no server cart, so the local list is cleared and broadcast without a
        // request.
        if (!preferencesDataAccess.isUserRegistered()) {
            displayLogMessage(this, "user is not registered")
            resetShoppingList()
            if (updateShoppingCartJobService != null) {
                updateShoppingCartJobService.jobFinished(
                    jobParameters,
                    true
                )
            }
        } else {
            displayLogMessage(this, "user is registered")
            getShoppingCartCoroutineJob = CoroutineScope(Dispatchers.IO).launch {
                val userCredentials = ApiClient.getUserCredentials(applicationContext)
                withContext(Dispatchers.Main) {

                    try {
                        val response = ApiClient.getInstance(applicationContext).apiService
                            .getShoppingCart(
                                null,
                                userCredentials.first,
                                userCredentials.second,
                                0
                            )
                        handleGetShoppingCartAPIResponse(
                            getSuccessfulResultResponse(
                                response,
                                this@AppDelegate
                            ),
                            updateShoppingCartJobService,
                            jobParameters
                        )
                    } catch (e: Exception) {
                        handleGetShoppingCartAPIResponse(
                            getExceptionResultResource(e),
                            updateShoppingCartJobService,
                            jobParameters
                        )
                    }
                }
            }
        }
    }

    private fun handleGetShoppingCartAPIResponse(
        result: Resource<Map<String, Any?>>,
        updateShoppingCartJobService: UpdateShoppingCartJobService? = null,
        jobParameters: JobParameters? = null
    ) {
        when (result.status) {
            Status.SUCCESS -> {
                displayLogMessage("getUserShoppingCart", "success")
                result.data?.let { data ->
                    if (data.containsKeyAndIsNotNull("products")) {
                        (data["products"] as? ArrayList<Map<*, *>>)?.let {
                            // Each raw map is turned back into JSON text so the Moshi Product
                            // adapter can build a typed object. An entry that fails to parse
                            // becomes null and is dropped; for example, three entries with one
                            // malformed give a two-item cart. If products is not an ArrayList, the
                            // cart is left untouched.
                            val listProducts = arrayListOf<Product?>().apply {
                                addAll(it.map { map ->
                                    val jsonObject = JSONObject(map)
                                    val moshi = Moshi.Builder().build()
                                    val adapter = moshi.adapter(Product::class.java)
                                    try {
                                        adapter.fromJson(jsonObject.toString())
                                    } catch (e: Exception) {
                                        null
                                    }
                                })
                            }.filterNotNull()
                            // The list is replaced and broadcast only when it actually differs;
                            // false is sent as the has_shopping_cart_as_source extra.
                            setUpdatedShoppingList(listProducts, false)
                        }
                    } else {
                        // A missing or null products key is treated as an empty cart.
                        resetShoppingList()
                    }
                }

                if (updateShoppingCartJobService != null) {
                    updateShoppingCartJobService.jobFinished(
                        jobParameters,
                        true
                    )
                }
            }
            Status.ERROR -> {
                displayLogMessage("getUserShoppingCart", "error")

                // The cart is cleared only for other error codes that carry a message.
                // Cancellation, network, timeout, API response, JSON and server-unreachable errors
                // keep the cached cart.
                if (!listOf(
                        Constants.CANCELLATION_ERROR,
                        Constants.NETWORK_EXCEPTION,
                        Constants.TIMEOUT_EXCEPTION,
                        Constants.API_RESPONSE_ERROR,
                        Constants.JSON_EXCEPTION,
                        Constants.SERVER_UNREACHABLE_EXCEPTION
                    )
                        .contains(result.code)
                    && result.message != null
                ) {
                    resetShoppingList()
                }
                if (updateShoppingCartJobService != null) {
                    updateShoppingCartJobService.jobFinished(
                        jobParameters,
                        true
                    )
                }

                // The retry repeats the fetch with the same job service and parameters.
                processAPIResponseError(result, {
                    getUserShoppingCart(updateShoppingCartJobService, jobParameters)
                })
            }
            Status.LOADING -> {
                displayLogMessage("getUserShoppingCart", "loading")
            }

        }


    }

    /**
     * Method to use in order to logout the current user
     * Not associated to any view(no progress bar shown)
     */
    fun logout(
    ) {
        val preferencesDataAccess = PreferencesDataAccess(applicationContext)

        // A visitor has no session to end, so no request is made.
        if (!preferencesDataAccess.isUserRegistered()) {
            return
        }

        // No credentials are needed here. The coroutine switches straight to Main, and the whole
        // call runs later, without blocking the caller.
        CoroutineScope(Dispatchers.IO).launch {
            withContext(Dispatchers.Main) {
                try {
                    val response = ApiClient.getInstance(applicationContext).apiService
                        .logout()
                    handleLogoutAPIResponse(
                        getSuccessfulResultResponse(
                            response,
                            this@AppDelegate
                        )
                    )
                } catch (e: Exception) {
                    handleLogoutAPIResponse(getExceptionResultResource(e))
                }
            }
        }
    }

    private fun handleLogoutAPIResponse(result: Resource<Any?>) {
        when (result.status) {
            Status.SUCCESS -> {

                //log user out
                PreferencesDataAccess(applicationContext).removeRegisteredUserData()
                LoginManager.getInstance().logOut()
                applicationContext?.let {
                    GoogleSignIn.getClient(
                        it,
                        GoogleSignInOptions.Builder().build()
                    ).signOut()
                }

                resetShoppingList()
                applicationContext?.let {
                    LocalBroadcastManager.getInstance(it)
                        .sendBroadcast(Intent(Notification.Logout.value))
                }
                // Detaches the OneSignal external id and then removes the type tag.
                OneSignal.logout()

                OneSignal.User.removeTag("user_type")

                // Runs after the stored user was removed, so analytics switch to the
                // unauthenticated visitor values.
                sendUserPropertiesToAnalytics()
            }
            Status.ERROR -> {
            }
            Status.LOADING -> {
            }
        }
    }

    /**
     * Variant for screens. The fragment is preferred as the lifecycle owner, and if neither is
     * given the method returns before any request is made. The LiveData from UserRepository then
     * drives interaction locking and cleanup.
     */
    fun logout(
        targetFragment: BaseFragment?,
        targetActivity: BaseActivity?
    ) {

        val lifecycleOwner = targetFragment
            ?: targetActivity ?: return

        displayLogMessage(this, "logout")

        val logoutData =
            UserRepository.getInstance(ApiClient.getInstance(applicationContext).apiService)
                .logout(MainScope(), this)
        // observe ties delivery to the owner's lifecycle, so results stop arriving once that
        // screen is destroyed.
        logoutData.observe(lifecycleOwner) { response ->

            when (response.status) {
                Status.SUCCESS -> {
                    targetFragment?.setUserInteraction(true, true)
                    targetActivity?.setUserInteraction(true, true)

                    //log user out
                    PreferencesDataAccess(applicationContext).removeRegisteredUserData()

                    // Also clears all WebView cookies, asynchronously and without a completion
                    // callback.
                    CookieManager.getInstance()?.removeAllCookies(null)
                    LoginManager.getInstance().logOut()
                    applicationContext?.let {
                        GoogleSignIn.getClient(
                            it,
                            GoogleSignInOptions.Builder().build()
                        ).signOut()
                    }

                    resetShoppingList()
                    applicationContext?.let {
                        LocalBroadcastManager.getInstance(it)
                            .sendBroadcast(Intent(Notification.Logout.value))
                    }
                    OneSignal.logout()

                    OneSignal.User.removeTag("user_type")

                    sendUserPropertiesToAnalytics()
                }
                Status.ERROR -> {
                    targetFragment?.setUserInteraction(true, true)
                    targetActivity?.setUserInteraction(true, true)

                    // Both the activity and the fragment may queue a retry of the whole logout.
                    // When the fragment is a MenuFragment, its retry is disabled.
                    targetActivity?.processAPIResponseError(
                        response,
                        {
                            logout(targetFragment, targetActivity)
                        },
                        true
                    )

                    targetFragment?.processAPIResponseError(
                        response,
                        {
                            logout(targetFragment, targetActivity)
                        },
                        !(targetFragment is MenuFragment)
                    )
                }
                Status.LOADING -> {
                    // Blocks user interaction while the request is in flight.
                    targetFragment?.setUserInteraction(false, false)
                    targetActivity?.setUserInteraction(false, false)
                }
            }
        }
    }

    /**
     * Called only from onAppForegrounded, and only when the dashboard exists.
     */
    private fun getHomeInfo() {

        CoroutineScope(Dispatchers.IO).launch {
            val userCredentials = ApiClient.getUserCredentials(applicationContext)
            withContext(Dispatchers.Main) {

                try {
                    val response = ApiClient.getInstance(applicationContext).apiService
                        .getHomeData(
                            userCredentials.first,
                            userCredentials.second
                        )
                    handleGetHomeInfoAPIResponse(
                        getSuccessfulResultResponse(
                            response,
                            this@AppDelegate
                        )
                    )
                } catch (e: Exception) {
                    handleGetHomeInfoAPIResponse(getExceptionResultResource(e))
                }
            }
        }
    }

    private fun handleGetHomeInfoAPIResponse(result: Resource<Map<String, Any?>>) {
        when (result.status) {
            Status.SUCCESS -> {
                // Every section is optional; a missing key leaves its default, an empty list or
                // null.
                result.data?.let { info ->
                    val listBanner: ArrayList<Banner> = arrayListOf()
                    val listCategories: ArrayList<ProductCategory> = arrayListOf()
                    var specialPromotion: SpecialPromotion? = null
                    var campaign: Campaign? = null

                    if (info.containsKey("banners")) {
                        listBanner.addAll(Banner.getBannersListFromJSON(info["banners"]))
                    }

                    if (info.containsKey("groups")) {
                        (info["groups"] as? ArrayList<Map<*, *>>)?.let { listJSONCategories ->
                            listCategories.addAll(listJSONCategories.map {
                                // Same re-encoding as for cart products: each group map goes back
                                // to JSON text for the Moshi adapter, and groups that fail to
                                // parse are dropped.
                                val jsonObject = JSONObject(it)
                                val moshi = Moshi.Builder().build()
                                val adapter = moshi.adapter(ProductCategory::class.java)
                                try {
                                    adapter.fromJson(jsonObject.toString())
                                } catch (e: Exception) {
                                    null
                                }
                            }.filterNotNull())
                        }
                    }

                    if (info.containsKey("special_promotion")) {
                        specialPromotion =
                            SpecialPromotion.getSpecialPromotionFromJSON(info["special_promotion"])
                    }

                    // Brand categories are parsed only while the dashboard exists. A non-list
                    // value sets listBrandCategories to null.
                    if (info.containsKey("category_tags") && DashboardActivity.instance != null) {
                        DashboardActivity.instance?.listBrandCategories = (
                            (info["category_tags"] as? ArrayList<Map<*, *>>)?.let { listJSONCategories ->
                                listJSONCategories.map {
                                    val jsonObject = JSONObject(it)
                                    val moshi = Moshi.Builder().build()
                                    val adapter = moshi.adapter(ProductCategory::class.java)
                                    try {
                                        adapter.fromJson(jsonObject.toString())
                                    } catch (e: Exception) {
                                        null
                                    }
                                }.filterNotNull()
                            }
                        )
                    }

                    if (info.containsKey("campaign")) {
                        campaign = Campaign.getCampaignFromJSON(info["campaign"])
                    }

                    displayLogMessage(
                        this@AppDelegate,
                        "handleHomeInfoUpdatedNotification - getHomeInfo"
                    )
                    // Reached only on success with data. A dashboard that no longer exists
                    // receives nothing.
                    DashboardActivity.instance?.handleHomeInfoUpdatedNotification(
                        listBanner,
                        listCategories,
                        specialPromotion,
                        campaign
                    )
                }
            }
            Status.ERROR -> {
                // Codes outside these three cases produce no dashboard notification.
                when (result.code) {
                    Constants.NETWORK_EXCEPTION -> {
                        DashboardActivity.instance?.handleHomeInfoUpdatedErrorNotification(
                            NetworkErrorViewErrorType.OfflineNetworkError
                        )
                    }
                    Constants.TIMEOUT_EXCEPTION -> {
                        DashboardActivity.instance?.handleHomeInfoUpdatedErrorNotification(
                            NetworkErrorViewErrorType.TimedOutRequestError
                        )
                    }
                    Constants.API_RESPONSE_ERROR, Constants.JSON_EXCEPTION, Constants.SERVER_UNREACHABLE_EXCEPTION -> {
                        DashboardActivity.instance?.handleHomeInfoUpdatedErrorNotification(
                            NetworkErrorViewErrorType.ApiResponseError
                        )
                    }
                }
            }
            Status.LOADING -> {
                //do nothing
            }
        }
    }

    /**
     * Detects a change when the sizes differ or any pair at the same position is unequal by
     * equals. Example: old [A, B] and new [A, C] is replaced and broadcast, while [A, B] again
     * sends nothing. Order matters, so [B, A] counts as a change.
     */
    fun setUpdatedShoppingList(
        listNewProducts: List<Product>,
        hasShoppingCartAsSource: Boolean = false
    ) {
        if (listShoppingCartProducts.size != listNewProducts.size ||
            listShoppingCartProducts.zip(listNewProducts).any { it.first != it.second }
        ) {
            displayLogMessage(this, "Product list changed")
            listShoppingCartProducts.clear()
            listShoppingCartProducts.addAll(listNewProducts)
            sendShoppingCartDataUpdatedNotification(hasShoppingCartAsSource)
        } else {
            displayLogMessage(this, "Product list is the same")
        }
    }

    /**
     * Unlike setUpdatedShoppingList, this always broadcasts, even when the list was already empty,
     * and sends no source extra.
     */
    private fun resetShoppingList() {
        displayLogMessage(this, "resetShoppingList")
        listShoppingCartProducts.clear()
        sendShoppingCartDataUpdatedNotification()
    }

    private fun sendShoppingCartDataUpdatedNotification(
        hasShoppingCartAsSource: Boolean? = null
    ) {
        applicationContext?.let {
            Intent(Notification.ShoppingCartDataUpdated.value).apply {
                // The extra is attached only when a value is given, so receivers of a reset see it
                // absent.
                hasShoppingCartAsSource?.let { putExtra("has_shopping_cart_as_source", it) }
                LocalBroadcastManager.getInstance(it).sendBroadcast(this)
            }
        }
    }

    /**
     * On moving the app to background
     */
    fun onAppBackgrounded() {
        // Cancels only the latest cart fetch; the other request coroutines keep running.
        getShoppingCartCoroutineJob?.cancel()
        displayLogMessage(this, "App in background")
    }

    /**
     * On bringing the app to foreground
     */
    fun onAppForegrounded() {
        displayLogMessage(this, "App in foreground")

        val preferencesDataAccess = PreferencesDataAccess(applicationContext)

        // The cart is refreshed for every user; getUserShoppingCart itself handles visitors.
        getUserShoppingCart()

        if (DashboardActivity.instance != null) {
            displayLogMessage(this, "Dashboard is created")
            getHomeInfo()
        } else {
            displayLogMessage(this, "Dashboard is not created yet")
        }

        // For visitors, any stored reseller info is removed and the dashboard notified at once,
        // without a request.
        if (preferencesDataAccess.isUserRegistered() && preferencesDataAccess.user != null) {
            getResellerSteps()
        } else {
            preferencesDataAccess.removeResellerInfo()
            DashboardActivity.instance?.handleResellerStepsRetrievedNotification()
        }
        // A value of 0 counts as never checked. Example: with the last check at time T, now at T +
        // 3,000,000 ms (50 minutes) skips the check, while T + 3,600,000 ms or later asks the
        // dashboard to check.
        val appStoreVersionUpdateCheckTime = preferencesDataAccess.getAppStoreVersionUpdateCheckTime()
        // check for app updates at most once per hour
        if (appStoreVersionUpdateCheckTime == 0L || Calendar.getInstance().timeInMillis - appStoreVersionUpdateCheckTime >= 3600000L) {
            DashboardActivity.instance?.checkAppVersionUpdates()
        }
    }

    fun setCurrentActivity(activity: Activity?) {
        this.currentActivity = activity
    }

    fun getCurrentActivity(): Activity? {
        return currentActivity
    }

    /**
     * Looks for a view tagged blackFridayWaitingView in two places: the base controller's main
     * view of a BaseActivity, and the dashboard's container. Returns true if either holds it, and
     * false when no current activity is set.
     */
    fun hasBFViewPresented(): Boolean {
        val currentBaseActivity = (currentActivity as? BaseActivity)
        var waitingViewOnBaseController: BlackFridayWaitingView? =
            currentBaseActivity?.baseController?.viewMain?.findViewWithTag(
                "blackFridayWaitingView"
            )

        val currentDashboardActivity = (currentActivity as? DashboardActivity)
        val waitingViewOnDashboard: BlackFridayWaitingView? =
            currentDashboardActivity?.viewBFViewContainer?.findViewWithTag("blackFridayWaitingView")

        return (waitingViewOnBaseController != null) || (waitingViewOnDashboard != null)
    }
}
