// Stand-in for React Native's DefaultNewArchitectureEntryPoint. Fabric is switched on only by its
// load(), which an app with isNewArchEnabled = false never calls.
package com.facebook.react.defaults

object DefaultNewArchitectureEntryPoint {
  @JvmStatic
  val fabricEnabled: Boolean = false
}
