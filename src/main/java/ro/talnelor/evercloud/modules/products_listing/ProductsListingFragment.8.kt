package ro.talnelor.evercloud.modules.products_listing

import android.content.Intent
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.custom_cells.ProductCellListener
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Banner
import ro.talnelor.evercloud.logic.models.Filter
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.logic.models.ProductCategory
import ro.talnelor.evercloud.logic.models.SearchResult
import ro.talnelor.evercloud.logic.models.SortingOption
import ro.talnelor.evercloud.modules.dashboard.DashboardActivity
import ro.talnelor.evercloud.modules.general_views.CustomPopupActivity
import ro.talnelor.evercloud.modules.products_listing.adapters.ProductsListingAdapter
import java.util.Locale

class ProductsListingFragment : BaseFragment(), ProductCellListener {
  // region === PROPERTIES ===
  private var isDisplayingCampaign: Boolean = false

  private var dictCampaignUpdatesNotificationData: Map<String, Any?>? = null

  private var banner: Banner? = null

  internal var productsListingAdapter: ProductsListingAdapter? = null
  private var listSubcategories: ArrayList<ProductCategory>? = null
  private var selectedSortingOption: SortingOption? = null
  private var shouldUpdateDesignForCampaign = false
  private var hasSubcategories = false

  private var listFilters: ArrayList<Filter> = arrayListOf()
  private var searchResult: SearchResult? = null
  private var listProducts: ArrayList<Product> = arrayListOf()

  private var showLoading = true
  private var currentPage = 1
  private var hasNextPage = false
  private var shouldIncrementPage = false

  private lateinit var customPopupResultLauncher: ActivityResultLauncher<Intent>

  // endregion


  // region === HANDLE SIGNALS ===
  private fun handleCampaignDataChangedNotificationWhenListingIsNotForCampaign() {
      this.displayLogMessage("handleCampaignDataChangedNotificationWhenListingIsNotForCampaign")

      // Only a present, non-null previous_campaign_id counts as a campaign that ended; anything
      // else is handled as "no previous campaign".
      if (this.dictCampaignUpdatesNotificationData != null &&
          this.dictCampaignUpdatesNotificationData!!.containsKey("previous_campaign_id") && // if exists key and value not nil..
          this.dictCampaignUpdatesNotificationData!!["previous_campaign_id"] != null) {
          displayLogMessage("Now there is no campaign or is another active campaign")

          var previousCampaignTitle = ""
          if (this.dictCampaignUpdatesNotificationData!!.containsKey("previous_campaign_title")) {
              val previousTitle = this.dictCampaignUpdatesNotificationData!!["previous_campaign_title"] as? String
              // The quotes and trailing space let the title slot into the format string; a missing
              // or non-String title leaves it empty.
              previousCampaignTitle = if (previousTitle != null) {
                  "\"$previousTitle\" "
              } else ""
          }

          // Text describing the campaign that is active now, if any
          var nextCampaignTitlePart = ""

          val storedCampaign = PreferencesDataAccess(this.context).getCampaign()
          // With no stored campaign this part stays empty and the message only reports that the
          // previous campaign ended.
          if (storedCampaign != null) {
              nextCampaignTitlePart = if (storedCampaign.campaignTitle != null) {
                  this.getString(R.string.campaign___is_now_active, storedCampaign.campaignTitle)
              } else this.getString(R.string.a_new_campaign_is_now_active)
          }

          this.context?.let { context ->
              CustomPopupActivity.showMessagePopup(
                  context,
                  this.getString(R.string.campaign_ended),

                  this.getString(R.string.unfortunately___campaign_is_no_longer_active___some_info_is_no_longer_available_page_will_be_reloaded,
                      previousCampaignTitle, nextCampaignTitlePart),

                  null,
                  this.getString(R.string.ok),
                  101,
                  customPopupResultLauncher)
          }
      }

      else { // We had no previous campaign, but we have a campaign now
          val storedCampaign = PreferencesDataAccess(this.context).getCampaign()
          // With no previous campaign and no stored one, nothing is shown.
          if (storedCampaign != null) {
              this.displayLogMessage("We had no previous campaign, but we have a campaign now")

              var campaignTitlePart = this.getString(R.string.there_is_a_new_campaign)
              if (storedCampaign.campaignTitle != null) {
                  campaignTitlePart = this.getString(R.string.a_new_campaign_started___, storedCampaign.campaignTitle!!)
              }

              this.context?.let { context ->
                  CustomPopupActivity.showMessagePopup(
                      context,
                      this.getString(R.string.new_campaign),

                      this.getString(
                          R.string.___some_info_are_not_available_anymore_data_will_be_reloaded,
                          campaignTitlePart),

                      null,
                      this.getString(R.string.ok),
                      101,
                      customPopupResultLauncher)
              }
          }
      }

      // Cleared after either branch, even when no popup was shown, so one notification produces at
      // most one popup.
      this.dictCampaignUpdatesNotificationData = null
  }

  private fun reloadDataForCampaignChangesIfItWasVisible() {
      this.displayLogMessage("reloadDataForCampaignChangesIfItWasVisible")

      this.dictCampaignUpdatesNotificationData = null

      // This runs first so shouldUpdateDesignForCampaign is current before the campaign views are
      // rebuilt below.
      this.checkIfUserShouldUpdateViews()

      this.setupCampaignViewsIfNeeded(shouldResetDefaultView = true, shouldResetDefaultViewsIfIsNoCampaignDisplayed = true)
      this.setCampaignDataIfNeeded(campaign = PreferencesDataAccess(this.context).getCampaign())
      DashboardActivity.instance?.setStatusBar()

      this.updateAppForCurrentLightingMode()

      // Reload view
      this.showLoading = true
      // The paging state is reset before fetching so the reload starts again from page 1.
      this.resetListing()
      this.getProducts()
  }

  /**
   * Unlike reloadDataForCampaignChangesIfItWasVisible, this does not re-check or re-apply campaign
   * views and data. It only refreshes the status bar and lighting mode, then reloads.
   */
  internal fun reloadDataForCampaignChanges() {
      this.displayLogMessage("reloadDataForCampaignChanges")

      this.dictCampaignUpdatesNotificationData = null

      DashboardActivity.instance?.setStatusBar()

      this.updateAppForCurrentLightingMode()

      // Reload view
      this.showLoading = true
      this.resetListing()
      this.getProducts()
  }
  // endregion


  // region === ADAPTER & SETTINGS ===
  private fun reloadRecyclerProducts() {
      this.productsListingAdapter?.resetProductsAnimations()
      getBinding()?.recyclerProductsListing?.adapter?.notifyDataSetChanged()

      // Reload items count
      this.setTotalProductsCount()

      // The no-results view is also shown when there is no adapter, since a missing list counts as
      // size 0.
      this.getBinding()?.viewNoResults?.visibility = if ((productsListingAdapter?.listProducts?.size ?: 0) == 0) View.VISIBLE else View.GONE

      // If there are no products and there are active filters
      if (this.productsListingAdapter?.listProducts?.isEmpty() == true &&
          Filter.getActiveFiltersCount(this.listFilters) > 0) {
          this.getBinding()?.lblNoResultsMessage?.text = this.getString(R.string.there_is_no_product_for_current_filtering)
          this.getBinding()?.lblNoResultsMessage?.setTextColor(this.getBinding()?.lblTitle?.textColors)
          this.getBinding()?.btnDeleteAllFilters?.visibility = View.VISIBLE

          changeItemsVisibility(View.VISIBLE)
      }

      else if (this.productsListingAdapter?.listProducts?.isEmpty() == true) {
          getBinding()?.lblNoResultsMessage?.text = this.getString(R.string.there_is_no_product_for_current_selection)
          getBinding()?.lblNoResultsMessage?.setTextColor(this.getBinding()?.lblTitle?.textColors)
          getBinding()?.btnDeleteAllFilters?.visibility = View.GONE

          changeItemsVisibility(View.VISIBLE)
      }
  }

  private fun checkIfUserShouldUpdateViews() {
      val storedCampaign = PreferencesDataAccess(this.context).getCampaign()

      // The campaign counts as displayed only when a banner with a campaign ID is shown.
      val campaignIsDisplaying = this.isDisplayingCampaign && (this.banner?.campaignID != null)
      // This is also true when nothing is stored but the banner has an ID, so a campaign that was
      // removed counts as ended.
      val campaignIDsAreDifferent = storedCampaign?.id != this.banner?.campaignID

      // At this point, user is certainly displaying views for a campaign that is not active anymore.
      // It is not needed to update views in this view
      if (campaignIsDisplaying && campaignIDsAreDifferent) {
          this.shouldUpdateDesignForCampaign = false
      }

      // We have a stored campaign that asks for views to be updated everywhere
      else if (storedCampaign?.shouldUpdateViewsEverywhere == true && !this.isDisplayingCampaign) {
          this.shouldUpdateDesignForCampaign = true
      }

      // Else, no campaign can be displayed
      else if (!this.isDisplayingCampaign) {
          this.shouldUpdateDesignForCampaign = false
      }
  }

  private fun resetListing() {
      this.displayLogMessage("resetListing")

      // The first page is treated as available, and no page increment is pending.
      this.hasNextPage = true
      this.currentPage = 1
      this.shouldIncrementPage = false
  }
  // endregion


  // region === UI & HELPERS ===
  private fun setFiltersData(listFilters: List<Filter>?) {
      // State is cleared before the null check, so a null list leaves no filters and no
      // subcategories.
      this.listFilters.clear()
      this.hasSubcategories = false

      if (listFilters == null) {
          return
      }

      for (filter in listFilters) {
          // 1. The categories filter is not handled as a filter view, but as a subcategory view
          if (filter.name?.uppercase(Locale.getDefault()) == "Categorii".uppercase(Locale.getDefault())) {
              displayLogMessage("FILTER_CATEGORIES")
              displayLogMessage("Filter size ${filter.options?.size ?: 0}")
              displayLogMessage("Is any option selected ${filter.isAnyOptionSelected}")

              // Subcategories need more than one option and none selected. For example, 1 option
              // gives false and 3 unselected options give true. When false, listSubcategories
              // keeps its earlier value.
              this.hasSubcategories = (filter.options?.size ?: 0) > 1 && !filter.isAnyOptionSelected
              displayLogMessage("Has subcategories ${this.hasSubcategories}")
              this.setSubcategoryView()

              if (this.hasSubcategories) {
                  this.listSubcategories = filter.subcategories
              }

              continue
          }

          // 2. Handle the situation in which we have a filter that will be displayed in the view
          this.listFilters.add(filter)
      }
  }

  private fun setFiltersInfo() {
      val activeFiltersCount = Filter.getActiveFiltersCount(this.listFilters)

      val btnFiltersTitle = SpannableStringBuilder()

      val filterTitlePartTitle = SpannableString(this.getString(R.string.filter))
      filterTitlePartTitle.setPersonalizedFont(this.context, FontSize.Medium)
      btnFiltersTitle.append(filterTitlePartTitle)

      // Text that contains label/active filters count
      val filterTitlePartSubtitle = if (activeFiltersCount > 0) {
          "\n%d %s".format(
              activeFiltersCount,
              if (activeFiltersCount == 1) this.getString(R.string.active_filter)
              else this.getString(R.string.active_filters))
      } else {
          "\n0 ${this.getString(R.string.active_filters)}"
      }

      val spanFilterTitleSubtitlePart = SpannableString(filterTitlePartSubtitle)
      spanFilterTitleSubtitlePart.setPersonalizedFont(this.context, FontSize.SmallMedium)
      btnFiltersTitle.append(spanFilterTitleSubtitlePart)

      this.getBinding()?.btnFilters?.text = btnFiltersTitle
  }

  private fun setSortingInfo() {
      // The default is set only while nothing is selected, so a later user choice is kept across
      // calls. Coming from search defaults to relevance; otherwise the newest items are shown
      // first.
      if (this.selectedSortingOption == null) this.selectedSortingOption = if (this.searchResult != null) { // default sorting option, if we are comming from search
          SortingOption(getString(R.string.relevance), "relevanta", true)
      } else {
          SortingOption(getString(R.string.newest), "noi", true)
      }

      val btnSortingTitle = SpannableStringBuilder()

      val filterTitlePartTitle = SpannableString(this.getString(R.string.sort))
      filterTitlePartTitle.setPersonalizedFont(this.context, FontSize.Medium)
      btnSortingTitle.append(filterTitlePartTitle)

      // Text that contains the selected sorting option name
      val filterTitlePartSubtitle = "\n${this.selectedSortingOption?.name ?: ""}"

      val spanFilterTitleSubtitlePart = SpannableString(filterTitlePartSubtitle)
      spanFilterTitleSubtitlePart.setPersonalizedFont(this.context, FontSize.SmallMedium)
      btnSortingTitle.append(spanFilterTitleSubtitlePart)

      this.getBinding()?.btnSort?.text = btnSortingTitle
  }
  // endregion


  // region === OVERRIDER ===
  override fun showAPIResponseErrorView(customMessage: String?) {
      this.displayLogMessage("showAPIResponseErrorView")

      val message = StringBuilder(getString(R.string.talnelor_platform_unavailable))

      // if there is a banner, add a condition how the view ended in that state
      if (this.banner?.mobileAction?.uppercase(Locale.getDefault()) == "CAMPAIGN") {
          message.append(" " + this.getString(R.string.or_campaign_is_not_active_anymore))
      }

      changeItemsVisibility(View.VISIBLE)
      super.showAPIResponseErrorView(message.toString())
  }
  // endregion
}
