package ro.talnelor.evercloud.logic.repositories

import kotlinx.coroutines.CoroutineScope
import ro.talnelor.evercloud.AppDelegate

// Read and action operations for newsletter status, notifications, vouchers, orders,
// invoices and order details, each returned as LiveData backed by the shared result helper.
class UserRepository : BaseRepository() {
    /**
     * Unlike the other operations here, this one requires a non-null email and AppDelegate.
     */
    fun updateNewsletterSubscription(
        scope: CoroutineScope,
        email: String,
        newsletterStatus: Boolean,
        appDelegate: AppDelegate
    ) = resultLiveData(scope, appDelegate) {
        // The qualified this@UserRepository passes the repository itself, not any receiver of the
        // block; every request builder in this class takes it.
        getResult(updateNewsletterSubscriptionRequest(
            email, newsletterStatus, appDelegate, this@UserRepository
        ),
        appDelegate)
    }

    /**
     * Email and delegate may be null here and are passed through without any check.
     */
    fun getNewsletterSubscriptionStatus(
        scope: CoroutineScope,
        email: String?,
        appDelegate: AppDelegate?
    ) = resultLiveData(scope, appDelegate) {
        getResult(newsletterSubscriptionStatusRequest(
            email, appDelegate, this@UserRepository
        ), appDelegate)
    }

    /**
     * The page number is forwarded as given; this class does no range check.
     */
    fun getNotifications(scope: CoroutineScope, page: Int, appDelegate: AppDelegate?) =
        resultLiveData(scope, appDelegate) {
            getResult(notificationsRequest(appDelegate, this@UserRepository, page), appDelegate)
        }

    fun deleteNotification(scope: CoroutineScope, notificationId: Long, appDelegate: AppDelegate?) =
        resultLiveData(scope, appDelegate) {
            getResult(deleteNotificationRequest(appDelegate, this@UserRepository, notificationId), appDelegate)
        }

    fun getNotification(scope: CoroutineScope, notificationId: Long, appDelegate: AppDelegate?) =
        resultLiveData(scope, appDelegate) {
            getResult(notificationRequest(appDelegate, this@UserRepository, notificationId), appDelegate)
        }

    fun getVouchersAndCredits(scope: CoroutineScope, appDelegate: AppDelegate?) = resultLiveData(scope, appDelegate) {
        getResult(vouchersAndCreditsRequest(appDelegate, this@UserRepository), appDelegate)
    }

    fun getAllOrders(scope: CoroutineScope, page: Int, appDelegate: AppDelegate?) = resultLiveData(
        scope, appDelegate) {
        getResult(allOrdersRequest(appDelegate, this@UserRepository, page), appDelegate)
    }

    /**
     * The url is forwarded as given, with no check in this class.
     */
    fun performURLAction(scope: CoroutineScope, url: String, appDelegate: AppDelegate?) =
        resultLiveData(scope, appDelegate) {
            getResult(performURLActionRequest(appDelegate, this@UserRepository, url), appDelegate)
        }

    fun getOrdersAndInvoices(scope: CoroutineScope, listFilters: Map<String, String>,page: Int,
                             appDelegate: AppDelegate?) = resultLiveData(scope, appDelegate) {
        // The request builder takes page before filters, the reverse of this method's parameter
        // order.
        getResult(ordersAndInvoicesRequest(appDelegate, this@UserRepository, page, listFilters),
            appDelegate)
    }

    fun getOrderDetails(scope: CoroutineScope, orderId: Long, appDelegate: AppDelegate?) =
        resultLiveData(scope, appDelegate) {
            getResult(orderDetailsRequest(appDelegate, this@UserRepository, orderId), appDelegate)
        }

}
