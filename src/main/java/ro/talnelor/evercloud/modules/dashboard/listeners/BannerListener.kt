package ro.talnelor.evercloud.modules.dashboard.listeners

/**
 * Interface for handling banner interactions.
 *
 * This interface should be implemented by any class that needs to respond
 * to user interactions with banners. It provides a method to show detailed information
 * about a banner, based on its position.
 */
interface BannerListener {
    /**
     * Show the details of the banner at the given position.
     *
     * @param position The position of the banner that was selected.
     */
    fun showBannerDetails(position: Int)
}
