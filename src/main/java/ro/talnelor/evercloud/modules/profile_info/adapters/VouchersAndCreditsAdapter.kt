/*
 * Lays out a user's vouchers and store credits as one RecyclerView list with two sections, each
 * led by a header row. Position 0 is the voucher header, positions 1 to n hold the n vouchers,
 * position n + 1 is the credits header, and the user entities follow from n + 2. The voucher
 * header also receives the deliveries and the deliveries notice, and each header is told whether
 * its section is empty. The mutator methods change the backing lists without notifying the
 * adapter, so the RecyclerView shows their changes only once the adapter is notified.
 */
package ro.talnelor.evercloud.modules.profile_info.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ro.talnelor.evercloud.custom_toolbox.custom_cells.StoreCreditsByEntityCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.StoreCreditsByEntityHeaderCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.VoucherCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.VouchersAndCreditsHeaderCell
import ro.talnelor.evercloud.logic.models.Delivery
import ro.talnelor.evercloud.logic.models.UserEntity
import ro.talnelor.evercloud.logic.models.Voucher
import ro.talnelor.evercloud.modules.profile_info.listeners.UserVouchersAndCreditsListener

class VouchersAndCreditsAdapter (private val userVouchersAndCreditsListener : UserVouchersAndCreditsListener): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object{
        const val VOUCHER_HEADER_VIEW_TYPE = 1
        const val VOUCHER_CELL_VIEW_TYPE = 2
        const val CREDIT_HEADER_VIEW_TYPE = 3
        const val CREDIT_CELL_VIEW_TYPE = 4
    }

    private val listVouchers = ArrayList<Voucher>()
    private val listUserEntities = ArrayList<UserEntity>()
    private val listDeliveries = ArrayList<Delivery>()
    /**
     * Passed only to the voucher header cell; clearDataSource resets it to an empty string.
     */
    private var userDeliveriesNotice = ""


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Any unknown view type falls back to a voucher cell.
        return when(viewType){
            VOUCHER_HEADER_VIEW_TYPE -> VouchersAndCreditsHeaderCell(parent, userVouchersAndCreditsListener)
            VOUCHER_CELL_VIEW_TYPE -> VoucherCell(parent, userVouchersAndCreditsListener)
            CREDIT_HEADER_VIEW_TYPE -> StoreCreditsByEntityHeaderCell(parent)
            CREDIT_CELL_VIEW_TYPE -> StoreCreditsByEntityCell(parent, userVouchersAndCreditsListener)
            else -> VoucherCell(parent, userVouchersAndCreditsListener)
        }
    }

    // Two header rows plus one row per voucher and per user entity
    override fun getItemCount(): Int = 2 + listVouchers.size + listUserEntities.size

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        when(getItemViewType(position)){
            VOUCHER_HEADER_VIEW_TYPE -> {
                (holder as? VouchersAndCreditsHeaderCell)?.setupCell(
                    listDeliveries,
                    userDeliveriesNotice,
                    listVouchers.isEmpty()
                )
            }
            VOUCHER_CELL_VIEW_TYPE -> {
                // Vouchers start after the header, so position p binds index p - 1; the size check
                // keeps that index inside the list.
                if(listVouchers.size > position - 1) {
                    listVouchers[position - 1].let { item ->
                        (holder as? VoucherCell)?.setupCell(item)
                    }
                }
            }

            CREDIT_HEADER_VIEW_TYPE -> {
                (holder as? StoreCreditsByEntityHeaderCell)?.setupCell(listUserEntities.isEmpty())
            }

            CREDIT_CELL_VIEW_TYPE -> {
                // Entities come after the voucher header, n vouchers and the credits header, so
                // index is position - n - 2; for example, with 3 vouchers, position 5 binds entity
                // 0.
                if(listUserEntities.size > position - listVouchers.size - 2) {
                    listUserEntities[position - listVouchers.size - 2].let { item ->
                        (holder as? StoreCreditsByEntityCell)?.setupCell(item)
                    }
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when{
            position == 0 -> VOUCHER_HEADER_VIEW_TYPE
            // With no vouchers this range is empty, so position 1 falls through to the credits
            // header.
            position in 1..listVouchers.size -> VOUCHER_CELL_VIEW_TYPE
            position == 1 + listVouchers.size -> CREDIT_HEADER_VIEW_TYPE
            else -> CREDIT_CELL_VIEW_TYPE
        }
    }

    /**
     * Empties every source including the notice, but like the other mutators does not notify the
     * adapter.
     */
    fun clearDataSource(){
        listVouchers.clear()
        listUserEntities.clear()
        listDeliveries.clear()
        updateUserDeliveriesNotice("")
    }

    /**
     * Appends, so repeated calls accumulate vouchers until clearDataSource runs.
     */
    fun addVoucher(voucher: Voucher){
        listVouchers.add(voucher)
    }

    /**
     * Replaces rather than appends, so passing an empty collection removes every credit row and
     * leaves only the credits header.
     */
    fun updateUserEntities(userEntities : Collection<UserEntity>){
        listUserEntities.clear()
        listUserEntities.addAll(userEntities)
    }

    fun updateDeliveries(deliveries : Collection<Delivery>){
        listDeliveries.clear()
        listDeliveries.addAll(deliveries)
    }

    fun updateUserDeliveriesNotice(userDeliveriesNotice : String){
        this.userDeliveriesNotice = userDeliveriesNotice
    }
}
