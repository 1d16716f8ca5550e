/*
 * Builds the app's view models on request from the Android lifecycle library, giving each one the
 * same AppDelegate reference this factory was constructed with. A ViewModelProvider calls create
 * with the class it needs. The when expression matches that class against a fixed set of view
 * model classes and constructs the matching one. Any class not listed makes create throw. A new
 * view model that takes an AppDelegate needs its own branch here, or requests for it will fail.
 */
package ro.talnelor.evercloud.logic.repositories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.modules.dashboard.view_models.DashboardViewModel
import ro.talnelor.evercloud.modules.dashboard.view_models.HomeFragmentViewModel
import ro.talnelor.evercloud.modules.dashboard.view_models.SearchFragmentViewModel
import ro.talnelor.evercloud.modules.dashboard.view_models.SelectDeviceModelViewModel
import ro.talnelor.evercloud.modules.dashboard.view_models.ShoppingCartFragmentViewModel
import ro.talnelor.evercloud.modules.dashboard.view_models.WishlistsViewModel
import ro.talnelor.evercloud.modules.general_settings.view_models.ContactViewModel
import ro.talnelor.evercloud.modules.general_settings.view_models.GeneralInfoViewModel
import ro.talnelor.evercloud.modules.general_views.view_models.SelectOptionWithSearchActivityViewModel
import ro.talnelor.evercloud.modules.order_details.view_models.FinishOrderFragmentViewModel
import ro.talnelor.evercloud.modules.order_details.view_models.OrderDetailsFirstStepFragmentViewModel
import ro.talnelor.evercloud.modules.order_details.view_models.OrderDetailsSecondStepFragmentViewModel
import ro.talnelor.evercloud.modules.order_details.view_models.OrderProductsWarningsManagementViewModel
import ro.talnelor.evercloud.modules.products_listing.view_models.AddReviewActivityViewModel
import ro.talnelor.evercloud.modules.products_listing.view_models.AddStockAlertViewModel
import ro.talnelor.evercloud.modules.products_listing.view_models.CategoriesFragmentViewModel
import ro.talnelor.evercloud.modules.products_listing.view_models.DevicesListingViewModel
import ro.talnelor.evercloud.modules.products_listing.view_models.FilterOptionsViewModel
import ro.talnelor.evercloud.modules.products_listing.view_models.FiltersViewModel
import ro.talnelor.evercloud.modules.products_listing.view_models.ProductDetailsViewModel
import ro.talnelor.evercloud.modules.products_listing.view_models.ProductsListingViewModel
import ro.talnelor.evercloud.modules.products_listing.view_models.SortingViewModel
import ro.talnelor.evercloud.modules.profile_info.view_models.AddAddressActivityViewModel
import ro.talnelor.evercloud.modules.profile_info.view_models.AddCompanyActivityViewModel
import ro.talnelor.evercloud.modules.profile_info.view_models.AddReturnProductViewModel
import ro.talnelor.evercloud.modules.profile_info.view_models.ChangePasswordActivityViewModel
import ro.talnelor.evercloud.modules.profile_info.view_models.DeleteAccountViewModel
import ro.talnelor.evercloud.modules.profile_info.view_models.NotificationViewModel
import ro.talnelor.evercloud.modules.profile_info.view_models.NotificationsViewModel
import ro.talnelor.evercloud.modules.profile_info.view_models.ProfileDataFragmentViewModel
import ro.talnelor.evercloud.modules.profile_info.view_models.ProfileSettingsViewModel
import ro.talnelor.evercloud.modules.profile_info.view_models.RequestStoreCreditViewModel
import ro.talnelor.evercloud.modules.profile_info.view_models.SubscribeToNewsletterViewModel
import ro.talnelor.evercloud.modules.profile_info.view_models.UserEntitiesActivityViewModel
import ro.talnelor.evercloud.modules.profile_info.view_models.UserInvoiceDetailsViewModel
import ro.talnelor.evercloud.modules.profile_info.view_models.UserInvoicesViewModel
import ro.talnelor.evercloud.modules.profile_info.view_models.UserOrderDetailsViewModel
import ro.talnelor.evercloud.modules.profile_info.view_models.UserOrdersInfoViewModel
import ro.talnelor.evercloud.modules.profile_info.view_models.UserOrdersViewModel
import ro.talnelor.evercloud.modules.profile_info.view_models.UserReturnProductsViewModel
import ro.talnelor.evercloud.modules.profile_info.view_models.UserReturnsListViewModel
import ro.talnelor.evercloud.modules.profile_info.view_models.UserReturnsViewModel
import ro.talnelor.evercloud.modules.profile_info.view_models.UserVouchersAndCreditsViewModel
import ro.talnelor.evercloud.modules.signup.view_models.AcceptConfidentialityPolicyViewModel
import ro.talnelor.evercloud.modules.signup.view_models.ForgotPasswordViewModel
import ro.talnelor.evercloud.modules.signup.view_models.LoginViewModel
import ro.talnelor.evercloud.modules.signup.view_models.SignUpViewModel

/**
 * The single shared dependency. It is nullable and is passed on unchanged to every view model
 * built here, so a null delegate reaches each constructor as null, and each view model decides
 * what to do with it. Because it is a var, each call to create reads whatever reference the field
 * holds at that moment.
 */
class CustomViewModelProviderFactory(
    private var appDelegate: AppDelegate?
): ViewModelProvider.Factory {

    /**
     * ViewModelProvider calls this when its store has no instance for the requested key, so a view
     * model is built once per store and key. Matching uses Class equality, so only the exact
     * classes listed below are accepted, and a subclass or an interface of one of them falls
     * through to the else branch. For example, ViewModelProvider(owner,
     * factory).get(LoginViewModel::class.java) reaches the LoginViewModel branch and returns
     * LoginViewModel(appDelegate).
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The casts to T are unchecked because of erasure. They hold at runtime because each
        // branch constructs exactly the class it matched, so T is that class.
        @Suppress("UNCHECKED_CAST")
        return when (modelClass) {
            // The dashboard screens come first. Every class appears once, and two classes can
            // never equal the same modelClass, so the order of the branches does not change which
            // one runs.
            DashboardViewModel::class.java -> {
                DashboardViewModel(appDelegate) as T
            }
            HomeFragmentViewModel::class.java -> {
                HomeFragmentViewModel(appDelegate) as T
            }
            SearchFragmentViewModel::class.java -> {
                SearchFragmentViewModel(appDelegate) as T
            }
            SelectDeviceModelViewModel::class.java -> {
                SelectDeviceModelViewModel(appDelegate) as T
            }
            ShoppingCartFragmentViewModel::class.java -> {
                ShoppingCartFragmentViewModel(appDelegate) as T
            }
            WishlistsViewModel::class.java -> {
                WishlistsViewModel(appDelegate) as T
            }
            // The general settings view models, contact and general info, are built the same way
            // as all the others, with only the shared delegate.
            ContactViewModel::class.java -> {
                ContactViewModel(appDelegate) as T
            }
            GeneralInfoViewModel::class.java -> {
                GeneralInfoViewModel(appDelegate) as T
            }
            // This is a shared option-picker screen model. It is constructed with the delegate
            // alone, so any per-screen options have to reach it after creation rather than through
            // this factory.
            SelectOptionWithSearchActivityViewModel::class.java -> {
                SelectOptionWithSearchActivityViewModel(appDelegate) as T
            }
            // The order flow models, from finish through the two detail steps to warnings
            // management, are separate classes, so each step gets its own instance in a given
            // store.
            FinishOrderFragmentViewModel::class.java -> {
                FinishOrderFragmentViewModel(appDelegate) as T
            }
            OrderDetailsFirstStepFragmentViewModel::class.java -> {
                OrderDetailsFirstStepFragmentViewModel(appDelegate) as T
            }
            OrderDetailsSecondStepFragmentViewModel::class.java -> {
                OrderDetailsSecondStepFragmentViewModel(appDelegate) as T
            }
            OrderProductsWarningsManagementViewModel::class.java -> {
                OrderProductsWarningsManagementViewModel(appDelegate) as T
            }
            // These are the product listing, filtering, sorting, details, review and stock-alert
            // models. FiltersViewModel and FilterOptionsViewModel are distinct classes with
            // separate branches, and neither one matches a request for the other.
            AddReviewActivityViewModel::class.java -> {
                AddReviewActivityViewModel(appDelegate) as T
            }
            AddStockAlertViewModel::class.java -> {
                AddStockAlertViewModel(appDelegate) as T
            }
            CategoriesFragmentViewModel::class.java -> {
                CategoriesFragmentViewModel(appDelegate) as T
            }
            DevicesListingViewModel::class.java -> {
                DevicesListingViewModel(appDelegate) as T
            }
            FilterOptionsViewModel::class.java -> {
                FilterOptionsViewModel(appDelegate) as T
            }
            FiltersViewModel::class.java -> {
                FiltersViewModel(appDelegate) as T
            }
            ProductDetailsViewModel::class.java -> {
                ProductDetailsViewModel(appDelegate) as T
            }
            ProductsListingViewModel::class.java -> {
                ProductsListingViewModel(appDelegate) as T
            }
            SortingViewModel::class.java -> {
                SortingViewModel(appDelegate) as T
            }
            // The profile area view models start here and run through
            // UserVouchersAndCreditsViewModel.
            AddAddressActivityViewModel::class.java -> {
                AddAddressActivityViewModel(appDelegate) as T
            }
            AddCompanyActivityViewModel::class.java -> {
                AddCompanyActivityViewModel(appDelegate) as T
            }
            AddReturnProductViewModel::class.java -> {
                AddReturnProductViewModel(appDelegate) as T
            }
            ChangePasswordActivityViewModel::class.java -> {
                ChangePasswordActivityViewModel(appDelegate) as T
            }
            // NotificationsViewModel and NotificationViewModel differ by one letter but are
            // different classes. Removing either branch makes requests for that class throw
            // instead of falling back to the other.
            NotificationsViewModel::class.java -> {
                NotificationsViewModel(appDelegate) as T
            }
            NotificationViewModel::class.java -> {
                NotificationViewModel(appDelegate) as T
            }
            ProfileDataFragmentViewModel::class.java -> {
                ProfileDataFragmentViewModel(appDelegate) as T
            }
            ProfileSettingsViewModel::class.java -> {
                ProfileSettingsViewModel(appDelegate) as T
            }
            RequestStoreCreditViewModel::class.java -> {
                RequestStoreCreditViewModel(appDelegate) as T
            }
            SubscribeToNewsletterViewModel::class.java -> {
                SubscribeToNewsletterViewModel(appDelegate) as T
            }
            UserEntitiesActivityViewModel::class.java -> {
                UserEntitiesActivityViewModel(appDelegate) as T
            }
            // Invoice details and the invoice list are separate models, as are order details,
            // orders info and orders, and the three return-related classes below.
            UserInvoiceDetailsViewModel::class.java -> {
                UserInvoiceDetailsViewModel(appDelegate) as T
            }
            UserInvoicesViewModel::class.java -> {
                UserInvoicesViewModel(appDelegate) as T
            }
            UserOrderDetailsViewModel::class.java -> {
                UserOrderDetailsViewModel(appDelegate) as T
            }
            UserOrdersInfoViewModel::class.java -> {
                UserOrdersInfoViewModel(appDelegate) as T
            }
            UserOrdersViewModel::class.java -> {
                UserOrdersViewModel(appDelegate) as T
            }
            UserReturnProductsViewModel::class.java -> {
                UserReturnProductsViewModel(appDelegate) as T
            }
            UserReturnsListViewModel::class.java -> {
                UserReturnsListViewModel(appDelegate) as T
            }
            UserReturnsViewModel::class.java -> {
                UserReturnsViewModel(appDelegate) as T
            }
            UserVouchersAndCreditsViewModel::class.java -> {
                UserVouchersAndCreditsViewModel(appDelegate) as T
            }
            // These are the sign-up module models: policy acceptance, password recovery, login and
            // registration.
            AcceptConfidentialityPolicyViewModel::class.java -> {
                AcceptConfidentialityPolicyViewModel(appDelegate) as T
            }
            ForgotPasswordViewModel::class.java -> {
                ForgotPasswordViewModel(appDelegate) as T
            }
            LoginViewModel::class.java -> {
                LoginViewModel(appDelegate) as T
            }
            SignUpViewModel::class.java -> {
                SignUpViewModel(appDelegate) as T
            }
            // DeleteAccountViewModel comes from the profile package even though it is listed after
            // the sign-up branches, and its position has no effect. Any class not matched above
            // reaches the else branch, which throws IllegalArgumentException. That exception
            // propagates out of ViewModelProvider.get to the caller.
            DeleteAccountViewModel::class.java -> {
                DeleteAccountViewModel(appDelegate) as T
            }
            else -> { throw IllegalArgumentException("Unable to construct ViewModel") }
        }
    }
}
