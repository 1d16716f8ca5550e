/*
 * Renders one notification as a recycled list row whose single label shows the creation time above
 * the subject, and forwards row and delete taps to a NotificationCellListener. The constructor
 * inflates the layout, styles the label and the rounded white container once, and wires both click
 * handlers. setupCell is then called for each item it binds: it first resets the previous state,
 * stores the notification id for the click handlers, and builds a styled text from whichever of
 * the two fields are present.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.toDate
import ro.talnelor.evercloud.custom_toolbox.toString
import ro.talnelor.evercloud.logic.models.Notification

/**
 * The parent group is used only for its context, when inflating the row and resolving theme
 * colours and fonts.
 */
class NotificationCell(private val parent: ViewGroup,
                       private val listener: NotificationCellListener
) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cell_notification,
        parent, false)) {

    private val lblNotification: TextView = itemView.findViewById(R.id.lblNotification)
    private val btnDelete: ImageView = itemView.findViewById(R.id.imgDelete)

    /**
     * The id shared by both click handlers; it is null until setupCell runs or when the bound
     * notification has no id, and the listener receives it as is.
     */
    private var notificationId: Long? = null

    private val context = parent.context

    init {
        setPersonalizedFont(lblNotification, PersonalizedFont.PT_SANS_REGULAR, FontSize.BigMedium)
        val layContainer = itemView.findViewById<ConstraintLayout>(R.id.viewContent)
        layContainer.background = createShape(GradientDrawable(), context, 0,
                color = getThemeColor(parent.context, R.color.white),
                cornerRadius = 5f)

        itemView.setOnSafeClickListener {
            listener.requestViewNotification(notificationId)
        }

        btnDelete.setOnSafeClickListener {
            listener.requestDeleteNotification(notificationId)
        }
    }

    /**
     * Must run every time the holder is rebound, because the holder keeps the previous item's id
     * and text until cleanup clears them.
     */
    fun setupCell(notification: Notification) {
        cleanup()

        notificationId = notification.id

        val stringBuilder = SpannableStringBuilder()

        // A timestamp that parses with this pattern is shown as dd.MM.yyyy HH:mm; a null parse or
        // a null formatted result falls back to the raw string, and a null createdAt adds no date
        // line.
        val date = notification.createdAt?.toDate("yyyy-MM-dd HH:mm:ss")
        val dateString = if (notification.createdAt != null && date != null) date.toString("dd.MM.yyyy HH:mm")
                ?: notification.createdAt else notification.createdAt

        dateString?.let {
            val spannable = SpannableString(it)
            // Unread rows stand out: a null or false isViewed selects the bold face, and only true
            // selects regular.
            spannable.setPersonalizedFont(parent.context, FontSize.Medium,
                    if (notification.isViewed == true) PersonalizedFont.PT_SANS_REGULAR
                    else PersonalizedFont.PT_SANS_BOLD)

            val dateColor = getThemeColor(parent.context, R.color.blue)
            spannable.setSpan(ForegroundColorSpan(dateColor), 0, it.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            stringBuilder.append(spannable)
        }

        notification.subject?.let {
            val spannable = SpannableString(it)
            spannable.setPersonalizedFont(parent.context, FontSize.MediumBig,
                    if (notification.isViewed == true) PersonalizedFont.PT_SANS_REGULAR
                    else PersonalizedFont.PT_SANS_BOLD)

            // The blank line is added only when a date was appended first, so a notification with
            // only a subject starts with no leading gap.
            if (stringBuilder.isNotEmpty()) stringBuilder.append("\n\n")
            stringBuilder.append(spannable)
        }

        lblNotification.text = stringBuilder
    }

    /**
     * Clears the id as well as the text, so a tap on a holder that is being rebound cannot act on
     * the previously bound notification.
     */
    private fun cleanup() {
        notificationId = null
        lblNotification.text = ""
    }
}
