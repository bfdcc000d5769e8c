/*
 * Drives BadgeUtil.setBadgeNumber from the JavaScript side of a booted RunningApp and reads the
 * broadcasts that Robolectric records. With a fake launcher receiver registered for the badge
 * action, each call must send one broadcast carrying the count, the app package and MainActivity's
 * class; with no such receiver, none is sent.
 */
package com.elvevo

import android.content.ComponentName
import android.content.IntentFilter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BadgeTest {
  private val app = RunningApp()

  /**
   * Narrows every broadcast the application has sent so far down to badge updates, so the tests
   * can count them and read the latest one.
   */
  private fun badgeUpdates() = shadowOf(app.application).broadcastIntents.filter { it.action == BADGE_COUNT_UPDATE }

  @Test
  fun javaScriptSetsAndClearsTheLauncherBadge() {
    val launcher = ComponentName("com.android.launcher3", "com.android.launcher3.BadgeReceiver")
    shadowOf(app.application.packageManager).addReceiverIfNotPresent(launcher)
    shadowOf(app.application.packageManager).addIntentFilterForReceiver(launcher, IntentFilter(BADGE_COUNT_UPDATE))

    // Zero is sent like any other count, so clearing the badge is a broadcast too, which is why
    // three calls leave three updates.
    for (count in listOf(5, 12, 0)) {
      app.reactContext.callReactMethod("BadgeUtil", "setBadgeNumber", count.toDouble())
      val update = badgeUpdates().last()
      assertEquals(count, update.getIntExtra("badge_count", -1))
      assertEquals("com.elvevo", update.getStringExtra("badge_count_package_name"))
      assertEquals(MainActivity::class.java.name, update.getStringExtra("badge_count_class_name"))
    }
    assertEquals(3, badgeUpdates().size)
  }

  @Test
  fun aLauncherWithoutBadgesOnlyLogsTheFailure() {
    app.reactContext.callReactMethod("BadgeUtil", "setBadgeNumber", 3.0)
    assertTrue(badgeUpdates().isEmpty())
  }

  private companion object {
    const val BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE"
  }
}
