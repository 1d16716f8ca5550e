/*
 * Looks up a zip code for a street id and street number without sending any user credentials.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response

internal class UserRepositoryGetZipCodeCall(
    private val repository: UserRepository,
    private val streetId: Long,
    private val streetNo: String
) {
    /**
     * The body is typed Any, so callers must cast it themselves.
     */
    suspend operator fun invoke(): Response<Any> {
        return repository.apiService.getZipCode(streetId, streetNo)
    }
}
