/*
 * Snaps a vertical list so the row nearest the middle lands exactly on the padded center. It also
 * limits how far a fling can go: a fling may move at most maxStepsProvider rows from the row now
 * centered, and that limit is read again on every fling.
 */
package expo.modules.organicwheelpicker

import android.view.View

import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

internal class CenterRowSnapHelper(
  private val maxStepsProvider: () -> Int,
) : LinearSnapHelper() {
  /**
   * Kept from attachToRecyclerView because the snap distance needs the list's height and padding.
   */
  private var rv: RecyclerView? = null

  override fun attachToRecyclerView(recyclerView: RecyclerView?) {
    super.attachToRecyclerView(recyclerView)
    rv = recyclerView
  }

  override fun calculateDistanceToFinalSnap(
    layoutManager: RecyclerView.LayoutManager,
    targetView: View,
  ): IntArray? {
    if (rv == null) return intArrayOf(0, 0)

    val out = IntArray(2)
    out[0] = 0

    val top = rv!!.paddingTop
    val height = rv!!.height - rv!!.paddingTop - rv!!.paddingBottom

    val center = top + height / 2
    val targetCenter = (targetView.top + targetView.bottom) / 2
    // Example: height 300 with padding 20 at top and bottom gives center 150; a row spanning
    // 160..196 has center 178, so the list scrolls 28 px further down.
    out[1] = targetCenter - center

    return out
  }

  override fun findTargetSnapPosition(
    layoutManager: RecyclerView.LayoutManager,
    velocityX: Int,
    velocityY: Int,
  ): Int {
    val centerView = findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
    val centerPos = layoutManager.getPosition(centerView)

    val naiveTarget = super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
    if (naiveTarget == RecyclerView.NO_POSITION) return RecyclerView.NO_POSITION

    val maxSteps = maxStepsProvider().coerceAtLeast(1)

    // Limit how many rows a fling may move away from the centered row.
    val delta = (naiveTarget - centerPos).coerceIn(-maxSteps, maxSteps)
    val capped = centerPos + delta

    return capped.coerceIn(0, layoutManager.itemCount - 1)
  }
}
