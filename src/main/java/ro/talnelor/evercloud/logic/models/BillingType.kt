/*
 * Lists the two kinds of billing party: Individual and LegalPerson.
 */
package ro.talnelor.evercloud.logic.models

enum class BillingType {
    Individual,
    LegalPerson
}
