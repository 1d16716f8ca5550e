/*
 * Builds a row of gift tabs inside viewGiftSteps, one per SaleGift, and a product card (image,
 * name, select button) for the gift whose isSelectedTab is true. setupView calls cleanup, then
 * creates a title label and a lock icon per gift and chains them with ConstraintSet; setGiftInfo
 * stores the selected tab's position in the button's tag. Taps go to SelectGiftViewListener: tab
 * taps with the tab index, button taps with the tagged index. setSelectedTab and setSelectedGift
 * restyle the existing tabs by reading each child's Int tag as a list index, so they need the list
 * layout used in setupView.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.bumptech.glide.Glide

import java.text.DecimalFormat
import java.util.Locale

import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setRemoteImage
import ro.talnelor.evercloud.custom_toolbox.setTextColor
import ro.talnelor.evercloud.custom_toolbox.setupBackgroundPressedStatesUI
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.models.SaleGift

class SelectGiftView @JvmOverloads constructor(
    context: Context,
	attributeSet: AttributeSet? = null,
	defStyleInt: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleInt) {

	/**
	 * When null, tab and button taps are dropped.
	 */
	private var listener: SelectGiftViewListener? = null
	/**
	 * Found once in init from view_gift_steps; every use is null-safe, so a missing id only skips
	 * that part.
	 */
	private var viewGiftSteps: ConstraintLayout? = null
	private var viewGift: ConstraintLayout? = null
	private var imgProduct: ImageView? = null
	private var lblProductName: TextView? = null
	private var btnSelectGift: Button? = null

	fun setSelectGiftViewListener(selectGiftViewListener: SelectGiftViewListener) {
		this.listener = selectGiftViewListener
	}

	fun setupView(
		listGifts: ArrayList<SaleGift>,
		orderCurrency: String,
		contentWidth: Int,
		isForSelectAnotherGiftModal: Boolean = false
	) {
		cleanup()
		if (listGifts.isEmpty()) { return }

		val constraintSet = ConstraintSet()
		// Integer division, e.g. contentWidth 900 with 3 gifts gives 300 per tab; only the lock
		// icon's offset uses it.
		val widthForEachViewGiftTab = contentWidth / listGifts.size

		var previousLblTitle: View? = null
		listGifts.forEachIndexed { index, gift ->

			/// TAB TITLE
			val lblTitle = TextView(context)
			with(lblTitle) {
				id = View.generateViewId()
				textAlignment   = TEXT_ALIGNMENT_CENTER
				gravity         = Gravity.CENTER
				maxLines        = 3
				// The index tag is how setSelectedTab and setSelectTabLockImages map a child view
				// back to its gift.
				tag             = index
				setTextColor(context.getColor(R.color.smooth_black))
				setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)
				// Zero width and height mean match-constraints, so the label's size comes from the
				// chain and parent constraints set below.
				layoutParams    = LayoutParams(0, 0)
				setPadding(pxFromDp(10, context), pxFromDp(10, context), pxFromDp(10, context), 0)
			}

			setTabBackgroundColor(gift, lblTitle)
			val spannable = SpannableStringBuilder(context.getString(R.string.shopping_cart_value_over))
			// DecimalFormat("0.#") keeps at most one decimal, so intervalStart 150.0 with "EUR"
			// shows "150 eur" and 149.5 shows "149.5 eur".
			val colouredRequiredValue = SpannableString(String.format(
				"%s %s", DecimalFormat("0.#").format(gift.intervalStart), orderCurrency.lowercase(Locale.getDefault())
			))
			with(spannable) {
				setPersonalizedFont(context, FontSize.Medium)
				setTextColor(context.getThemeColor(R.color.smooth_black))
			}

			with(colouredRequiredValue) {
				setPersonalizedFont(context, FontSize.Medium,
					PersonalizedFont.PT_SANS_BOLD
				)
			}
			// setTextColor runs again after the append, when the builder holds both the prefix and
			// the value.
			with(spannable) {
				append(colouredRequiredValue)
				setTextColor(context.getThemeColor(R.color.smooth_black))
			}

			lblTitle.text = spannable

			// Only reports the index; the tabs are restyled later through setSelectedTab.
			lblTitle.setOnClickListener { tapChangeSelectedGiftTab(index) }
			/// END TAB TITLE


			/// IMAGE VIEW
			val imgLock = ImageView(context)
			with(imgLock) {
				id = View.generateViewId()
				tag = index
				scaleType = ImageView.ScaleType.CENTER
				layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
			}

			setGiftLockImage(gift, imgLock, isForSelectAnotherGiftModal)
			/// END IMAGE VIEW

			viewGiftSteps?.addView(lblTitle)
			viewGiftSteps?.addView(imgLock)

			// Cloning after the views are added keeps the constraints of earlier tabs and lets
			// this tab's new ids be connected.
			constraintSet.clone(viewGiftSteps)
			constraintSet.connect(lblTitle.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
			constraintSet.connect(lblTitle.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, pxFromDp(20, context))
			// The first tab starts 5dp from the parent; later tabs link start-to-end with the
			// previous one in both directions, forming a horizontal chain with a 10dp gap.
			if(previousLblTitle == null) {
				constraintSet.connect(lblTitle.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, pxFromDp(5, context))
			} else {
				constraintSet.connect(lblTitle.id, ConstraintSet.START, previousLblTitle!!.id, ConstraintSet.END)
				constraintSet.connect(previousLblTitle!!.id, ConstraintSet.END, lblTitle.id, ConstraintSet.START, pxFromDp(10, context))
			}
			// Only the last tab is tied to the parent's end, which closes the chain.
			if(index == listGifts.size - 1) { constraintSet.connect(lblTitle.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, pxFromDp(5, context)) }
			constraintSet.applyTo(viewGiftSteps)

			constraintSet.clone(viewGiftSteps)
			constraintSet.connect(imgLock.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, pxFromDp(12, context))
			// Places the icon near the tab's right edge: a 300px tab at density 2 gives 300 - 42 =
			// 258px from the tab's start.
			constraintSet.connect(imgLock.id, ConstraintSet.START, lblTitle.id, ConstraintSet.START, widthForEachViewGiftTab - pxFromDp(21, context))
			constraintSet.applyTo(viewGiftSteps)

			previousLblTitle = lblTitle
			// setGiftInfo acts only for a gift with isSelectedTab true; if several are, the last
			// one binds the card.
			setGiftInfo(gift, index)
		}
	}

	/**
	 * Clears any pending Glide load so a late image cannot land after reset, restores the
	 * placeholder and disabled button, and removes every tab.
	 */
	fun cleanup() {
		imgProduct?.let { Glide.with(context).clear(it) }
		imgProduct?.setImageResource(R.drawable.placeholder)
		lblProductName?.setText("")
		btnSelectGift?.isEnabled = false
		btnSelectGift?.isSelected = false
		btnSelectGift?.text = context.getString(R.string.select_gift)
		// Negative tag means no gift position is bound to the button
		btnSelectGift?.tag = -10000
		btnSelectGift?.setupBackgroundPressedStatesUI(R.color.accent_grey, R.color.dark_blue)
		viewGiftSteps?.removeAllViews()
	}

	/**
	 * Null flags count as false: locked shows icon_locked, unlocked and unselected shows
	 * icon_unlocked, unlocked and selected shows the smaller check icon in the modal and
	 * icon_selected_gift otherwise.
	 */
	private fun setGiftLockImage(gift: SaleGift, imgLock: ImageView, isForSelectAnotherGiftModal: Boolean = false) {
		if(gift.isUnlocked == true) {
			if(gift.isSelected == true) {
				if(isForSelectAnotherGiftModal) imgLock.setImageResource(R.drawable.icon_checked_smaller)
				else imgLock.setImageResource(R.drawable.icon_selected_gift)
			}
			else { imgLock.setImageResource(R.drawable.icon_unlocked) }
		}
		else { imgLock.setImageResource(R.drawable.icon_locked) }
	}

	/**
	 * White for the selected tab, accent grey for the others, with only the top corners rounded.
	 */
	private fun setTabBackgroundColor(gift: SaleGift, lblTitle: TextView) {
		lblTitle.background = GradientDrawable().createShape(
            context, 0, backgroundColor = if(gift.isSelectedTab == true) context.getThemeColor(R.color.white) else context.getThemeColor(R.color.accent_grey),
			cornerRadius = 5f, corners = arrayOf(Constants.Corners.TopRight, Constants.Corners.TopLeft)
        )
	}

	/**
	 * Does nothing unless this gift is the selected tab; the position stored in the tag is what
	 * tapSelectGift reports.
	 */
	private fun setGiftInfo(gift: SaleGift, pos: Int) {
		if(gift.isSelectedTab == true) {
			btnSelectGift?.tag = pos
			// The placeholder is set first so the previous gift's image is not shown when the gift
			// has no image URL.
			imgProduct?.setImageResource(R.drawable.placeholder)
			gift.getProductImageURL()?.let {
				imgProduct?.setRemoteImage(it)
				imgProduct?.scaleType = ImageView.ScaleType.FIT_CENTER
			}
			lblProductName?.text = gift.productName

			// The background stays grey except for an unlocked, in-stock, unselected gift, the
			// only case that enables the button, in blue.
			var colorBtnBg = R.color.accent_grey
			var colorBtnPressed: Int

			if(gift.isUnlocked == true) {
				if(gift.isSelected == true) {
					btnSelectGift?.isEnabled = false
					btnSelectGift?.isSelected = true
					btnSelectGift?.text = context.getString(R.string.selected_gift)
					colorBtnPressed = R.color.accent_grey
				}
				else {
					if(gift.isInStock == true) {
						btnSelectGift?.isEnabled = true
						btnSelectGift?.isSelected = false
						btnSelectGift?.text = context.getString(R.string.select_gift)
						colorBtnBg = R.color.blue
						colorBtnPressed = R.color.dark_blue
					}
					else {
						btnSelectGift?.isEnabled = false
						btnSelectGift?.isSelected = false
						btnSelectGift?.text = context.getString(R.string.no_stock)
						colorBtnPressed = R.color.accent_grey
					}
				}
			}
			else {
				btnSelectGift?.isEnabled = false
				btnSelectGift?.text = context.getString(R.string.select_gift)
				colorBtnPressed = R.color.accent_grey
			}

			btnSelectGift?.setupBackgroundPressedStatesUI(colorBtnBg, colorBtnPressed)
		}
	}

	/**
	 * Shows the chosen state with grey in both normal and pressed states; the tag and product card
	 * are left as they are.
	 */
	private fun setSelectedGiftButton() {
		btnSelectGift?.isEnabled = false
		btnSelectGift?.isSelected = true
		btnSelectGift?.text = context.getString(R.string.selected_gift)
		btnSelectGift?.setupBackgroundPressedStatesUI(R.color.accent_grey, R.color.accent_grey)
	}

	/**
	 * Icons whose tag is not an Int or is beyond the list size are skipped; the modal icon variant
	 * is always used.
	 */
	private fun setSelectTabLockImages(listGifts: ArrayList<SaleGift>) {
		if(viewGiftSteps == null) return
		for (i in 0 until viewGiftSteps!!.childCount) {
			val childView: View? = viewGiftSteps!!.getChildAt(i)

			if(childView is ImageView) {
				val index = childView.tag as? Int?

				index?.let {
					if(listGifts.size > it) {
						val gift = listGifts[it]
						setGiftLockImage(gift, childView, true)
					}
				}
			}
		}
	}

	/**
	 * Updates the button and icons after a selection without rebuilding the tabs.
	 */
	fun setSelectedGift(listGifts: ArrayList<SaleGift>) {
		setSelectedGiftButton()
		setSelectTabLockImages(listGifts)
	}

	private fun tapChangeSelectedGiftTab(index: Int) {
		listener?.changeSelectedGiftTab(index)
	}

	/**
	 * A non-Int tag or a negative one, such as cleanup's -10000, sends nothing.
	 */
	private fun tapSelectGift() {
		val index = btnSelectGift?.tag as? Int?
		index?.let {
			if(it < 0) { return }
			listener?.selectGift(it)
		}
	}

	/**
	 * Restyles every tab and icon from listGifts via their tags, then binds the card for position;
	 * listGifts must hold an entry for each tag and for position.
	 */
	fun setSelectedTab(listGifts: ArrayList<SaleGift>, position: Int) {
		if(viewGiftSteps == null) return
		for (i in 0 until viewGiftSteps!!.childCount) {
			val childView: View? = viewGiftSteps!!.getChildAt(i)

			if(childView is TextView) {
				val index = childView.tag as? Int?
				index?.let {
					val gift = listGifts[it]
					setTabBackgroundColor(gift, childView)
				}
			}
			else if(childView is ImageView) {
				val index = childView.tag as? Int?
				index?.let {
					val gift = listGifts[it]
					setGiftLockImage(gift, childView, true)
				}
			}
		}

		val selectedGift = listGifts[position]
		setGiftInfo(selectedGift, position)
	}

	init {
		// attachToRoot true makes the inflated children children of this view, so the findViewById
		// calls below find them.
		LayoutInflater.from(context).inflate(R.layout.view_gift_steps, this, true)

		viewGiftSteps = this.findViewById(R.id.viewGiftSteps)
		viewGift = this.findViewById(R.id.viewGift)
		imgProduct = this.findViewById(R.id.imgProduct)
		lblProductName = this.findViewById(R.id.lblProductName)
		btnSelectGift = this.findViewById(R.id.btnSelectGift)

		lblProductName?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig)
		btnSelectGift?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig)

		btnSelectGift?.setupBackgroundPressedStatesUI(R.color.accent_grey, R.color.dark_blue)

		// The product card gets a white background with 5 rounded corners.
		viewGift?.background = GradientDrawable().createShape(
            context, 0, context.getThemeColor(R.color.white), 5f
        )

		btnSelectGift?.setOnClickListener { tapSelectGift() }
	}
}
