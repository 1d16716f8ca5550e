package ro.talnelor.evercloud.modules.products_listing

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.CustomTypefaceSpan
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.custom_cells.RelatedProductCellListener
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.getFont
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setTextColor
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Resource
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.products_listing.listeners.ProductImageListener
import ro.talnelor.evercloud.modules.products_listing.view_models.ProductDetailsViewModel

class ProductDetailsFragment : BaseFragment(), ProductImageListener,
    RelatedProductCellListener {




    private var product: Product? = null






    private fun getProductViewStatistics() {
        displayLogMessage(this, "getProductViewStatistics")

        val productId: Long? = product?.id
        val productStock: Int = product?.stock ?: 0

        // Out-of-stock products, including a null stock, and products without an id never request
        // statistics and leave the label empty and hidden.
        if (productStock <= 0 || productId == null) {
            getBinding()?.lblProductViews?.text = ""
            getBinding()?.lblProductViews?.visibility = View.GONE
            return
        }

        // Without a host activity no request is made.
        val currentActivity = this.activity?.supportFragmentManager ?: return

        val viewModelProvider = ViewModelProvider(this, CustomViewModelProviderFactory(this.appDelegate))
        val viewModel: ProductDetailsViewModel = viewModelProvider[ProductDetailsViewModel::class.java]
        val serverResponse: LiveData<Resource<Map<String, Any?>?>> = viewModel.getProductViewsStatistics(productId)

        // Tied to the view lifecycle, so updates stop once the view is destroyed.
        serverResponse.observe(viewLifecycleOwner) {

            when (it.status) {

                Status.SUCCESS -> {
                    displayLogMessage(this, "Product statistics")
                    displayLogMessage(this, it.data.toString())

                    // Hidden up front so every early return below leaves the label hidden.
                    getBinding()?.lblProductViews?.visibility = View.GONE

                    val dataValue: MutableMap<String, Any?>? = it.data?.get("data") as? MutableMap<String, Any?>
                    // A numeric count may arrive as Int or Double; a Double is truncated, e.g.
                    // 12.0 gives 12, and any other type counts as 0.
                    val countValue: Int? = if (dataValue?.get("count") is Int) {
                        dataValue["count"] as Int
                    } else if (dataValue?.get("count") is Double) {
                        (dataValue["count"] as Double).toInt()
                    } else {
                        0
                    }

                    if (countValue == null || countValue <= 0)
                        return@observe

                    val message: String = it.data?.get("message") as? String ?: return@observe
                    val spannedMessage = SpannableStringBuilder(message)
                    spannedMessage.setPersonalizedFont(this.context, FontSize.Medium, PersonalizedFont.PT_SANS_REGULAR)
                    this.context?.let { context -> spannedMessage.setTextColor(context.getThemeColor(R.color.red)) }
                    val regex = Regex("<strong>(.*?)</strong>")
                    // Matches come from the unedited message, so their ranges go stale after the
                    // first replacement; each start is instead looked up again in the edited
                    // builder.
                    val matches: Sequence<MatchResult> = regex.findAll(message)

                    // Each <strong>...</strong> block is replaced by its inner text, shown in bold
                    matches.forEach { matchResult ->
                        val start: Int = spannedMessage.indexOf(matchResult.value)
                        val end: Int = start + matchResult.value.length
                        // Keeps the text between the opening tag's '>' and "</strong>", e.g.
                        // "<strong>12</strong>" gives "12".
                        val replacementText: String = matchResult.value
                            .substring(matchResult.value.indexOf('>') + 1)
                            .substringBefore("</strong>")

                        spannedMessage.replace(start, end, replacementText)
                        // The span is set after the replacement so it covers only the new inner
                        // text; EXCLUSIVE_EXCLUSIVE keeps text typed at either edge from turning
                        // bold.
                        spannedMessage.setSpan(
                            CustomTypefaceSpan(getFont(this.context, PersonalizedFont.PT_SANS_BOLD)),
                            start,
                            start + replacementText.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }

                    getBinding()?.lblProductViews?.text = spannedMessage
                    getBinding()?.lblProductViews?.visibility = View.VISIBLE
                }

                Status.ERROR -> {
                    getBinding()?.lblProductViews?.text = ""
                    getBinding()?.lblProductViews?.visibility = View.GONE
                }

                Status.LOADING -> {
                    getBinding()?.lblProductViews?.text = ""
                    getBinding()?.lblProductViews?.visibility = View.GONE
                }

            }

        }

    }






}
