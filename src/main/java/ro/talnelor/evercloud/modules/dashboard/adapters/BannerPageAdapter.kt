/*
 * Supplies one image page per banner to a ViewPager. It inflates a fresh view for each position
 * and removes it when the pager destroys that page. Each page shows a placeholder until a remote
 * image loads, and a click reports the page position to the BannerListener.
 */
package ro.talnelor.evercloud.modules.dashboard.adapters

import android.content.Context
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setRemoteImage
import ro.talnelor.evercloud.logic.models.Banner
import ro.talnelor.evercloud.modules.dashboard.listeners.BannerListener

class BannerPageAdapter(private val context: Context, private val listBanners: ArrayList<Banner>, private val listener: BannerListener) : PagerAdapter() {
    override fun getCount(): Int {
        return listBanners.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context).inflate(R.layout.view_image_banner, container, false)
        val imageView = view.findViewById<ImageView>(R.id.image)
        // The placeholder is set first, so a page past the end of the list still shows something.
        imageView.setImageResource(R.drawable.placeholder)

        // A position at or past the list size yields a bare placeholder page with no click
        // handler.
        if (listBanners.size > position) {
            val banner = listBanners[position]

            if (banner.imageURL != null) {
                imageView.setRemoteImage(banner.imageURL!!, R.drawable.placeholder)
            } else {
                imageView.setImageResource(R.drawable.placeholder)
            }

            view.setOnSafeClickListener {
                // Sends the index rather than the banner, so the listener must look it up in the
                // same list.
                listener.showBannerDetails(position)
            }
        }

        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as? View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // The page key returned by instantiateItem is the view itself, so identity matching is
        // enough.
        return view == obj
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
    }

    override fun saveState(): Parcelable? {
        // Nothing is saved, and restoreState ignores its input, so pages are rebuilt from the list
        // each time.
        return null
    }
}
