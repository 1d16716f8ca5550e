/*
 * Names a kind of billing person. Only the exact name "Persoana juridica" maps to LegalPerson and
 * value 1, while any other name, or null, maps to Individual and 0.
 */
package ro.talnelor.evercloud.logic.models

import com.squareup.moshi.Json

import java.io.Serializable
import java.util.Locale

class UserEntityType(name: String) : Serializable {

    @field:Json(name = "name")
    var name: String? = name

    @field:Json(name = "checked")
    var isSelected: Boolean? = null

    val billingType: BillingType get() = when (name) {
        "Persoana juridica" -> BillingType.LegalPerson
        else ->BillingType.Individual
    }

    val representationValue: Int get() = when (name) {
        "Persoana juridica" -> 1
        else -> 0
    }

    /**
     * These checks ignore case, unlike the mappings above, and a null name matches neither.
     */
    fun isLegalPerson(): Boolean = name?.uppercase(Locale.getDefault()) == "Persoana juridica".uppercase(Locale.getDefault())

    fun isIndividual(): Boolean = name?.uppercase(Locale.getDefault()) == "Persoana fizica".uppercase(Locale.getDefault())
}
