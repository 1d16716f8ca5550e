/*
 * Holds one selectable filter option read from JSON, which by default is unselected, has an empty
 * label and is displayed.
 */
package ro.talnelor.evercloud.logic.models

import com.squareup.moshi.Json

import java.io.Serializable
import java.util.Locale

class FilterOption : Serializable {
    @field:Json(name = "checked")
    var isSelected: Boolean = false

    @field:Json(name = "link")
    var link: String? = null

    @field:Json(name = "label")
    var name: String = ""

    @field:Json(name = "products_count")
    var totalProducts: Int? = null

    @field:Json(name = "should_be_displayed")
    var shouldBeDisplayed: Boolean = true

    /**
     * Only an option labelled Toate produsele, in any letter case, is not deletable.
     */
    fun isDeletable(): Boolean {
        return name.uppercase(Locale.getDefault()) != "Toate produsele".uppercase(Locale.getDefault())
    }
}
