package expo.modules.organicwheelpicker

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.NestedScrollingChild
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * WheelColumnView
 *
 * A wheel column implemented with a single RecyclerView that snaps to the center row.
 * Logical indices are derived from the actual child positions.
 */
class WheelColumnView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : FrameLayout(context, attrs), NestedScrollingChild {

  interface Listener {
    fun onLogicalSelection(index: Int, value: PickerValue)
    fun onMomentumSelection(index: Int, value: PickerValue)
  }

  private var isProgrammaticScroll: Boolean = false
  var listener: Listener? = null

  var items: List<PickerValue> = emptyList()
    set(value) {
      val oldCount = field.size
      val newCount = value.size
      field = value
      
      // Use specific notifyItemRange* methods instead of notifyDataSetChanged
      when {
        oldCount == 0 && newCount > 0 -> {
          // Adding items to empty list, whose placeholder row becomes the first item
          adapter.notifyItemChanged(0)
          adapter.notifyItemRangeInserted(1, newCount - 1)
        }
        oldCount > 0 && newCount == 0 -> {
          // Removing all items, the first row becoming the placeholder
          adapter.notifyItemChanged(0)
          adapter.notifyItemRangeRemoved(1, oldCount - 1)
        }
        oldCount == newCount -> {
          // Same count, just update content
          adapter.notifyItemRangeChanged(0, newCount)
        }
        oldCount < newCount -> {
          // Adding items
          adapter.notifyItemRangeChanged(0, oldCount)
          adapter.notifyItemRangeInserted(oldCount, newCount - oldCount)
        }
        else -> {
          // Removing items
          adapter.notifyItemRangeChanged(0, newCount)
          adapter.notifyItemRangeRemoved(newCount, oldCount - newCount)
        }
      }
      
      // Any items change drops a deferred selection and re-arms centering, so callers must set
      // items before calling setSelectedIndex, or the index is lost.
      needsInitialCenter = true
      // Reset pending selection when items change
      pendingSelectedIndex = null
      requestLayout()
    }

  var unitText: String = ""
    set(value) {
      field = value
      unitLabel.text = value
      applyFixedUnitLabelStyling(unitLabel)
      positionUnitLabel()
    }

  var rowHeightPx: Int = dp(OrganicWheelPickerConstants.DEFAULT_ITEM_HEIGHT)
  var fontSizeSp: Float = spNoScaleToPx(OrganicWheelPickerConstants.DEFAULT_FONT_SIZE, context.resources.displayMetrics)
  var selectedTextColor: Int? = null
    set(value) {
      field = value
      // Also update the unit label color to match
      unitLabel.setTextColor(value ?: Color.BLACK)
      applyFixedUnitLabelStyling(unitLabel)
      // Trigger immediate restyle without animations
      if (adapter.itemCount > 0) {
        // This payload takes the partial-bind path, which only restyles and does not reset text or
        // listeners.
        adapter.notifyItemRangeChanged(0, adapter.itemCount, "text_color_changed")
      }
    }
  var textColor: Int? = null
    set(value) {
      field = value
      // Trigger immediate restyle without animations
      if (adapter.itemCount > 0) {
        adapter.notifyItemRangeChanged(0, adapter.itemCount, "text_color_changed")
      }
    }

  private val recyclerView: BottomSheetCompatibleRecyclerView
  private val unitLabel: TextView
  private val layoutManager: LinearLayoutManager
  private val snapHelper: CenterRowSnapHelper
  private var needsInitialCenter: Boolean = true
  private var pendingSelectedIndex: Int? = null
  private var lastMomentumIndex: Int = -1
  private var lastMomentumDistance: Float = -1f
  var isInitializing: Boolean = false

  private val vibrator: Vibrator? = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator

  private val adapter = object : RecyclerView.Adapter<RowVH>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowVH {
      val tv = createTextView(parent.context)
      tv.layoutParams = RecyclerView.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        rowHeightPx
      )
      return RowVH(tv)
    }

    override fun getItemCount(): Int = getTotalRows()

    override fun onBindViewHolder(holder: RowVH, position: Int) {
      // Height is reapplied on every bind because rowHeightPx is mutable and recycled views keep
      // their old params.
      val lp = holder.itemView.layoutParams as? RecyclerView.LayoutParams
      lp?.height = rowHeightPx
      holder.itemView.layoutParams = lp
      // Ensure fixed textSize styling exists before applying selection styling
      applyFixedTextStyling(holder.text)
      val logical = items.getOrNull(position)
      val label = when (logical) {
        // This is hit only for the placeholder row shown when items is empty.
        null -> "0"
        is PickerValue.IntVal -> logical.value.toString()
        is PickerValue.StringVal -> logical.value
      }
      holder.text.text = label
      applyStyleForPosition(holder.itemView, holder.text)
      // Ensure click works and set haptic feedback + click listener for each row
      holder.itemView.isClickable = true
      holder.itemView.isFocusable = false

      // The listener captures the position at bind time. Rebinding after an items change refreshes
      // it.
      holder.itemView.setOnClickListener {
        // Haptic feedback for tap
        triggerClickVibration()
        // Use smooth scrolling for clicks
        setSelectedIndexSmooth(position)
      }
    }

    override fun onBindViewHolder(holder: RowVH, position: Int, payloads: MutableList<Any>) {
      // Handle custom payloads for targeted updates
      if (payloads.isEmpty()) {
        // No payload, do full bind
        onBindViewHolder(holder, position)
      } else {
        // Handle specific payload types
        when (payloads.firstOrNull()) {
          "height_changed" -> {
            val lp = holder.itemView.layoutParams as? RecyclerView.LayoutParams
            lp?.height = rowHeightPx
            holder.itemView.layoutParams = lp
            applyStyleForPosition(holder.itemView, holder.text)
          }
          "text_color_changed" -> {
            // Only update selection styling, don't rebind entire item
            applyStyleForPosition(holder.itemView, holder.text)
          }
          else -> {
            // Unknown payload, do full bind
            onBindViewHolder(holder, position)
          }
        }
      }
    }
  }

  init {
    // Configure RecyclerView
    recyclerView = BottomSheetCompatibleRecyclerView(context)
    unitLabel = TextView(context)
    layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    snapHelper = CenterRowSnapHelper { 10 }

    recyclerView.layoutManager = layoutManager
    recyclerView.adapter = adapter
    // Disable default overscroll glow and auto item animations
    recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
    // Without an item animator, the notifyItemRange* calls in the items setter apply immediately
    // with no fade.
    recyclerView.itemAnimator = null
    recyclerView.setHasFixedSize(true)
    
    // Touch handling and interaction setup
    recyclerView.isNestedScrollingEnabled = true
    recyclerView.isVerticalScrollBarEnabled = false
    recyclerView.isHorizontalScrollBarEnabled = false
    
    // Ensure proper touch event handling with bottom sheet
    recyclerView.isClickable = true
    recyclerView.isFocusable = true
    recyclerView.isFocusableInTouchMode = true
    recyclerView.isEnabled = true
    recyclerView.isLongClickable = false // Disable long click to avoid conflicts
    recyclerView.isHapticFeedbackEnabled = false // Disable default haptic feedback
    
    addView(recyclerView, LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.MATCH_PARENT
    ))

    // Content padding is updated from onLayout using the actual height
    recyclerView.clipToPadding = false

    applyFixedUnitLabelStyling(unitLabel)
    val unitParams = LayoutParams(
      ViewGroup.LayoutParams.WRAP_CONTENT,
      ViewGroup.LayoutParams.WRAP_CONTENT
    ).apply { gravity = Gravity.CENTER_VERTICAL }
    // Start the unit label after the center of the column; we'll offset it dynamically in positionUnitLabel()
    addView(unitLabel, unitParams)
    // The higher elevation draws the unit label above the rows in this FrameLayout.
    unitLabel.elevation = 2f

    // Attach snap helper after RecyclerView configuration
    snapHelper.attachToRecyclerView(recyclerView)

    // Keep parents from stealing the gesture while the list is being dragged
    recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
      override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        when (e.action) {
          MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
            // Parents such as a bottom sheet are stopped from taking the vertical drag from its
            // first event. The block is lifted on UP or CANCEL.
            rv.parent?.requestDisallowInterceptTouchEvent(true)
          }
          MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
            rv.parent?.requestDisallowInterceptTouchEvent(false)
          }
        }
        // Returning false leaves every event with RecyclerView, so scrolling and row clicks still
        // work.
        return false // Don't intercept, let RecyclerView handle it
      }
    })

    // Scroll listener to update transforms and notify logical selection continuously
    recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(rv, dx, dy)
        // Update transforms for visible children
        for (i in 0 until rv.childCount) {
          val child = rv.getChildAt(i)
          val vh = rv.getChildViewHolder(child) as? RowVH ?: continue
          applyStyleForPosition(child, vh.text)
        }

        // Throttled momentum events during scrolling
        // Helps communicate the currently centered item without waiting for idle
        // However, skip events during programmatic scrolls
        val current = currentLogicalSelection()
        val labelView = layoutManager.findViewByPosition(current.first)
        val centerDelta = if (labelView != null) {
          val itemCenter = (labelView.top + labelView.bottom) / 2f
          val viewportCenter = centerY().toFloat()
          abs(itemCenter - viewportCenter)
        } else {
          0f
        }

        // Throttling: require either 10px of movement or item change
        val distanceChanged = abs(centerDelta - lastMomentumDistance) > 10f
        val indexChanged = current.first != lastMomentumIndex
        
        if (distanceChanged || indexChanged) {
          lastMomentumIndex = current.first
          // State is recorded even while events are suppressed, so after a programmatic scroll the
          // first user event fires only on a further change.
          lastMomentumDistance = centerDelta
          
          // Only emit events if not in programmatic scroll mode
          if (!isProgrammaticScroll && !isInitializing) {
            listener?.onMomentumSelection(current.first, current.second)
          }
        }
      }

      override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
        super.onScrollStateChanged(rv, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          // Reset programmatic scroll flag when scrolling ends
          isProgrammaticScroll = false
          // Notify the settled selection
          notifySelectionIfNeeded()
        }
      }
    })
  }

  /**
   * The count never drops below 1. With no items, position 0 is bound with the "0" placeholder.
   */
  private fun getTotalRows(): Int {
    // Always render at least 1 row for center-placement even when items are empty
    return maxOf(1, items.size)
  }

  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    // Update padding based on current height so 0th index can be centered
    updateContentInsets()

    // Keep the unit label positioned after the center of the content
    positionUnitLabel()

    super.onLayout(changed, left, top, right, bottom)
    // Centering needs real dimensions, so nothing is scrolled until the view has a size.
    if (width <= 0 || height <= 0) return
    
    // Apply pending selection first, before initial centering
    if (pendingSelectedIndex != null) {
      val idx = pendingSelectedIndex!!

      isProgrammaticScroll = true

      // The offset counts from the top padding, so the row's top lands at the centering inset. With
      // height 200 and a 36px row, that is 82.
      val targetPadding = (recyclerView.height - rowHeightPx) / 2 - recyclerView.paddingTop
      layoutManager.scrollToPositionWithOffset(idx, targetPadding)

      // Update state
      lastMomentumIndex = idx
      pendingSelectedIndex = null

      isProgrammaticScroll = false
    }
    
    // Only apply initial centering if no pending selection and needed
    if (needsInitialCenter && pendingSelectedIndex == null && lastMomentumIndex == -1) {
      needsInitialCenter = false
      centerInitial()
    }
  }

  fun updateContentInsets() {
    // Vertical padding so that a single row can rest in the middle of the view
    val vPad = ((height - rowHeightPx) / 2).coerceAtLeast(0)
    
    // Only update padding while not computing layout and not scrolling
    if (!recyclerView.isComputingLayout && recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
      if (recyclerView.paddingTop != vPad || recyclerView.paddingBottom != vPad) {
        recyclerView.setPadding(0, vPad, 0, vPad)
      }
    }
  }

  private fun centerInitial() {
    if (items.isEmpty()) {
      // Single zero row when no items. Scroll to position 0 directly.
      isProgrammaticScroll = true
      layoutManager.scrollToPosition(0)
      lastMomentumIndex = 0
      isProgrammaticScroll = false
      return
    }
    // Suppress momentum events during programmatic scroll
    isProgrammaticScroll = true
    
    // Initial positioning of the first row
    val targetPadding = (recyclerView.height - rowHeightPx) / 2 - recyclerView.paddingTop
    layoutManager.scrollToPositionWithOffset(0, targetPadding)
    
    lastMomentumIndex = 0
    
    isProgrammaticScroll = false
  }

  fun setSelectedIndex(index: Int, notifyEvents: Boolean) {
    if (items.isEmpty()) {
      lastMomentumIndex = 0
      return
    }
    // Out-of-range input goes to the nearest end: -3 becomes 0, and 50 with 10 items becomes 9.
    val clamped = index.coerceIn(0, items.size - 1)

    // Silent initialization: suppress events during programmatic setup
    if (!notifyEvents) {
      // isInitializing is only ever set here, never cleared. Events stay muted until a caller
      // resets the public flag.
      isInitializing = true
    }

    // Always prevent initial centering during programmatic scroll
    needsInitialCenter = false
    lastMomentumIndex = clamped
    // Zero distance makes the throttle treat the new row as exactly centered.
    lastMomentumDistance = 0f

    // If view not measured yet, defer with pendingSelectedIndex
    if (height <= 0) {
      // Store the pending index for onLayout to handle
      // Also do a basic scroll to ensure visibility
      layoutManager.scrollToPosition(clamped)
      pendingSelectedIndex = clamped
      return
    }

    // Suppress momentum events during programmatic scroll
    isProgrammaticScroll = true

    val targetPadding = (recyclerView.height - rowHeightPx) / 2 - recyclerView.paddingTop
    layoutManager.scrollToPositionWithOffset(clamped, targetPadding)

    // Re-enable momentum events
    isProgrammaticScroll = false
  }

  // Animated variant, used for row taps
  fun setSelectedIndexSmooth(index: Int) {
    if (items.isEmpty()) return
    val clamped = index.coerceIn(0, items.size - 1)
    // Suppress momentum events during smooth scroll; cleared when scrolling becomes idle
    isProgrammaticScroll = true
    val smoothScroller = CenteringSmoothScroller(context, 80f)
    smoothScroller.targetPosition = clamped
    layoutManager.startSmoothScroll(smoothScroller)
  }

  fun currentLogicalSelection(): Pair<Int, PickerValue> {
    // With no items, this reports index 0 with a zero value rather than failing.
    if (items.isEmpty()) return 0 to PickerValue(0)
    val viewCenter = centerY()
    var bestIndex = -1
    var bestDistance = Float.MAX_VALUE
    for (i in 0 until recyclerView.childCount) {
      val child = recyclerView.getChildAt(i)
      val itemCenter = (child.top + child.bottom) / 2f
      val d = abs(itemCenter - viewCenter)
      val idx = recyclerView.getChildAdapterPosition(child)
      // Positions outside items, such as NO_POSITION (-1) for a child being removed, are ignored.
      // On a tie, the earlier child wins because the comparison is strict.
      if (d < bestDistance && idx >= 0 && idx < items.size) {
        bestDistance = d
        bestIndex = idx
      }
    }
    // Fallback: use first visible
    if (bestIndex < 0) {
      val first = layoutManager.findFirstVisibleItemPosition()
      if (first in items.indices) return first to items[first]
      return 0 to PickerValue(0)
    }
    return bestIndex to items[bestIndex]
  }

  private fun notifySelectionIfNeeded() {
    val (index, value) = currentLogicalSelection()
    if (!isInitializing) {
      listener?.onLogicalSelection(index, value)
    }
  }

  private fun positionUnitLabel() {
    if (items.isEmpty()) {
      val spacing = dp(12)
      val params = unitLabel.layoutParams as LayoutParams
      params.leftMargin = ((width / 2f) + spacing).toInt()
      params.rightMargin = 0
      unitLabel.layoutParams = params
      return
    }
    // Labels are measured in bold because the selected row is bold, so the unit label clears the
    // widest selected text.
    val paint = createFixedPaint() // Use fixed paint to ensure accurate measurement
    val maxLabelWidth = items.maxOfOrNull {
      val label = when (it) { is PickerValue.IntVal -> it.value.toString(); is PickerValue.StringVal -> it.value }
      paint.measureText(label)
    } ?: 0f
    val spacing = dp(12)
    val params = unitLabel.layoutParams as LayoutParams
    // The margin is half the width, plus half the widest label, plus 12dp. With width 300, widest
    // label 40px and density 2, that is 150 + 20 + 24 = 194px. Before layout the width is 0, and
    // onLayout recomputes it.
    params.leftMargin = ((width / 2f) + (maxLabelWidth / 2f) + spacing).toInt()
    params.rightMargin = 0
    unitLabel.layoutParams = params
  }

  // Keep parents from intercepting while a gesture is in progress; never intercept ourselves
  override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
    when (event.action) {
      MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
        parent?.requestDisallowInterceptTouchEvent(true)
      }
      MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
        parent?.requestDisallowInterceptTouchEvent(false)
      }
    }
    return false
  }

  override fun dispatchTouchEvent(event: MotionEvent): Boolean {
    return super.dispatchTouchEvent(event)
  }

  override fun onTouchEvent(event: MotionEvent): Boolean {
    return super.onTouchEvent(event)
  }

  // Bridge nested scrolling to RecyclerView for parent coordination (e.g., BottomSheet)
  override fun startNestedScroll(axes: Int): Boolean = recyclerView.startNestedScroll(axes)
  override fun stopNestedScroll() = recyclerView.stopNestedScroll()
  override fun hasNestedScrollingParent(): Boolean = recyclerView.hasNestedScrollingParent()
  override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?): Boolean =
    recyclerView.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)
  override fun dispatchNestedScroll(dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, offsetInWindow: IntArray?): Boolean =
    recyclerView.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow)
  override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean =
    recyclerView.dispatchNestedPreFling(velocityX, velocityY)
  override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean =
    recyclerView.dispatchNestedFling(velocityX, velocityY, consumed)
  /**
   * This always reports enabled, whatever the inherited setter was given.
   */
  override fun isNestedScrollingEnabled(): Boolean = true

  fun runWhenIdle(block: () -> Unit) {
    if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
      block()
      return
    }
    // Add one-shot listener that runs once scrolling becomes idle
    recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          // The listener removes itself before running, so block runs exactly once.
          rv.removeOnScrollListener(this)
          block()
        }
      }
    })
  }

  // Ensure we keep total touch ownership while the picker is expanded
  fun ensureTouchHandling() {
    recyclerView.isClickable = true
    recyclerView.isFocusable = true
    recyclerView.isFocusableInTouchMode = true
    recyclerView.isNestedScrollingEnabled = true
    recyclerView.requestFocus()
    
    // Apply the same settings to this view as well
    isClickable = true
    isFocusable = true
    isFocusableInTouchMode = true
    requestFocus()
    
    // Ensure touch passes through properly
    recyclerView.isEnabled = true
    recyclerView.isLongClickable = false
    recyclerView.isHapticFeedbackEnabled = false
  }

  // Helpers

  private fun centerY(): Int = recyclerView.height / 2

  private fun createTextView(context: Context): TextView = TextView(context).apply {
    setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeSp)
    textScaleX = 1.0f
    gravity = Gravity.CENTER
    setTextColor(Color.BLACK)
    setTextIsSelectable(false)
    // Prevent focus to ensure touch passes through
    isFocusable = false
    isFocusableInTouchMode = false
  }

  private fun applyFixedTextStyling(tv: TextView) {
    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeSp)
    tv.textScaleX = 1.0f
    tv.setTextIsSelectable(false)
    // Prevent focus to ensure touch passes through
    tv.isFocusable = false
    tv.isFocusableInTouchMode = false
  }

  private fun applyFixedUnitLabelStyling(tv: TextView) {
    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeSp)
    tv.textScaleX = 1.0f
    tv.setTextColor(selectedTextColor ?: Color.BLACK)
    tv.setTypeface(tv.typeface, Typeface.BOLD)
    tv.setTextIsSelectable(false)
    // Prevent focus to ensure touch passes through
    tv.isFocusable = false
    tv.isFocusableInTouchMode = false
  }
  
  private fun createFixedPaint(): Paint = Paint().apply {
    isAntiAlias = true
    textSize = fontSizeSp
    textScaleX = 1.0f
    typeface = Typeface.create(typeface, Typeface.BOLD) // Bold, matching the selected row styling
    color = Color.BLACK
    isFakeBoldText = false
    isLinearText = false
    isSubpixelText = false
  }

  private fun applyStyleForPosition(view: View, text: TextView) {
    val viewCenter = centerY().toFloat()
    val itemCenter = (view.top + view.bottom) / 2f
    val distance = abs(itemCenter - viewCenter)
    // Rows fade and shrink linearly over two row heights from the center.
    // With rowHeightPx 36 and distance 36, frac is 0.5, so scale is 0.95 and alpha is 0.7. At 72
    // or more, frac is 1, so scale is 0.9 and alpha is 0.4.
    val frac = (distance / rowHeightPx / 2f).coerceIn(0f, 1f)
    val scale = 1f - (0.10f * frac)
    view.scaleX = scale
    view.scaleY = scale
    text.alpha = 1f - (0.6f * frac)
    // Selection detection: is this item at the visual center?
    val centerTolerance = rowHeightPx / 2f // Within half a row height = selected
    // A row counts as selected while its center is within half a row of the viewport center, so
    // the bold and color switch happens at the halfway point of a scroll.
    if (distance <= centerTolerance) {
      // This item is SELECTED - apply selectedTextColor
      text.setTextColor(selectedTextColor ?: Color.BLACK)
      text.setTypeface(text.typeface, Typeface.BOLD)
    } else {
      // This item is NOT SELECTED - apply textColor  
      text.setTextColor(textColor ?: Color.BLACK)
      text.setTypeface(Typeface.create(text.typeface, Typeface.NORMAL))
    }
    applyFixedTextStyling(text)
  }

  /**
   * The result is truncated: 36 at density 2.625 gives 94.5, stored as 94.
   */
  private fun dp(v: Int): Int = (v * resources.displayMetrics.density).toInt()

  private fun triggerClickVibration() {
    // Failures such as a SecurityException without the vibrate permission are swallowed, and taps
    // still scroll. A null vibrator skips vibration.
    try {
      vibrator?.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))
    } catch (e: Exception) {
      // Fallback silently
    }
  }

  private fun spNoScaleToPx(sp: Float, dm: DisplayMetrics): Float {
    // Convert SP to PX without applying system font scale for pixel-perfect control
    // This ensures uniform height regardless of accessibility font size settings
    // Only density is used, not the user's font scale. 17 at density 2.625 gives about 44.6px on
    // any font setting. The result is a pixel size, which is why every setTextSize call uses
    // COMPLEX_UNIT_PX.
    return sp * dm.density
  }

  class RowVH(val text: TextView) : RecyclerView.ViewHolder(text)
}
