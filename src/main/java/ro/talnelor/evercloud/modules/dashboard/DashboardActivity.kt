/*
 * Runs the main tabbed screen: a bottom bar of tab buttons, an end-side drawer holding
 * MenuFragment, and a FragmentStackManager that keeps a fragment stack under each key ("home",
 * "search", "cart", "wishlist", "profile"). Bottom-bar taps, drawer items and the public show*
 * helpers all go through showSelectedMenu, which highlights a button, records selectedMenuIndex
 * and switches the selected stack. The campaign stored in PreferencesDataAccess sets the
 * bottom-bar colours and icons (loaded with Glide), the cart badge and the status bar.
 * handleCampaignData compares the saved campaign with a new one and fans the differences out to
 * fragments through sendNotification and to other receivers through local broadcasts. The activity
 * also schedules a periodic cart-refresh job, listens for cart and wishlist broadcasts, and runs
 * the update, confidentiality-policy and newsletter checks.
 */
package ro.talnelor.evercloud.modules.dashboard

import android.app.Activity
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import kotlin.jvm.internal.Ref
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.getLuminance
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.getThemeDrawable
import ro.talnelor.evercloud.custom_toolbox.performExplodeAnimation
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.custom_views.BlackFridayWaitingView
import ro.talnelor.evercloud.databinding.ActivityDashboardBinding
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.FragmentStackManager
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.UpdateShoppingCartJobService
import ro.talnelor.evercloud.logic.base_elements.KeyboardAwareBaseActivity
import ro.talnelor.evercloud.logic.models.Banner
import ro.talnelor.evercloud.logic.models.Campaign
import ro.talnelor.evercloud.logic.models.ProductCategory
import ro.talnelor.evercloud.logic.models.SpecialPromotion
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.dashboard.listeners.MenuViewListener
import ro.talnelor.evercloud.modules.dashboard.listeners.UpdateListener
import ro.talnelor.evercloud.modules.dashboard.listeners.UserAccountFragmentListener
import ro.talnelor.evercloud.modules.dashboard.view_models.DashboardViewModel
import ro.talnelor.evercloud.modules.general_settings.GeneralInfoMenuActivity
import ro.talnelor.evercloud.modules.order_details.FinishOrderFragment
import ro.talnelor.evercloud.modules.products_listing.ProductDetailsFragment
import ro.talnelor.evercloud.modules.products_listing.ProductsListingFragment
import ro.talnelor.evercloud.modules.profile_info.SubscribeToNewsletterActivity
import ro.talnelor.evercloud.modules.signup.AcceptConfidentialityPolicyActivity
import ro.talnelor.evercloud.modules.signup.listeners.LoginFragmentListener

class DashboardActivity : KeyboardAwareBaseActivity(),
                            DrawerLayout.DrawerListener,
                            LoginFragmentListener,
                            UserAccountFragmentListener,
                            MenuViewListener,
                            ProductsListingFragment.OnFragmentInteractionListener,
                            UpdateListener {

    private lateinit var binding: ActivityDashboardBinding

    /**
     * Built when the activity object is constructed, with the container id where stack fragments
     * are shown. Every stack walk below (sendNotification, onTouchOutsideEvent, setResellerSteps)
     * reads its stacks map.
     */
    val fragmentStackManager = FragmentStackManager(this, R.id.navHostFragment)
    /**
     * Created only once, in onCreate. It is reused when onCreate calls replace again, so the
     * drawer keeps the same fragment object.
     */
    private var menuFragment: MenuFragment? = null
    /**
     * Holds the view id of the tab last chosen in showSelectedMenu. onDrawerOpened hands it to the
     * drawer menu, and it is saved as the return target when a caller asks to come back to the
     * current stack.
     */
    private var selectedMenuIndex = 10
    /**
     * Non-null only between a showSelectedMenu call made with shouldReturnToCurrentFragmentsStack
     * = true and the next showUserAccountFragment, which switches back to this tab and clears it.
     */
    private var menuIndexToReturnTo: Int? = null

    /**
     * Container for overlay views. showSubscribeToNewsletter searches it for the Black Friday
     * waiting view before it opens the newsletter screen.
     */
    var viewAdditionalViewsContainer: ConstraintLayout? = null
    var viewBFViewContainer: ConstraintLayout? = null
    private var updateManager: UpdateManager? = null
    /**
     * Night-mode state read in onCreate and refreshed in onConfigurationChanged.
     */
    private var nightModeStatus: Boolean? = null
    /**
     * Cart item count last read by setShoppingCartItemsCount. setShoppingCartItemsCountText turns
     * it into the badge text, so that method shows the value from the latest read.
     */
    private var shoppingCartCount: Int = 0
    /**
     * The campaign whose styling is currently applied to the bottom bar. updateMenu compares
     * against it to skip re-theming when the menu part of a new campaign is unchanged.
     */
    private var campaign: Campaign? = null
    var listBrandCategories: List<ProductCategory>? = null
    private lateinit var subscribeToNewsletterResultLauncher: ActivityResultLauncher<Intent>
    var notificationID: String? = null

    /**
     * Registered in onCreate and unregistered in onDestroy with LocalBroadcastManager, so it only
     * sees broadcasts sent inside this process while the activity exists. On a cart update it
     * refreshes the badge first and then passes the broadcast extras to the cart fragments through
     * sendNotification.
     */
    private val shoppingCartUpdatedNotificationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == Constants.Notification.ShoppingCartDataUpdated.value) {
                displayLogMessage("DashboardActivity", "received ShoppingCartDataUpdated")
                setShoppingCartItemsCount()
                sendNotification(Constants.Notification.ShoppingCartDataUpdated, intent.extras)
            }
        }
    }

    /**
     * Passes wishlist updates to the fragments with no extras. Only fragments whose
     * getMethodToPerformForNotification returns a handler react.
     */
    private val wishlistUpdatedNotificationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == Constants.Notification.WishlistUpdated.value) {
                displayLogMessage("DashboardActivity", "received WishlistUpdated")
                sendNotification(Constants.Notification.WishlistUpdated)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The binding is set before super.onCreate. Overrides such as setupViews and
        // setupListeners read binding, so they find it ready if the base class calls them during
        // its own onCreate.
        binding = ActivityDashboardBinding.inflate(layoutInflater)
        setContentView(binding.root)

        viewAdditionalViewsContainer = binding.viewAdditionalViewsContainer

        LocalBroadcastManager.getInstance(this).registerReceiver(
            shoppingCartUpdatedNotificationReceiver,
            IntentFilter(Constants.Notification.ShoppingCartDataUpdated.value)
        )

        LocalBroadcastManager.getInstance(this).registerReceiver(
            wishlistUpdatedNotificationReceiver,
            IntentFilter(Constants.Notification.WishlistUpdated.value)
        )

        // The pending-job check inside the method keeps repeated onCreate calls from stacking
        // duplicate jobs.
        scheduleGetShoppingCartJobIfNeeded()

        super.onCreate(savedInstanceState)

        // Binding the callback to this activity's lifecycle ties it to the activity, so it stops
        // handling back presses once the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        var analyticsScreenClass = javaClass.simpleName
        logAnalyticsScreenView(analyticsScreenClass, this::class.java.simpleName, "dashboard")

        val viewContainer = binding.viewUpdateContainer
        val imgAnimation = binding.imgAnimation
        val viewProgressBarContainer = binding.viewProgressBarContainer
        val lblUpdateProgress = binding.lblUpdateProgress
        // The update manager receives the overlay views it animates, plus this activity as its
        // listener.
        updateManager = UpdateManager(this, viewContainer, imgAnimation, viewProgressBarContainer,
                                        lblUpdateProgress, this)
        // registerForActivityResult must run before the activity reaches STARTED, which is why it
        // is done here in onCreate and not when the newsletter screen is first shown.
        subscribeToNewsletterResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onSubscribeToNewsletterResponse(it)
        }

        // Publishes this object through the companion so code without a reference can reach it.
        // onDestroy clears the slot only if it still points here.
        instance = this
        nightModeStatus = appDelegate?.isNightModeOn()

        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        binding.drawerLayout.addDrawerListener(this)

        if (menuFragment == null) {
            menuFragment = MenuFragment.newInstance(this)
        }

        // Uses replace instead of add, so re-running onCreate swaps the drawer content instead of
        // stacking a second menu fragment on top.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.menuDrawer, menuFragment!!)
            .commit()

        // Both fields point at the same container view.
        viewBFViewContainer = viewAdditionalViewsContainer

        // A launch from DashboardActivity.show with menuToOpen "SHOPPING_CART" opens the cart tab
        // directly. Its notification id is stored first because the cart branch of
        // showSelectedMenu reads it and then clears it. Any other launch opens Home.
        if (intent.getStringExtra("MENU_TO_OPEN") == "SHOPPING_CART") {
            notificationID = intent.getStringExtra("notification_id")
            showSelectedMenu(R.id.btnShoppingCart, shouldReturnToCurrentFragmentsStack = false,
                shouldDisplayStackRootElement = false
            )
        } else {
            showSelectedMenu(R.id.btnHome)
        }
        // Passing true asks the update check to also check the confidentiality policy.
        checkAppVersionUpdates(true)
    }

    override fun handleKeyboardOpen(isOpen: Boolean, keyboardHeight: Int?) {
        super.handleKeyboardOpen(isOpen, keyboardHeight)
        // Hides the bottom bar while the soft keyboard is open and shows it again when the
        // keyboard closes. For example, isOpen = true gives isVisible = false, so the bar becomes
        // GONE.
        toggleBottomMenuVisibility(isVisible = !isOpen)
    }

    override fun onTouchOutsideEvent() {
        super.onTouchOutsideEvent()
        // Looks through every stack, not just the selected one. It removes the min-price info view
        // only from ProductDetailsFragment instances that are currently visible.
        for (entry in fragmentStackManager.stacks.entries) {
            if (entry.value.size != 0) {
                for (fragment in entry.value) {
                    if (fragment is ProductDetailsFragment) {
                        if (fragment.isVisible) {
                            fragment.removeMinPriceInfoView()
                        }
                    }
                }
            }
        }
    }

    override fun hideSoftKeyboard() {
        super.hideSoftKeyboard()
        // Unlike onTouchOutsideEvent, this does not check visibility. Every ProductDetailsFragment
        // in any stack has its min-price info view removed when the keyboard is hidden.
        for (entry in fragmentStackManager.stacks.entries) {
            if (entry.value.size != 0) {
                for (fragment in entry.value) {
                    if (fragment is ProductDetailsFragment) {
                        fragment.removeMinPriceInfoView()
                    }
                }
            }
        }
    }


    /**
     * Enabled from construction (true), so this callback handles every back press while the
     * activity is active.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // The checks run in priority order. An open drawer is only closed. Next, the
            // base-class handler may take the press. Then the selected stack is popped if it has
            // more than its root. From the cart root, back goes to Home. Otherwise, if the search
            // stack has nothing to unwind, the task goes to the background without finishing the
            // activity.
            if (!closeDrawerMenu()) {

                if (handleGeneralBackBehaviour()) {
                    // Returning here also skips the transition animation set at the end of the
                    // callback.
                    return
                }
                if (fragmentStackManager.getSelectedStackSize() > 1) {
                    fragmentStackManager.popSelectedStack()
                } else if (fragmentStackManager.getCurrentFragment() is ShoppingCartFragment) {
                    showMenuItem(R.id.btnHome)
                } else if (!fragmentStackManager.didManageSearchFragment()) {
                    moveTaskToBack(true)
                }
            }
            // Runs after a drawer close or any of the stack branches, but not after the early
            // return above.
            setTransitionAnimation(
                R.anim.none, R.anim.slide_out_to_bottom
            )
        }
    }

    private fun scheduleGetShoppingCartJobIfNeeded() {
        displayLogMessage(this, "scheduleGetShoppingCartJobIfNeeded")
        // If the system service is missing or is not a JobScheduler, the method quietly does
        // nothing.
        val jobScheduler = getSystemService("jobscheduler") as? JobScheduler ?: return

        var hasBeenScheduled = false
        // Searches the pending jobs for REQUEST_UPDATE_SHOPPING_CART_JOB_ID, so a job scheduled
        // earlier is left as it is, along with its timing.
        for (i in jobScheduler.allPendingJobs) {
            if (i.id == REQUEST_UPDATE_SHOPPING_CART_JOB_ID) {
                hasBeenScheduled = true
                break
            }
        }
        displayLogMessage(this, "hasBeenScheduled $hasBeenScheduled")
        if (!hasBeenScheduled) {
            val componentName = ComponentName(this, UpdateShoppingCartJobService::class.java)

            // A periodic job that runs UpdateShoppingCartJobService at
            // Constants.GET_SHOPPING_CART_INTERVAL and needs some network connection of any type.
            val builder: JobInfo.Builder = JobInfo.Builder(
                REQUEST_UPDATE_SHOPPING_CART_JOB_ID,
                componentName
            )
                .setPeriodic(Constants.GET_SHOPPING_CART_INTERVAL)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)

            // Scheduling goes through the application context's scheduler. If that service is
            // unavailable, resultCode is null, which is not RESULT_SUCCESS, so the failure branch
            // logs it.
            val resultCode =
                (applicationContext?.getSystemService("jobscheduler") as? JobScheduler)?.schedule(
                    builder.build()
                )
            if (resultCode == JobScheduler.RESULT_SUCCESS) {
                displayLogMessage(this, "Job scheduled!")
            } else {
                displayLogMessage(this, "Job not scheduled")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        displayLogMessage(this, "onResume")
        // Shows the bottom bar again in case a screen hid it, enables user interaction and hides
        // the loading indicator, then re-reads the cart count, which may have changed while the
        // activity was in the background.
        setBottomMenuVisibility(View.VISIBLE)
        setUserInteraction(isUserInteractionEnabled = true, isLoadingIndicatorHidden = true)
        setShoppingCartItemsCount()
    }

    override fun onDestroy() {
        // Unregisters the two receivers that onCreate registered, so LocalBroadcastManager stops
        // holding references to this activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(shoppingCartUpdatedNotificationReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wishlistUpdatedNotificationReceiver)
        // The identity check stops an old activity being destroyed after a newer one was created
        // from clearing the newer one's instance.
        if (instance === this) {
            instance = null
        }
        super.onDestroy()
    }

    /**
     * The drawer layout is the root view that the base class gets as the main view.
     */
    override val viewMain: View get() {
        return binding.drawerLayout
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        displayLogMessage(this, "onConfigurationChanged")
        val nightModeOn = appDelegate?.isNightModeOn()
        val dal = PreferencesDataAccess(this)
        val campaign = dal.getCampaign()
        // If the saved campaign has menu updates, its colours and icons already style the bar and
        // are left alone. If there is no campaign, or it has no menu updates, the default theme is
        // reapplied so the icons follow the new night mode, for example white instead of grey
        // icons in dark mode.
        val hasMenuUpdates = campaign?.hasMenuUpdates()
        if (hasMenuUpdates == null || hasMenuUpdates == false) {
            setBottomNavigationMenuTheme()
        }
        nightModeStatus = nightModeOn
    }

    /**
     * Shows the "successMessage" extra only when the newsletter screen finished with RESULT_OK and
     * returned that extra. Cancelled results and results without the extra are ignored.
     */
    private fun onSubscribeToNewsletterResponse(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            if (data != null) {
                val successMessage = data.getStringExtra("successMessage")
                if (successMessage != null) {
                    showMessage(successMessage)
                }
            }
        }
    }

    /**
     * Forwards results to the update manager, which matches requestCode against its own update
     * flow.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        updateManager?.handleUpdateResult(requestCode, resultCode)
    }

    private fun tapOpenMenu() {
        // The drawer opens from the end edge (GravityCompat.END). closeDrawerMenu and
        // setResellerSteps check the same edge.
        binding.drawerLayout.openDrawer(GravityCompat.END)
    }

    //return true if it is open and was closed
    private fun closeDrawerMenu(): Boolean {
        // The true/false result tells the back callback whether this press was used up by closing
        // the drawer.
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.END)) {
            binding.drawerLayout.closeDrawer(GravityCompat.END)
            return true
        }
        return false
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

    }

    override fun onDrawerOpened(drawerView: View) {
        // Each time the drawer opens, the menu refreshes its highlight from selectedMenuIndex, so
        // it matches the tab chosen most recently.
        menuFragment?.setupMenu(selectedMenuIndex)
    }

    override fun onDrawerClosed(drawerView: View) {

    }

    override fun onDrawerStateChanged(newState: Int) {

    }

    override fun setStatusBar(colorID: Int?) {
        val currentFragment = fragmentStackManager.getCurrentFragment()
        val dal = PreferencesDataAccess(this)
        val campaign = dal.getCampaign()
        // The campaign colour is used only when the visible fragment is a products listing that
        // opted into campaign design and a campaign is saved. Otherwise the base class colours the
        // bar from colorID.
        if (currentFragment is ProductsListingFragment
            && currentFragment.shouldUpdateDesignForCampaign
            && campaign != null
        ) {
            // When the campaign has no listing background colour, the method returns and leaves
            // the status bar as it was, without falling back to super.
            val colorString = campaign.productsListingBackgroundColor ?: return
            var statusBarNeedsDarkTheme = false
            // colorString must be in a format Color.parseColor accepts, such as "#RRGGBB".
            val color = Color.parseColor(colorString)
            // Dark backgrounds get light status-bar icons. For example, a colour whose
            // getLuminance() is 90 is below 140, so isAppearanceLightStatusBars becomes false and
            // the icons are drawn light. A value of 200 keeps dark icons.
            if (color.getLuminance() < 140) {
                statusBarNeedsDarkTheme = true
            }
            window.statusBarColor = color
            val controller = WindowInsetsControllerCompat(window, window.decorView)
            controller.isAppearanceLightStatusBars = !statusBarNeedsDarkTheme

        } else {
            super.setStatusBar(colorID)
        }
    }

    override fun setupViews() {
        super.setupViews()

        displayLogMessage(this, "setupViews")
        binding.lblCountShoppingCart.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.lblUpdateStatus.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.lblUpdateProgress.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)

        val dal = PreferencesDataAccess(this)
        val campaign = dal.getCampaign()
        // The campaign saved in preferences styles the bar when views are first set up. updateMenu
        // with null applies the default theme.
        updateMenu(campaign)
        setupCountShoppingCartLabelBackground(campaign)
    }

    private fun setupCountShoppingCartLabel() {
        // Before the cart button has been laid out its width is not final, so the work is put off
        // to the next layout pass. The listener removes itself so it runs only once.
        if (!ViewCompat.isLaidOut(binding.btnShoppingCart) || binding.btnShoppingCart.isLayoutRequested) {
            binding.btnShoppingCart.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, p1: Int, p2: Int, p3: Int, p4: Int, p5: Int, p6: Int, p7: Int) {
                    view.removeOnLayoutChangeListener(this)
                    // Places the badge's end edge near the icon's end edge. The offset is the gap
                    // between the button edge and the icon ((button width − icon bitmap width) /
                    // 2) minus 7.pxFromDp. For example, a 150 px button and a 72 px icon give 39.
                    // If 7.pxFromDp returns 21, the margin is 18 px.
                    val distanceFromEnd = ((binding.btnShoppingCart.width - binding.btnShoppingCart.drawable.toBitmap().width) / 2) - 7.pxFromDp(this@DashboardActivity)
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(binding.viewBottomMenu)
                    // The old END constraint is cleared before the new one is connected, so only
                    // the new margin applies.
                    constraintSet.clear(binding.lblCountShoppingCart.id, ConstraintSet.END)
                    constraintSet.connect(binding.lblCountShoppingCart.id, ConstraintSet.END, binding.btnShoppingCart.id, ConstraintSet.END, distanceFromEnd)
                    constraintSet.applyTo(binding.viewBottomMenu)
                }
            })
        } else {
            // Same calculation as in the deferred branch, done now because the button already has
            // its final size.
            val distanceFromEnd = ((binding.btnShoppingCart.width - binding.btnShoppingCart.drawable.toBitmap().width) / 2) - 7.pxFromDp(this)
            val constraintSet = ConstraintSet()
            constraintSet.clone(binding.viewBottomMenu)
            constraintSet.clear(binding.lblCountShoppingCart.id, ConstraintSet.END)
            constraintSet.connect(binding.lblCountShoppingCart.id, ConstraintSet.END, binding.btnShoppingCart.id, ConstraintSet.END, distanceFromEnd)
            constraintSet.applyTo(binding.viewBottomMenu)
        }
    }

    private fun setupCountShoppingCartLabelBackground(campaign: Campaign?) {
        binding.lblCountShoppingCart.apply {
            // Campaign badge colours override the defaults: the campaign background colour in
            // place of orange and the campaign text colour in place of white. Each value falls
            // back on its own when the campaign, or that one colour, is missing.
            background = createShape(
                GradientDrawable(),
                this@DashboardActivity, 1,
                campaign?.shoppingCartCountBackgroundColor?.let { Color.parseColor(it) } ?:
                getThemeColor(this@DashboardActivity, R.color.orange), 18.0f, 1,
                campaign?.shoppingCartCountTextColor?.let { Color.parseColor(it) } ?:
                getThemeColor(this@DashboardActivity, R.color.white))
        }
    }

    override fun setupListeners() {
        super.setupListeners()

        // setOnSafeClickListener wraps each handler. All six buttons go through
        // tapBottomMenuButton, so they share the same highlight and stack logic.
        binding.btnHome.setOnSafeClickListener { tapBottomMenuButton(binding.btnHome) }
        binding.btnSearch.setOnSafeClickListener { tapBottomMenuButton(binding.btnSearch) }
        binding.btnShoppingCart.setOnSafeClickListener { tapBottomMenuButton(binding.btnShoppingCart) }
        binding.btnWishlist.setOnSafeClickListener { tapBottomMenuButton(binding.btnWishlist) }
        binding.btnUserAccount.setOnSafeClickListener { tapBottomMenuButton(binding.btnUserAccount) }
        binding.btnMenu.setOnSafeClickListener { tapBottomMenuButton(binding.btnMenu) }
    }

    /**
     * With no campaign, or a campaign missing a value, each item uses the theme default. Night
     * mode only changes the unselected icons (white instead of grey) and the bar background.
     * Selected icons are always the blue defaults unless the campaign supplies an image URL.
     */
    private fun setBottomNavigationMenuTheme(campaign: Campaign? = null) {

        val isNightModeOn = appDelegate?.isNightModeOn() ?: false
        binding.viewBottomMenu.setBackgroundColor(campaign?.bottomMenuBackgroundColor?.let { Color.parseColor(it) } ?:
            getThemeColor(this, if (isNightModeOn) R.color.dark_mode_status_bar_background_color else R.color.white))
        binding.viewBottomMenuDivider.setBackgroundColor(campaign?.bottomMenuBorderColor?.let { Color.parseColor(it) } ?:
            getThemeColor(this, R.color.accent_grey))

        setMenuItemIcon(binding.btnHome,
            getThemeDrawable(this, if (isNightModeOn) R.drawable.icon_home_white else R.drawable.icon_home_grey),
            getThemeDrawable(this, R.drawable.icon_home_blue),
            campaign?.imgHomeUnselected,
            campaign?.imgHomeSelected)

        setMenuItemIcon(binding.btnSearch,
            getThemeDrawable(this, if (isNightModeOn) R.drawable.icon_search_navigate_white else R.drawable.icon_search_navigate_grey),
            getThemeDrawable(this, R.drawable.icon_search_navigate_blue),
            campaign?.imgSearchNavigationUnselected,
            campaign?.imgSearchNavigationSelected)

        setMenuItemIcon(binding.btnShoppingCart,
            getThemeDrawable(this, if (isNightModeOn) R.drawable.icon_shopping_cart_bottom_menu_white else R.drawable.icon_shopping_cart_bottom_menu_grey),
            getThemeDrawable(this, R.drawable.icon_shopping_cart_bottom_menu_blue),
            campaign?.imgShoppingCartUnselected,
            campaign?.imgShoppingCartSelected)
        
        setMenuItemIcon(binding.btnWishlist,
            getThemeDrawable(this, if (isNightModeOn) R.drawable.icon_wishlist_white else R.drawable.icon_wishlist_grey),
            getThemeDrawable(this, R.drawable.icon_wishlist_blue),
            campaign?.imgWishlistUnselected,
            campaign?.imgWishlistSelected)

        setMenuItemIcon(binding.btnUserAccount,
            getThemeDrawable(this, if (isNightModeOn) R.drawable.icon_user_white else R.drawable.icon_user_grey),
            getThemeDrawable(this, R.drawable.icon_user_blue),
            campaign?.imgUserUnselected,
            campaign?.imgUserSelected)

        setMenuItemIcon(binding.btnMenu,
            getThemeDrawable(this, if (isNightModeOn) R.drawable.icon_menu_white else R.drawable.icon_menu_grey),
            getThemeDrawable(this, R.drawable.icon_menu_blue),
            campaign?.imgMenuUnselected,
            campaign?.imgMenuSelected)

        // The badge is restyled along with the bar so its colours match the campaign applied here.
        setupCountShoppingCartLabelBackground(campaign)
        // Only the badge colour is a parameter. The text comes from the stored shoppingCartCount,
        // so the badge number does not change here.
        setShoppingCartItemsCountText(campaign?.shoppingCartCountTextColor?.let { Color.parseColor(it) } ?:
            getThemeColor(this, R.color.white))
    }

    private fun setMenuItemIcon(button: ImageButton, defaultNotSelectedDrawable: Drawable?, defaultSelectedDrawable: Drawable?,
                                campaignNotSelectedUrl: String? = null, campaignSelectedUrl: String? = null) {
        // A state list is set right away, so the button shows correct default icons for both
        // states while any campaign images are still loading.
        val defaultStateListDrawable = StateListDrawable()
        defaultStateListDrawable.addState(intArrayOf(android.R.attr.state_selected), defaultSelectedDrawable)
        defaultStateListDrawable.addState(intArrayOf(-android.R.attr.state_selected), defaultNotSelectedDrawable)
        button.setImageDrawable(defaultStateListDrawable)

        // A new cart drawable can have a different intrinsic width, so the badge position is
        // recalculated each time the cart icon changes.
        if (button == binding.btnShoppingCart) {
            setupCountShoppingCartLabel()
        }

        // These refs are shared by both Glide targets. Whichever target finishes second rebuilds
        // the state list with both drawables, whatever order the loads complete in.
        val selectedDrawable = Ref.ObjectRef<Drawable>()
        val notSelectedDrawable = Ref.ObjectRef<Drawable>()

        // Called when the unselected campaign image arrives. It builds a new state list from the
        // current contents of both refs.
        val notSelectedTarget = object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                notSelectedDrawable.element = resource
                val stateList = StateListDrawable()
                stateList.addState(intArrayOf(android.R.attr.state_selected), selectedDrawable.element)
                stateList.addState(intArrayOf(-android.R.attr.state_selected), notSelectedDrawable.element)
                // For the cart button, the badge is moved and recoloured again because the icon
                // width, and so the badge offset, may have changed.
                button.setImageDrawable(stateList)
                if (button == binding.btnShoppingCart) {
                    setupCountShoppingCartLabel()
                    val shoppingCartCountTextColor = campaign?.shoppingCartCountTextColor?.let {
                        Color.parseColor(it)
                    } ?: getThemeColor(this@DashboardActivity, R.color.white)
                    setShoppingCartItemsCountText(shoppingCartCountTextColor)
                }
            }

            // Left empty, so when Glide clears the request the button keeps the drawable it
            // already shows.
            override fun onLoadCleared(placeholder: Drawable?) {
            }
        }

        // Mirror of notSelectedTarget for the selected-state image.
        val selectedTarget = object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                selectedDrawable.element = resource
                val stateList = StateListDrawable()
                stateList.addState(intArrayOf(android.R.attr.state_selected), selectedDrawable.element)
                stateList.addState(intArrayOf(-android.R.attr.state_selected), notSelectedDrawable.element)
                button.setImageDrawable(stateList)
                if (button == binding.btnShoppingCart) {
                    setupCountShoppingCartLabel()
                    val shoppingCartCountTextColor = campaign?.shoppingCartCountTextColor?.let {
                        Color.parseColor(it)
                    } ?: getThemeColor(this@DashboardActivity, R.color.white)
                    setShoppingCartItemsCountText(shoppingCartCountTextColor)
                }
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }

        }
        // With both URLs, both refs start empty. The first target to finish sets a state list in
        // which only its own slot is filled, and the second completion fills in the other.
        // Glide.with(this) ties both requests to this activity's lifecycle.
        if (campaignNotSelectedUrl != null && campaignSelectedUrl != null) {
            Glide.with(this)
                .load(campaignSelectedUrl)
                .error(defaultSelectedDrawable)
                .into(selectedTarget)

            Glide.with(this)
                .load(campaignNotSelectedUrl)
                .error(defaultNotSelectedDrawable)
                .into(notSelectedTarget)
        } else if (campaignNotSelectedUrl != null) {
            // With only the unselected URL, the selected slot is filled with the default ahead of
            // time, so the state list built when the image arrives already has both states.
            selectedDrawable.element = defaultSelectedDrawable
            Glide.with(this)
                .load(campaignNotSelectedUrl)
                .error(defaultSelectedDrawable)
                .into(notSelectedTarget)
        } else if (campaignSelectedUrl != null) {
            // With only the selected URL, the unselected default is filled in ahead of time in the
            // same way. With neither URL, no load starts and the default state list set above
            // stays.
            notSelectedDrawable.element = defaultNotSelectedDrawable
            Glide.with(this)
                .load(campaignSelectedUrl)
                .error(defaultSelectedDrawable)
                .into(selectedTarget)
        }
    }

    /**
     * Public entry point for drawer items. It uses the view's id as the menu item, and a null view
     * does nothing.
     */
    fun tapMenuItem(view: View?) {
        view?.let {
            showSelectedMenu(it.id)
        }
    }

    /**
     * Clears the highlight on the five tab buttons. btnMenu is not reset because it only opens the
     * drawer and never stays selected.
     */
    private fun resetButtons() {
        binding.btnHome.isSelected = false
        binding.btnSearch.isSelected = false
        binding.btnShoppingCart.isSelected = false
        binding.btnWishlist.isSelected = false
        binding.btnUserAccount.isSelected = false
    }

    /**
     * Every path returns false, so callers get no success signal from the result.
     */
    private fun showSelectedMenu(
        itemId: Int?,
        shouldReturnToCurrentFragmentsStack: Boolean = false,
        shouldDisplayStackRootElement: Boolean = false
    ): Boolean {
        if (itemId == null) {
            return false
        }
        // The return target is cleared on every call. It is set again only when the caller asks to
        // come back, and then it holds the tab that was selected before this switch.
        menuIndexToReturnTo = null
        if (shouldReturnToCurrentFragmentsStack) {
            menuIndexToReturnTo = selectedMenuIndex
        }
        // btnMenu and btnInfo open the drawer and an info screen instead of changing tab, so they
        // keep the current highlight and selectedMenuIndex.
        if (itemId != R.id.btnMenu && itemId != R.id.btnInfo) {
            resetButtons()
            selectedMenuIndex = itemId
            menuFragment?.setSelectedMenu(selectedMenuIndex)
        }
        when (itemId) {
            R.id.btnHome -> {
                binding.btnHome.isSelected = true
                fragmentStackManager.changeSelectedStack(
                    "home",
                    shouldDisplayStackRoot = shouldDisplayStackRootElement
                )
                closeDrawerMenu()
            }
            R.id.btnCategories,
            R.id.btnSearch,
            R.id.btnSearchProducts -> {
                // Categories and product search always open the search stack at its root. Plain
                // btnSearch does so only if the caller asked. For example, itemId = btnCategories
                // with shouldDisplayStackRootElement = false still gives true.
                val shouldDisplayStackRootElement_ = shouldDisplayStackRootElement ||
                    itemId == R.id.btnCategories ||
                    itemId == R.id.btnSearchProducts
                binding.btnSearch.isSelected = true
                fragmentStackManager.changeSelectedStack(
                    "search",
                    shouldDisplayStackRoot = shouldDisplayStackRootElement_
                )
                closeDrawerMenu()
            }
            R.id.btnShoppingCart -> {
                binding.btnShoppingCart.isSelected = true
                // The pending notification id goes to the cart stack once and is then cleared, so
                // later cart openings do not reuse it.
                fragmentStackManager.changeSelectedStack("cart", notificationID = notificationID)
                notificationID = null
                closeDrawerMenu()
            }
            R.id.btnWishlist -> {
                binding.btnWishlist.isSelected = true
                fragmentStackManager.changeSelectedStack("wishlist")
                closeDrawerMenu()
            }
            R.id.btnUserAccount -> {
                binding.btnUserAccount.isSelected = true
                fragmentStackManager.changeSelectedStack(
                    "profile",
                    shouldDisplayStackRoot = shouldDisplayStackRootElement
                )
                closeDrawerMenu()
            }
            R.id.btnMenu -> {
                displayLogMessage("Here", "open menu")
                tapOpenMenu()
            }
            R.id.btnInfo -> {
                // shows info activity
                GeneralInfoMenuActivity.show(this)
                // Unlike the tab branches, info opens a separate activity, and only the drawer is
                // closed here.
                closeDrawerMenu()
                return false
            }
            R.id.btnNotifications -> {
                displayLogMessage("Menu", "Notifications")
            }
            else -> {
            }
        }

        return false
    }

    private fun setShoppingCartItemsCount() {
        displayLogMessage(this, "setShoppingCartItemsCount")

        //update view with no of items in cart
        val appInstance = application as? AppDelegate
        // The count is the size of the product list held by AppDelegate. If the application is not
        // an AppDelegate or the list is null, it counts as 0.
        shoppingCartCount = appInstance?.listShoppingCartProducts?.size ?: 0
        // A zero count hides the badge (GONE) and leaves its old text. A positive count shows it
        // and sets the text, using the campaign text colour or white by default.
        if (shoppingCartCount > 0) {
            binding.lblCountShoppingCart.visibility = View.VISIBLE

            val dal = PreferencesDataAccess(this)
            val campaign = dal.getCampaign()
            val shoppingCartCountTextColor = campaign?.shoppingCartCountTextColor?.let {
                Color.parseColor(it)
            } ?: getThemeColor(this, R.color.white)

            setShoppingCartItemsCountText(shoppingCartCountTextColor)
        } else {

            binding.lblCountShoppingCart.visibility = View.GONE
        }
    }

    private fun setShoppingCartItemsCountText(textColor: Int) {
        binding.lblCountShoppingCart.text = shoppingCartCount.toString()
        binding.lblCountShoppingCart.setTextColor(textColor)
    }

    // Menu Callbacks
    override fun showLoginFragment(shouldScrollToTopWhenCreated: Boolean) {

        // Clearing the stack first means changeSelectedStack builds the profile stack again, so
        // the profile tab opens on its starting fragment instead of the last screen shown.
        fragmentStackManager.clearStack("profile")

        fragmentStackManager.changeSelectedStack("profile")

        closeDrawerMenu()
    }

    override fun showUserAccountFragment(
        options: UserAccountFragment.Companion.OPTIONS?,
        shouldScrollToTopWhenCreated: Boolean
    ) {

        displayLogMessage(this, "showUserAccountFragment")
        // Clears the profile stack so the new options and scroll flag apply to a freshly built
        // root.
        fragmentStackManager.clearStack("profile")

        fragmentStackManager.changeSelectedStack(
            "profile",
            userAccountFragmentOptions = options,
            shouldScrollToTop = shouldScrollToTopWhenCreated
        )

        closeDrawerMenu()
        // If an earlier showSelectedMenu asked to return, the user is switched back to that tab
        // after the profile stack is rebuilt. For example, showProfile(true) from the cart tab
        // stores the cart id, and this line reopens the cart tab.
        menuIndexToReturnTo?.let { showSelectedMenu(it) }
        menuIndexToReturnTo = null
    }

    override fun showMenuItem(menuItemId: Int?) {
        showSelectedMenu(menuItemId)
    }

    override fun closeMenu() {
        closeDrawerMenu()
    }
    // Menu callbacks end

    fun toggleBottomMenuVisibility(isVisible: Boolean) {
        displayLogMessage(this, "toggleBottomMenuVisibility - $isVisible")
        // Sets visibility only. It does not change the height or translation that
        // setBottomMenuVisibility uses.
        binding.viewBottomMenu.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Re-reads the campaign from preferences each time, so it applies whatever handleCampaignData
     * saved most recently.
     */
    internal fun updateMenu() {
        displayLogMessage(this, "updateMenu")
        val dal = PreferencesDataAccess(this)
        val newCampaign = dal.getCampaign()

        updateMenu(newCampaign)
    }

    private fun updateMenu(newCampaign: Campaign?) {
        // Four cases. A new campaign with the same menu as the applied one leaves the bar alone. A
        // new campaign with a different menu is stored and applied. No new campaign, when the
        // applied one had menu updates, restores the defaults. No campaign before or now also
        // applies the defaults, which is what the first setupViews call does.
        if (newCampaign != null) {

            // The !! is safe only because the null check comes just before it in the same
            // condition.
            if (campaign != null && campaign!!.isEqualMenu(newCampaign)) {
                return
            }

            campaign = newCampaign
            setBottomNavigationMenuTheme(campaign = campaign)
        } else {
            if (campaign != null) {
                if (campaign!!.hasMenuUpdates()) {
                    setBottomNavigationMenuTheme()
                }
                // The applied campaign is cleared even when its menu had no updates, so the next
                // non-null campaign is always applied.
                campaign = null
            } else {
                setBottomNavigationMenuTheme()
            }
        }
    }

    private fun tapBottomMenuButton(sender: ImageButton) {
        // Tapping btnMenu keeps the current tab highlighted while the drawer opens.
        // showSelectedMenu also resets the buttons for every other id.
        if (sender != binding.btnMenu) {
            resetButtons()
        }
        showSelectedMenu(sender.id)
    }

    //Login Callbacks
    override fun getConfidentialityPolicyInfo() {
        displayLogMessage(this, "getConfidentialityPolicyInfo")
        val dal = PreferencesDataAccess(this)
        // Unregistered users skip the policy request and go straight to the newsletter check.
        if (dal.isUserRegistered()) {

            val factory = CustomViewModelProviderFactory(appDelegate)
            // ViewModelProvider returns the same DashboardViewModel for this activity on later
            // calls, so repeated checks share one view model. Each call still observes the
            // LiveData it returns.
            val viewModel: DashboardViewModel = ViewModelProvider(
                this,
                factory
            ).get(DashboardViewModel::class.java)
            val liveData = viewModel.getConfidentialityPolicy()

            liveData.observe(this) { response ->
                when (response.status) {
                    Status.SUCCESS -> {
                        displayLogMessage(this, "getConfidentialityPolicyInfo - Success")
                        setUserInteraction(true, true)
                        response.data?.let {
                            // A missing or null "PolicyAgreement" entry opens the acceptance
                            // screen. Only when it is present does the flow go on to the
                            // newsletter check. A success with null data does neither.
                            if (it["PolicyAgreement"] == null) {
                                showAcceptConfidentialityPolicyModal()
                            } else {
                                checkNewsletterSubscription()
                            }
                        }
                    }
                    Status.ERROR -> {
                        displayLogMessage(this, "getConfidentialityPolicyInfo - Error")
                        setUserInteraction(true, true)
                        // The retry lambda runs this whole method again, including the
                        // registration check.
                        processAPIResponseError(response, { getConfidentialityPolicyInfo() })
                    }
                    Status.LOADING -> {
                        displayLogMessage(this, "getConfidentialityPolicyInfo - Loading")
                        // While loading, user interaction is disabled and the loading indicator is
                        // shown. Both are turned back on in the SUCCESS and ERROR branches.
                        setUserInteraction(false, false)
                    }
                }
            }
        } else {
            checkNewsletterSubscription()
        }
    }

    fun showProfile(shouldReturnToCurrentFragmentsStack: Boolean = false) {
        // The profile always opens at the root of its stack. Passing true also stores the current
        // tab so showUserAccountFragment can switch back to it.
        showSelectedMenu(R.id.btnUserAccount,
            shouldReturnToCurrentFragmentsStack = shouldReturnToCurrentFragmentsStack,
            shouldDisplayStackRootElement = true
        )
    }

    fun showHome(shouldDisplayStackRootElement: Boolean = false) {
        showSelectedMenu(
            R.id.btnHome,
            shouldDisplayStackRootElement = shouldDisplayStackRootElement
        )
    }

    fun showShoppingCart() {
        showSelectedMenu(R.id.btnShoppingCart)
    }

    fun showSearchCategories() {
        // Opens the search tab at its root, which is the categories view.
        showSelectedMenu(R.id.btnSearch, shouldDisplayStackRootElement = true)
    }

    override fun onFragmentInteraction(uri: Uri) {
        displayLogMessage(this, "onFragmentInteraction")
        displayLogMessage(this, uri.toString())
    }

    private fun showAcceptConfidentialityPolicyModal() {
        AcceptConfidentialityPolicyActivity.show(this)
    }

    fun setBottomMenuVisibility(visibility: Int) {
        // Only View.GONE collapses the bar. Any other value, INVISIBLE included, goes to the
        // visible branch.
        when (visibility) {
            View.GONE -> {
                displayLogMessage(this, "set visibility - gone")
                binding.viewBottomMenu.layoutParams?.let {
                    // Collapses the height to 0 and slides the bar down by its current height. The
                    // slide reads the height right after the new layout params are set, before a
                    // layout pass, so it still measures the old size.
                    it.height = 0
                    binding.viewBottomMenu.layoutParams = it
                }
                binding.viewBottomMenu.animate()
                    .translationY(binding.viewBottomMenu.height.toFloat())
            }
            else -> {
                displayLogMessage(this, "set visibility - visible")
                binding.viewBottomMenu.layoutParams?.let {
                    // Gives the bar back the height returned by 50.pxFromDp and slides it back to
                    // its resting position.
                    it.height = 50.pxFromDp(this)
                    binding.viewBottomMenu.layoutParams = it
                }
                binding.viewBottomMenu.animate().translationY(0F)
            }
        }
    }

    fun handleLoginNotification() {
        displayLogMessage(this, "handleLoginNotification")
        // The badge is refreshed before the fragments are notified, since a login can change the
        // cart contents.
        setShoppingCartItemsCount()
        sendNotification(Constants.Notification.Login)
    }

    override fun handleLogoutNotification() {
        displayLogMessage(this, "handleLogoutNotification")
        sendNotification(Constants.Notification.Logout)
    }

    // Newsletter - Subscribe To Newsletter Callbacks
    private fun handleSubscribeToNewsletterNotification() {
        // The newsletter screen is not opened directly. It goes through
        // addOrExecuteNotifiedMethodToInvoke, like the other notification handlers below.
        addOrExecuteNotifiedMethodToInvoke { showSubscribeToNewsletter() }
    }

    internal fun showSubscribeToNewsletter() {
        // skip while the black friday waiting view is displayed
        if (viewAdditionalViewsContainer?.findViewWithTag<BlackFridayWaitingView>("blackFridayWaitingView") != null) {
            return
        }
        SubscribeToNewsletterActivity.show(this, subscribeToNewsletterResultLauncher)
    }

    private fun handleResendEmailForNewsletterSubscriptionNotification() {
        addOrExecuteNotifiedMethodToInvoke { showResendMailForNewsletterSubscription() }
    }

    internal fun showResendMailForNewsletterSubscription() {
        val dal = PreferencesDataAccess(this)
        val isUserRegistered = dal.isUserRegistered()

        // Registered users use their account email. Others use the email saved for unregistered
        // newsletter sign-ups. A missing value becomes "", and the resend screen is opened either
        // way.
        val emailAddress = if (isUserRegistered) {
            dal.getUser()?.email
        } else {
            dal.getUnregisteredUserNewsletterEmail()
        } ?: ""

        SubscribeToNewsletterActivity.show(this, true, emailAddress, subscribeToNewsletterResultLauncher)
    }
    // Newsletter - Subscribe To Newsletter End

    // Reseller steps callback
    fun handleResellerStepsRetrievedNotification() {
        addOrExecuteNotifiedMethodToInvoke { setResellerSteps() }
    }

    internal fun setResellerSteps() {
        // The drawer menu is refreshed only while it is open, since it gets the current selection
        // again on open anyway.
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.END)) {
            menuFragment?.setResellerSteps()
        }
        // Only fragments in the profile stack are asked. A fragment with no handler for
        // ResellerStepsRetrieved returns null and is skipped. A missing profile stack ends the
        // method.
        val stack = fragmentStackManager.stacks["profile"] ?: return
        for (fragment in stack) {
            fragment.getMethodToPerformForNotification(
                Constants.Notification.ResellerStepsRetrieved
            )?.invoke()

        }
    }
    // Reseller steps callback end

    fun sendNotification(notification: Constants.Notification,
                         extras: Bundle? = null, data: Map<String, Any>? = null) {
        // Visits every fragment in every stack. It loops over a toList() copy of each stack, so
        // handlers that push or pop fragments do not disturb the loop.
        for (entry in fragmentStackManager.stacks.entries) {
            if (entry.value.size != 0) {
                for (fragment in entry.value.toList()) {
                    when (notification) {
                        // This notification always ends with continue, so the generic handler
                        // below never runs for it. Listing and product-details fragments get the
                        // data even when not displayed. Cart, wishlist and finish-order fragments
                        // get it only while displayed.
                        Constants.Notification.UpdateDataForCampaignUpdates -> {
                            if (fragment is ProductsListingFragment) {
                                fragment.dictCampaignUpdatesNotificationData = data
                                fragment.handleCampaignDataChanged()
                            }
                            if (fragment is ShoppingCartFragment) {
                                if (fragment.isCurrentFragmentDisplayed()) {
                                    // The cart and product-details fragments receive a mutable
                                    // copy made by toMutableMap, so later changes the fragment
                                    // makes do not touch the map other fragments received.
                                    fragment.dictCampaignUpdatesNotificationData = data?.toMutableMap()
                                    fragment.handleCampaignDataChanged()
                                }
                            }
                            if (fragment is WishlistsFragment) {
                                if (fragment.isCurrentFragmentDisplayed()) {
                                    fragment.dictCampaignUpdatesNotificationData = data
                                    fragment.handleCampaignDataChanged()
                                }
                            }
                            if (fragment is FinishOrderFragment) {
                                if (fragment.isCurrentFragmentDisplayed()) {
                                    fragment.dictCampaignUpdatesNotificationData = data
                                    fragment.handleCampaignDataChanged()
                                }
                            }
                            if (fragment is ProductDetailsFragment) {
                                fragment.dictCampaignUpdatesNotificationData = data?.toMutableMap()
                                fragment.handleCampaignDataChanged()
                            }
                            continue
                        }
                        // For the type-specific cases, continue runs only when the fragment
                        // matches. Every other fragment falls through to the generic
                        // getMethodToPerformForNotification handler.
                        Constants.Notification.UpdateSearchForBlackFriday -> {
                            if (fragment is SearchFragment) {
                                fragment.dictBlackFridayData = data
                                fragment.handleCampaignDataChanged()
                                continue
                            }
                        }
                        Constants.Notification.ShoppingCartDataUpdated -> {
                            if (fragment is ShoppingCartFragment) {
                                // True only if extras exist and contain
                                // "has_shopping_cart_as_source" set to true. Null extras or a
                                // missing key give false, for example a cart update that came from
                                // the periodic job.
                                val hasShoppingCartAsSource =
                                    extras?.containsKey("has_shopping_cart_as_source") == true
                                        && extras.getBoolean("has_shopping_cart_as_source", false)

                                fragment.handleShoppingCartUpdates(hasShoppingCartAsSource)
                                continue
                            }
                        }
                        Constants.Notification.UpdateCampaignProductDetailsViews -> {
                            // Only a displayed ProductDetailsFragment takes the direct call.
                            // Hidden ones fall through to the generic handler for this
                            // notification.
                            if (fragment.isCurrentFragmentDisplayed() && fragment is ProductDetailsFragment) {
                                fragment.handleCampaignViewsChanged()
                                continue
                            }
                        }
                        else -> {

                        }
                    }
                    // The generic path: each fragment decides through
                    // getMethodToPerformForNotification whether it handles this notification, and
                    // returns null otherwise.
                    val method = fragment.getMethodToPerformForNotification(notification)
                    method?.invoke()
                }
            }
        }
    }

    fun handleHomeInfoUpdatedNotification(
        listBanners: ArrayList<Banner>,
        listGroups: ArrayList<ProductCategory>,
        specialPromotion: SpecialPromotion?,
        campaign: Campaign?
    ) {
        // The campaign is processed and saved before updateMenu runs, because updateMenu reads the
        // campaign back from preferences.
        handleCampaignData(campaign)
        addOrExecuteNotifiedMethodToInvoke { updateMenu() }
        // The new info goes to the base fragment of the home stack. If that fragment is not a
        // HomeFragment, nothing is updated.
        val fragment = fragmentStackManager.getBaseFragmentFromStack("home")
        (fragment as? HomeFragment)?.setUpdatedInfo(listBanners, listGroups, specialPromotion)
    }

    fun showCartUpdatedAnimation() {
        // The cart icon animation plays only when this activity is the top activity.
        if (baseController?.isTopActivity(this, javaClass.name) == true) {
            binding.btnShoppingCart.performExplodeAnimation()
        }
    }

    fun handleCurrentCampaignPossibleChanges(campaign: Campaign, savedCampaign: Campaign, isFromHome: Boolean = false) {
        //check if there are changes for the listing screen and if so broadcast notification
        var shouldSendNotification = false
        // Each part of the campaign is compared on its own, so only the screens whose part changed
        // are notified. The listing and details changes go both to the fragments here and out as
        // local broadcasts.
        if (!savedCampaign.isEqualListing(campaign)) {

            shouldSendNotification = true
        }

        if (shouldSendNotification) {
            sendNotification(Constants.Notification.UpdateCampaignProductsListingViews)

            val intent = Intent(Constants.Notification.UpdateCampaignProductsListingViews.value)
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        }

        shouldSendNotification = false

        //check if there are changes for the Details screen and if so broadcast notification
        if (!savedCampaign.isEqualProductDetails(campaign)) {
            shouldSendNotification = true
        }

        if (shouldSendNotification) {
            sendNotification(Constants.Notification.UpdateCampaignProductDetailsViews)

            val intent = Intent(Constants.Notification.UpdateCampaignProductDetailsViews.value)
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)

            displayLogMessage(this, "broadcast notification UpdateCampaignProductDetailsViews")
        }

        //check if there are changes for the home screen and if so broadcast notification
        if (!isFromHome && !savedCampaign.isEqualHomeElements(campaign)) {
            sendNotification(Constants.Notification.UpdateCampaignHomeViews)
        }

        //check if black friday changed
        shouldSendNotification = false
        // Search is notified only if Black Friday is or was active and its elements differ. For
        // example, saved true and new false with different elements sends was_black_friday = true
        // and is_black_friday = false.
        if ((savedCampaign.isBlackFriday == true || campaign.isBlackFriday == true) &&
            !savedCampaign.isEqualBlackFridayElements(campaign)) {

            displayLogMessage(this, "design changes for search")
            shouldSendNotification = true
        }

        if (shouldSendNotification) {

            val dictData: MutableMap<String, Any> = mutableMapOf()

            dictData["was_black_friday"] = savedCampaign.isBlackFriday == true
            dictData["is_black_friday"] = campaign.isBlackFriday == true

            sendNotification(Constants.Notification.UpdateSearchForBlackFriday, data = dictData)
        }

        //check if logo changed
        if (savedCampaign.logo != campaign.logo) {
            // A logo change is passed to the drawer menu only while the menu is visible and this
            // controller is displayed. Otherwise the menu gets the new logo the next time it is
            // set up.
            if (menuFragment?.isVisible == true && isCurrentControllerDisplayed()) {
                menuFragment?.handleCampaignChangedNotification()
            }
        }

        // Compares against the saved campaign, not the campaign field, and applies the new bar
        // theme when the menu part differs.
        if (!savedCampaign.isEqualMenu(campaign)) {
            setBottomNavigationMenuTheme(campaign)
        }
    }

    /**
     * Handles a campaign that replaces a different saved campaign, or arrives when none was saved.
     * The same previous id and title go both into dictData for in-activity fragments and into the
     * broadcast intent.
     */
    fun handleNewCampaignData(campaign: Campaign, savedCampaign: Campaign?, isFromHome: Boolean = false) {

        val dictData: MutableMap<String, Any> = mutableMapOf()
        val intent = Intent(Constants.Notification.UpdateDataForCampaignUpdates.value)
        savedCampaign?.id?.let { previousCampaignId ->
            dictData["previous_campaign_id"] = previousCampaignId
            intent.putExtra("previous_campaign_id", previousCampaignId)
        }
        savedCampaign?.campaignTitle?.let { previousCampaignTitle ->
            dictData["previous_campaign_title"] = previousCampaignTitle
            intent.putExtra("previous_campaign_title", previousCampaignTitle)
        }

        //check if black friday changed
        if (savedCampaign?.isBlackFriday == true || campaign.isBlackFriday == true) {
            displayLogMessage(this, "Send notification only if it was black friday or if it is black friday now")
            val blackFridayData: MutableMap<String, Any> = mutableMapOf()

            blackFridayData["was_black_friday"] = savedCampaign?.isBlackFriday == true
            blackFridayData["is_black_friday"] = campaign.isBlackFriday == true
            sendNotification(Constants.Notification.UpdateSearchForBlackFriday, data = blackFridayData)
        }

        if (menuFragment?.isVisible == true && isCurrentControllerDisplayed()) {
            menuFragment?.handleCampaignChangedNotification()
        }

        if (!isFromHome) {
            sendNotification(Constants.Notification.UpdateCampaignHomeViews)
        }

        displayLogMessage(this, "broadcast notification UpdateDataForCampaignUpdates")

        // The local broadcast goes out before the fragments are notified. Afterwards the bar is
        // restyled from the new campaign without updating the campaign field.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        sendNotification(Constants.Notification.UpdateDataForCampaignUpdates, data = dictData)
        setBottomNavigationMenuTheme(campaign)
    }

    /**
     * Same fan-out as handleNewCampaignData, for a saved campaign that has ended. The search data
     * carries only "was_black_friday", with no "is_black_friday" entry.
     */
    fun handleCampaignEndedData(savedCampaign: Campaign, isFromHome: Boolean = false) {
        val dictData: MutableMap<String, Any> = mutableMapOf()
        val intent = Intent(Constants.Notification.UpdateDataForCampaignUpdates.value)
        savedCampaign.id?.let { previousCampaignId ->
            dictData["previous_campaign_id"] = previousCampaignId
            intent.putExtra("previous_campaign_id", previousCampaignId)
        }
        savedCampaign.campaignTitle?.let { previousCampaignTitle ->
            dictData["previous_campaign_title"] = previousCampaignTitle
            intent.putExtra("previous_campaign_title", previousCampaignTitle)
        }

        //check if black friday changed
        if (savedCampaign.isBlackFriday == true) {
            displayLogMessage(this, "Campaign that ended was black friday")
            val blackFridayData: MutableMap<String, Any> = mutableMapOf()

            blackFridayData["was_black_friday"] = savedCampaign.isBlackFriday == true
            sendNotification(Constants.Notification.UpdateSearchForBlackFriday, data = blackFridayData)
        }

        if (!isFromHome) {
            sendNotification(Constants.Notification.UpdateCampaignHomeViews)
        }

        if (menuFragment?.isVisible == true && isCurrentControllerDisplayed()) {
            menuFragment?.handleCampaignChangedNotification()
        }
        displayLogMessage(this, "broadcast notification UpdateDataForCampaignUpdates")

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        sendNotification(Constants.Notification.UpdateDataForCampaignUpdates, data = dictData)
        // Passing null puts back the default bar theme.
        setBottomNavigationMenuTheme(null)
    }

    fun handleCampaignData(campaign: Campaign?, isFromHome: Boolean = false) {
        displayLogMessage(this, "handleCampaignData")
        val dal = PreferencesDataAccess(this)
        // The previous campaign is read before the new state is saved, so the comparisons below
        // use the old value.
        val savedCampaign = dal.getCampaign()

        if (campaign != null) {
            displayLogMessage(this, "there is a new campaign")
            // The new campaign is saved before the handlers run, so anything they trigger that
            // reads preferences, such as updateMenu, sees it.
            dal.saveCampaign(campaign)
            //Check if there are any changes made to existing campaign,
            // if the saved campaign was the same compare its properties
            // else handle changes as if there was a campaign started
            if (savedCampaign?.id != null && savedCampaign.id == campaign.id) {

                displayLogMessage(this, "is same campaign")
                handleCurrentCampaignPossibleChanges(campaign, savedCampaign, isFromHome)
            } else {
                displayLogMessage(this, "We had a campaign and that campaign is no longer active")
                //Handle operations when a new campaign has started
                handleNewCampaignData(campaign, savedCampaign, isFromHome)
            }
        } else {
            // The saved campaign is removed in every null case. The ended handler runs only if
            // there was one before, so null followed by null changes nothing else.
            dal.removeCampaign()
            if (savedCampaign != null) {
                displayLogMessage(this, "Before we had a campaign, but now we have no campaign")
                //Handle operations when a campaign has ended
                handleCampaignEndedData(savedCampaign, isFromHome)
            }
        }
    }

    private fun checkNewsletterSubscription() {
        val dal = PreferencesDataAccess(this)
        if (dal.shouldNotShowNewsletterPopup()) {
            return
        }
        // The stored counter goes up by one per call. When it reaches 20 the subscription status
        // is requested and the counter starts again from 0. For example, a stored 19 becomes 20,
        // triggers the request and is saved as 0, while a stored 5 is saved as 6.
        var timesAppOpened = dal.getTimesAppOpened()
        timesAppOpened += 1
        if (timesAppOpened >= 20) {
            getNewsletterSubscriptionStatus()
            timesAppOpened = 0
        }
        dal.saveTimesAppOpened(timesAppOpened)
    }

    private fun getNewsletterSubscriptionStatus() {
        val dal = PreferencesDataAccess(this)
        val emailAddress = (if (dal.isUserRegistered()) {
                                dal.getUser()?.email
                            } else {
                                dal.getUnregisteredUserNewsletterEmail()
                            }) ?: ""
        // With no email to look up, the status request is skipped and the subscribe prompt is
        // shown directly.
        if (emailAddress.isEmpty()) {
            handleSubscribeToNewsletterNotification()
            return
        }
        val factory = CustomViewModelProviderFactory(appDelegate)
        val viewModel: DashboardViewModel = ViewModelProvider(
                                                                        this,
                                                            factory
                                                                    ).get(DashboardViewModel::class.java)

        val liveData = viewModel.getNewsletterSubscriptionStatus(
                                                            emailAddress
                                                        )

        liveData.observe(this) { response ->
            when (response.status) {
                Status.SUCCESS -> {
                    val data = response.data
                    // No data, or no "subscribed" key, shows the subscribe prompt. A value that is
                    // not a Boolean shows the resend-email screen. false shows the subscribe
                    // prompt, and true does nothing.
                    if (data != null && data.containsKey("subscribed")) {
                        val subscribed = data["subscribed"] as? Boolean
                        if (subscribed == null) {
                            handleResendEmailForNewsletterSubscriptionNotification()
                        } else if (!subscribed) {
                            handleSubscribeToNewsletterNotification()
                        }
                    } else {
                        handleSubscribeToNewsletterNotification()
                    }
                }
                Status.ERROR -> {
                    // Errors and loading are only logged, so a failed status request shows no
                    // prompt and the counter has already been reset.
                    displayLogMessage("getNewsletterSubscriptionStatus", "error")
                }
                Status.LOADING -> {
                    displayLogMessage("getNewsletterSubscriptionStatus", "loading")
                }
            }
        }
    }

    fun handleHomeInfoUpdatedErrorNotification(
        networkErrorViewErrorType: Constants.NetworkErrorViewErrorType
    ) {
        displayLogMessage(this, "handleHomeInfoUpdatedErrorNotification")

        // Like the success path, only a HomeFragment base of the home stack receives the error
        // type.
        val fragment = fragmentStackManager.getBaseFragmentFromStack("home")
        (fragment as? HomeFragment)?.setUpdateInfoError(networkErrorViewErrorType)
    }

    fun checkAppVersionUpdates(
        shouldCheckConfidentialityPolicy: Boolean = false,
        isSentFromDrawerMenu: Boolean = false
    ) {
        // Does nothing until onCreate has created the update manager.
        updateManager?.checkAppVersionUpdates(shouldCheckConfidentialityPolicy, isSentFromDrawerMenu)
    }
    override fun setStatusBarForUpdate() {
        // Sets a blue status bar with light icons (isAppearanceLightStatusBars = false) while the
        // update screen is shown.
        window.statusBarColor = getThemeColor(this, R.color.blue)
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = false

    }

    companion object {
        /**
         * The JvmName annotation makes the getter visible from Java as instance(). onCreate sets
         * the value and onDestroy clears it only for the same object.
         */
        @get:JvmName("instance") var instance: DashboardActivity? = null

        /**
         * The fixed job id lets scheduleGetShoppingCartJobIfNeeded find a job that is already
         * pending, across activity instances and launches.
         */
        const val REQUEST_UPDATE_SHOPPING_CART_JOB_ID = 3
        fun getInstance(): DashboardActivity? {
            return instance
        }

        /**
         * menuToOpen and notificationID are added only when non-null. onCreate reads them as
         * "MENU_TO_OPEN" and "notification_id". The intent is started from the caller's context,
         * so no new-task flag is set.
         */
        fun show(context: Context, menuToOpen: String? = null, notificationID: String? = null) {
            val destinationActivity = DashboardActivity::class.java
            val showIntent = Intent(context.applicationContext, destinationActivity)
            menuToOpen?.let {
                showIntent.putExtra("MENU_TO_OPEN", menuToOpen)
            }
            notificationID?.let {
                showIntent.putExtra("notification_id", notificationID)
            }
            context.startActivity(showIntent)
        }

        fun show(context: Context) {
            val intent = Intent(context.applicationContext, DashboardActivity::class.java)
            // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK.
            // ACTION_MAIN with CATEGORY_LAUNCHER makes the intent look like a launcher start, and
            // it carries no menu extra, so onCreate opens Home.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.action = Intent.ACTION_MAIN
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            context.applicationContext?.startActivity(intent)
        }
    }
}
