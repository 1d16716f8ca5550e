/*
 * Collects extension and plain helper functions for an Android app. They convert untyped values,
 * read intent and bundle extras, style and measure spannable text, animate views and style form
 * fields. They also build GradientDrawable shapes and pressed/selected state backgrounds, load
 * remote images through Glide, check RecyclerView positions, and map JSON through Moshi. The
 * functions hold no shared state and can be called in any order. They rest on a few common
 * helpers: dp values are turned into px through pxFromDp, colors and drawables resolve through
 * getThemeColor and getThemeDrawable, and the button and field stylers build their backgrounds
 * from the createShape overloads. The plain-function forms at the end forward to the extensions
 * with the receiver passed first.
 */
package ro.talnelor.evercloud.custom_toolbox

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.squareup.moshi.Moshi

import java.io.Serializable
import java.lang.reflect.Field
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.math.roundToInt

import org.json.JSONArray
import org.json.JSONObject

import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.databinding.ViewPasswordFieldBinding
import ro.talnelor.evercloud.logic.Constants.Corners
import ro.talnelor.evercloud.logic.Constants.ImageSize
import ro.talnelor.evercloud.logic.Constants.Position

//  ---------------------- CONTEXT  -------------------------------------------------------------------
/** Provides an easy access to the resources color for current [Context]. */
fun Context.getThemeColor(@ColorRes color: Int) =
    this.resources.getColor(color, theme)

/**
 * Provides an easy access to the [drawableResId] for current [Context], aware of
 * the [Resources.Theme] used by the current [Resources] configuration.
 *
 * @see [Resources.getDrawable]
 */
fun Context.getThemeDrawable(@DrawableRes drawableResId: Int): Drawable? =
    ResourcesCompat.getDrawable(resources, drawableResId, theme)

//  ---------------------- ANY  -------------------------------------------------------------------
fun Any?.getDoubleValue(): Double? {
    return when (this) {
        is Double -> {
            this
        }
        is Int -> {
            this.toDouble()
        }
        else -> {
            try {
                this.toString().toDouble()
            } catch (e: Exception) {
                null
            }
        }
    }
}

/**
 * An Int is returned as it is, and a Double is cut toward zero by toInt (2.9 gives 2, -2.9 gives
 * -2). Anything else is parsed from toString, so "12" gives 12, while "12.0", null and
 * out-of-range text all end in the catch and give null.
 */
fun Any?.getIntValue(): Int? {
    return when (this) {
        is Int -> {
            this
        }
        is Double -> {
            this.toInt()
        }
        else -> {
            try {
                this.toString().toInt()
            } catch (e: Exception) {
                null
            }
        }
    }
}

/**
 * An Int is printed with "%d". Any other value goes to a DecimalFormat with up to ten fraction
 * digits and no grouping, so 3.14000 gives "3.14" and 1234567.0 gives "1234567". DecimalFormat
 * rejects non-numbers such as null or a Boolean with an exception, and that turns into null here.
 * The decimal separator follows the default locale.
 */
fun Any?.getStringValue(): String? {
    return when (this) {
        is String -> {
            this
        }
        is Int -> {
            String.format("%d", this)
        }
        else -> {
            try {
                DecimalFormat("#.##########").format(this)
            } catch (e: Exception) {
                null
            }
        }
    }
}

//  -------------------------------- INTENT  -------------------------------------------------------------------

@Suppress("UNUSED")
fun Intent.getIntExtra(name: String) =
    this.getIntExtra(name, Int.MIN_VALUE).let { if (it != Int.MIN_VALUE) it else null }

/**
 * Like the Int form above, this uses the smallest value of the type as the marker for a missing
 * key, so an extra that really holds Long.MIN_VALUE also comes back as null.
 */
@Suppress("UNUSED")
fun Intent.getLongExtra(name: String) =
    this.getLongExtra(name, Long.MIN_VALUE).let { if (it != Long.MIN_VALUE) it else null }

/**
 * Double.MIN_VALUE is the smallest positive double, not the most negative one. Only a missing key,
 * or an extra equal to exactly that tiny value, maps to null.
 */
@Suppress("UNUSED")
fun Intent.getDoubleExtra(name: String) =
    this.getDoubleExtra(name, Double.MIN_VALUE).let { if (it != Double.MIN_VALUE) it else null }

//  -------------------------------- SPANNABLE  -------------------------------------------------------------------

fun Spannable.setPersonalizedFont(
    context: Context?,
    size: FontSize? = null,
    font: PersonalizedFont = PersonalizedFont.PT_SANS_REGULAR
) {
    // Both spans cover the text from 0 to the current length, and SPAN_EXCLUSIVE_EXCLUSIVE keeps
    // them off any text appended later. The size span passes dip = true, so FontSize.value is read
    // as dp here.
    size?.let {
        setSpan(AbsoluteSizeSpan(it.value, true), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    // Without a context no typeface span is added and only the size is applied.
    context?.let {
        setSpan(CustomTypefaceSpan(getFont(it, font)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

/**
 * The color covers only the characters present now; text appended later to the same Spannable
 * stays uncolored.
 */
fun Spannable.setTextColor(@ColorInt color: Int) {
    setSpan(ForegroundColorSpan(color), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
}

fun Spannable.strikeThrough() {
    setSpan(StrikethroughSpan(), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
}

/**
 * Lays the text out with a fresh default TextPaint, so only the sizes and styles set by spans
 * count and no view text size does. Only the first line's width is returned: text wider than
 * availableWidth (default 1000 px) wraps, and the result is then the first line's width, at most
 * availableWidth. Empty text gives 0.
 */
fun Spannable.getTextWidth(availableWidth: Int = 1000): Float {

    val paint = TextPaint()
    val builder = StaticLayout.Builder.obtain(this, 0, this.length, paint, availableWidth).apply {
        setAlignment(Layout.Alignment.ALIGN_NORMAL)
        setIncludePad(false)
    }
    val layout = builder.build()
    return layout.getLineWidth(0)
}

/**
 * Measures a throwaway, unattached TextView with default style at exactly availableWidth and
 * unbounded height. The result includes that view's default padding and line spacing.
 */
fun Spannable.getTextHeight(context: Context, availableWidth: Int = 1000): Int {


    val view = TextView(context).apply {
        text = this@getTextHeight
        layoutParams = ViewGroup.LayoutParams(availableWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
    view.measure(
        View.MeasureSpec.makeMeasureSpec(availableWidth, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    return view.measuredHeight
}

/**
 * Builds a Button matching the on-screen one: the same dp padding on all four sides, the start
 * drawable, and that same dp as the gap between drawable and text. It then measures the Button at
 * exactly elementWidth. With padding 8 on a density of 2, each side and the drawable gap are 16
 * px.
 */
fun Spannable.getButtonHeight(
    context: Context,
    @DrawableRes startDrawableResId: Int,
    padding: Int,
    elementWidth: Int
): Int {

    val view = Button(context).apply {
        text = this@getButtonHeight
        setPadding(
            padding.pxFromDp(context), padding.pxFromDp(context),
            padding.pxFromDp(context), padding.pxFromDp(context)
        )
        setCompoundDrawablesWithIntrinsicBounds(context.getThemeDrawable(startDrawableResId), null, null, null)
        compoundDrawablePadding = padding.pxFromDp(context)
        layoutParams = ViewGroup.LayoutParams(elementWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    view.measure(
        View.MeasureSpec.makeMeasureSpec(elementWidth, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    return view.measuredHeight
}

//  ---------------------- MAP  -------------------------------------------------------------------
fun Map<*, *>.containsKeyAndIsNotNull(key: String): Boolean {
    // A key mapped to null counts the same as an absent key and gives false.
    return containsKey(key) && get(key) != null
}

//  ---------------------- LAYERDRAWABLE  -------------------------------------------------------------------

fun LayerDrawable.setSolidColor(@ColorInt color: Int) {
    // Only the topmost layer (index numberOfLayers - 1) is recolored, and only when it is a
    // GradientDrawable; any other layer type is left as it is. Shapes from the border-sides
    // createShape overload put their fill in that top layer.
    val gradientDrawable =
        this.getDrawable(this.numberOfLayers - 1) as? GradientDrawable
    gradientDrawable?.setColor(color)
}

//  ---------------------- VIEW  -------------------------------------------------------------------
fun View.setOnSafeClickListener(onSafeClick: (View) -> Unit) {
    // Wraps the lambda in OnSafeClickListener and installs it through setOnClickListener, which
    // replaces any click listener set before.
    val safeClickListener = OnSafeClickListener { view ->
        onSafeClick(view)
    }
    setOnClickListener(safeClickListener)
}

/**
 * The AT_MOST width lets the view come out narrower than width, and the height is unbounded. The
 * measured size stays stored on the view until its next layout pass.
 */
fun View.getHeightForWidth(width: Int): Int {
    measure(
        View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    return measuredHeight
}

/**
 * Both axes go 1 to 0.9 and back to 1 within one 200 ms set, about 100 ms each way. The property
 * names reach setScaleX and setScaleY by reflection.
 */
fun View.animateTap() {
    val scaleDownX = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0.9f, 1f)
    val scaleDownY = ObjectAnimator.ofFloat(this, "scaleY", 1f, 0.9f, 1f)

    val scaleDown = AnimatorSet()
    scaleDown.playTogether(scaleDownX, scaleDownY)
    scaleDown.duration = 200
    scaleDown.start()
}

/**
 * colors holds two color ints, not resource ids. The color part runs only when the background is a
 * LayerDrawable: it tweens first to second and back to first, and writes each frame into the top
 * layer through setSolidColor. The set's 200 ms duration is applied to all three animators.
 */
fun View.animateTapWithScaleAndColors(colors: Pair<Int, Int>) {
    val scaleDownX = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0.9f, 1f)
    val scaleDownY = ObjectAnimator.ofFloat(this, "scaleY", 1f, 0.9f, 1f)
    val colorAnimation = (background as? LayerDrawable)?.let { layerDrawable ->
        ValueAnimator.ofObject(ArgbEvaluator(), colors.first, colors.second, colors.first)?.apply {
            addUpdateListener { animator ->
                (animator.animatedValue as Int).let {
                    layerDrawable.setSolidColor(it)
                }
            }
        }
    }

    val scaleDown = AnimatorSet()
    if(colorAnimation != null) {
        scaleDown.playTogether(scaleDownX, scaleDownY, colorAnimation)
    } else {
        scaleDown.playTogether(scaleDownX, scaleDownY)
    }
    scaleDown.duration = 200
    scaleDown.start()
}

/**
 * Scales up to explodeScaleValue (default 1.4) and back over one second. Values below 1 shrink the
 * view instead.
 */
fun View.performExplodeAnimation(explodeScaleValue: Float = 1.4f) {
    val scaleUpX = ObjectAnimator.ofFloat(this, "scaleX", 1f, explodeScaleValue, 1f)
    val scaleUpY = ObjectAnimator.ofFloat(this, "scaleY", 1f, explodeScaleValue, 1f)
    val scaleUp = AnimatorSet()
    scaleUp.playTogether(scaleUpX, scaleUpY)
    scaleUp.duration = 1000
    scaleUp.start()
}

/**
 * Same shape as the explode animation, dipping to implodeScaleValue (default 0.7) and back over
 * one second.
 */
fun View.performImplodeAnimation(implodeScaleValue: Float = 0.7f) {
    val scaleDownX = ObjectAnimator.ofFloat(this, "scaleX", 1f, implodeScaleValue, 1f)
    val scaleDownY = ObjectAnimator.ofFloat(this, "scaleY", 1f, implodeScaleValue, 1f)
    val scaleDown = AnimatorSet()
    scaleDown.playTogether(scaleDownX, scaleDownY)
    scaleDown.duration = 1000
    scaleDown.start()
}

/**
 * The keyframes are 0, +20, -20, +10, -10 and 0 dp over 800 ms, converted through the view's
 * density, so on a density of 3 the first swing is 60 px.
 */
fun View.shake() {
    ObjectAnimator.ofFloat(
        this, "translationX", 0f, 20f.pxFromDp(context),
        (-20f).pxFromDp(context), 10f.pxFromDp(context),
        (-10f).pxFromDp(context), 0f
    ).apply {
        duration = 800
    }.start()
}

/**
 * The visibility is applied right after start, at the beginning of the slide, not when it ends.
 * translationY is written on every frame by the ValueAnimator's update listener over 300 ms.
 */
fun View.animateYTranslation(visibility: Int, fromY: Float, toY: Float) {
    val animatorSet = AnimatorSet()
    val yAnim = ValueAnimator.ofFloat(fromY, toY).apply {
        addUpdateListener {
            this@animateYTranslation.translationY = this.animatedValue as Float
        }
    }
    animatorSet.playTogether(yAnim)
    animatorSet.duration = 300

    animatorSet.start()
    this.visibility = visibility
}

/**
 * Logs the two positions through displayLogMessage, then slides translationX over 500 ms. When
 * shouldAnimateVisibility is false the view's visibility is left as it was and the visibility
 * argument is ignored.
 */
fun View.animateXTranslation(visibility: Int, fromX: Float, toX: Float, shouldAnimateVisibility: Boolean = true) {
    displayLogMessage(this, "FromX: $fromX toX: $toX")
    val animatorSet = AnimatorSet()
    val xAnim = ValueAnimator.ofFloat(fromX, toX).apply {
        addUpdateListener {
            this@animateXTranslation.translationX = this.animatedValue as Float
        }
    }
    animatorSet.playTogether(xAnim)
    animatorSet.duration = 500
    animatorSet.start()

    if(shouldAnimateVisibility) {
        this.visibility = visibility
    }
}


//  ---------------------- EDITTEXT  -------------------------------------------------------------------
fun EditText.setupStandardFormPasswordField(
    font: PersonalizedFont = PersonalizedFont.PT_SANS_REGULAR,
    fontSize: FontSize = FontSize.Medium,
    elevation: Float = 3f.pxFromDp(context)
) {
    // Pads 20 dp left and right with no vertical padding. The white 5 dp rounded rectangle with a
    // 1 dp accent_grey border, and the elevation, go on the parent only when the parent is a
    // ConstraintLayout; otherwise the field keeps its own background. The default elevation is 3
    // dp, taken from the field's context.
    context?.let { context ->
        setPadding(20.pxFromDp(context), 0, 20.pxFromDp(context), 0)
        setTextColor(context.getThemeColor(R.color.smooth_black))
        setPersonalizedFont(font, fontSize)

        (this.parent as? ConstraintLayout)?.let {
            // Named Int arguments for color and borderColor select the Int overload that takes
            // strokeDash, with the default strokeDash of 0, giving a solid border. shape 0 is
            // GradientDrawable.RECTANGLE.
            it.background = GradientDrawable().createShape(
                context, shape = 0, cornerRadius = 5f,
                color = context.getThemeColor(R.color.white),
                borderWidth = 1,
                borderColor = context.getThemeColor(R.color.accent_grey)
            )
        }
        (this.parent as? ConstraintLayout)?.elevation = elevation
        setCursorDrawable(R.drawable.edittext_cursor)
    }
}

/**
 * The check compares inputType with exactly TYPE_CLASS_TEXT or TYPE_TEXT_VARIATION_PASSWORD. Any
 * other value, including one with extra flags, counts as visible and is switched to hidden.
 * Revealed text gets icon_hide and hidden text gets icon_show.
 */
fun EditText.togglePasswordVisibility(
    btnToggle: ImageButton?,
    fontVariant: PersonalizedFont = PersonalizedFont.PT_SANS_REGULAR,
    fontSize: FontSize = FontSize.Medium
) {
    if (inputType == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
        inputType = InputType.TYPE_CLASS_TEXT
        btnToggle?.setImageResource(R.drawable.icon_hide)
    } else {
        inputType = (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        btnToggle?.setImageResource(R.drawable.icon_show)
    }
    // The font is set again because switching a TextView to a password input type also resets its
    // typeface to monospace.
    setPersonalizedFont(fontVariant, fontSize)
}

fun EditText.setupStandardFormTextField(
    font: PersonalizedFont = PersonalizedFont.PT_SANS_REGULAR,
    fontSize: FontSize = FontSize.Medium,
    elevation: Float = 3f.pxFromDp(context)
) {
    context?.let { context ->
        setPadding(20.pxFromDp(context), 0, 20.pxFromDp(context), 0)
        setTextColor(context.getThemeColor(R.color.smooth_black))
        setPersonalizedFont(font, fontSize)

        // A TextInputEditText sits inside a FrameLayout that the TextInputLayout creates, so the
        // layout is two parents up. If that cast fails, the field itself is styled.
        val view = when (this) {
            is TextInputEditText -> (parent.parent as? TextInputLayout) ?: this
            else -> this
        }
        // Uses the same 5 dp white rectangle with a 1 dp accent_grey border as the password field,
        // resolved to the Int overload with a solid stroke.
        view.background = GradientDrawable().createShape(
            context,
            shape = 0,
            cornerRadius = 5f,
            color = context.getThemeColor(R.color.white),
            borderWidth = 1,
            borderColor = context.getThemeColor(R.color.accent_grey)
        )
        view.elevation = elevation
        setCursorDrawable(R.drawable.edittext_cursor)

    }
}

/**
 * From Android Q, the public textCursorDrawable property is used. Earlier versions write the
 * resource id into TextView's private mCursorDrawableRes field by reflection. Any failure there,
 * such as a missing field or denied access, is logged and leaves the default cursor.
 */
fun EditText.setCursorDrawable(@DrawableRes drawableResId: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        textCursorDrawable = context.getThemeDrawable(drawableResId)
    } else {
        try {
            val f: Field = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            f.isAccessible = true
            f.set(this, drawableResId)
        } catch (ignore: Exception) {
            displayLogMessage("EditText.setCursorDrawable", ignore.message.toString())
        }
    }
}

/**
 * For a mandatory field, " *" in FontSize.Huge is appended. append returns the builder itself, so
 * the let yields the combined text, which becomes the hint. The hint color comes from a color
 * resource id.
 */
fun EditText.setPlaceholder(placeholder: String, isMandatory: Boolean = false, @ColorRes textColorID: Int = R.color.dark_grey) {
    hint = if(isMandatory) {
        val spannable = SpannableStringBuilder(placeholder)
        SpannableString(" *").let {
            it.setPersonalizedFont(context, FontSize.Huge)
            spannable.append(it)
        }
    } else {
        placeholder
    }
    setHintTextColor(context.getThemeColor(textColorID))
}

//  ---------------------- TEXTVIEW  -------------------------------------------------------------------
fun TextView.setPersonalizedFont(personalizedFont: PersonalizedFont, fontSize: FontSize? = null) {
    // Assigning textSize uses setTextSize(float), which reads FontSize.value as sp. The Spannable
    // form reads the same value as dp. A null fontSize keeps the current size.
    typeface = getFont(context, personalizedFont)
    fontSize?.let {
        textSize = it.value.toFloat()
    }
}

/**
 * The format is filled with the first part of each pair in order. With "Accept %s and %s" plus
 * ("Terms" to a lambda) and ("Privacy" to null), the text reads "Accept Terms and Privacy" and
 * only "Terms" becomes a blue, clickable link. Each span goes on the first occurrence of its text
 * in the whole formatted string, so a word that also appears earlier in the format text gets the
 * span at that earlier spot.
 */
fun TextView.setClickableSpannableString(
    format: String,
    vararg params: Pair<String, (() -> Any)?>
) {
    val spannableString = String.format(format, *params.map { it.first }.toTypedArray())
    val builder = SpannableStringBuilder(spannableString)

    params.forEach { stringWithAction ->
        stringWithAction.second?.let { action ->
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(text: View) {
                    action.invoke()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // Keeps the link styling from super but drops its underline. The blue
                    // ForegroundColorSpan set below gives the link's visible color.
                    ds.isUnderlineText = false
                }
            }

            stringWithAction.first.let { privacy ->
                val linkTextStart = builder.indexOf(privacy)
                builder.setSpan(
                    clickableSpan,
                    linkTextStart,
                    linkTextStart + privacy.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                builder.setSpan(
                    ForegroundColorSpan(context.getThemeColor(R.color.blue)),
                    linkTextStart,
                    linkTextStart + privacy.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    text = builder
    linksClickable = true
    isClickable = true
    // A ClickableSpan only receives taps when the TextView's movement method is
    // LinkMovementMethod.
    movementMethod = LinkMovementMethod.getInstance()
}

/**
 * Only spanned text is recolored. Plain String text is left unchanged. The copy keeps the existing
 * spans and adds one color span over its whole length.
 */
fun TextView.setSpannedTextColor(color: Int) {
    (text as? Spanned)?.let {
        val updatedText1 = SpannableString(it)
        updatedText1.setTextColor(color)
        text = updatedText1
    }
}

/**
 * The colors are color ints. The background tween from default to animated and back runs only when
 * the background is a GradientDrawable. The whole set lasts 300 ms.
 */
fun TextView.animateTapWithTypefaceAndBackground(
    defaultFont: PersonalizedFont,
    animatedFont: PersonalizedFont,
    defaultColor: Int,
    animatedColor: Int
) {
    val colorAnimation = (background as? GradientDrawable)?.let { gradientDrawable ->
        ValueAnimator.ofObject(ArgbEvaluator(), defaultColor, animatedColor, defaultColor)?.apply {
            addUpdateListener { animator ->
                (animator.animatedValue as Int).let {
                    gradientDrawable.setColor(it)
                }
            }
        }
    }
    val scaleDown = AnimatorSet()
    scaleDown.duration = 300

    // The first listener switches to animatedFont when the set starts, and the second switches
    // back to defaultFont in onAnimationEnd. Because Animator.cancel also calls onAnimationEnd, a
    // cancelled tap restores the default font too. setPersonalizedFont is called without a size,
    // so the text size is kept.
    scaleDown.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {
            setPersonalizedFont(animatedFont)
        }

        override fun onAnimationEnd(p0: Animator) {

        }

        override fun onAnimationCancel(p0: Animator) {

        }

        override fun onAnimationRepeat(p0: Animator) {

        }
    })
    scaleDown.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {

        }

        override fun onAnimationEnd(p0: Animator) {
            setPersonalizedFont(defaultFont)
        }

        override fun onAnimationCancel(p0: Animator) {

        }

        override fun onAnimationRepeat(p0: Animator) {
        }
    })
    scaleDown.play(colorAnimation)
    scaleDown.start()
}

//  ---------------------- DOUBLE  -------------------------------------------------------------------
fun Double.getAlpha() = (this * 255).roundToInt()

//  ---------------------- STRING  -------------------------------------------------------------------
fun String.getStringForAnalytics(): String {
    // Keeps at most the first 100 characters: a 150-character string gives its first 100, and
    // shorter strings come back whole.
    val maxL = 100
    return substring(0, if (length > maxL) maxL else length)
}

/**
 * Same as getStringForAnalytics but with a 255-character limit, so a 300-character value keeps its
 * first 255.
 */
fun String.getStringForMatomoCustomDimension(): String {
    var truncated = this
    if (truncated.length > 255) {
        truncated = truncated.substring(0, 255)
    }
    return truncated
}

/**
 * Looks for "<" followed by tag, ignoring case, and removes everything up to and including the
 * next ">". With tag "br", "a<br>b<BR/>c" gives "abc". The match is a prefix match, so tag "b"
 * also strips "<br>" and "<body>", while closing tags such as "</br>" are not matched. The loop
 * stops at the first match that has no ">" after it and returns the rest untouched.
 */
fun String.removeHtmlTag(tag: String): String {
    var idx1: Int
    var idx2: Int
    var input = this
    while (input.contains("<$tag", true)
    ) {
        idx1 = input.indexOf("<$tag", 0, true)
        if (input.indexOf(">", idx1) == -1) break
        idx2 = input.indexOf(">", idx1) + 1
        input = input.removeRange(idx1, idx2).toString()
    }
    return input
}

/**
 * A new SimpleDateFormat with the default locale is made on each call. A bad pattern or unparsable
 * text gives null. parse(String) may stop before the end of the text, and the default lenient mode
 * rolls out-of-range fields over, so "2020-13-01" with "yyyy-MM-dd" becomes a date in the next
 * year.
 */
fun String.toDate(format: String): Date? {
    return try {
        val simpleDateFormat = SimpleDateFormat(format, Locale.getDefault())
        return simpleDateFormat.parse(this)
    } catch (e: Exception) {
        null
    }
}

/**
 * Only whole numbers within Long range pass: "-3" is true, while "12.5", an empty string and a
 * 20-digit value are false.
 */
fun String.isNumber() =
    toLongOrNull() != null


/**
 * Whole-string match of ASCII letters, hyphens and whitespace, at least one character long.
 * "Ana-Maria" passes, accented letters fail, and a string of only spaces passes.
 */
fun String.isName(): Boolean {
    return this.matches(Regex("^[a-zA-Z\\-\\s]+$"))
}

/**
 * Uses the same pattern as isName, so a full name and a single name are accepted alike.
 */
fun String.isFullName(): Boolean {
    return this.matches(Regex("^[a-zA-Z\\-\\s]+$"))
}

/**
 * Accepts an optional "(+4)" or "+4" prefix and an optional space or hyphen, then an optional area
 * part of 01 to 07 plus two digits, in optional parentheses. Three digits, an optional separator
 * and three more digits must follow. For example, "0721 123 456" and the bare "123456" both match.
 */
fun String.isPhoneNumber(): Boolean {
    return this.matches(Regex("(\\(\\+4\\)|\\+4)?[-\\s]?\\(?((01|02|03|04|05|06|07)\\d{2})?\\)?[-\\s]?\\d{3}[-\\s]?\\d{3}\$"))
}

/**
 * Accepts J or F in either case, one or two digits, a slash, one or more digits, a slash and a
 * four-digit year from 1900 to 2099. For example, "J40/1234/2015" matches.
 */
fun String.isRegistryNo(): Boolean {
    return this.matches(Regex("([JjFf])[0-9]{1,2}/[0-9]+/(19|20)([0-9]{2})$"))
}

/**
 * Requires exactly 24 characters: two letters, two digits and twenty letters or digits. Only that
 * shape is tested; the check digits are not verified, and IBANs of other lengths fail.
 */
fun String.isIBAN(): Boolean {
    return this.matches(Regex("[a-zA-Z]{2}[0-9]{2}[a-zA-Z0-9]{20}$"))
}

/**
 * Builds the fixed base address plus a size folder, the category, an optional entity id and the
 * receiver as the file name. Small, "shop", 5 and "a.jpg" give base + "200x200/shop/5/a.jpg". With
 * a null id, that folder is left out. Any ImageSize other than Small or Big uses "433x367/".
 */
fun String.getImageURL(size: ImageSize, category: String, entityID: Long?): String {
    val builder = StringBuilder("https://img.shopfront.example/")
    val sizeFolder = when(size) {
        ImageSize.Small -> "200x200/"
        ImageSize.Big -> "600x600/"
        else -> "433x367/"
    }
    builder.append(sizeFolder).append("$category/")
    entityID?.let {
        builder.append("$entityID/")
    }
    builder.append(this)

    return builder.toString()
}

/**
 * Lowercases with the default locale, then uppercases the first letter at the start and after each
 * whitespace. "hELLO wORLD" gives "Hello World". Non-letters do not end the wait, so "2nd place"
 * gives "2Nd Place". A hyphen is not whitespace, so "mary-jane" gives "Mary-jane". Empty text is
 * returned as it is.
 */
fun String.capitalizePhrase(): String {
    if(TextUtils.isEmpty(this)) return this

    val locale = Locale.getDefault()
    val str = this.lowercase(locale)
    val chars = str.toCharArray()
    val stringBuilder = StringBuilder()
    var toUpperCase = true
    chars.forEach {
        if(toUpperCase && Character.isLetter(it)) {
            stringBuilder.append(it.uppercaseChar())
            toUpperCase = false
        } else {
            if(Character.isWhitespace(it)) {
                toUpperCase = true
            }
            stringBuilder.append(it)
        }

    }

    return stringBuilder.toString()
}

/**
 * Works like setClickableSpannableString but returns the text instead of setting it. The caller
 * must put it in a TextView whose movement method is LinkMovementMethod for the links to respond
 * to taps.
 */
fun String.getClickableSpannableString(
    context: Context,
    vararg params: Pair<String, (() -> Any)?>
) : Spannable {
    val spannableString = String.format(this, *params.map { it.first }.toTypedArray())
    val builder = SpannableStringBuilder(spannableString)

    params.forEach { stringWithAction ->
        stringWithAction.second?.let { action ->
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(text: View) {
                    action.invoke()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }

            stringWithAction.first.let { privacy ->
                val linkTextStart = builder.indexOf(privacy)
                builder.setSpan(
                    clickableSpan,
                    linkTextStart,
                    linkTextStart + privacy.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                builder.setSpan(
                    ForegroundColorSpan(context.getThemeColor(R.color.blue)),
                    linkTextStart,
                    linkTextStart + privacy.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    return builder
}

//  ---------------------- DATE  -------------------------------------------------------------------
fun Date.toString(format: String): String {
    // Formats with a new SimpleDateFormat on each call, using the default locale and time zone.
    // The format parameter lets this extension sit beside the member toString() without clashing.
    val simpleDateFormat = SimpleDateFormat(format, Locale.getDefault())
    return simpleDateFormat.format(this)
}

//  ---------------------- FLOAT  -------------------------------------------------------------------
fun Float.dpFromPx(context: Context?): Float = this / (context?.resources?.displayMetrics?.density ?: 1f)
/**
 * Multiplies by the display density, which is 1 when the context is null, so 10 dp stays 10 px
 * without a context and becomes 30 px at a density of 3.
 */
fun Float.pxFromDp(context: Context?): Float = this * (context?.resources?.displayMetrics?.density ?: 1f)

//  ---------------------- INT  -------------------------------------------------------------------
fun Int.dpFromPx(context: Context?) = (this / (context?.resources?.displayMetrics?.density ?: 1f)).toInt()
/**
 * The Int form cuts the scaled value toward zero: 3 dp at a density of 1.5 is 4.5, which gives 4
 * px.
 */
fun Int.pxFromDp(context: Context?) = (this * (context?.resources?.displayMetrics?.density ?: 1f)).toInt()

/**
 * Weights the raw 0 to 255 red, green and blue channels with factors that sum to 1, with no gamma
 * step and no alpha. White gives 255, black gives 0 and pure green gives about 182.4.
 */
fun Int.getLuminance(): Double {
    return (0.2126 * android.graphics.Color.red(this) +
            0.7152 * android.graphics.Color.green(this) +
            0.0722 * android.graphics.Color.blue(this))
}

//-------------------------  DRAWABLE -------------------------
fun Drawable.getScaledDrawableForDensity(context: Context?): Drawable {
    // Scales the bitmap by densityDpi / 320, the xhdpi density, in integer math. A 100x50 image
    // gives 150x75 at 480 dpi and 50x25 at 160 dpi. Without a context or resources, the drawable
    // is returned unscaled.
    return context?.resources?.let { resources ->
        val w = this.toBitmap().width * resources.displayMetrics.densityDpi / 320
        val h = this.toBitmap().height * resources.displayMetrics.densityDpi / 320
        val scaledBitmap = Bitmap.createScaledBitmap(this.toBitmap(), w, h, true)
        BitmapDrawable(resources, scaledBitmap)
    } ?: run {
        this
    }
}

//-------------------------  GRADIENT DRAWABLE -------------------------
fun GradientDrawable.createShape(
    context: Context?,
    shape: Int,
    colorList: ColorStateList?,
    cornerRadius: Float = 0f
): GradientDrawable {
    // The corner radius is given in dp and converted, and the fill comes from a ColorStateList so
    // it can follow view states.
    this.shape = shape
    this.color = colorList
    this.cornerRadius = cornerRadius.pxFromDp(context)
    return this
}

fun GradientDrawable.createShape(
    context: Context?,
    shape: Int,
    color: ColorStateList?,
    cornerRadius: Float = 0f,
    borderWidth: Int?,
    borderColor: ColorStateList?
): GradientDrawable {
    // A null borderWidth draws no stroke. A null borderColor strokes in the fill's color list, so
    // the border blends into the fill. The width is given in dp.
    this.shape = shape
    this.color = color
    this.cornerRadius = cornerRadius.pxFromDp(context)
    borderWidth?.let { this.setStroke(it.pxFromDp(context), borderColor ?: color) }
    return this
}

fun GradientDrawable.createShape(
    context: Context?,
    shape: Int,
    @ColorInt color: Int,
    cornerRadius: Float = 0f
): GradientDrawable {
    this.shape = shape
    this.setColor(color)
    this.cornerRadius = cornerRadius.pxFromDp(context)
    return this
}

fun GradientDrawable.createShape(
    context: Context?,
    shape: Int,
    @ColorInt color: Int,
    cornerRadius: Float = 0f,
    borderWidth: Int?,
    @ColorInt borderColor: Int?,
    strokeDash: Int = 0
): GradientDrawable {
    // A null borderColor strokes in the fill color. borderWidth 1 at a density of 2 gives a 2 px
    // stroke.
    this.shape = shape
    this.setColor(color)
    this.cornerRadius = cornerRadius.pxFromDp(context)
    // A strokeDash above 0 dashes the border with dashes and gaps of that many dp.
    borderWidth?.let {
        // With the default strokeDash of 0, both dash width and gap are 0, which GradientDrawable
        // draws as a solid line.
        this.setStroke(it.pxFromDp(context), borderColor ?: color, strokeDash.pxFromDp(context).toFloat(), strokeDash.pxFromDp(context).toFloat())
    }
    return this
}

/**
 * Rounds only the listed corners. cornerRadii holds x/y pairs in the order top-left, top-right,
 * bottom-right, bottom-left. cornerRadius 8 with TopLeft and TopRight at a density of 2 gives
 * [16,16,16,16,0,0,0,0]: a rounded top and a square bottom. An empty corners array leaves every
 * corner square and ignores cornerRadius, and repeated corners just set the same values again.
 */
fun GradientDrawable.createShape(
    context: Context?,
    shape: Int,
    @ColorInt backgroundColor: Int,
    cornerRadius: Float = 0f,
    corners: Array<Corners>,
    borderWidth: Int? = null,
    borderColor: Int? = null,
): GradientDrawable {
    this.shape = shape
    this.setColor(backgroundColor)
    if (corners.isNotEmpty()) {
        val radius = cornerRadius.pxFromDp(context)
        val cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
        corners.forEach { corner ->
            when (corner) {
                Corners.TopLeft -> {
                    cornerRadii[0] = radius
                    cornerRadii[1] = radius
                }
                Corners.TopRight -> {
                    cornerRadii[2] = radius
                    cornerRadii[3] = radius
                }
                Corners.BottomRight -> {
                    cornerRadii[4] = radius
                    cornerRadii[5] = radius
                }
                Corners.BottomLeft -> {
                    cornerRadii[6] = radius
                    cornerRadii[7] = radius
                }
            }
        }
        this.cornerRadii = cornerRadii
    }
    borderWidth?.let {
        this.setStroke(it.pxFromDp(context), borderColor ?: backgroundColor)
    }
    return this
}

/**
 * Returns a new LayerDrawable built from two fresh GradientDrawables that share one radius: the
 * bottom layer is filled with borderColor and the top layer with color. The top layer is inset
 * only on the chosen sides, so the border shows only there. For [Bottom], borderWidth 1 and a
 * density of 3, a 3 px strip of borderColor appears at the bottom. The fill is the top layer,
 * which setSolidColor recolors.
 */
fun GradientDrawable.createShape(
    context: Context?, shape: Int, @ColorInt color: Int,
    cornerRadius: Float = 0f, borderWidth: Int, @ColorInt borderColor: Int, borderSides: Array<Position>
): LayerDrawable {
    val outerRadius =
        cornerRadius.pxFromDp(context)
    val outlineDrawable = GradientDrawable().apply {
        this.shape = shape
        this.setColor(borderColor)
        this.cornerRadius = outerRadius
    }
    val gradientDrawable = GradientDrawable().apply {
        this.shape = shape
        this.setColor(color)
        this.cornerRadius = outerRadius
    }
    return LayerDrawable(arrayOf(outlineDrawable, gradientDrawable)).apply {
        borderSides.forEach { side ->
            when (side) {
                Position.Top -> {
                    setLayerInsetTop(1, borderWidth.pxFromDp(context))
                }
                Position.Bottom -> {
                    setLayerInsetBottom(1, borderWidth.pxFromDp(context))
                }
                Position.Start -> {
                    setLayerInsetStart(1, borderWidth.pxFromDp(context))
                }
                Position.End -> {
                    setLayerInsetEnd(1, borderWidth.pxFromDp(context))
                }
                else -> {}
            }
        }
    }
}


/**
 * Unlike the other shape builders, cornerRadius here is used as raw pixels and is not converted
 * from dp.
 */
fun GradientDrawable.createGradientShape(
    shape: Int,
    @ColorInt colorStart: Int,
    @ColorInt colorEnd: Int,
    orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.TOP_BOTTOM,
    cornerRadius: Float = 0f
): GradientDrawable {
    this.shape = shape
    this.colors = intArrayOf(colorStart, colorEnd)
    this.orientation = orientation
    this.cornerRadius = cornerRadius
    return this
}


//-------------------------  BUTTON -------------------------
fun Button.setRemoteCompoundDrawableWithIntrinsicBounds(
    imageURL: String,
    errorDrawableResId: Int?,
    position: Position = Position.End,
    shouldScaleForDensity: Boolean = true
) {
    // Glide.with throws on a destroyed activity context; this and any other exception here is only
    // logged, and the button is left unchanged.
    try {
        Glide.with(context)
            .load(imageURL)
            .listener(object : RequestListener<Drawable?> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>,
                    isFirstResource: Boolean
                ): Boolean {
                    // Puts the error drawable, or null when no id is given, into the chosen
                    // relative slot (start, top, end, bottom) and clears the other three. Any
                    // other Position value changes nothing.
                    when (position) {
                        Position.Top -> setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null,
                            errorDrawableResId?.let {
                                context.getThemeDrawable(it)
                            },
                            null,
                            null
                        )
                        Position.Bottom -> setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null,
                            null,
                            null,
                            errorDrawableResId?.let {
                                context.getThemeDrawable(it)
                            },
                        )
                        Position.Start -> setCompoundDrawablesRelativeWithIntrinsicBounds(
                            errorDrawableResId?.let {
                                context.getThemeDrawable(it)
                            },
                            null,
                            null,
                            null
                        )
                        Position.End -> setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null,
                            null,
                            errorDrawableResId?.let {
                                context.getThemeDrawable(it)
                            },
                            null,
                        )
                        else -> {}
                    }
                    // Returning true tells Glide the failure is handled, so the target's callbacks
                    // are skipped.
                    return true
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable?>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // When shouldScaleForDensity is set, the loaded drawable is rescaled by
                    // densityDpi / 320 before use.
                    val finalResource = if (shouldScaleForDensity) {
                        resource?.let {
                            resource.getScaledDrawableForDensity(context)
                        } ?: resource
                    } else resource

                    when (position) {
                        Position.Top -> setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null,
                            finalResource,
                            null,
                            null,

                            )
                        Position.Bottom -> setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null,
                            null,
                            null,
                            finalResource,
                        )
                        Position.Start -> setCompoundDrawablesRelativeWithIntrinsicBounds(
                            finalResource,
                            null,
                            null,
                            null,
                        )
                        Position.End -> setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null,
                            null,
                            finalResource,
                            null,
                        )
                        else -> {}
                    }
                    // Returning true here also skips the target. The drawable is applied only in
                    // this listener, and the empty CustomTarget below only serves to start the
                    // request.
                    return true
                }
            })
            .into(object : CustomTarget<Drawable?>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable?>?) {}
                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    } catch (e: Exception) {
        displayLogMessage("Button.setRemoteCompoundDrawableWithIntrinsicBounds()", e.message.toString())
    }
}

fun Button.setupRoundedRectangleUI(
    font: PersonalizedFont = PersonalizedFont.PT_SANS_REGULAR,
    fontSize: FontSize = FontSize.MediumBig,
    @ColorRes textColorIdUnpressed: Int,
    @ColorRes textColorIdPressed: Int,
    @ColorRes backgroundColorIdUnpressed: Int,
    @ColorRes backgroundColorIdPressed: Int,
    borderWidth: Int? = null,
    @ColorRes borderColorIdUnpressed: Int? = null,
    @ColorRes borderColorIdPressed: Int? = null,
    @StringRes title: Int? = null
) {
    // The title and text colors are set first, then the pressed and unpressed background, with
    // color resource ids in both cases.
    setupTitlePressedStatesUI(font, fontSize, textColorIdUnpressed, textColorIdPressed, title)
    setupDrawablePressedStatesUI(
        backgroundColorIdUnpressed,
        backgroundColorIdPressed,
        borderWidth,
        borderColorIdUnpressed,
        borderColorIdPressed
    )
}

fun Button.setupTitlePressedStatesUI(
    font: PersonalizedFont, fontSize: FontSize,
    @ColorRes textColorIdUnpressed: Int,
    @ColorRes textColorIdPressed: Int, @StringRes title: Int? = null
) {
    // A null title keeps the button's current text.
    title?.let { text = context.resources.getString(it) }
    setPersonalizedFont(font, fontSize)
    // ColorStateList takes the first matching entry, so a pressed button gets the pressed color
    // and any other state gets the unpressed color.
    setTextColor(
        ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_pressed), intArrayOf(-android.R.attr.state_pressed)
            ), intArrayOf(
                context.getColor(textColorIdPressed), context.getColor(textColorIdUnpressed)
            )
        )
    )
}

/**
 * Both drawables are 5 dp rounded rectangles built with the Int createShape overload. A null
 * borderWidth means no stroke, and a null border color strokes in that state's background color.
 * StateListDrawable picks the first entry added whose states match.
 */
fun Button.setupBorderDrawablePressedStatesUI(
    borderWidth: Int? = null, @ColorRes borderColorIdUnpressed: Int? = null,
    @ColorRes borderColorIdPressed: Int? = null,
    @ColorRes backgroundColorIdUnpressed: Int,
    @ColorRes backgroundColorIdPressed: Int
) {
    val pressedDrawable = GradientDrawable().createShape(
        context, 0, context.getThemeColor(backgroundColorIdPressed), 5f,
        borderWidth, borderColorIdPressed?.let { context.getThemeColor(it) }
    )
    val unpressedDrawable = GradientDrawable().createShape(
        context, 0,
        context.getThemeColor(backgroundColorIdUnpressed), 5f,
        borderWidth, borderColorIdUnpressed?.let { context.getThemeColor(it) }
    )

    background = StateListDrawable().apply {
        addState(
            intArrayOf(android.R.attr.state_pressed),
            pressedDrawable
        )
        addState(
            intArrayOf(-android.R.attr.state_pressed),
            unpressedDrawable
        )
    }
}

/**
 * Same as setupBorderDrawablePressedStatesUI but takes color ints, which are passed through
 * without resource lookup.
 */
fun Button.setupBorderColorsDrawablePressedStatesUI(
    borderWidth: Int? = null, @ColorInt borderColorUnpressed: Int? = null,
    @ColorInt borderColorPressed: Int? = null,
    @ColorInt backgroundColorUnpressed: Int,
    @ColorInt backgroundColorPressed: Int
) {
    val pressedDrawable = GradientDrawable().createShape(
        context, 0, backgroundColorPressed,
        5f,
        borderWidth, borderColorPressed
    )

    val unpressedDrawable = GradientDrawable().createShape(
        context, 0, backgroundColorUnpressed, 5f,
        borderWidth, borderColorUnpressed
    )

    background = StateListDrawable().apply {
        addState(
            intArrayOf(android.R.attr.state_pressed),
            pressedDrawable
        )
        addState(
            intArrayOf(-android.R.attr.state_pressed),
            unpressedDrawable
        )
    }
}

/**
 * Both states are 5 dp rectangles without a border, and only the fill color differs between
 * pressed and unpressed.
 */
fun Button.setupBackgroundPressedStatesUI(
    @ColorRes backgroundColorIdUnpressed: Int,
    @ColorRes backgroundColorIdPressed: Int
) {
    val unpressedDrawable = GradientDrawable().createShape(
        context, 0, context.getThemeColor(backgroundColorIdUnpressed), 5f
    )
    val pressedDrawable = GradientDrawable().createShape(
        context, 0,
        context.getThemeColor(backgroundColorIdPressed), 5f
    )

    background = StateListDrawable().apply {
        addState(
            intArrayOf(android.R.attr.state_pressed),
            pressedDrawable
        )
        addState(
            intArrayOf(-android.R.attr.state_pressed),
            unpressedDrawable
        )
    }
}

/**
 * Builds the same pressed/unpressed pair as setupBackgroundPressedStatesUI.
 */
fun Button.setupBackgroundDrawablePressedStatesUI(
    @ColorRes backgroundColorIdUnpressed: Int,
    @ColorRes backgroundColorIdPressed: Int
) {
    val pressedDrawable = GradientDrawable().createShape(
        context, 0,
        context.getThemeColor(backgroundColorIdPressed), 5f
    )
    val unpressedDrawable = GradientDrawable().createShape(
        context, 0,
        context.getThemeColor(backgroundColorIdUnpressed), 5f
    )

    background = StateListDrawable().apply {
        addState(
            intArrayOf(android.R.attr.state_pressed),
            pressedDrawable
        )
        addState(
            intArrayOf(-android.R.attr.state_pressed),
            unpressedDrawable
        )
    }
}

/**
 * The order of the states decides the result. The pressed drawable needs both pressed and enabled,
 * so a pressed disabled button matches the second entry and shows the disabled drawable. An
 * enabled button that is not pressed falls to the third entry.
 */
fun Button.setupBackgroundDrawableEnabledStatesUI(
    @ColorRes backgroundColorIdEnabled: Int,
    @ColorRes backgroundColorIdDisabled: Int,
    @ColorRes backgroundColorIdPressed: Int
) {

    val enabledDrawable = GradientDrawable().createShape(
        context, 0,
        context.getThemeColor( backgroundColorIdEnabled), 5f
    )
    val disabledDrawable = GradientDrawable().createShape(
        context, 0,
        context.getThemeColor( backgroundColorIdDisabled), 5f
    )


    val pressedDrawable =
        GradientDrawable().createShape(
            context, 0,
            context.getThemeColor(backgroundColorIdPressed), 5f
        )

    background = StateListDrawable().apply {
        addState(
            intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled),
            pressedDrawable
        )
        addState(
            intArrayOf(-android.R.attr.state_enabled),
            disabledDrawable
        )
        addState(
            intArrayOf(android.R.attr.state_enabled),
            enabledDrawable
        )
    }
}

fun Button.setupDrawablePressedStatesUI(
    @ColorRes backgroundColorIdUnpressed: Int,
    @ColorRes backgroundColorIdPressed: Int,
    borderWidth: Int? = null, @ColorRes borderColorIdUnpressed: Int? = null,
    @ColorRes borderColorIdPressed: Int? = null
) {
    // Reorders the arguments for setupBorderDrawablePressedStatesUI, which takes the border values
    // first.
    setupBorderDrawablePressedStatesUI(
        borderWidth,
        borderColorIdUnpressed,
        borderColorIdPressed,
        backgroundColorIdUnpressed,
        backgroundColorIdPressed
    )
}

fun Button.setupStatesUI(
    title: CharSequence, @DrawableRes drawableIdUnselected: Int, @DrawableRes drawableIdSelected: Int,
    @ColorRes colorIdUnselected: Int = R.color.smooth_black, @ColorRes colorIdSelected: Int = R.color.blue
) {
    // Sets the title and its colors first, then puts the selected/unselected drawable in the start
    // slot.
    setupTitleStatesUI(title, colorIdUnselected, colorIdSelected)
    setupDrawableStatesUI(drawableIdUnselected, drawableIdSelected)
}

fun Button.setupTitleStatesUI(
    title: CharSequence, @ColorRes colorIdUnselected: Int,
    @ColorRes colorIdSelected: Int
) {
    text = title

    // The first match wins: selected, pressed or checked gets the selected color. A state with
    // none of these matches the -state_selected entry and gets the unselected color.
    val colorStates = arrayOf(
        intArrayOf(android.R.attr.state_selected),
        intArrayOf(android.R.attr.state_pressed),
        intArrayOf(android.R.attr.state_checked),
        intArrayOf(-android.R.attr.state_selected),
        intArrayOf(-android.R.attr.state_pressed)
    )
    val colors = intArrayOf(
        context.getThemeColor(colorIdSelected),
        context.getThemeColor(colorIdSelected),
        context.getThemeColor(colorIdSelected),
        context.getThemeColor(colorIdUnselected),
        context.getThemeColor(colorIdUnselected)
    )
    val buttonStateList = ColorStateList(colorStates, colors)
    setTextColor(buttonStateList)
}

fun Button.setupDrawableStatesUI(
    @DrawableRes drawableIdUnselected: Int,
    @DrawableRes drawableIdSelected: Int
) {
    val drawableSelected = context.getThemeDrawable(drawableIdSelected)
    val drawableUnselected = context.getThemeDrawable(drawableIdUnselected)

    // Uses the same entry order as the title colors. The drawable goes in the relative start slot
    // and clears the other three slots.
    val drawable = StateListDrawable()
    with(drawable) {
        addState(intArrayOf(android.R.attr.state_selected), drawableSelected)
        addState(intArrayOf(android.R.attr.state_pressed), drawableSelected)
        addState(intArrayOf(android.R.attr.state_checked), drawableSelected)
        addState(intArrayOf(-android.R.attr.state_selected), drawableUnselected)
        addState(intArrayOf(-android.R.attr.state_pressed), drawableUnselected)
    }

    setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
}

fun Button.setupDrawable(
    @DrawableRes drawableId: Int,
    position: Position
) {
    val drawable = context.getThemeDrawable(drawableId)

    // Every entry holds the same drawable, so the icon looks the same in all states. Any Position
    // other than the four handled leaves the current compound drawables in place.
    val drawableSelector = StateListDrawable().apply {
        addState(intArrayOf(android.R.attr.state_selected), drawable)
        addState(intArrayOf(android.R.attr.state_pressed), drawable)
        addState(intArrayOf(android.R.attr.state_checked), drawable)
        addState(intArrayOf(-android.R.attr.state_selected), drawable)
        addState(intArrayOf(-android.R.attr.state_pressed), drawable)
    }

    when (position) {
        Position.Top -> setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableSelector, null, null)
        Position.Bottom -> setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, drawableSelector)
        Position.Start -> setCompoundDrawablesRelativeWithIntrinsicBounds(drawableSelector, null, null, null)
        Position.End -> setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawableSelector, null)
        else -> {}
    }
}

fun Button.setupDrawableForStates(
    @DrawableRes drawableIdUnselected: Int,
    @DrawableRes drawableIdSelected: Int?, position: Position
) {
    val drawableUnselected = context.getThemeDrawable(drawableIdUnselected)
    val drawableSelected =
        drawableIdSelected?.let {
            context.getThemeDrawable(it)
        }

    // StateListDrawable.addState skips null drawables. With drawableIdSelected null, the selected,
    // pressed and checked entries are not added, and only the two unselected entries remain to
    // match.
    val drawable = StateListDrawable()
    with(drawable) {
        addState(intArrayOf(android.R.attr.state_selected), drawableSelected)
        addState(intArrayOf(android.R.attr.state_pressed), drawableSelected)
        addState(intArrayOf(android.R.attr.state_checked), drawableSelected)
        addState(intArrayOf(-android.R.attr.state_selected), drawableUnselected)
        addState(intArrayOf(-android.R.attr.state_pressed), drawableUnselected)
    }

    when (position) {
        Position.Top -> setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null)
        Position.Bottom -> setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, drawable)
        Position.Start -> setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
        Position.End -> setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
        else -> {}
    }
}

fun Button.setupDrawableForSelectedStates(
    @DrawableRes drawableIdUnselected: Int,
    @DrawableRes drawableIdSelected: Int?, @DrawableRes drawableIdPressed: Int, position: Position
) {
    val drawableUnselected = context.getThemeDrawable(drawableIdUnselected)
    val drawablePressed = context.getThemeDrawable(drawableIdPressed)
    val drawableSelected =
        drawableIdSelected?.let {
            context.getThemeDrawable(it)
        }

    // The selected entry comes before the pressed one, so a button that is both selected and
    // pressed shows the selected drawable. drawablePressed is shown only while the button is
    // pressed and not selected.
    val drawable = StateListDrawable()
    with(drawable) {
        addState(intArrayOf(android.R.attr.state_selected), drawableSelected)
        addState(intArrayOf(android.R.attr.state_pressed), drawablePressed)
        addState(intArrayOf(android.R.attr.state_checked), drawableSelected)
        addState(intArrayOf(-android.R.attr.state_selected), drawableUnselected)
        addState(intArrayOf(-android.R.attr.state_pressed), drawableUnselected)
    }

    when (position) {
        Position.Top -> setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null)
        Position.Bottom -> setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, drawable)
        Position.Start -> setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
        Position.End -> setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
        else -> {}
    }
}

//-------------------------  IMAGE BUTTON -------------------------
fun ImageButton.setupDrawableStatesUI(
    @DrawableRes drawableIdUnselected: Int,
    @DrawableRes drawableIdSelected: Int
) {
    val drawableSelected = context.getThemeDrawable(drawableIdSelected)
    val drawableUnselected = context.getThemeDrawable(drawableIdUnselected)

    val drawable = StateListDrawable()
    with(drawable) {
        addState(intArrayOf(android.R.attr.state_selected), drawableSelected)
        addState(intArrayOf(android.R.attr.state_checked), drawableSelected)
        // Unlike the Button form, pressing shows the unselected drawable here; only selected and
        // checked show the selected one.
        addState(intArrayOf(android.R.attr.state_pressed), drawableUnselected)
        addState(intArrayOf(-android.R.attr.state_selected), drawableUnselected)
        addState(intArrayOf(-android.R.attr.state_pressed), drawableUnselected)
    }

    setImageDrawable(drawable)
}

/**
 * Glide.with(this) ties the request to this view's lifecycle. On success the image is rescaled by
 * densityDpi / 320 using the passed context, or left unscaled when that context is null. On
 * failure the defaultResourceId drawable is shown as it is.
 */
fun ImageButton.downloadScaledImageResource(context: Context?, imgPath: String, defaultResourceId: Int) {
    val target = object : CustomTarget<Drawable>() {
        override fun onLoadFailed(errorDrawable: Drawable?) {
            setImageDrawable(errorDrawable)
        }

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            val scaledDrawable = resource.getScaledDrawableForDensity(context)
            setImageDrawable(scaledDrawable)
        }

        override fun onLoadCleared(placeholder: Drawable?) {
        }
    }
    Glide.with(this)
        .load(imgPath)
        .error(defaultResourceId)
        .into(target)
}

//-------------------------  BUTTON TEXTFIELD LIKE -------------------------
fun Button.setupTextFieldLikeAppearance(
    font: PersonalizedFont = PersonalizedFont.PT_SANS_REGULAR, fontSize: FontSize = FontSize.MediumBig,
    @DrawableRes endCompoundDrawableId: Int? = null
) {
    // Gives a button the look of the standard form field: 20 dp horizontal padding, 3 dp
    // elevation, a white 5 dp rectangle with a 1 dp accent_grey border and smooth_black text in
    // both pressed and unpressed states. An optional end icon sits 20 dp from the text.
    context?.let {
        setPadding(20.pxFromDp(context), 0, 20.pxFromDp(context), 0)
        elevation = 3f.pxFromDp(context)
        setupBorderDrawablePressedStatesUI(
            1, R.color.accent_grey, R.color.accent_grey,
            R.color.white, R.color.white
        )
        setupTitlePressedStatesUI(
            font, fontSize,
            R.color.smooth_black, R.color.smooth_black
        )
        setCompoundDrawablesRelativeWithIntrinsicBounds(
            null, null,
            endCompoundDrawableId?.let {
                context.getThemeDrawable(it)
            },
            null,
        )
        compoundDrawablePadding = 20.pxFromDp(context)
    }
}

/**
 * Same as the EditText form: a mandatory hint gets " *" in FontSize.Huge. The hint is shown only
 * while the button's text is empty.
 */
fun Button.setPlaceholder(placeholder: String, isMandatory: Boolean = false, @ColorRes colorId: Int = R.color.dark_grey) {
    val spannable = if(isMandatory) {
        val spannable = SpannableStringBuilder(placeholder)
        SpannableString(" *").let {
            it.setPersonalizedFont(context, FontSize.Huge)
            spannable.append(it)
        }
    } else {
        placeholder
    }
    setHint(spannable)
    setHintTextColor(context.getThemeColor(colorId))
}

//-------------------------  IMAGE VIEW -------------------------
fun ImageView?.setRemoteImage(imageURL: String, @DrawableRes placeholderId: Int = R.drawable.placeholder) {
    // A null view or context skips the load. The placeholder shows while loading and stays as the
    // error image. Loading straight into the ImageView lets Glide size the image to the view.
    this?.context?.let { context ->
        Glide.with(context)
            .load(imageURL)
            .placeholder(placeholderId)
            .error(placeholderId)
            .into(this)
    }
}

/**
 * The image is rescaled for density before display. onLoadStarted is not overridden, and
 * CustomTarget's default does not show the placeholder, so placeholderId reaches the view only
 * through onLoadFailed as the error drawable.
 */
fun ImageView.setScaledRemoteImage(imageURL: String, @DrawableRes placeholderId: Int = R.drawable.placeholder) {
    val target = object : CustomTarget<Drawable>() {
        override fun onLoadFailed(errorDrawable: Drawable?) {
            setImageDrawable(errorDrawable)
        }

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            val scaledDrawable = resource.getScaledDrawableForDensity(context)
            setImageDrawable(scaledDrawable)
        }

        override fun onLoadCleared(placeholder: Drawable?) {
        }
    }
    Glide.with(context)
        .load(imageURL)
        .placeholder(placeholderId)
        .error(placeholderId)
        .into(target)
}

/**
 * Without an onLoadFailed override, a failed load leaves the current image in place.
 */
fun ImageView.setScaledRemoteImageWithoutPlaceholder(imageURL: String) {
    val target = object : CustomTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            val scaledDrawable = resource.getScaledDrawableForDensity(context)
            setImageDrawable(scaledDrawable)
        }

        override fun onLoadCleared(placeholder: Drawable?) {
        }
    }
    Glide.with(context)
        .load(imageURL)
        .placeholder(null)
        .into(target)
}

//-------------------------  RECYCLERVIEW -------------------------

fun RecyclerView.isNthToLastItemDisplayed(n: Int): Boolean {

    // Needs at least two items and a LinearLayoutManager. It is true only when the last completely
    // visible position equals itemCount - n - 1. With 20 items, n 0 needs item 19 and n 2 needs
    // item 17. Scrolling past that item, having no completely visible item (-1), or using another
    // layout manager all give false.
    if ((this.adapter?.itemCount ?: 0) > 1) {
        val layoutManager = this.layoutManager as? LinearLayoutManager
        val lastVisibleItemPosition = layoutManager?.findLastCompletelyVisibleItemPosition()

        if (lastVisibleItemPosition == null || lastVisibleItemPosition != -1) {
            val displayedLastItem = (this.adapter?.itemCount?.minus(n) ?: 1) - 1
            return lastVisibleItemPosition != null && lastVisibleItemPosition == displayedLastItem
        }
    }
    return false
}

fun RecyclerView.isScrollable(): Boolean {
    // Direction -1 is up and 1 is down, so content that fits in the view returns false.
    return canScrollVertically(-1) || canScrollVertically(1)
}

/**
 * Builds a new Moshi with no added adapters on each call. Creating the adapter is outside the try,
 * so failures there propagate. Parse errors and cast errors are caught, and null is returned from
 * the finally block.
 */
inline fun <reified T : Any> JSONObject.getInstance(): T? {
    val moshi = Moshi.Builder().build()
    val adapter = moshi.adapter(T::class.java)
    var instance: T? = null
    try {
        instance = adapter.fromJson(this.toString()) as T
    } catch (_: Exception) {
    }
    finally {
        return instance
    }
}

/**
 * getJSONObject sits outside the try, so an element that is not a JSON object throws
 * JSONException. Objects that fail to map are dropped, so the list can be shorter than the array.
 */
inline fun <reified T : Any> JSONArray.getInstance(): ArrayList<T> {

    val list = arrayListOf<T>()
    for(i in 0 until this.length()) {
        val jsonObject = this.getJSONObject(i)
        val moshi = Moshi.Builder().build()
        val adapter = moshi.adapter(T::class.java)
        var instance: T? = null
        try {
            instance = adapter.fromJson(jsonObject.toString()) as T
        } catch (e: Exception) {

        }
        instance?.let { list.add(it) }
    }
    return list
}

/**
 * A serialization failure is logged and gives an empty string; adapter creation is outside the
 * try.
 */
inline fun <reified T : Any> T.getJSONString(): String {
    val moshi = Moshi.Builder().build()
    val adapter = moshi.adapter(T::class.java)
    return try {
        adapter.toJson(this)
    } catch (e: Exception) {
        displayLogMessage("Error get JSON string", e.message ?: "Error message")
        ""
    }
}

/**
 * Each map becomes a JSONObject, which also wraps nested maps and collections, before Moshi maps
 * it to T. Maps that fail to convert are dropped from the result.
 */
inline fun <reified T : Any> ArrayList<Map<String, Any>>.getListInstance(): List<T> {

    val list = mutableListOf<T>()
    forEach {
        val jsonObject = JSONObject(it)
        val moshi = Moshi.Builder().build()
        val adapter = moshi.adapter(T::class.java)
        var instance: T? = null
        try {
            instance = adapter.fromJson(jsonObject.toString()) as T
        } catch (_: Exception) {
        }
        instance?.let { list.add(it) }
    }
    return list
}

/**
 * The block runs only when every argument is non-null. The block may also return null, so a null
 * result means either a missing argument or a null from the block.
 */
fun <T1 : Any, T2 : Any, R : Any> safeLet(p1: T1?, p2: T2?, block: (T1, T2) -> R?): R? {
    return if (p1 != null && p2 != null) block(p1, p2) else null
}

fun <T1 : Any, T2 : Any, T3 : Any, R : Any> safeLet(p1: T1?, p2: T2?, p3: T3?, block: (T1, T2, T3) -> R?): R? {
    return if (p1 != null && p2 != null && p3 != null) block(p1, p2, p3) else null
}

fun <T1 : Any, T2 : Any, T3 : Any, T4 : Any, R : Any> safeLet(
    p1: T1?,
    p2: T2?,
    p3: T3?,
    p4: T4?,
    block: (T1, T2, T3, T4) -> R?
): R? {
    return if (p1 != null && p2 != null && p3 != null && p4 != null) block(p1, p2, p3, p4) else null
}

/**
 * A null binding does nothing; otherwise its password field gets the same shake as any view.
 */
fun ViewPasswordFieldBinding?.shake() {
    this?.txtPassword?.shake()
}
/**
 * From API 33 the typed getSerializable is used. Earlier versions use the deprecated untyped call
 * with as?, so a stored value of another type gives null instead of throwing.
 */
inline fun <reified T: Serializable> Bundle.serializable(key: String): T? = when {
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> getSerializable(key, T::class.java)
    else -> @Suppress("DEPRECATION") getSerializable(key) as? T
}

/**
 * Same version split as the Bundle form, applied to intent extras.
 */
inline fun <reified T : Serializable> Intent.serializable(key: String): T? = when {
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> getSerializableExtra(key, T::class.java)
    else -> @Suppress("DEPRECATION") getSerializableExtra(key) as? T
}

/**
 * Takes a zero-based month index, as in Calendar.MONTH, and returns the three-letter label from
 * the table. Values outside 0 to 11 give an empty string.
 */
internal fun Int.monthStringFromNumber(): String {

    return when (this) {
        0 -> {
            "Ian"
        }
        1 -> {
            "Feb"
        }
        2 -> {
            "Mar"
        }
        3 -> {
            "Apr"
        }
        4 -> {
            "Mai"
        }
        5 -> {
            "Iun"
        }
        6 -> {
            "Iul"
        }
        7 -> {
            "Aug"
        }
        8 -> {
            "Sep"
        }
        9 -> {
            "Oct"
        }
        10 -> {
            "Nov"
        }
        11 -> {
            "Dec"
        }
        else -> {
            ""
        }
    }
}

//  ---------------------- PLAIN-FUNCTION FORMS: the receiver as first argument, as the callers write them  ----------
@JvmName("getThemeColorOf") fun getThemeColor(context: Context?, @ColorRes color: Int) = context!!.getThemeColor(color)
@JvmName("getThemeDrawableOf") fun getThemeDrawable(context: Context?, @DrawableRes drawableResId: Int) = context?.getThemeDrawable(drawableResId)
/**
 * getStringValue(x) resolves to this plain function and x.getStringValue() to the extension; both
 * give the same result.
 */
@JvmName("getStringValueOf") fun getStringValue(value: Any?) = value.getStringValue()
@JvmName("getDoubleValueOf") fun getDoubleValue(value: Any?) = value.getDoubleValue()
@JvmName("pxFromDpOf") fun pxFromDp(dp: Float, context: Context?) = dp.pxFromDp(context)
/**
 * Sharing the JVM name with the Float form is allowed because the parameter types differ. This
 * form returns a truncated Int, the other a Float.
 */
@JvmName("pxFromDpOf") fun pxFromDp(dp: Int, context: Context?) = dp.pxFromDp(context)
/**
 * Passes a null size through, so the text view's current size is kept.
 */
@JvmName("setPersonalizedFontOf") fun setPersonalizedFont(textView: TextView, font: PersonalizedFont, size: FontSize? = null) = textView.setPersonalizedFont(font, size)
/**
 * Keeps the extension's defaults: no size span, and PT_SANS_REGULAR when a context is given.
 */
@JvmName("setPersonalizedFontOf") fun setPersonalizedFont(
    spannable: Spannable, context: Context?, size: FontSize? = null, font: PersonalizedFont = PersonalizedFont.PT_SANS_REGULAR
) = spannable.setPersonalizedFont(context, size, font)
/**
 * Despite its name, colorId must be a color int, since it goes straight into a
 * ForegroundColorSpan.
 */
@JvmName("setTextColorOf") fun setTextColor(spannable: Spannable, @ColorInt colorId: Int) = spannable.setTextColor(colorId)
@JvmName("containsKeyAndIsNotNullOf") fun containsKeyAndIsNotNull(map: Map<*, *>, key: String) = map.containsKeyAndIsNotNull(key)
@JvmName("animateTapOf") fun animateTap(view: View) = view.animateTap()
@JvmName("shakeOf") fun shake(view: View) = view.shake()
@JvmName("animateYTranslationOf") fun animateYTranslation(view: View, visibility: Int, fromY: Float, toY: Float) = view.animateYTranslation(visibility, fromY, toY)
@JvmName("getAlphaOf") fun getAlpha(value: Double) = value.getAlpha()
@JvmName("getStringForAnalyticsOf") fun getStringForAnalytics(value: String) = value.getStringForAnalytics()
@JvmName("getStringForMatomoCustomDimensionOf") fun getStringForMatomoCustomDimension(value: String) = value.getStringForMatomoCustomDimension()
/**
 * Builds the same image address as the extension, with the file name passed first.
 */
@JvmName("getImageURLOf") fun getImageURL(path: String, size: ImageSize, category: String, entityID: Long?) = path.getImageURL(size, category, entityID)
/**
 * Int color arguments select the overload with strokeDash, so the border is solid, and the default
 * null borderWidth draws no stroke.
 */
@JvmName("createShapeOf") fun createShape(
    drawable: GradientDrawable, context: Context?, shape: Int, @ColorInt color: Int, cornerRadius: Float = 0f, borderWidth: Int? = null, @ColorInt borderColor: Int? = null
) = drawable.createShape(context, shape, color, cornerRadius, borderWidth, borderColor)
