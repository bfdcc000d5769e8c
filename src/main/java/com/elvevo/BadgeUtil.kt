/*
 * Exposes a React Native module named BadgeUtil whose single JS-callable method sets or clears the
 * app icon badge through ShortcutBadger, using the module's application context.
 */
package com.elvevo

import android.content.Context
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import me.leolin.shortcutbadger.ShortcutBadger

class BadgeUtil(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

  override fun getName(): String {
    return NAME
  }

  @ReactMethod
  fun setBadgeNumber(badgeCount: Int) {
      val context: Context = this.reactApplicationContext
      // Any exception from the badge library is printed and swallowed, so JS gets no result or
      // error either way; negative counts reach applyCount unchanged.
      try {
          // A zero count clears the launcher badge
          if (badgeCount == 0) {
              ShortcutBadger.removeCount(context)
          } else {
              ShortcutBadger.applyCount(context, badgeCount)
          }
      } catch (ex: Exception) {
          ex.printStackTrace()
      }
  }

  companion object {
    const val NAME = "BadgeUtil"
  }
}
