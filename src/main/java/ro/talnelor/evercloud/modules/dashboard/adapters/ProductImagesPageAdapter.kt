/*
 * Supplies one page per product image to a ViewPager. Each page starts with a placeholder and,
 * when an image path exists, loads the big-size remote image whose URL is built from that path and
 * productID. A click on any page reports its position to the ProductImageListener. Pages are
 * inflated fresh and removed on destroy, and no state is kept.
 */
package ro.talnelor.evercloud.modules.dashboard.adapters

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.getImageURL
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setRemoteImage
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.models.ProductImage
import ro.talnelor.evercloud.modules.products_listing.listeners.ProductImageListener

class ProductImagesPageAdapter(
    private val listImages: List<ProductImage>,
    var productID: Long?,
    private val listener: ProductImageListener
) : PagerAdapter() {
    override fun getCount(): Int {
        return listImages.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context).inflate(R.layout.view_image_banner, container, false)
        val imageView = view.findViewById<ImageView>(R.id.image)
        imageView.setImageResource(R.drawable.placeholder)

        if (listImages.size > position) {
            val productImage = listImages[position]

            // A null path leaves the placeholder in place.
            productImage.imagePath?.let {
                imageView.setRemoteImage(
                    getImageURL(
                        it,
                        Constants.ImageSize.Big,
                        "products",
                        productID
                    )
                )
            }
        }

        container.addView(view)

        // Set even for pages with no image or an out-of-range position, so every page is
        // clickable.
        imageView.setOnSafeClickListener {
            listener.showImageDetails(position)
        }

        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as? View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Pages are keyed by the inflated view returned from instantiateItem.
        return view == obj
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
    }

    override fun saveState(): Parcelable? {
        // Returning null means the pager keeps no adapter state, and restoreState does nothing.
        return null
    }
}
