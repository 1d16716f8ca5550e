package ro.talnelor.evercloud.jobs

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import ro.talnelor.evercloud.AppTest
import ro.talnelor.evercloud.stubserver.Next
import ro.talnelor.evercloud.stubserver.Route

@Config(qualifiers = "w400dp-h1400dp")
class CatalogueJobsTest : AppTest() {
    private val requests = ArrayList<String>()

    private fun shown(): List<View> {
        val out = ArrayList<View>()
        fun walk(v: View) { if (!v.isShown) return; out += v; if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
        listOfNotNull(device.top?.window?.decorView, ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView).forEach { walk(it) }
        return out
    }
    private fun ids(name: String) = shown().filter { it.id != View.NO_ID && runCatching { it.resources.getResourceEntryName(it.id) }.getOrNull() == name }
    private fun click(v: View) { var x: View? = v; while (x != null && !x.isClickable) x = x.parent as? View; x!!.performClick(); device.wait(1500) }
    private fun log(what: String) = println("=== $what\n${device.screen()}\nrequests: $requests").also { requests.clear() }

    @Test
    fun explore() {
        server.routes.add(0, Route("GET", Regex(".*")) { r -> requests += r.path + "?" + r.query.filterKeys { it != "api_call_source" }; Next })
        device.wait(1500); log("home")
        val pager = ids("viewPagerBanners").first() as ViewPager
        println("pages ${pager.adapter?.count} children ${pager.childCount}")
        for (i in 0 until 4) {
            pager.currentItem = i; device.wait(300)
            val page = (0 until pager.childCount).map { pager.getChildAt(it) }.first { pager.adapter!!.isViewFromObject(it, it) && pager.getChildAt(0) != null && it.left == pager.scrollX }
            click(page); log("banner $i")
            device.back(); device.wait(1000)
        }
        // special promotion: the image above the third group
        val promo = shown().filterIsInstance<android.widget.ImageView>().filter { it.tag == 102 }
        println("promo images ${promo.size}")
        promo.firstOrNull()?.let { click(it); log("promo"); click(ids("viewCampaignBand").firstOrNull() ?: return@let); log("promo band") }
        device.back(); device.back(); device.wait(1000)
        ShadowBuild.setBrand("samsung"); ShadowBuild.setModel("SM-S911B")
        device.tap("btnSeeCurrentDeviceProducts").wait(1500); log("choose model")
    }
}
