/*
 * Fetches the category list; unlike the other requests here, it sends no credentials.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.logic.models.ProductCategory

suspend fun getCategoriesRequest(repository: ProductRepository): Response<List<ProductCategory>> {
    return repository.apiService.getCategories()
}
