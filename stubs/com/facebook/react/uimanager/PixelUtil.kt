// Stand-in for React Native's PixelUtil: converts between pixels and density-independent pixels.
package com.facebook.react.uimanager

import android.content.res.Resources

object PixelUtil {
  @JvmStatic
  fun toDIPFromPixel(value: Int): Float = value / Resources.getSystem().displayMetrics.density
}
