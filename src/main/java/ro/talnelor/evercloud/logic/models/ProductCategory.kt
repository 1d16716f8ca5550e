/*
 * Describes a product category read from JSON through Moshi, with its products, image, counts and
 * a selection flag. getImageUrl pulls a quoted value out of the image field. equals compares every
 * field, while hashCode mixes only a subset of them.
 */
package ro.talnelor.evercloud.logic.models

import com.squareup.moshi.Json

import java.io.Serializable

class ProductCategory : Serializable {

    @field:Json(name = "id")
    var id: Int? = null

    @field:Json(name = "name")
    var name: String? = null

    @field:Json(name = "alias")
    var deviceNameAlias: String? = null

    @field:Json(name = "full_path")
    var fullPath: String? = null

    @field:Json(name = "category_alias")
    var alias: String? = null

    @field:Json(name = "image")
    var image: String? = null

    @field:Json(name = "hasSubcategories")
    var hasSubcategories: Boolean? = false

    @field:Json(name = "warranty_months")
    var warrantyMonths: Int? = null

    @field:Json(name = "products_count")
    var productsCount: Int? = null

    @field:Json(name = "isSelected")
    var isSelected: Boolean = false

    @field:Json(name = "products")
    var products: List<Product>? = null

    @field:Json(name = "is_for_special_promotion")
    var isForSpecialPromotion: Boolean? = false

    /**
     * Sets only the name and path and leaves every other field at its default.
     */
    constructor(name: String?, fullPath: String?) {
        this.name = name
        this.fullPath = fullPath
    }

    constructor()

    // Returns the text between the first two single quotes of the image value
    fun getImageUrl(): String? {
        // For example, the value url('a.png') gives a.png, and a value with fewer than two single
        // quotes gives null.
        if (image == null) return null
        val index = image!!.indexOf('\'')
        val start = index + 1
        val end = image!!.indexOf('\'', start)
        return if (index == -1 || end == -1) null else image!!.substring(start, end)
    }

    override fun equals(other: Any?): Boolean {
        return if (other is ProductCategory) {
            other.id == id &&
                    other.name == name &&
                    other.deviceNameAlias == deviceNameAlias &&
                    other.fullPath == fullPath &&
                    other.alias == alias &&
                    other.image == image &&
                    other.hasSubcategories == hasSubcategories &&
                    other.warrantyMonths == warrantyMonths &&
                    other.productsCount == productsCount &&
                    other.isSelected == isSelected &&
                    other.products == products &&
                    other.isForSpecialPromotion == isForSpecialPromotion
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        // warrantyMonths, isSelected and products are left out of the hash, so objects that are
        // equal still hash the same. Toggling isSelected changes equality but not the hash.
        var hash = id ?: 0
        hash = 31 * hash + (name?.hashCode() ?: 0)
        hash = 31 * hash + (deviceNameAlias?.hashCode() ?: 0)
        hash = 31 * hash + (fullPath?.hashCode() ?: 0)
        hash = 31 * hash + (alias?.hashCode() ?: 0)
        hash = 31 * hash + (image?.hashCode() ?: 0)
        hash = 31 * hash + (hasSubcategories?.hashCode() ?: 0)
        hash = 31 * hash + (productsCount ?: 0)
        hash = 31 * hash + (isForSpecialPromotion?.hashCode() ?: 0)
        return hash
    }

}
