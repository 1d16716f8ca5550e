/*
 * Fetches the streets of a county and city, sending no credentials.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response

suspend fun UserRepository.getStreets(
    county: String,
    city: String
): Response<Any> = apiService.getStreets(county, city)
