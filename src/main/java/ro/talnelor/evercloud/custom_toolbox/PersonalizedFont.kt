/*
 * Maps each app font to an asset file name that getFont loads into a Typeface.
 */
package ro.talnelor.evercloud.custom_toolbox

import android.content.Context
import android.graphics.Typeface

enum class PersonalizedFont(val query: String) {
    PT_SANS_REGULAR("pt_sans_regular.ttf"),
    PT_SANS_BOLD("pt_sans_bold.ttf")
}

fun getFont(context: Context?, font: PersonalizedFont): Typeface {
    // Builds a new Typeface on every call.
    return Typeface.createFromAsset(context?.assets, font.query)
}
