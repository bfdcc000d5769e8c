/*
 * Column kinds; validated() chooses its checks and defaults by this type.
 */
package expo.modules.organicwheelpicker

import expo.modules.kotlin.types.Enumerable

enum class ColumnType(val value: String) : Enumerable {
  Numeric("numeric"),
  String("string"),
}
