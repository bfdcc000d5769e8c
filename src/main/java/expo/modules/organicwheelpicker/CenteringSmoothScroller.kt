/*
 * Smooth scroller that centers the target row in the list instead of lining up an edge, at a speed
 * set by msPerInch.
 */
package expo.modules.organicwheelpicker

import android.content.Context
import android.util.DisplayMetrics

import androidx.recyclerview.widget.LinearSmoothScroller

internal class CenteringSmoothScroller(
  context: Context,
  private val msPerInch: Float = 80f,
) : LinearSmoothScroller(context) {
  override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
    // Example: 80 ms per inch at 320 dpi gives 0.25 ms per pixel.
    return msPerInch / displayMetrics.densityDpi
  }

  override fun calculateDtToFit(
    viewStart: Int,
    viewEnd: Int,
    boxStart: Int,
    boxEnd: Int,
    snapPreference: Int,
  ): Int {
    val viewCenter = viewStart + (viewEnd - viewStart) / 2
    val boxCenter = boxStart + (boxEnd - boxStart) / 2
    return boxCenter - viewCenter
  }

  override fun getVerticalSnapPreference(): Int = SNAP_TO_ANY
}
