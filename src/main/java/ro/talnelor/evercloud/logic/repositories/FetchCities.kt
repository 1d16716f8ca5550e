/*
 * Asks the API service for a county's city names, sending no credentials.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response

internal suspend fun fetchCities(repository: UserRepository, county: String): Response<Array<String>> {
    return repository.apiService.getCities(county)
}
