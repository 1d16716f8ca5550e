/*
 * Lists StoreCredit entries in a RecyclerView and opens a chosen entry's document in PDFActivity.
 * newInstance creates the adapter with the fragment as its StoreCreditCellListener and fills it,
 * and onViewCreated attaches it to the recycler. The adapter lives in a field rather than the
 * binding, so it survives view recreation until clearMemory drops it.
 */
package ro.talnelor.evercloud.modules.profile_info

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.custom_cells.StoreCreditCellListener
import ro.talnelor.evercloud.databinding.FragmentUserEntityStoreCreditListingBinding
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.StoreCredit
import ro.talnelor.evercloud.logic.server_logic.ApiClient
import ro.talnelor.evercloud.modules.general_views.PDFActivity
import ro.talnelor.evercloud.modules.profile_info.adapters.StoreCreditAdapter

class UserEntityStoreCreditListingFragment :
    BaseFragment(), StoreCreditCellListener {

    /**
     * Non-null only between onCreateView and onDestroyView, hence the safe calls elsewhere.
     */
    private var _binding: FragmentUserEntityStoreCreditListingBinding? = null

    private var storeCreditsAdapter: StoreCreditAdapter? = null

    companion object {
        /**
         * Entries load before any view exists; a null array leaves the adapter empty. A fragment
         * the system recreates without this method has no adapter, so onViewCreated makes an empty
         * one.
         */
        fun newInstance(storeCreditsArray: Array<StoreCredit>?): UserEntityStoreCreditListingFragment {
            val fragment = UserEntityStoreCreditListingFragment()
            fragment.storeCreditsAdapter = StoreCreditAdapter(fragment)
            if (storeCreditsArray != null) {
                fragment.storeCreditsAdapter?.setStoreCredits(storeCreditsArray)
            }
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        inflater.inflate(
            R.layout.fragment_user_entity_store_credit_listing,
            container,
            false
        )
        _binding = FragmentUserEntityStoreCreditListingBinding.inflate(inflater, container, false)
        return _binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Release the binding so the destroyed view hierarchy is not kept alive by the fragment.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Assigned before super.onViewCreated so viewMain is already set when the base
        // implementation runs.
        viewMain = _binding?.viewMain

        super.onViewCreated(view, savedInstanceState)

        if (storeCreditsAdapter == null)
            storeCreditsAdapter = StoreCreditAdapter(this)

        _binding?.recyclerStoreCredits?.adapter = storeCreditsAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        logAnalyticsScreenView(
            this::class.java.simpleName,
            this::class.java.simpleName,
            "profile_info"
        )
    }

    override fun setupViews() {
        super.setupViews()

        _binding?.viewTopBar?.lblTitle?.text = getString(R.string.store_credit)
    }

    override fun clearMemory() {
        // Drops the adapter and the credits it holds; a later onViewCreated would attach a fresh
        // empty one.
        storeCreditsAdapter = null

        super.clearMemory()
    }

    /** StoreCreditCellListener  */

    override fun requestViewDocument(filePath: String?) {
        // Taps are ignored while the main view is disabled or missing.
        if (_binding?.viewMain?.isEnabled != true) {
            return
        }

        if (filePath == null) {
            return
        }

        val (email, hash) = ApiClient.getUserCredentials(context)

        // Path and credentials are URI-encoded, with slashes kept in the path: "docs/a b.pdf"
        // becomes "docs/a%20b.pdf" after serveFile.
        PDFActivity.show(
            parent = this@UserEntityStoreCreditListingFragment,
            title = getString(R.string.store_credit_document),
            pdfUrl = String.format(
                "%s/users/serveFile%s?email=%s&hash=%s",
                Constants.siteAddress("https://www.store.example"),
                Uri.encode(filePath, "/"),
                Uri.encode(email),
                Uri.encode(hash)
            ),
            backButtonResId = R.drawable.img_down_blue_arrow
        )
    }
}
