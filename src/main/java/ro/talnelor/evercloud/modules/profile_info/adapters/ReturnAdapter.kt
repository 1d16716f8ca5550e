/*
 * Holds the form for creating a return: a header row at position 0 bound from a key-value map
 * (selected address, phone number), then one row per product the user has added. Product rows sit
 * one below their list index, so the item count is the product count plus one and position p shows
 * listProductsToReturn[p - 1]. Every mutator refreshes the whole list with notifyDataSetChanged. A
 * product may carry an image path on disk, and clearDataSet deletes those files before dropping
 * the products.
 */
package ro.talnelor.evercloud.modules.profile_info.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.io.File

import ro.talnelor.evercloud.custom_toolbox.containsKeyAndIsNotNull
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.custom_cells.UserReturnProductCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.UserReturnProductCellCreateModeListener
import ro.talnelor.evercloud.custom_toolbox.custom_cells.UserReturnsHeaderCell
import ro.talnelor.evercloud.logic.models.Address
import ro.talnelor.evercloud.logic.models.ReturnProduct
import ro.talnelor.evercloud.modules.profile_info.listeners.UserReturnsListener

class ReturnAdapter(
    private val userReturnsListener: UserReturnsListener,
    private val userReturnProductCellCreateModeListener: UserReturnProductCellCreateModeListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Indexes in this list are data indexes, one less than the adapter positions that show them.
     */
    private val listProductsToReturn = ArrayList<ReturnProduct>()
    /**
     * This class writes only the "selectedAddress" and "phoneNumber" keys, and it stores null by
     * removing the key, so a missing key means unset.
     */
    private val formData = HashMap<String, Any>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            USER_RETURNS_HEADER_VIEW_TYPE -> UserReturnsHeaderCell(parent, userReturnsListener)
            else -> UserReturnProductCell(parent, userReturnProductCellCreateModeListener)
        }
    }

    override fun getItemCount() = listProductsToReturn.count() + 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            USER_RETURNS_HEADER_VIEW_TYPE -> (holder as? UserReturnsHeaderCell)?.setupCell(formData)
            USER_RETURN_PRODUCT_CELL_VIEW_TYPE -> {
                // With 2 products, positions 1 and 2 map to indexes 0 and 1, and anything further
                // binds nothing.
                if (listProductsToReturn.count() > position - 1) {
                    (holder as? UserReturnProductCell)?.apply {
                        this.setupCell(listProductsToReturn[position - 1])
                    }
                }
            }
        }
    }

    fun getSelectedAddress(): Address? {
        // A missing key and a value of another type both give null.
        return formData["selectedAddress"] as? Address
    }

    fun setSelectedAddress(address: Address?) {
        if (address != null) {
            formData["selectedAddress"] = address
        } else {
            formData.remove("selectedAddress")
        }
        notifyDataSetChanged()
    }

    fun getPhoneNumber(): String? {
        // Any non-null stored value is returned in its string form.
        return if (formData.containsKeyAndIsNotNull("phoneNumber")) formData["phoneNumber"].toString() else null
    }

    fun setPhoneNumber(phoneNumber: String?) {
        if (phoneNumber != null) {
            formData["phoneNumber"] = phoneNumber
        } else {
            formData.remove("phoneNumber")
        }
        notifyDataSetChanged()
    }

    fun addReturnProduct(returnProduct: ReturnProduct) {
        listProductsToReturn.add(returnProduct)
        notifyDataSetChanged()
    }

    /**
     * position is a list index, not an adapter position; removeAt throws IndexOutOfBoundsException
     * when it is outside 0 until size.
     */
    fun replaceReturnProduct(returnProduct: ReturnProduct, position: Int) {
        listProductsToReturn.removeAt(position)
        listProductsToReturn.add(position, returnProduct)
        notifyDataSetChanged()
    }

    fun removeReturnProduct(returnProduct: ReturnProduct?) {
        // Removes the first equal element; a null or absent product leaves the list as it is but
        // still triggers a refresh.
        listProductsToReturn.remove(returnProduct)
        notifyDataSetChanged()
    }

    fun getReturnProductsList(): ArrayList<ReturnProduct> {
        // Returns the live backing list, so callers who change it skip the refresh that the
        // mutators above perform.
        return listProductsToReturn
    }
    /**
     * Kotlin property views over the getters and setters above; the JvmName annotations fix the
     * names Java callers see.
     */
    @get:JvmName("returnProductsList") val returnProductsList get() = getReturnProductsList()
    @get:JvmName("selectedAddress") @set:JvmName("selectedAddress") var selectedAddress get() = getSelectedAddress(); set(value) = setSelectedAddress(value)
    @get:JvmName("phoneNumber") @set:JvmName("phoneNumber") var phoneNumber get() = getPhoneNumber(); set(value) = setPhoneNumber(value)

    fun deleteFilesFromCache() {
        listProductsToReturn.forEach {
            // image is used as a file path, and products without one are skipped.
            val image = it.image
            if (image != null) {
                try {
                    File(image).delete()
                } catch (ex: Exception) {
                    // An exception is logged and the loop moves on to the next product.
                    displayLogMessage(this, ex.toString())
                }
            }
        }
    }

    fun clearDataSet() {
        formData.clear()
        // This must run before the list is cleared, because it finds the files by walking that
        // list.
        deleteFilesFromCache()
        listProductsToReturn.clear()
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            USER_RETURNS_HEADER_VIEW_TYPE
        } else {
            USER_RETURN_PRODUCT_CELL_VIEW_TYPE
        }
    }

    companion object {
        const val USER_RETURNS_HEADER_VIEW_TYPE = 1
        const val USER_RETURN_PRODUCT_CELL_VIEW_TYPE = 2
    }
}
