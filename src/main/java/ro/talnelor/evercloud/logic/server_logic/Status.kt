/*
 * The three states a Resource reports: succeeded, failed or still loading.
 */
package ro.talnelor.evercloud.logic.server_logic

enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}
