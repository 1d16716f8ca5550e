/*
 * Pages through a fixed list of image URLs. Each page gets one zoomable view, and its image loads
 * from its URL when the page is created.
 */
package ro.talnelor.evercloud.modules.general_views.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import ro.talnelor.evercloud.custom_toolbox.setRemoteImage
import ro.talnelor.evercloud.databinding.ViewZoomableImageBinding

class ZoomableImagesPageAdapter(private val listImageURLs: List<String>) : PagerAdapter() {
    override fun getCount(): Int {
        return listImageURLs.size
    }

    /**
     * Inflates without attaching, adds the root itself and returns that root as the page key.
     * isViewFromObject then matches a page by that same view.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val binding = ViewZoomableImageBinding.inflate(LayoutInflater.from(container.context), container, false)
        binding.photoView.setRemoteImage(listImageURLs[position])
        container.addView(binding.root)
        return binding.root
    }

    /**
     * The key is the root view added in instantiateItem, so removing it drops the page from the
     * container.
     */
    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as? View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }
}
