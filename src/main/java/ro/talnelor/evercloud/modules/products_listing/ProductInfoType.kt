/*
 * Names three kinds of product information: characteristics, description and reviews.
 */
package ro.talnelor.evercloud.modules.products_listing

enum class ProductInfoType {
    Characteristics,
    Description,
    Reviews
}
