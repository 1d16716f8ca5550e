/*
 * Drives the dashboard's side menu: it shows the logo, user info, cart badge, app version, a
 * notifications switch and an optional update button, and it reports navigation taps to a
 * MenuViewListener. The listener is handed in through newInstance. A local broadcast receiver is
 * registered in onCreate and removed in onDestroy. The view binding exists only between
 * onCreateView and onDestroyView, and every view access goes through the nullable binding, so
 * calls made while no view exists do nothing. The host calls setupMenu with a view id to mark one
 * navigation button as selected and to reload the menu data from PreferencesDataAccess and
 * appDelegate.
 */
package ro.talnelor.evercloud.modules.dashboard

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.UpdateAvailability

import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.animateTap
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setRemoteImage
import ro.talnelor.evercloud.custom_toolbox.setupStatesUI
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.databinding.FragmentMenuBinding
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.User
import ro.talnelor.evercloud.modules.dashboard.listeners.MenuViewListener

class MenuFragment : BaseFragment() {
    
    /**
     * Backing field for the binding, non-null only from onCreateView until onDestroyView.
     */
    private var _binding : FragmentMenuBinding? = null
    /**
     * Nullable accessor; callers use safe calls, so view updates that arrive after onDestroyView
     * are skipped instead of failing.
     */
    internal val binding get() = _binding
    
    // Listener
    var menuViewListener: MenuViewListener? = null
    
    // region Init + Lifecycle
    companion object {
        /**
         * The listener is stored in a plain field, not in arguments, so an instance recreated by
         * the framework through the no-argument constructor has a null listener and its listener
         * calls do nothing.
         */
        fun newInstance(listener: MenuViewListener) : MenuFragment {
            val mf = MenuFragment()
            mf.menuViewListener = listener
            return mf
        }
    }
    
    // Receiver
    private val oneSignalPermissionsReceiver = object : BroadcastReceiver() {
        // Re-reads the subscription state whenever the permission-change action arrives, so the
        // switch follows changes made outside the menu, such as in system settings.
        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.action == Constants.Notification.OneSignalPermissionChange.value) {
                displayLogMessage("OneSignalPermissionChange received")
                setNotificationsSwitch()
            }
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        // The flag is handed to baseController before super.onCreate runs; keep this order when
        // moving the call.
        baseController.setLogoutSensitive(false)
        super.onCreate(savedInstanceState)
        // The class simple name is passed as both screen name and class, under the "dashboard"
        // group.
        logAnalyticsScreenView(javaClass.simpleName, javaClass.simpleName, "dashboard")
        
        // Register the receiver
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(oneSignalPermissionsReceiver,
            IntentFilter(Constants.Notification.OneSignalPermissionChange.value))
    }
    
    override fun onResume() {
        super.onResume()
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        inflater.inflate(R.layout.fragment_menu, container, false)
        
        // The binding is created here, and the following !! cannot fail because the field was just
        // assigned.
        _binding = FragmentMenuBinding.inflate(inflater, container, false)
        
        return _binding!!.root
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy; later binding?.… calls become no-ops.
        _binding = null
    }
    
    /**
     * Unregistering here, not in onDestroyView, matches the onCreate registration, so the receiver
     * outlives view recreation and may fire with no view present.
     */
    override fun onDestroy() {
        super.onDestroy()
        
        // Unregister the receiver
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(oneSignalPermissionsReceiver)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The main view is given to the base class before super.onViewCreated, so it is already
        // set when the base implementation runs.
        setViewMain(binding?.viewMain)
        super.onViewCreated(view, savedInstanceState)
    }
    // endregion
    
    // region Setup
    override fun setupListeners() {
        // Each navigation button passes itself to tapMenuItem, and the listener receives that
        // button's view id.
        super.setupListeners()
        
        // Button Manage Authentication
        binding?.btnManageAuthentication?.apply {
            setOnSafeClickListener {
                tapAuthentication()
            }
        }
        
        // Button Home
        binding?.btnHome?.apply {
            setOnSafeClickListener {
                tapMenuItem(binding?.btnHome)
            }
        }
        
        // Button Categories
        binding?.btnCategories?.apply {
            setOnSafeClickListener {
                tapMenuItem(binding?.btnCategories)
            }
        }
        
        // Button Search
        binding?.btnSearchProducts?.apply {
            setOnSafeClickListener {
                tapMenuItem(binding?.btnSearchProducts)
            }
        }
        
        // Button User Account
        binding?.btnUserAccount?.apply {
            setOnSafeClickListener {
                tapMenuItem(binding?.btnUserAccount)
            }
        }
        
        // Button Shopping Cart
        binding?.btnShoppingCart?.apply {
            setOnSafeClickListener {
                tapMenuItem(binding?.btnShoppingCart)
            }
        }
        
        // Button Wishlist
        binding?.btnWishlist?.apply {
            setOnSafeClickListener {
                tapMenuItem(binding?.btnWishlist)
            }
        }
        
        // Button Information and Contact
        binding?.btnInfo?.apply {
            setOnSafeClickListener {
                tapMenuItem(binding?.btnInfo)
            }
        }
        
        // Switch Notifications
        binding?.switchNotifications?.apply {
            // A plain click listener is used here; a CompoundButton toggles before its click
            // listener runs, so tapSwitchNotifications reads the new checked state.
            setOnClickListener { tapSwitchNotifications() }
        }
        
        // Button Update
        binding?.btnUpdate?.apply {
            setOnSafeClickListener {
                tapUpdate()
            }
        }
        
        // Button Contact Call Center
        binding?.btnContactCallCenter?.apply {
            setOnSafeClickListener {
                tapContactCallCenter()
            }
        }
    }
    
    /**
     * Applies fonts, state drawables, shapes and texts once, then shows the cart badge from the
     * current cart size.
     */
    override fun setupViews() {
        super.setupViews()
        
        // Labels Font
        binding?.lblUserInfo?.apply {
            setPersonalizedFont(PersonalizedFont.PT_SANS_BOLD, FontSize.Medium)
        }
        binding?.btnManageAuthentication?.apply {
            setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig)
        }
        binding?.btnHome?.apply {
            setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)
        }
        binding?.btnCategories?.apply {
            setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)
        }
        binding?.btnSearchProducts?.apply {
            setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)
        }
        binding?.btnUserAccount?.apply {
            setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)
        }
        binding?.btnShoppingCart?.apply {
            setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)
        }
        binding?.btnWishlist?.apply {
            setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)
        }
        binding?.btnInfo?.apply {
            setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)
        }
        binding?.btnNotifications?.apply {
            setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)
        }
        binding?.lblCountShoppingCart?.apply {
            setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.Midget)
        }
        binding?.lblAppVersion?.apply {
            setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.SmallMedium)
        }
        binding?.btnContactCallCenter?.apply {
            setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        }
        binding?.btnUpdate?.apply {
            setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        }
        
        // Shapes and colors need a Context, so this block is skipped when the fragment is not
        // attached.
        context?.let { context ->
            // Menu Buttons UIs
            binding?.btnHome?.apply {
                setupStatesUI(getText(R.string.home), R.drawable.icon_home_light_grey, R.drawable.icon_home_blue)
            }
            binding?.btnCategories?.apply {
                setupStatesUI(getText(R.string.navigate_by_category), R.drawable.icon_categories_light_grey, R.drawable.icon_categories_blue)
            }
            binding?.btnSearchProducts?.apply {
                setupStatesUI(getText(R.string.search_products), R.drawable.icon_search_light_grey, R.drawable.icon_search_blue)
            }
            binding?.btnUserAccount?.apply {
                setupStatesUI(getText(R.string.see_user_account), R.drawable.icon_user_light_grey, R.drawable.icon_user_blue)
            }
            binding?.btnShoppingCart?.apply {
                setupStatesUI(getText(R.string.see_shopping_cart), R.drawable.icon_shopping_cart_light_grey, R.drawable.icon_shopping_cart_blue)
            }
            binding?.btnWishlist?.apply {
                setupStatesUI(getText(R.string.see_favourites_list), R.drawable.icon_wishlist_light_grey, R.drawable.icon_wishlist_blue)
            }
            binding?.lblCountShoppingCart?.apply {
                background = GradientDrawable().createShape(context, 0, context.getThemeColor(R.color.orange), 18f,
                    1, context.getThemeColor(R.color.white))
            }
            binding?.btnUpdate?.apply {
                background = GradientDrawable().createShape(context, 0, context.getThemeColor(R.color.blue), 5f)
            }
        }
        binding?.btnInfo?.apply {
            text = getText(R.string.information_and_contact)
        }
        binding?.btnNotifications?.apply {
            text = getText(R.string.notifications)
        }
        // The label shows the number with spaces; tapContactCallCenter dials the same digits
        // without them.
        binding?.btnContactCallCenter?.apply {
            text = "0200 00 00 00"
        }
        context?.let { context ->
            binding?.btnManageAuthentication?.apply {
                background = GradientDrawable().createShape(context, 0,
                    context.getColorStateList(R.color.selector_buttons), 5f)
            }
        }
        
        // A null list, for example with no appDelegate, hides the badge like an empty one does; 3
        // products show "3".
        val shoppingCartProductsCount = appDelegate?.listShoppingCartProducts?.size
        if (shoppingCartProductsCount != null && shoppingCartProductsCount > 0) {
            binding?.lblCountShoppingCart?.visibility = View.VISIBLE
            binding?.lblCountShoppingCart?.text = shoppingCartProductsCount.toString()
        } else {
            binding?.lblCountShoppingCart?.visibility = View.GONE
        }
    }
    
    /**
     * A missing appDelegate counts as not subscribed, which leaves the switch off.
     */
    private fun setNotificationsSwitch() {
        binding?.switchNotifications?.apply {
            val isSubscribedToPushNotifications = appDelegate?.isSubscribedToPushNotifications() ?: false
            isChecked = isSubscribedToPushNotifications == true
        }
    }
    
    /**
     * Clears only the six navigation buttons listed here, so at most one of them is selected after
     * a later assignment.
     */
    private fun resetButtons() {
        binding?.btnHome?.isSelected = false
        binding?.btnUserAccount?.isSelected = false
        binding?.btnShoppingCart?.isSelected = false
        binding?.btnSearchProducts?.isSelected = false
        binding?.btnCategories?.isSelected = false
        binding?.btnWishlist?.isSelected = false
    }
    
    /**
     * Marks the button matching a view id: btnSearch and btnSearchProducts both select the search
     * item, and an unmatched id leaves all six unselected.
     */
    fun setSelectedMenu(selectedMenuId: Int) {
        resetButtons()
        when (selectedMenuId) {
            R.id.btnHome -> {
                binding?.btnHome?.isSelected = true
            }
            R.id.btnCategories -> {
                binding?.btnCategories?.isSelected = true
            }
            R.id.btnSearch, R.id.btnSearchProducts -> {
                binding?.btnSearchProducts?.isSelected = true
            }
            R.id.btnUserAccount -> {
                binding?.btnUserAccount?.isSelected = true
            }
            R.id.btnShoppingCart -> {
                binding?.btnShoppingCart?.isSelected = true
            }
            R.id.btnWishlist -> {
                binding?.btnWishlist?.isSelected = true
            }
        }
    }
    
    fun setupMenu(selectedMenuId: Int) {
        displayLogMessage("setupMenu")
        resetButtons()
        setSelectedMenu(selectedMenuId)
        // The reseller view is cleaned before setMenuData, which may fill it again for a reseller.
        binding?.viewResellerSteps?.cleanup()
        setMenuData()
    }
    
    /**
     * Refreshes the menu in this order: logo, version, authenticated or guest layout, cart badge,
     * notifications switch, then the asynchronous update check.
     */
    private fun setMenuData() {
        val context = context
        val preferencesDataAccess = PreferencesDataAccess(context)
        
        // The bundled logo is set first, so a campaign without a logo URL still shows it; it is
        // also the placeholder for the remote image.
        binding?.imgLogo?.apply {
            setImageResource(R.drawable.logo_colored)
        }
        
        var logoUrl = preferencesDataAccess.campaign?.logo
        if (logoUrl != null) {
            binding?.imgLogo?.apply {
                setRemoteImage(logoUrl, R.drawable.logo_colored)
            }
        }
        
        // "1.0" is shown first and kept when there is no context or the package lookup throws
        // NameNotFoundException.
        var version = "1.0"
        binding?.lblAppVersion?.apply {
            text = getString(R.string.version, version)
        }
        try {
            if (context != null) {
                version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
                binding?.lblAppVersion?.apply {
                    text = getString(R.string.version, version)
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        
        // The registration flag picks which layout is applied; both branches set the texts of the
        // same two buttons.
        val userRegistered = preferencesDataAccess.isUserRegistered()
        if (userRegistered) {
            setupAuthenticatedUserView()
        } else {
            setupUnauthenticatedUserView()
        }
        
        setShoppingCartItemsCount()
        
        setNotificationsSwitch()
        
        setupUpdateButtonIfNeeded()
    }
    
    /**
     * Shows the user label and the logout text; if no user is stored, the label keeps whatever
     * text it had before.
     */
    private fun setupAuthenticatedUserView() {
        // Update labels
        binding?.lblUserInfo?.visibility = View.VISIBLE
        binding?.btnManageAuthentication?.apply {
            text = getText(R.string.logout)
        }
        binding?.btnUserAccount?.apply {
            text = getString(R.string.see_account_data)
        }
        
        val preferencesDataAccess = PreferencesDataAccess(context)
        preferencesDataAccess.getUser()?.let { user ->
            setUserName(user)
            // setResellerSteps also calls setUserName with the same user, so the label is rebuilt
            // with identical content.
            setResellerSteps(user)
        }
    }
    
    /**
     * Builds a styled label: the full name in big bold, then on a new line the localized user word
     * plus the type name, then the VIP text. For a VIP user with a type name the second line ends
     * with " - " and the VIP text; a VIP user without a type name gets the VIP text on its own
     * line.
     */
    private fun setUserName(user: User) {
        // Create spans for user infos
        val builder = SpannableStringBuilder()
        
        // User Full Name
        builder.append(SpannableString(user.userFullName).apply {
            setPersonalizedFont(context, FontSize.Big, PersonalizedFont.PT_SANS_BOLD)
        })
        
        // User Type (Client, Reseller, etc.)
        var userTypeAppended = false
        user.userType?.name?.let { userTypeName ->
            builder.append(SpannableString("\n" + resources.getString(R.string.user) + " " + userTypeName).apply {
                setPersonalizedFont(context, FontSize.MediumBig)
            })
            userTypeAppended = true
        }
        
        if (user.isVIP == true) {
            // The fallback text is used only when no context is attached.
            val vipString = context?.getString(R.string.vip) ?: "V.I.P."
            builder.append(SpannableString(String.format("%s$vipString", if(userTypeAppended) " - " else "\n")).apply {
                setPersonalizedFont(context, FontSize.MediumBig)
            })
        }
        
        binding?.lblUserInfo?.apply {
            text = builder
        }
    }
    
    /**
     * Public so the host can refresh reseller progress; with no argument it reads the stored user,
     * and a null user hides the steps view without touching the name label.
     */
    fun setResellerSteps(user: User? = null) {
        val preferencesDataAccess = PreferencesDataAccess(context)
        val user = user ?: preferencesDataAccess.getUser()
        if (user != null) {
            setUserName(user)
        }
        // For a reseller with no stored reseller info, the steps view keeps its current
        // visibility.
        if (user?.isReseller == true) {
            preferencesDataAccess.getResellerInfo()?.let { resellerStepsInfo ->
                binding?.viewResellerSteps?.setResellerInfo(resellerStepsInfo)
                binding?.viewResellerSteps?.visibility = View.VISIBLE
            }
        } else {
            binding?.viewResellerSteps?.visibility = View.GONE
        }
    }
    
    /**
     * Guest layout: the user label and reseller steps are hidden, and the buttons offer
     * authentication and account entry.
     */
    private fun setupUnauthenticatedUserView() {
        // Labels
        binding?.lblUserInfo?.visibility = View.GONE
        binding?.viewResellerSteps?.visibility = View.GONE
        binding?.btnManageAuthentication?.apply {
            text = getText(R.string.authenticate)
        }
        binding?.btnUserAccount?.apply {
            text = getString(R.string.enter_account)
        }
    }
    
    /**
     * Same badge rule as in setupViews, with a null count treated as 0.
     */
    private fun setShoppingCartItemsCount() {
        val shoppingCartProductsCount = appDelegate?.listShoppingCartProducts?.size ?: 0
        if (shoppingCartProductsCount > 0) {
            binding?.lblCountShoppingCart?.visibility = View.VISIBLE
            binding?.lblCountShoppingCart?.text = shoppingCartProductsCount.toString()
        } else {
            binding?.lblCountShoppingCart?.visibility = View.GONE
        }
    }
    
    /**
     * Opens the system per-app notification settings; both the older "app_package"/"app_uid"
     * extras and the newer APP_PACKAGE extra are set, so the screen can find this app on several
     * Android versions.
     */
    private fun showNotificationsSettingsScreen() {
        // Redirect to system settings to Notifications
        Intent().apply {
            with(this) {
                action = "android.settings.APP_NOTIFICATION_SETTINGS"
                
                putExtra("app_package", context?.packageName)
                putExtra("app_uid", context?.applicationInfo?.uid)
                
                putExtra("android.provider.extra.APP_PACKAGE", context?.packageName)
            }
            startActivity(this)
        }
    }
    
    /**
     * Asks the Play update service for this app's update info; only the success path is handled,
     * so a failed query leaves the button as it was.
     */
    private fun setupUpdateButtonIfNeeded() {
        context?.applicationContext?.let { appContext ->
            val appUpdateManager = AppUpdateManagerFactory.create(appContext)
            // Asks the store for the update info of this app
            val appUpdateInfoTask = appUpdateManager.getAppUpdateInfo()
            
            appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
                "InAppUpdate".displayLogMessage("Success!")
                
                // The button appears only when an update is available and the store's version code
                // is above 44: 45 shows it, 44 does not.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.availableVersionCode() > 44) {
                    // Show the update button
                    addOrExecuteNotifiedMethodToInvoke {
                        binding?.btnUpdate?.apply {
                            text = getString(R.string.update_to_version, getString(R.string.new_fem))
                        }
                        binding?.btnUpdate?.visibility = View.VISIBLE
                    }
                }
            }
        }
    }
    
    // endregion
    
    // region Actions
    
    private fun tapMenuItem(selectedMenuItem: Button?) {
        // Selects the tapped button and passes its id to the listener; a null button forwards a
        // null id.
        resetButtons()
        selectedMenuItem?.isSelected = true
        menuViewListener?.showMenuItem(selectedMenuItem?.id)
    }
    
    private fun tapContactCallCenter() {
        binding?.btnContactCallCenter?.apply {
            animateTap()
        }
        
        // The dial intent starts only if some activity resolves the tel: URI, so on a device
        // without one the tap does nothing beyond the animation.
        activity?.packageManager?.let {
            Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("tel:0200000000")
                if (this.resolveActivity(it) != null) {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(this)
                }
            }
        }
    }
    
    /**
     * The registration flag is read again at tap time, not taken from the label, so the action
     * follows the stored state.
     */
    private fun tapAuthentication() {
        binding?.btnManageAuthentication?.apply {
            animateTap()
        }
        
        val userRegistered = PreferencesDataAccess(context).isUserRegistered()
        if (userRegistered) {
            // A registered user is logged out and the menu closes; a guest gets the menu closed
            // and the user account item opened through its id.
            appDelegate?.logout(this, null)
            
            // close menu
            menuViewListener?.closeMenu()
        } else {
            // close menu
            menuViewListener?.closeMenu()
            
            // open authentication
            menuViewListener?.showMenuItem(binding?.btnUserAccount?.id)
        }
    }
    
    /**
     * Turning the switch on goes straight to system settings. Turning it off asks first: Yes opens
     * settings and No sets the switch back on. Dismissing the dialog another way leaves the switch
     * off until the receiver or setMenuData syncs it again.
     */
    private fun tapSwitchNotifications() {
        val switchNotificationsChecked = binding?.switchNotifications?.isChecked
        displayLogMessage("switchNotifications.isChecked: $switchNotificationsChecked")
        if (switchNotificationsChecked == true) {
            showNotificationsSettingsScreen()
        } else {
            val builder = AlertDialog.Builder(context, R.style.AppTheme_DatePickerDialog)
            builder.setTitle(R.string.disable_notifications_title)
            builder.setMessage(R.string.disable_notifications_message)
            builder.setPositiveButton(R.string.yes) { _, _ ->
                showNotificationsSettingsScreen()
            }
            builder.setNegativeButton(R.string.no) { _, _ ->
                binding?.switchNotifications?.isChecked = true
            }
            builder.show()
        }
    }
    
    private fun tapUpdate() {
        // Start in-app update
        binding?.btnUpdate?.apply {
            animateTap()
        }
        // If no DashboardActivity instance is available, no update check starts, but the menu
        // still closes.
        DashboardActivity.getInstance()?.checkAppVersionUpdates(isSentFromDrawerMenu = true)
        
        // close menu
        menuViewListener?.closeMenu()
    }
    
    // endregion
    
    // region Public methods
    fun handleCampaignChangedNotification() {
        // Repeats the logo step of setMenuData: the bundled logo first, then the campaign's logo
        // URL if one is stored.
        displayLogMessage("handleCampaignChangedNotification")
        binding?.imgLogo?.apply {
            setImageResource(R.drawable.logo_colored)
        }
        
        PreferencesDataAccess(context).campaign?.logo?.let { logoUrl ->
            binding?.imgLogo?.apply {
                setRemoteImage(logoUrl, R.drawable.logo_colored)
            }
        }
    }
    // endregion
}
