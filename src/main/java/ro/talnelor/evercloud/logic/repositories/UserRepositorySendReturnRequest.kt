/*
 * Sends a return request as a multipart form. It adds the address and phone, then, for each
 * returned product, its order id, sale product id, quantity, malfunction text and an optional
 * image file. Missing credentials become empty strings before apiService.sendReturnRequest is
 * called.
 */
package ro.talnelor.evercloud.logic.repositories

import java.io.File

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import retrofit2.Response

import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.models.ReturnRequest
import ro.talnelor.evercloud.logic.server_logic.ApiClient

suspend fun UserRepository.sendReturnRequestRequest(appDelegate: AppDelegate?,
                                       returnRequest: ReturnRequest
): Response<Map<String, Any>> {
    val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)
    val finalData = MultipartBody.Builder()
    finalData.setType(MultipartBody.FORM)
    returnRequest.address?.id?.let { finalData.addFormDataPart("Request[address]", it.toString()) }
    returnRequest.phone?.let { finalData.addFormDataPart("Request[phone]", it) }
    // The index is the product's position in the list, so all parts of one product share it even
    // when some are skipped. For example, the third product uses [2] throughout.
    returnRequest.listProducts?.forEachIndexed { index, product ->
        product.order?.id?.let { finalData.addFormDataPart("data[Sale][id][$index]", it.toString()) }
        product.product?.saleProductId?.let { finalData.addFormDataPart("data[RequestProduct][sale_product_id][$index]", it.toString()) }
        product.quantity?.let { finalData.addFormDataPart("data[RequestProduct][quantity][$index]", it.toString()) }
        product.malfunction?.let { finalData.addFormDataPart("data[RequestProduct][malfunction][$index]", it) }
        product.image?.let {

            // The image value is used as a local file path. Its file name becomes the part's
            // filename, and the body is always labelled image/jpeg.
            val fileToUpload = File(it)
            val fileBody =  fileToUpload.asRequestBody("image/jpeg".toMediaType())
            finalData.addFormDataPart("data[RequestProduct][file][$index]", fileToUpload.name, fileBody)
        }
    }
    val requestData = finalData.build()
    return apiService.sendReturnRequest(
        email = email ?: "", hash = hash ?: "", requestBody = requestData)
}
