/*
 * Default picker layout and text settings; their units aren't stated here.
 */
package expo.modules.organicwheelpicker

object OrganicWheelPickerConstants {
  const val DEFAULT_VISIBLE_ITEMS = 5
  const val DEFAULT_ITEM_HEIGHT = 36
  const val DEFAULT_ITEM_CORNER_RADIUS = 14
  const val DEFAULT_FONT_SIZE = 17.0f
}
