/*
 * Campaign holds a themed set of image references, colors, opacities and flags, and lets callers
 * compare two campaigns one screen area at a time. getCampaignFromJSON is the way in: it turns an
 * untyped map into a JSONObject, renders that to JSON text and parses the text with a Moshi
 * adapter, yielding null on bad input or any failure. Each isEqual method compares only the fields
 * its name points at and returns false when the argument is not a Campaign. hasMenuUpdates checks
 * the same sixteen bottom menu fields that isEqualMenu compares, but only for being non-null.
 */
package ro.talnelor.evercloud.logic.models

import com.squareup.moshi.Json
import com.squareup.moshi.Moshi
import org.json.JSONObject
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage

/**
 * Only id sits in the primary constructor, so the generated equals, hashCode, copy and toString
 * use id alone. Two campaigns with the same id are equal under == even when every styling field
 * differs, and field-by-field checks go through the isEqual methods.
 */
data class Campaign(
	var id: Int? = null,
) {
	@field:Json(name = "title")
	var campaignTitle: String? = null

	@field:Json(name = "link")
	var campaignLink: String? = null

	@field:Json(name = "logo")
	var logo: String? = null

	@field:Json(name = "img_back")
	var imgBack: String? = null

	@field:Json(name = "img_home_banner")
	var imgHomeBanner: String? = null

	@field:Json(name = "img_products_listing_banner")
	var imgProductsListingBanner: String? = null

	@field:Json(name = "img_campaign_marker")
	var imgCampaignMarker: String? = null

	@field:Json(name = "img_home_selected")
	var imgHomeSelected: String? = null

	@field:Json(name = "img_home_unselected")
	var imgHomeUnselected: String? = null

	@field:Json(name = "img_search_navigation_selected")
	var imgSearchNavigationSelected: String? = null

	@field:Json(name = "img_search_navigation_unselected")
	var imgSearchNavigationUnselected: String? = null

	@field:Json(name = "img_shopping_cart_selected")
	var imgShoppingCartSelected: String? = null

	@field:Json(name = "img_shopping_cart_unselected")
	var imgShoppingCartUnselected: String? = null

	@field:Json(name = "img_wishlist_selected")
	var imgWishlistSelected: String? = null

	@field:Json(name = "img_wishlist_unselected")
	var imgWishlistUnselected: String? = null

	@field:Json(name = "img_user_selected")
	var imgUserSelected: String? = null

	@field:Json(name = "img_user_unselected")
	var imgUserUnselected: String? = null

	@field:Json(name = "img_menu_selected")
	var imgMenuSelected: String? = null

	@field:Json(name = "img_menu_unselected")
	var imgMenuUnselected: String? = null

	@field:Json(name = "bottom_menu_background_color")
	var bottomMenuBackgroundColor: String? = null

	@field:Json(name = "bottom_menu_border_color")
	var bottomMenuBorderColor: String? = null

	@field:Json(name = "img_filtering_sorting_arrow")
	var imgFilteringSortingArrow: String? = null

	@field:Json(name = "shopping_cart_count_background_color")
	var shoppingCartCountBackgroundColor: String? = null

	@field:Json(name = "shopping_cart_count_text_color")
	var shoppingCartCountTextColor: String? = null

	@field:Json(name = "img_shopping_cart")
	var imgShoppingCart: String? = null

	@field:Json(name = "filtering_sorting_background_color")
	var filteringSortingBackgroundColor: String? = null

	@field:Json(name = "filtering_sorting_text_color")
	var filteringSortingTextColor: String? = null

	@field:Json(name = "img_product_details_shopping_cart")
	var imgProductDetailsShoppingCart: String? = null

	@field:Json(name = "add_to_cart_background_color")
	var addToCartBackgroundColor: String? = null

	@field:Json(name = "add_to_cart_text_color")
	var addToCartTextColor: String? = null

	@field:Json(name = "add_to_cart_animation_background_color")
	var addToCartAnimationBackgroundColor: String? = null

	@field:Json(name = "banner_background_color")
	var bannerBackgroundColor: String? = null

	@field:Json(name = "banner_text_color")
	var bannerTextColor: String? = null

	@field:Json(name = "banner_border_color")
	var bannerBorderColor: String? = null

	@field:Json(name = "img_banner_arrow")
	var imgBannerArrow: String? = null

	@field:Json(name = "products_listing_banner_background_color")
	var productsListingBannerBackgroundColor: String? = null

	@field:Json(name = "products_listing_banner_text_color")
	var productsListingBannerTextColor: String? = null

	@field:Json(name = "img_close_banner")
	var imgCloseBanner: String? = null

	/**
	 * The two opacities are the only Double fields, so a JSON number is needed there, while colors
	 * and images are read as strings.
	 */
	@field:Json(name = "discount_background_opacity")
	var discountBackgroundOpacity: Double? = null

	@field:Json(name = "products_listing_scrolling_divider_opacity")
	var productsListingScrollingDividerOpacity: Double? = null

	@field:Json(name = "products_listing_scrolling_divider_background_color")
	var productsListingScrollingDividerBackgroundColor: String? = null

	@field:Json(name = "product_listing_background_color")
	var productsListingBackgroundColor: String? = null

	@field:Json(name = "product_listing_text_color")
	var productsListingTextColor: String? = null

	@field:Json(name = "img_grid")
	var imgGrid: String? = null

	@field:Json(name = "img_list")
	var imgList: String? = null

	@field:Json(name = "navigate_by_category_background_color")
	var navigateByCategoryBackgroundColor: String? = null

	@field:Json(name = "navigate_by_category_text_color")
	var navigateByCategoryTextColor: String? = null

	@field:Json(name = "navigate_by_category_border_color")
	var navigateByCategoryBorderColor: String? = null

	@field:Json(name = "img_navigate_by_category_left_arrow")
	var imgNavigateByCategoryLeftArrow: String? = null

	@field:Json(name = "img_navigate_by_category_right_arrow")
	var imgNavigateByCategoryRightArrow: String? = null

	@field:Json(name = "discount_text_color")
	var discountTextColor: String? = null

	@field:Json(name = "discount_background_color")
	var discountBackgroundColor: String? = null

	@field:Json(name = "html_page_title")
	var htmlPageTitle: String? = null

	@field:Json(name = "html_page")
	var htmlPage: String? = null

	@field:Json(name = "increment_decrease_quantity_default_color")
	var quantityButtonsDefaultColor: String? = null

	@field:Json(name = "increment_decrease_quantity_hover_color")
	var quantityButtonsAnimatedColor: String? = null

	/**
	 * Four of the five Boolean flags start at false, so a Campaign built in code reads false
	 * rather than null, while shouldSetRoundCornersToCampaignMarker starts at null.
	 */
	@field:Json(name = "is_for_testing")
	var isForTesting: Boolean? = false

	@field:Json(name = "is_bf")
	var isBlackFriday: Boolean? = false

	@field:Json(name = "update_all_views")
	var shouldUpdateViewsEverywhere: Boolean? = false

	@field:Json(name = "should_set_round_corners_to_campaign_marker")
	var shouldSetRoundCornersToCampaignMarker: Boolean? = null

	@field:Json(name = "display_home_banner")
	var shouldDisplayHomeBanner: Boolean? = false

	/**
	 * Compares the title, the update-everywhere flag and the listing, banner, discount, filter,
	 * layout icon, category navigation and cart count fields. Null equals null, so two campaigns
	 * that both leave every compared field unset match even if their menu colors differ.
	 */
	fun isEqualListing(other: Any): Boolean {
		val campaign: Campaign = other as? Campaign ?: return false
		return campaign.campaignTitle == this.campaignTitle &&
			campaign.shouldUpdateViewsEverywhere == this.shouldUpdateViewsEverywhere &&
			campaign.productsListingBackgroundColor == this.productsListingBackgroundColor &&
			campaign.imgBack == this.imgBack &&
			campaign.productsListingBannerBackgroundColor == this.productsListingBannerBackgroundColor &&
			campaign.productsListingBannerTextColor == this.productsListingBannerTextColor &&
			campaign.imgCloseBanner == this.imgCloseBanner &&
			campaign.productsListingScrollingDividerOpacity == this.productsListingScrollingDividerOpacity &&
			campaign.productsListingScrollingDividerBackgroundColor == this.productsListingScrollingDividerBackgroundColor &&
			campaign.imgProductsListingBanner == this.imgProductsListingBanner &&
			campaign.productsListingTextColor == this.productsListingTextColor &&
			campaign.discountBackgroundColor == this.discountBackgroundColor &&
			campaign.discountTextColor == this.discountTextColor &&
			campaign.discountBackgroundOpacity == this.discountBackgroundOpacity &&
			campaign.imgShoppingCart == this.imgShoppingCart &&
			campaign.filteringSortingBackgroundColor == this.filteringSortingBackgroundColor &&
			campaign.filteringSortingTextColor == this.filteringSortingTextColor &&
			campaign.imgFilteringSortingArrow == this.imgFilteringSortingArrow &&
			campaign.imgGrid == this.imgGrid &&
			campaign.imgList == this.imgList &&
			campaign.navigateByCategoryBackgroundColor == this.navigateByCategoryBackgroundColor &&
			campaign.navigateByCategoryTextColor == this.navigateByCategoryTextColor &&
			campaign.navigateByCategoryBorderColor == this.navigateByCategoryBorderColor &&
			campaign.imgNavigateByCategoryRightArrow == this.imgNavigateByCategoryRightArrow &&
			campaign.imgNavigateByCategoryLeftArrow == this.imgNavigateByCategoryLeftArrow &&
			campaign.shoppingCartCountBackgroundColor == this.shoppingCartCountBackgroundColor &&
			campaign.shoppingCartCountTextColor == this.shoppingCartCountTextColor
	}

	/**
	 * Covers the add-to-cart button, campaign marker, discount badge, quantity buttons and cart
	 * icon with its count colors. The cart count colors are also part of the listing and menu
	 * comparisons, so a change to them makes all three report a difference.
	 */
	fun isEqualProductDetails(other: Any): Boolean {
		val campaign: Campaign = other as? Campaign ?: return false
		return campaign.shouldUpdateViewsEverywhere == this.shouldUpdateViewsEverywhere &&
			campaign.addToCartBackgroundColor == this.addToCartBackgroundColor &&
			campaign.addToCartAnimationBackgroundColor == this.addToCartAnimationBackgroundColor &&
			campaign.addToCartTextColor == this.addToCartTextColor &&
			campaign.imgProductDetailsShoppingCart == this.imgProductDetailsShoppingCart &&
			campaign.imgCampaignMarker == this.imgCampaignMarker &&
			campaign.shouldSetRoundCornersToCampaignMarker == this.shouldSetRoundCornersToCampaignMarker &&
			campaign.discountTextColor == this.discountTextColor &&
			campaign.discountBackgroundColor == this.discountBackgroundColor &&
			campaign.discountBackgroundOpacity == this.discountBackgroundOpacity &&
			campaign.quantityButtonsDefaultColor == this.quantityButtonsDefaultColor &&
			campaign.quantityButtonsAnimatedColor == this.quantityButtonsAnimatedColor &&
			campaign.imgShoppingCart == this.imgShoppingCart &&
			campaign.shoppingCartCountBackgroundColor == this.shoppingCartCountBackgroundColor &&
			campaign.shoppingCartCountTextColor == this.shoppingCartCountTextColor
	}

	/**
	 * Compares the banner fields, then the update-everywhere flags. If one flag is true and the
	 * other false, the result is false whatever the discount fields hold. If both are true, the
	 * discounts must match, so differing discountTextColor gives false. A null flag against false
	 * or true fails the first clause but not the negated pairs, so the discount fields are
	 * compared as in the both-true case.
	 */
	fun isEqualHomeElements(other: Any): Boolean {
		val campaign: Campaign = other as? Campaign ?: return false
		// When neither campaign updates all views, the discount fields are not compared
		return campaign.imgHomeBanner == this.imgHomeBanner &&
				campaign.bannerTextColor == this.bannerTextColor &&
				campaign.bannerBorderColor == this.bannerBorderColor &&
				campaign.bannerBackgroundColor == this.bannerBackgroundColor &&
				campaign.imgBannerArrow == this.imgBannerArrow &&
				campaign.shouldDisplayHomeBanner == this.shouldDisplayHomeBanner &&
				(
					(campaign.shouldUpdateViewsEverywhere == false && this.shouldUpdateViewsEverywhere == false) ||
						(!(campaign.shouldUpdateViewsEverywhere == true && this.shouldUpdateViewsEverywhere == false) &&
						!(campaign.shouldUpdateViewsEverywhere == false && this.shouldUpdateViewsEverywhere == true) &&
						campaign.discountBackgroundColor == this.discountBackgroundColor &&
						campaign.discountTextColor == this.discountTextColor &&
						campaign.discountBackgroundOpacity == this.discountBackgroundOpacity))
	}

	/**
	 * Unlike the other comparisons this takes a nullable argument, and a null argument gives false
	 * through the same cast. The sixteen fields match those checked by hasMenuUpdates.
	 */
	fun isEqualMenu(other: Any?): Boolean {
		val campaign: Campaign = other as? Campaign ?: return false
		return campaign.bottomMenuBackgroundColor == this.bottomMenuBackgroundColor &&
			campaign.bottomMenuBorderColor == this.bottomMenuBorderColor &&
			campaign.imgHomeUnselected == this.imgHomeUnselected &&
			campaign.imgHomeSelected == this.imgHomeSelected &&
			campaign.imgSearchNavigationSelected == this.imgSearchNavigationSelected &&
			campaign.imgSearchNavigationUnselected == this.imgSearchNavigationUnselected &&
			campaign.imgShoppingCartSelected == this.imgShoppingCartSelected &&
			campaign.imgShoppingCartUnselected == this.imgShoppingCartUnselected &&
			campaign.shoppingCartCountBackgroundColor == this.shoppingCartCountBackgroundColor &&
			campaign.shoppingCartCountTextColor == this.shoppingCartCountTextColor &&
			campaign.imgWishlistUnselected == this.imgWishlistUnselected &&
			campaign.imgWishlistSelected == this.imgWishlistSelected &&
			campaign.imgUserUnselected == this.imgUserUnselected &&
			campaign.imgUserSelected == this.imgUserSelected &&
			campaign.imgMenuUnselected == this.imgMenuUnselected &&
			campaign.imgMenuSelected == this.imgMenuSelected
	}

	/**
	 * True as soon as any one of the sixteen menu fields is non-null. An empty string still counts
	 * as set, and a campaign with only imgMenuSelected set returns true.
	 */
	fun hasMenuUpdates(): Boolean {
		return this.bottomMenuBackgroundColor != null ||
				this.bottomMenuBorderColor != null ||
				this.imgHomeUnselected != null ||
				this.imgHomeSelected != null ||
				this.imgSearchNavigationSelected != null ||
				this.imgSearchNavigationUnselected != null ||
				this.imgShoppingCartSelected != null ||
				this.imgShoppingCartUnselected != null ||
				this.shoppingCartCountBackgroundColor != null ||
				this.shoppingCartCountTextColor != null ||
				this.imgWishlistUnselected != null ||
				this.imgWishlistSelected != null ||
				this.imgUserUnselected != null ||
				this.imgUserSelected != null ||
				this.imgMenuUnselected != null ||
				this.imgMenuSelected != null
	}

	/**
	 * Two campaigns whose isBlackFriday flags are both null count as equal here, as do two whose
	 * flags are both false.
	 */
	fun isEqualBlackFridayElements(other: Any): Boolean {
		val campaign: Campaign = other as? Campaign ?: return false
		return campaign.isBlackFriday == this.isBlackFriday &&
				campaign.bottomMenuBackgroundColor == this.bottomMenuBackgroundColor
	}

	companion object {
		/**
		 * A null or non-map argument skips parsing and returns null without logging anything.
		 */
		fun getCampaignFromJSON(map: Any?): Campaign? {
			var campaign: Campaign? = null
			// The star projection lets any key and value types through; JSONObject turns the keys
			// into strings when it copies the map.
			val jsonMap = map as? MutableMap<*, *>

			if (jsonMap != null) {
				try {
					// JSONObject copies the map and wraps nested maps and lists, so toString
					// yields nested JSON text that Moshi can read.
					val jsonObject = JSONObject(jsonMap)
					// A new Moshi instance and adapter are built on each call; nothing is cached
					// between calls.
					val moshi = Moshi.Builder().build()
					val jsonAdapter = moshi.adapter(Campaign::class.java)
					// A failure while reading, such as a key holding the wrong type, is caught
					// and logged here and leaves campaign null. Failures while building
					// the JSONObject, Moshi or the adapter reach the log below.
					try {
						// fromJson itself may also return null, which also leaves campaign null.
						campaign = jsonAdapter.fromJson(jsonObject.toString())
					} catch (e: Exception) {
						// The receiver here is the companion object. A null exception message is
						// logged as the text "null", because toString on a null String gives that
						// text.
						displayLogMessage(this, e.message.toString())
					}
				} catch (e: java.lang.Exception) {
					displayLogMessage(this, e.message.toString())
				}
			}
			// Callers must treat null as "no usable campaign": it covers null input, non-map input
			// and every parse or build failure.
			return campaign
		}
	}
}
