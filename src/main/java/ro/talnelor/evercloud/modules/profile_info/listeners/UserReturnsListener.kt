package ro.talnelor.evercloud.modules.profile_info.listeners

/**
 * Listener interface for user returns activity
 */
interface UserReturnsListener {
    /**
     * Callbacks take no arguments, so the implementer must already hold whatever state each
     * request needs.
     */
    fun requestListAllReturns()
    fun requestAddProduct()
    fun requestSelectAddress()
    fun requestReturnsWarrantiesInfo()
}
