/*
 * Builds a full-screen waiting screen entirely in code. A stretched background fills the screen,
 * and a tagline and a coming-soon image stack down from the top. From the bottom up come a retry
 * button, a notifications button, an explanatory label and an animated bell image. Each child is
 * added, given a generated id, then positioned by cloning the layout's current constraints into
 * one reused ConstraintSet, connecting the child and applying the set back. Later children are
 * anchored to earlier ones by id, so they must be added in this order. Taps on the two buttons
 * play a tap animation and are forwarded to the listener passed at construction.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_views

import android.content.Context
import android.content.res.Configuration
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.bumptech.glide.Glide

import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.animateTap
import ro.talnelor.evercloud.custom_toolbox.createGradientShape
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.getThemeDrawable
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont

class BlackFridayWaitingView : ConstraintLayout
{

    // Every child view is created and assigned in the constructor, before any click listener that
    // reads these fields is attached.
    private lateinit var imgBackground : ImageView
    private lateinit var imgBlackFridayTagline : ImageView
    private lateinit var imgComingSoon : ImageView

    private lateinit var btnRetry : Button
    private lateinit var btnActivateNotifications : Button
    private lateinit var lblInfo : TextView
    private lateinit var imgBell : ImageView

    // Assigned as the last constructor step; the tap handlers call it through a safe call, so a
    // null listener makes a tap do nothing beyond the animation.
    private var listener : BlackFridayWaitingViewListener? = null

    // Every constructor requires a listener, and there is no (Context, AttributeSet) constructor,
    // so layout inflation from XML cannot create this view; it must be built in code.
    constructor(context: Context, listener: BlackFridayWaitingViewListener) : this(context, null, listener)
    constructor(context: Context, attrs: AttributeSet?, listener: BlackFridayWaitingViewListener) : this(context, attrs, 0, listener)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, listener:BlackFridayWaitingViewListener) : super(context, attrs, defStyleAttr){
        displayLogMessage(this, "BF waiting view displayed")
        // The screen width in pixels sizes both the tagline height and the width shared by the
        // notifications button and the label.
        val displayMetrics = resources.displayMetrics
        val screenWidthPx = displayMetrics.widthPixels

        this.imgBackground = ImageView(context)
        imgBackground.id = View.generateViewId()
        // The background is both MATCH_PARENT and tied to all four parent edges, so it stretches
        // over the whole layout with FIT_XY.
        addView(imgBackground, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        imgBackground.setBackgroundResource(R.drawable.bf_background)
        imgBackground.scaleType = ImageView.ScaleType.FIT_XY
        imgBackground.adjustViewBounds = true
        // The same ConstraintSet is reused for every child; calling clone(this) before each
        // connect re-reads the constraints of all children added so far, so applying it keeps
        // their positions.
        var constraintSet = ConstraintSet()
        constraintSet.clone(this)
        constraintSet.connect(imgBackground.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.connect(imgBackground.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        constraintSet.connect(imgBackground.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(imgBackground.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraintSet.applyTo(this)

        imgBlackFridayTagline = ImageView(context)
        imgBlackFridayTagline.id = View.generateViewId()
        // MATCH_CONSTRAINT lets the width span between the 10 dp start and end margins set below.
        addView(imgBlackFridayTagline, LayoutParams.MATCH_CONSTRAINT, LayoutParams.WRAP_CONTENT)
        imgBlackFridayTagline.scaleType = ImageView.ScaleType.FIT_CENTER
        imgBlackFridayTagline.adjustViewBounds = true
        imgBlackFridayTagline.setImageDrawable(context.getThemeDrawable(R.drawable.bf_tagline))
        constraintSet.clone(this)
        constraintSet.connect(imgBlackFridayTagline.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, pxFromDp(100, context))
        constraintSet.connect(imgBlackFridayTagline.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, pxFromDp(10, context))
        constraintSet.connect(imgBlackFridayTagline.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, pxFromDp(10, context))
        // The height follows the screen width: a 1080 px wide screen gives 1080 / 3.21 ≈ 336.4,
        // truncated to 336 px.
        constraintSet.constrainHeight(imgBlackFridayTagline.id, ((screenWidthPx/3.21).toInt()))
        constraintSet.applyTo(this)

        imgComingSoon = ImageView(context)
        imgComingSoon.id = View.generateViewId()
        addView(imgComingSoon, LayoutParams.MATCH_CONSTRAINT, LayoutParams.WRAP_CONTENT)
        imgComingSoon.adjustViewBounds = true
        imgComingSoon.scaleType = ImageView.ScaleType.FIT_CENTER
        imgComingSoon.setImageDrawable(context.getThemeDrawable(R.drawable.bf_coming_soon))
        // The coming-soon width cap starts at 200 dp and is raised to 500 dp only for the LARGE
        // size class. Normal, small, xlarge and undefined sizes keep the default and only log.
        var comingSoonDrawableWidthMax = pxFromDp(200, context)
        var comingSoonDrawableHeightMax = pxFromDp(150, context)
        // Masking screenLayout with SCREENLAYOUT_SIZE_MASK keeps only the size-class bits, so
        // other layout flags don't affect the comparison.
        if ((resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            displayLogMessage(this, "Large screen")
            comingSoonDrawableWidthMax = pxFromDp(500, context)
            comingSoonDrawableHeightMax = pxFromDp(270, context)
        } else if ((resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            displayLogMessage(this, "Normal sized screen")
        } else if ((resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            displayLogMessage(this, "Small sized screen")
        } else {
            displayLogMessage(this, "Screen size is neither large, normal or small")
        }
        constraintSet.clone(this)
        // The image sits 20 dp below the tagline and is centred horizontally, with its width fixed
        // to the cap chosen above.
        constraintSet.connect(imgComingSoon.id, ConstraintSet.TOP, imgBlackFridayTagline.id, ConstraintSet.BOTTOM, pxFromDp(20, context))
        constraintSet.connect(imgComingSoon.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(imgComingSoon.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraintSet.constrainWidth(imgComingSoon.id, comingSoonDrawableWidthMax)
        constraintSet.applyTo(this)

        // The borderless style gives a button with no filled background, so only the white
        // underlined text shows.
        btnRetry = Button(context, null, 0, R.style.Widget_AppCompat_Button_Borderless)
        btnRetry.id = View.generateViewId()
        btnRetry.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.BigMedium)
        btnRetry.setTextColor(context.getThemeColor(R.color.white))
        // The underline flag is OR-ed into the existing paint flags so that flags already set are
        // kept.
        btnRetry.paintFlags = btnRetry.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        btnRetry.text = context.getString(R.string.retry)
        btnRetry.minHeight = 0
        btnRetry.maxHeight = 0
        btnRetry.setPaddingRelative(pxFromDp(15, context), 0, pxFromDp(15, context), 0)
        btnRetry.gravity = Gravity.CENTER
        btnRetry.setOnSafeClickListener { tapRetry() }
        // The retry button is fixed at 150 x 45 dp, centred, and anchored 30 dp above the parent's
        // bottom; it is the base of the bottom stack.
        addView(btnRetry, pxFromDp(150, context), pxFromDp(45, context))
        constraintSet.clone(this)
        constraintSet.connect(btnRetry.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, pxFromDp(30, context))
        constraintSet.connect(btnRetry.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(btnRetry.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraintSet.applyTo(this)

        // The width is the smaller of 80% of the screen width and pxFromDp(270). If pxFromDp(270)
        // is 810 on a 1080 px screen, 864 exceeds it and 810 is used; on a 900 px screen, 720 is
        // smaller and is used.
        val activateNotificationsButtonWidth:Int = if((0.8*(screenWidthPx)) > pxFromDp(270, context)) pxFromDp(270, context) else (0.8*(screenWidthPx)).toInt()
        btnActivateNotifications = Button(context)
        btnActivateNotifications.id = View.generateViewId()
        btnActivateNotifications.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.BigMedium)
        btnActivateNotifications.setTextColor(context.getThemeColor(R.color.white))
        btnActivateNotifications.text = context.getString(R.string.activate)
        btnActivateNotifications.isAllCaps = false
        // The background is a gradient from dark blue to light blue, running from the bottom of
        // the button to its top.
        btnActivateNotifications.background = GradientDrawable().createGradientShape(0, context.getThemeColor(R.color.black_friday_dark_blue), context.getThemeColor(R.color.black_friday_light_blue), GradientDrawable.Orientation.BOTTOM_TOP, 5F )
        btnActivateNotifications.minHeight = 0
        btnActivateNotifications.maxHeight = 0
        btnActivateNotifications.setPaddingRelative(pxFromDp(15, context), 0, pxFromDp(15, context), 0)
        btnActivateNotifications.gravity = Gravity.CENTER
        btnActivateNotifications.setOnSafeClickListener { tapShowNotificationsSettings() }
        addView(btnActivateNotifications, activateNotificationsButtonWidth, pxFromDp(45, context))
        constraintSet.clone(this)
        // The button is placed 30 dp above the retry button. The computed width is passed both to
        // addView and to constrainWidth, so the layout params and the constraint agree.
        constraintSet.connect(btnActivateNotifications.id, ConstraintSet.BOTTOM, btnRetry.id, ConstraintSet.TOP, pxFromDp(30, context))
        constraintSet.connect(btnActivateNotifications.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(btnActivateNotifications.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraintSet.constrainWidth(btnActivateNotifications.id, activateNotificationsButtonWidth)
        constraintSet.applyTo(this)
        
        lblInfo = TextView(context)
        lblInfo.id = View.generateViewId()
        lblInfo.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig)
        lblInfo.setTextColor(context.getThemeColor(R.color.white))
        lblInfo.textAlignment = View.TEXT_ALIGNMENT_CENTER
        // getText is used rather than getString so that any styling spans in the string resource
        // are kept.
        lblInfo.text = context.getText(R.string.black_friday_notifications_message)
        addView(lblInfo, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        constraintSet.clone(this)
        constraintSet.connect(lblInfo.id, ConstraintSet.BOTTOM, btnActivateNotifications.id, ConstraintSet.TOP, pxFromDp(20, context))
        constraintSet.connect(lblInfo.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(lblInfo.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        // Capping the label at the button's width makes long text wrap into a centred block
        // aligned with the button.
        constraintSet.constrainWidth(lblInfo.id, activateNotificationsButtonWidth)
        constraintSet.applyTo(this)

        imgBell = ImageView(context)
        imgBell.id = View.generateViewId()
        addView(imgBell, LayoutParams.MATCH_CONSTRAINT, LayoutParams.WRAP_CONTENT)
        imgBell.scaleType = ImageView.ScaleType.FIT_CENTER
        imgBell.adjustViewBounds = true
        // Glide loads the raw resource into the bell view asynchronously and shows the drawable
        // placeholder until the load completes.
        Glide.with(context).load(R.raw.bf_mobile_alert).placeholder(R.drawable.bf_mobile_alert).into(imgBell)
        constraintSet.clone(this)
        // The bell sits 20 dp above the label, between 10 dp side margins, with its height fixed
        // at 140 dp; it is the top of the bottom-anchored stack.
        constraintSet.connect(imgBell.id, ConstraintSet.BOTTOM, lblInfo.id, ConstraintSet.TOP, pxFromDp(20, context))
        constraintSet.connect(imgBell.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, pxFromDp(10, context))
        constraintSet.connect(imgBell.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, pxFromDp(10, context))
        constraintSet.constrainHeight(imgBell.id, pxFromDp(140, context))
        constraintSet.applyTo(this)

        this.listener = listener
    }

    // Animates the retry button, then asks the listener to repeat its API calls.
    internal fun tapRetry(){
        btnRetry.animateTap()
        listener?.redoApiCalls()
    }

    // Animates the notifications button, then asks the listener to show notification settings.
    internal fun tapShowNotificationsSettings(){
        btnActivateNotifications.animateTap()
        listener?.showNotificationSettings()
    }

    companion object{
        const val TAG = "blackFridayWaitingView"
    }
}
