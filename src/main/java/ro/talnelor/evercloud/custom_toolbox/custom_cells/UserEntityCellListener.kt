/*
 * Host callbacks for entity rows; edit and delete receive nullable ids.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

interface UserEntityCellListener {
    fun requestAddUserEntity()
    fun requestEdit(userEntityId: Long?)
    fun requestDelete(userEntityId: Long?)
}
