package expo.modules.organicwheelpicker

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.NestedScrollingParent
import androidx.core.view.NestedScrollingParentHelper
import androidx.core.view.ViewCompat
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.viewevent.ViewEventCallback
import expo.modules.kotlin.viewevent.MapEventDispatcher
import expo.modules.kotlin.views.ExpoView
import kotlin.math.max

class OrganicWheelPickerView(context: Context, appContext: AppContext) : ExpoView(context, appContext), NestedScrollingParent {

  private var isInitializing = false
  private var lastMomentumSelections: List<Any?> = emptyList()
  private var lastFinalSelections: List<Any?> = emptyList()
  private val container = LinearLayout(context)
  private val columnsViews = arrayListOf<WheelColumnView>()
  
  // Data Flow
  private var items: List<List<Int>> = emptyList() // Index lists per column
  private var labels: List<String> = emptyList()
  internal var selectedIndices = mutableListOf<Int>()
  private var options: WheelPickerViewOptions = WheelPickerViewOptions()
  
  // Appearance
  private val selectionIndicator = View(context)
  
  // Column State
  private var columnDefinitions: List<ColumnDefinition> = emptyList()
  private var columnItems: List<List<PickerValue>> = emptyList()
  private var pendingInitialValues: List<Int> = emptyList()
  private var pendingSelectedValues: List<PickerValue> = emptyList()
  
  // Haptics
  private val vibrator: Vibrator? = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
  
  // NestedScrollingParent state
  private val nestedScrollingParentHelper = NestedScrollingParentHelper(this)
  
  // Event callbacks
  val onWheelPickerValueChange: ViewEventCallback<Map<String, Any>> by MapEventDispatcher()
  val onWheelPickerValueChangeMomentum: ViewEventCallback<Map<String, Any>> by MapEventDispatcher()

  init {
    setupContainer()
    
    // Set up selection indicator
    selectionIndicator.background = GradientDrawable().apply {
      setColor(Color.parseColor("#14000000"))
      cornerRadius = dpToPx(OrganicWheelPickerConstants.DEFAULT_ITEM_CORNER_RADIUS.toFloat())
    }
    selectionIndicator.visibility = VISIBLE
    // Position it behind content (lower z-index)
    selectionIndicator.elevation = -1f
    addView(selectionIndicator)
    
    // Configure for touch handling
    isClickable = true
    isFocusable = true
    isFocusableInTouchMode = true
  }
  
  private fun canVibrate(): Boolean {
    return vibrator?.hasVibrator() == true
  }
  
  private fun createLightVibrationEffect(): VibrationEffect {
    val duration = 10L
    // The device picks the strength for this 10 ms tick.
    val amplitude = VibrationEffect.DEFAULT_AMPLITUDE
    return VibrationEffect.createOneShot(duration, amplitude)
  }
  
  private fun shouldVibrate(): Boolean {
    return try {
      // On API 31 and later the capability check goes through VibratorManager's default vibrator.
      // Any exception falls back to the plain Vibrator check.
      val vibratorManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager
      } else {
        null
      }
      
      val vibratorCapable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        vibratorManager?.defaultVibrator?.hasVibrator() == true
      } else {
        canVibrate()
      }
      
      vibratorCapable
    } catch (e: Exception) {
      canVibrate()
    }
  }
  


  private fun setupContainer() {
    container.orientation = LinearLayout.HORIZONTAL
    container.setBackgroundColor(Color.TRANSPARENT)
    container.elevation = 1f
    
    addView(container, ViewGroup.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT, 
      ViewGroup.LayoutParams.MATCH_PARENT
    ))
  }
  
  // MARK: - Column Building
  
  private fun buildColumn(columnIndex: Int): WheelColumnView {
    val view = WheelColumnView(context)
    view.listener = object : WheelColumnView.Listener {
      override fun onLogicalSelection(index: Int, value: PickerValue) {
        // selectedIndices can be shorter than the column list after a rebuild, so out-of-range
        // columns are not written.
        if (columnIndex < selectedIndices.size) {
          selectedIndices[columnIndex] = index
        }
        dispatchChangeEvent(columnIndex, index, value)
      }
      
      override fun onMomentumSelection(index: Int, value: PickerValue) {
        dispatchMomentumEvent(columnIndex, index, value)
      }
    }
    
    return view
  }
  
  // MARK: - Event Dispatching
  
  internal fun dispatchChangeEvent(columnIndex: Int, newIndex: Int, value: PickerValue) {
    if (columnItems.isEmpty() || columnIndex >= columnItems.size) return
    
    val selected = mapOf(
      "index" to newIndex, 
      "value" to value.toAny()
    )
    
    val allColumns = columnsViews.map { col ->
      val sel = col.currentLogicalSelection()
      mapOf(
        "index" to sel.first,
        "value" to sel.second.toAny()
      )
    }
    
    val allCurrentValues = allColumns.map { selection ->
      selection["value"]
    }
    
    // Only dispatch if values actually changed from last final selections and not initializing
    if (allCurrentValues != lastFinalSelections && !isInitializing) {
      lastFinalSelections = allCurrentValues
      
      val payload = mapOf(
        "selection" to selected, 
        "selectionIndex" to columnIndex, 
        "selections" to allColumns
      )
      onWheelPickerValueChange(payload)
    }
  }
  
  internal fun dispatchMomentumEvent(columnIndex: Int, newIndex: Int, value: PickerValue) {
    // Don't dispatch momentum events if we don't have valid column data
    if (columnItems.isEmpty() || columnIndex >= columnItems.size) return
    
    // Update selectedIndices immediately
    if (columnIndex < selectedIndices.size) {
      // Momentum updates keep selectedIndices following the wheel while it is still moving, not
      // just at rest.
      selectedIndices[columnIndex] = newIndex
    } else {
      selectedIndices.add(newIndex)
    }
    
    val selected = mapOf(
      "index" to newIndex, 
      "value" to value.toAny()
    )
    
    val allColumns = columnsViews.map { col ->
      val sel = col.currentLogicalSelection()
      mapOf(
        "index" to sel.first,
        "value" to sel.second.toAny()
      )
    }
    
    val allCurrentValues = allColumns.map { selection ->
      selection["value"]
    }
    
    // Only fire momentum event if values actually changed and not initializing
    if (allCurrentValues != lastMomentumSelections && !isInitializing) {
      
      if (shouldVibrate()) {
        try {
          // A failed vibration must not interrupt event dispatch, so exceptions are ignored.
          vibrator?.vibrate(createLightVibrationEffect())
        } catch (_: Exception) {}
      }
      
      lastMomentumSelections = allCurrentValues
      
      val payload = mapOf(
        "selection" to selected, 
        "selectionIndex" to columnIndex, 
        "selections" to allColumns
      )
      onWheelPickerValueChangeMomentum(payload)
    }
  }
  
  // MARK: - Public API
  
  fun updateLabels(newLabels: List<String>) {
    labels = newLabels
    // Columns without a label get an empty unit text.
    columnsViews.forEachIndexed { i, picker -> 
      picker.unitText = labels.getOrElse(i) { "" } 
    }
  }
  
  fun setSelectedIndices(indices: List<Int>, notifyEvents: Boolean) {
    ensurePickers()
    
    indices.forEachIndexed { i, value ->
      if (i < columnsViews.size) {
        val count = items.getOrElse(i) { emptyList() }.size
        // Example: count 5 and value 7 give 4, a value of -2 gives 0, and count 0 gives 0.
        val clamped = value.coerceIn(0, max(0, count - 1))
        columnsViews[i].setSelectedIndex(clamped, notifyEvents)
        
        // Update selectedIndices array to keep it in sync
        if (i < selectedIndices.size) {
          selectedIndices[i] = clamped
        } else {
          selectedIndices.add(clamped)
        }
      }
    }
  }
  
  fun applySelectedValues(selectedValues: List<PickerValue>, animated: Boolean = true, suppressEvents: Boolean = false, force: Boolean = false) {
    
    // While initializing (unless forced) or before columns exist, only store the values
    if ((isInitializing && !force) || columnsViews.isEmpty() || columnItems.isEmpty()) {
      // Store the values but don't apply them yet; setupColumns turns them into initial values
      pendingSelectedValues = selectedValues
      return
    }
    
    if (selectedValues.isEmpty()) {
      return
    }
    
    ensurePickers()

    // Skip update if values are the same (prevents feedback loop). A forced apply comes from
    // rebuildColumns, whose new wheels are not yet placed, so it is never skipped.
    val currentValues = columnsViews.mapIndexed { index, _ ->
      if (index < columnItems.size) {
        val values = columnItems[index]
        val selectedIndex = selectedIndices.getOrNull(index) ?: 0
        val validIndex = selectedIndex.coerceIn(0, max(0, values.size - 1))
        values[validIndex]
      } else {
        PickerValue(0)
      }
    }
    
    // Compare current values with what we're trying to set
    if (!force && selectedValues.size == currentValues.size) {
      var allSame = true
      selectedValues.zip(currentValues).forEach { (target, current) ->
        if (target.toAny() != current.toAny()) {
          allSame = false
        }
      }
      if (allSame) {
        return // Values are already the same, skip update
      }
    }
    
    val indices = selectedValues.mapIndexed { colIndex, value ->
      if (colIndex < columnItems.size) {
        columnItems[colIndex].indexOfFirst { it.toAny() == value.toAny() }.takeIf { it >= 0 } ?: 0
      } else {
        0
      }
    }
    
    // Apply selections directly without using setSelectedIndices to avoid double event firing
    indices.forEachIndexed { i, value ->
      if (i < columnsViews.size) {
        val count = items.getOrElse(i) { emptyList() }.size
        // Columns with no items are left alone rather than clamped to index 0.
        if (count > 0) {  // Only apply if we have valid items
          val clamped = value.coerceIn(0, max(0, count - 1))
          if (animated) {
            columnsViews[i].setSelectedIndexSmooth(clamped)
          } else {
            columnsViews[i].setSelectedIndex(clamped, !suppressEvents)
          }
          
          // Update selectedIndices array to keep it in sync
          if (i < selectedIndices.size) {
            selectedIndices[i] = clamped
          } else {
            selectedIndices.add(clamped)
          }
        }
      }
    }
  }
  
  fun setupColumns(columns: List<ColumnDefinition>) {
    // Set initializing flag at the very start
    isInitializing = true
    
    columnDefinitions = columns
    // Labels must be in place before rebuildColumns, which reads them for each new column.
    updateLabels(columns.map { it.label ?: "" })
    
    // Set up initial values from column definitions
    val initialValues = columns.map { column ->
      when {
        // Numeric initials are kept as the raw value, while string initials are kept as a position
        // in stringValues; rebuildColumns converts each kind back to a PickerValue accordingly.
        column.isNumeric -> column.getNumericInitial() ?: 0
        column.isString -> column.getStringInitial()?.let { 
          // indexOf yields -1 for an unknown string, which rebuildColumns then turns into
          // PickerValue(0).
          column.getStringValues()?.indexOf(it) ?: 0 
        } ?: 0
        else -> 0
      }
    }
    
    // Store initial values to apply in rebuildColumns
    val hasInitialValues = columns.any { column ->
      when {
        column.isNumeric -> column.getNumericInitial() != null
        column.isString -> column.getStringInitial() != null
        else -> false
      }
    }
    
    // Without initial values, the values applySelectedValues stored before the columns existed are
    // used, kept in the same form: a number as itself, a string as its position.
    if (hasInitialValues) {
      pendingInitialValues = initialValues
    } else if (pendingSelectedValues.isNotEmpty()) {
      pendingInitialValues = pendingSelectedValues.mapIndexed { i, value ->
        columns.getOrNull(i)?.getStringValues()?.indexOf(value.get<String>()) ?: value.get<Int>() ?: 0
      }
    }
    pendingSelectedValues = emptyList()
    
    rebuildItemsFromDefinitions()
    // Don't set isInitializing = false here - let rebuildColumns handle it after pendingInitialValues are applied
  }
  
  private fun rebuildItemsFromDefinitions() {
    // An empty definition list leaves the existing items and columns untouched.
    if (columnDefinitions.isEmpty()) return
    
    val newColumnItems: MutableList<List<PickerValue>> = mutableListOf()
    val indexItems: MutableList<List<Int>> = mutableListOf()
    
    columnDefinitions.forEach { column ->
      when {
        column.isNumeric -> {
          val min = column.min ?: 0
          val max = column.max ?: 100
          // A step of 0 or less would never advance current, so it is raised to 1. Example: min 0,
          // max 10, step 3 gives 0, 3, 6, 9.
          val step = (column.step ?: 1).coerceAtLeast(1)
          
          val pickerValues: MutableList<PickerValue> = mutableListOf()
          val indices: MutableList<Int> = mutableListOf()
          var current = min
          while (current <= max) {
            pickerValues.add(PickerValue(current))
            // Numeric columns store the values themselves, not their positions, so only the size
            // of items[i] is used as a count.
            indices.add(current)
            // Stops before current reaches Int.MAX_VALUE, so the loop cannot wrap past it when the
            // step lands exactly there.
            if (current == Int.MAX_VALUE - step) break
            current += step
          }
          // When min > max the loop adds nothing, so the column falls back to a single entry
          // holding min.
          if (pickerValues.isEmpty()) {
            pickerValues.add(PickerValue(min))
            indices.add(min)
          }
          
          newColumnItems.add(pickerValues)
          indexItems.add(indices)
        }
        
        column.isString -> {
          val strings = column.getStringValues() ?: emptyList()
          val pickerValues = strings.map { PickerValue(it) }
          val indices = strings.indices.toList()
          
          newColumnItems.add(pickerValues)
          indexItems.add(indices)
        }
      }
    }
    
    columnItems = newColumnItems
    items = indexItems
    rebuildColumns()
  }

  // MARK: - Private Helpers
  
  private fun ensurePickers() {
    if (items.isEmpty()) return
    // Rebuilds only when the column count differs. A change of items within the same count does
    // not rebuild here.
    if (columnsViews.size != items.size) {
      rebuildColumns()
    }
  }

  private fun rebuildColumns() {
    container.removeAllViews()
    columnsViews.clear()

    // With no columns, the previous selection state is left as it was.
    if (columnItems.isEmpty()) return

    // Initialize selection arrays
    selectedIndices = columnItems.map { 0 }.toMutableList()
    lastMomentumSelections = emptyList()
    lastFinalSelections = emptyList()

    // Create columns using unified container layout
    columnItems.forEachIndexed { i, tokens ->
      val picker = buildColumn(i)

      // Keep flag active to prevent events during setup
      picker.isInitializing = true
      picker.items = tokens
      // Transparent background
      picker.setBackgroundColor(Color.TRANSPARENT)
      picker.elevation = 1f
      
      // Apply text colors if we have options
      options.textColor?.let { color ->
        safeParseColor(color)?.let { picker.textColor = it }
      }
      options.selectedTextColor?.let { color ->
        safeParseColor(color)?.let { picker.selectedTextColor = it }
      }
      
      picker.unitText = labels.getOrElse(i) { "" }
      // Each column takes equal weight
      val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
      container.addView(picker, params)
      columnsViews.add(picker)
      
      // Force layout
      container.requestLayout()
    }

    // Apply the actual initial values from pendingInitialValues instead of resetting to 0
    if (pendingInitialValues.isNotEmpty()) {
      val initialPickerValues = pendingInitialValues.mapIndexed { index, idx ->
        if (index < columnDefinitions.size) {
          val column = columnDefinitions[index]
          when {
            column.isNumeric -> PickerValue(idx)
            column.isString -> {
              val strings = column.getStringValues() ?: emptyList()
              if (idx in strings.indices) PickerValue(strings[idx]) else PickerValue(0)
            }
            else -> PickerValue(idx)
          }
        } else {
          PickerValue(idx)
        }
      }
      // force bypasses the store-only branch taken while isInitializing is still true. Not
      // animated and with events suppressed, the initial values land without firing change events.
      applySelectedValues(initialPickerValues, false, true, true) // force = true during initialization
      pendingInitialValues = emptyList() // Clear after applying
      
      // Now allow events and set initialization complete
      columnsViews.forEach { picker ->
        picker.isInitializing = false
      }
      // Cleared before sendFinalSelectionEvent, which returns early while isInitializing is true.
      isInitializing = false
      
      // Send final selection event with the pre-selected values
      sendFinalSelectionEvent()
    } else {
      // Only set all indices to 0 if no initial values were provided
      setSelectedIndices(List(columnItems.size) { 0 }, false)
      
      // Now allow events and set initialization complete
      columnsViews.forEach { picker ->
        picker.isInitializing = false
      }
      isInitializing = false
      
      // Send the initial selection to JS after initialization
      sendFinalSelectionEvent()
    }
    
    // Set up touch handling once the columns are attached
    post {
      columnsViews.forEach { picker ->
        picker.ensureTouchHandling()
      }
      
      // Request focus for touch handling
      requestFocus()
    }
    
    requestLayout()
  }
  
  // MARK: - Layout & Options
  
  private fun dpToPx(dp: Float): Float {
    val density = context.resources.displayMetrics.density
    return dp * density
  }
  
  val currentOptions: WheelPickerViewOptions get() = options
  
  fun applyOptions(newOptions: WheelPickerViewOptions) {
    options = newOptions
    
    newOptions.selectionIndicatorColor?.let { color ->
      safeParseColor(color)?.let { colorInt ->
        (selectionIndicator.background as? GradientDrawable)?.setColor(colorInt)
      }
    }
    
    // Apply text colors to all columns
    columnsViews.forEach { picker ->
      newOptions.textColor?.let { color ->
        safeParseColor(color)?.let { picker.textColor = it }
      }
      newOptions.selectedTextColor?.let { color ->
        safeParseColor(color)?.let { picker.selectedTextColor = it }
      }
      
    }
    requestLayout()
    // Posted so that the columns re-measure after this view's own layout pass.
    post { columnsViews.forEach { it.requestLayout() } }
  }
  
  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    super.onLayout(changed, left, top, right, bottom)
    
    // The indicator is 36dp tall and centred. Example: at density 2 it is 72 px, and in a 300 px
    // view its top is at 114.
    val indicatorHeight = dpToPx(OrganicWheelPickerConstants.DEFAULT_ITEM_HEIGHT.toFloat()).toInt()
    val centerY = (height - indicatorHeight) / 2
    
    // Position selection indicator
    selectionIndicator.layout(0, centerY, width, centerY + indicatorHeight)
    
    // Update corner radius
    (selectionIndicator.background as? GradientDrawable)?.cornerRadius = indicatorHeight / 2f
  }
  
  // Don't intercept touches, but ensure proper focus
  override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
    // Request focus on touch down but don't intercept
    if (ev.action == MotionEvent.ACTION_DOWN) {
      requestFocus()
    }
    // Returning false leaves every gesture to the columns; this view only takes focus.
    return false
  }
  
  override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
    if (ev.action == MotionEvent.ACTION_DOWN) {
      // Request focus on touch down
      requestFocus()
    }
    
    // Always call super to let children handle the touch
    return super.dispatchTouchEvent(ev)
  }
  
  // MARK: - NestedScrollingParent Implementation
  
  override fun onStartNestedScroll(child: View, target: View, axes: Int): Boolean {
    // Accept vertical scrolling
    return (axes and ViewCompat.SCROLL_AXIS_VERTICAL) != 0
  }
  
  override fun onNestedScrollAccepted(child: View, target: View, axes: Int) {
    nestedScrollingParentHelper.onNestedScrollAccepted(child, target, axes)
  }
  
  /**
   * consumed is left at zero, so the child keeps the whole scroll distance.
   */
  override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) {
  }
  
  override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int) {
  }
  
  override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): Boolean {
    // Returning false lets the child fling on its own.
    return false
  }
  
  override fun onNestedFling(target: View, velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
    return false
  }
  
  override fun getNestedScrollAxes(): Int {
    return nestedScrollingParentHelper.nestedScrollAxes
  }
  
  override fun onStopNestedScroll(target: View) {
    nestedScrollingParentHelper.onStopNestedScroll(target)
  }
  
  // MARK: - Final Selection Event
  
  private fun sendFinalSelectionEvent() {
    if (isInitializing) return
    val allColumns = mutableListOf<Map<String, Any>>()
    val allCurrentValues = mutableListOf<PickerValue>()

    for (i in 0 until columnsViews.size) {
      val selected = columnsViews[i].currentLogicalSelection()
      // Prefer tracked selectedIndices if valid, otherwise fall back to view selection
      val sourceIndex = (selectedIndices.getOrNull(i) ?: 0).let {
        if (it >= 0) it else selected.first
      }
      // An index outside the column's items is reported as index 0 with value PickerValue(0).
      if (i < columnItems.size && sourceIndex < columnItems[i].size) {
        val value = columnItems[i][sourceIndex]
        allColumns.add(mapOf(
          "index" to sourceIndex,
          "value" to value.toAny()
        ))
        allCurrentValues.add(value)
      } else {
        allColumns.add(mapOf(
          "index" to 0,
          "value" to PickerValue(0).toAny()
        ))
        allCurrentValues.add(PickerValue(0))
      }
    }

    // Convert to Any for comparison
    val allCurrentValuesAny = allCurrentValues.map { it.toAny() }

    // Only send if values actually changed
    if (allCurrentValuesAny != lastFinalSelections) {
      lastFinalSelections = allCurrentValuesAny

      // The only caller runs after at least one column was built, so first() has an element.
      // Column 0 is reported as the changed selection.
      val payload = mapOf(
        "selection" to allColumns.first(),
        "selectionIndex" to 0,
        "selections" to allColumns
      )
      onWheelPickerValueChange(payload)
    }
  }
  
  /**
   * parseColor throws IllegalArgumentException for unknown formats; null tells callers to keep the
   * current color.
   */
  private fun safeParseColor(color: String): Int? {
    return try {
      Color.parseColor(color)
    } catch (_: IllegalArgumentException) { 
      null 
    }
  }
}
