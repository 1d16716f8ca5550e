// Stand-in for PhotoView (com.github.chrisbanes.photoview): a plain ImageView under the name the zoom layout inflates; no zooming
package com.github.chrisbanes.photoview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

class PhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs)
