/*
 * Fetches subcategories for a path; unlike the other requests here it sends no credentials and
 * keeps any leading slash.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.logic.models.ProductCategory

internal suspend fun ProductRepository.requestSubcategories(path: String): Response<List<ProductCategory>> {
    return apiService.getSubcategories(path)
}
