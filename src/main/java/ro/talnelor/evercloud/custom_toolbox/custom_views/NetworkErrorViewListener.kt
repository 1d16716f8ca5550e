/*
 * Callback the error view invokes when its retry button is tapped.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_views

interface NetworkErrorViewListener {
    fun redoApiCalls()
}
