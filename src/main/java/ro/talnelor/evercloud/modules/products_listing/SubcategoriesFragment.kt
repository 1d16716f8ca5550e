/*
 * Shows the subcategories of a category and opens a products listing for the one the user taps.
 * The factory methods fill in state before the fragment is shown. onViewCreated creates the
 * adapter once over listSubcategories. It then either shows a list passed in up front or fetches
 * the list through the view model, whose LOADING, SUCCESS and ERROR states lock and unlock user
 * interaction. A tap chooses a ProductsListingFragment.newInstance variant in a fixed order:
 * search result, phone products, stored campaign, special promotion, given banner, plain category.
 * It then tags the new fragment and pushes it.
 */
package ro.talnelor.evercloud.modules.products_listing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.custom_cells.CategoryCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.CategoryCellListener
import ro.talnelor.evercloud.databinding.FragmentSubcategoriesBinding
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Banner
import ro.talnelor.evercloud.logic.models.ProductCategory
import ro.talnelor.evercloud.logic.models.SearchResult
import ro.talnelor.evercloud.logic.models.SpecialPromotion
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.products_listing.adapters.CategoriesAdapter
import ro.talnelor.evercloud.modules.products_listing.view_models.CategoriesFragmentViewModel

class SubcategoriesFragment : BaseFragment(), CategoryCellListener {
    /**
     * Supplies the toolbar title and the fullPath used to fetch subcategories; when it is null, no
     * fetch happens.
     */
    private var currentCategory: ProductCategory? = null

    private var searchResult: SearchResult? = null
    private var banner: Banner? = null

    private var isPresentingPhoneProducts = false
    private var isDisplayingCampaign = false
    private var specialPromotion: SpecialPromotion? = null
    /**
     * True only when newInstance received a list; onViewCreated then shows that list instead of
     * fetching.
     */
    private var hasInitialCategoriesList = false

    /**
     * The adapter holds this same list object, so later updates change it in place instead of
     * replacing it.
     */
    private var listSubcategories = ArrayList<ProductCategory>()
    private var categoriesAdapter: CategoriesAdapter? = null

    private var _binding: FragmentSubcategoriesBinding? = null
    /**
     * Null outside the onCreateView–onDestroyView span, which is why every use goes through safe
     * calls.
     */
    private val binding get() = _binding

    /**
     * Passed on to the pushed listing fragment; when null, CategoryProducts is used.
     */
    var presentationContent: Constants.PresentationContent? = null

    companion object {
        fun newInstance(category: ProductCategory): SubcategoriesFragment {
            val fragment = SubcategoriesFragment()
            fragment.currentCategory = category
            return fragment
        }

        /**
         * When listSubcategories is null, the empty default list stays and
         * hasInitialCategoriesList stays false, so the view fetches subcategories itself.
         */
        fun newInstance(
            category: ProductCategory?,
            searchResult: SearchResult?,
            banner: Banner?,
            listSubcategories: ArrayList<ProductCategory>? = null,
            isPresentingPhoneProducts: Boolean,
            isDisplayingCampaign: Boolean = false,
            specialPromotion: SpecialPromotion? = null
        ): SubcategoriesFragment {
            val fragment = SubcategoriesFragment()
            fragment.currentCategory = category
            fragment.searchResult = searchResult
            fragment.banner = banner
            fragment.isPresentingPhoneProducts = isPresentingPhoneProducts
            fragment.isDisplayingCampaign = isDisplayingCampaign
            fragment.specialPromotion = specialPromotion
            listSubcategories?.let {
                fragment.listSubcategories = it
                fragment.hasInitialCategoriesList = true
            }
            return fragment
        }
    }

    /**
     * With both the adapter and currentCategory cleared, a later onViewCreated builds a new
     * adapter but skips the fetch, because no category is left.
     */
    override fun clearMemory() {
        categoriesAdapter = null

        searchResult = null
        currentCategory = null

        super.clearMemory()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set ahead of super.onCreate, so the base class already sees the value during its own
        // creation.
        baseController.isLogoutSensitive = false

        super.onCreate(savedInstanceState)
        logAnalyticsScreenView(
            this.javaClass.simpleName,
            this.javaClass.simpleName,
            "products_listing"
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        var view =
            inflater.inflate(R.layout.fragment_subcategories, container, false)

        _binding = FragmentSubcategoriesBinding.inflate(inflater, container, false)
        view = binding!!.root
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Assigned before super.onViewCreated, so the base class gets the binding's main view.
        viewMain = binding?.viewMain

        super.onViewCreated(view, savedInstanceState)

        // Only a newly created adapter triggers loading, so a view recreated from the back stack
        // keeps its list without fetching again.
        var forceLoading = false
        if (categoriesAdapter == null) {
            categoriesAdapter = CategoriesAdapter(
                listSubcategories,
                CategoryCell.CategoryType.Subcategory,
                this
            )
            forceLoading = true
        }
        binding?.recyclerCategories?.adapter = categoriesAdapter
        // A list passed in takes priority; a fetch also needs a category and a new adapter.
        if (hasInitialCategoriesList) {
            categoriesAdapter?.notifyDataSetChanged()
        } else if (currentCategory != null && forceLoading) {
            getSubcategories()
        }
    }

    override fun setupViews() {
        super.setupViews()
        // Falls back to the generic categories label when no category was given.
        binding?.viewTopBar?.lblTitle?.text = currentCategory?.name ?: context?.getString(R.string.categories)
    }

    internal fun getSubcategories() {
        val url = currentCategory?.fullPath
        // A category without fullPath cannot be fetched, so only a toast is shown.
        if (url == null) {
            showToastMessage(getString(R.string.incomplete_data))
            return
        }

        // Returns silently when the fragment is not attached to an activity.
        activity?.supportFragmentManager ?: return

        val viewModel = ViewModelProvider(
            this,
            CustomViewModelProviderFactory(appDelegate)
        ).get(CategoriesFragmentViewModel::class.java)
        // Observing through viewLifecycleOwner stops updates once the view is destroyed.
        viewModel.getSubcategories(url).observe(viewLifecycleOwner) {
            when (it.status) {
                Status.LOADING -> {
                    setUserInteraction(false, false)
                }

                Status.SUCCESS -> {
                    // When data is null, the current list stays as it is, but interaction is still
                    // unlocked below.
                    it.data?.let { subcategories ->
                        listSubcategories.clear()
                        listSubcategories.addAll(subcategories)

                        binding?.recyclerCategories?.adapter?.notifyDataSetChanged()
                    }

                    setUserInteraction(true, true)
                }

                Status.ERROR -> {
                    setUserInteraction(true, true)
                    // Passes this same method as the retry, so a retry repeats the whole fetch.
                    processAPIResponseError(it, this::getSubcategories)
                }
            }
        }
    }

    override fun showSubcategories(category: ProductCategory) {
        // Ignores taps while viewMain is disabled or the binding is gone; comparing with true also
        // treats null as disabled.
        if (binding?.viewMain?.isEnabled != true) {
            return
        }

        val productsListingFragment: ProductsListingFragment
        // A search result comes first and carries the campaign flag through unchanged.
        if (searchResult != null) {
            productsListingFragment = ProductsListingFragment.newInstance(
                searchResult!!,
                category,
                isDisplayingCampaign
            )
        } else if (isPresentingPhoneProducts && currentCategory != null) {
            // Phone products pass the parent category together with the tapped one.
            val parentCategory = currentCategory

            productsListingFragment = ProductsListingFragment.newInstance(
                parentCategory!!,
                category
            )
        } else {
            var presenterBanner: Banner? = null
            var isCampaignVisible = false
            // A campaign banner is built only from a stored campaign with a non-blank link, and it
            // then wins over the special promotion and the given banner.
            if (isDisplayingCampaign) {
                val campaign = PreferencesDataAccess(context).campaign
                if (campaign != null) {
                    val cLink = campaign.campaignLink
                    if (!cLink.isNullOrBlank()) {
                        presenterBanner = Banner()
                        presenterBanner.alt = campaign.campaignTitle ?: getString(R.string.campaign)
                        presenterBanner.mobileAction = "CAMPAIGN"
                        presenterBanner.campaignLink = campaign.campaignLink
                        presenterBanner.campaignID = campaign.id

                        isCampaignVisible = true
                    }
                }
            }
            // For example, isDisplayingCampaign is true but the stored link is blank:
            // presenterBanner stays null and isCampaignVisible stays false, so the special
            // promotion or the given banner is used.
            if (presenterBanner == null) {
                if (specialPromotion != null) {
                    presenterBanner = Banner()
                    presenterBanner.alt = specialPromotion!!.name
                    // Prefers the image made for the products listing and falls back to the
                    // general banner image.
                    presenterBanner.imageURL =
                        specialPromotion!!.imgProductsListingBanner ?: specialPromotion!!.imgBanner
                    presenterBanner.mobileAction = "special_promotion"

                    productsListingFragment =
                        ProductsListingFragment.newInstance(
                            presenterBanner,
                            category,
                            specialPromotion!!,
                            true
                        )
                } else {
                    // With no banner, the tapped category opens as a plain listing.
                    productsListingFragment = if (banner == null) {
                        ProductsListingFragment.newInstance(category, true)
                    } else {
                        // isCampaignVisible is always false on this path, because a campaign
                        // banner would have made presenterBanner non-null.
                        ProductsListingFragment.newInstance(
                            banner!!,
                            category,
                            isCampaignVisible,
                            false,
                            true
                        )
                    }
                }
            } else {
                productsListingFragment = ProductsListingFragment.newInstance(
                    presenterBanner,
                    category,
                    isCampaignVisible,
                    false,
                    true
                )
            }
        }
        // Both presentation fields are set after creation, whichever newInstance variant was
        // chosen.
        productsListingFragment.presentationSource =
            Constants.PresentationSource.Subcategories
        productsListingFragment.presentationContent =
            presentationContent ?: Constants.PresentationContent.CategoryProducts

        pushFragment(productsListingFragment)
    }
}
