/*
 * Gets tab taps and select-button taps, each as a gift index.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_views

interface SelectGiftViewListener {
    fun changeSelectedGiftTab(index: Int)
    fun selectGift(index: Int)
}
