/*
 * Models a product filter whose options come from JSON, with helpers that read its state, count
 * active selections, turn options into subcategories and copy filters. deepCopy makes a copy by a
 * Moshi round trip, and getFiltersListClone applies it to each filter in a list. Name comparisons
 * upper-case both sides with the default locale, so they ignore letter case.
 */
package ro.talnelor.evercloud.logic.models

import com.squareup.moshi.Json
import com.squareup.moshi.Moshi

import java.io.Serializable
import java.util.Locale

import org.json.JSONObject

import ro.talnelor.evercloud.custom_toolbox.displayLogMessage

class Filter : Serializable {
    @field:Json(name = "is_multiple_select")
    var isMultipleSelect: Boolean? = null

    @field:Json(name = "name")
    var name: String? = null

    @field:Json(name = "value")
    var value: String? = null

    @field:Json(name = "options")
    var options: List<FilterOption>? = null

    /**
     * True when at least one option is selected; null or empty options give false.
     */
    fun isAnyOptionSelected() = options?.find { it.isSelected } != null

    fun isSearchable(): Boolean {
        // Ten or more options make the filter searchable: 9 options give false, 10 give true, and
        // null options count as 0.
        return (this.options?.size ?: 0) >= 10
    }

    /**
     * Each option becomes a ProductCategory with its label as name and its link as fullPath; null
     * options give an empty list.
     */
    fun getSubcategories(): ArrayList<ProductCategory> {
        val subcategories = ArrayList<ProductCategory>()
        this.options?.let {
            for (subcategory in it) {
                subcategories.add(
                    ProductCategory(
                        name = subcategory.name,
                        fullPath = subcategory.link
                    )
                )
            }
        }

        return subcategories
    }

    companion object {
        /**
         * Counts selected options across all filters. It leaves out filters named Toate produsele
         * or Disponibilitate, and options named Toate produsele. For example, two selected options
         * under a filter named Brand plus one under Disponibilitate give 2. A filter with a null
         * name is not excluded.
         */
        fun getActiveFiltersCount(listFilters: ArrayList<Filter>): Int {
            var count = 0
            for (filter in listFilters) {
                filter.options?.let {
                    for (option in it) {
                        if (
                            option.isSelected
                            && filter.name?.uppercase(Locale.getDefault()) != "Toate produsele".uppercase(Locale.getDefault())
                            && filter.name?.uppercase(Locale.getDefault()) != "Disponibilitate".uppercase(Locale.getDefault())
                            && option.name.uppercase(Locale.getDefault()) != "Toate produsele".uppercase(Locale.getDefault())
                        ) {
                            count += 1
                        }
                    }
                }
            }
            return count
        }

        fun getFiltersListClone(listFilters: List<Filter>): ArrayList<Filter> {
            val listFiltersCopy = arrayListOf<Filter>()
            // Filters whose copy fails are dropped, so the clone can be shorter than the input.
            listFilters.forEach { filter -> filter.deepCopy()?.let { listFiltersCopy.add(it) } }
            return listFiltersCopy
        }
    }

    fun getUsableFilterName(): String {
        // Only the name Produse is shown as Disponibilitate. getActiveFiltersCount compares the
        // raw name, not this one.
        return if (
            name?.uppercase(Locale.getDefault()) == "Produse".uppercase(Locale.getDefault())
        )
            "Disponibilitate"
        else
            name ?: ""
    }

    fun deepCopy(): Filter? {
        // Serialises this filter to JSON and parses it into a new object, so the options become
        // new FilterOption instances. A serialisation error is logged and gives null, and so does
        // a parse failure.
        val jsonObj = JSONObject(
            try{
                Moshi.Builder().build().adapter(Filter::class.java).toJson(this)
            } catch (exception: Exception){
                displayLogMessage("Error get JSON string", exception.message ?: "Error message")
                return null
            }
        )

        val moshi = Moshi.Builder().build()
        val filterAdapter = moshi.adapter(Filter::class.java)
        return try { filterAdapter.fromJson(jsonObj.toString()) } catch (exception: Exception) { null }
    }

}
