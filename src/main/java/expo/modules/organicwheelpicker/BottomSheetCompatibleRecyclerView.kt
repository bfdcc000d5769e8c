package expo.modules.organicwheelpicker

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView that claims vertical nested scrolling while a touch is active, so a vertical drag
 * scrolls the list rather than an enclosing bottom sheet.
 */
internal class BottomSheetCompatibleRecyclerView(context: Context) : RecyclerView(context) {
  override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
    // Start a vertical nested scroll on touch down so an enclosing bottom sheet
    // doesn't take over the gesture, and release it when the touch ends.
    when (e.action) {
      MotionEvent.ACTION_DOWN -> {
        requestFocus()
        startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL)
      }

      MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
        stopNestedScroll()
      }
    }

    // The nested-scroll calls only signal ancestors; RecyclerView still decides whether to
    // intercept.
    return super.onInterceptTouchEvent(e)
  }

  @SuppressLint("ClickableViewAccessibility")
  override fun onTouchEvent(e: MotionEvent): Boolean {
    return super.onTouchEvent(e)
  }

  override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
    return super.dispatchTouchEvent(ev)
  }
}
