/*
 * Feeds push messages straight into NotificationService and checks what JavaScript hears.
 * heardEvents boots the app, records every device event as a name and a plain map, then delivers
 * one message per given count; the badge key appears only when notificationCount is numeric. The
 * last test calls the service without booting RunningApp, so there is no React context to receive
 * anything.
 */
package com.elvevo

import com.facebook.react.bridge.ReadableMap
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PushTest {
  /**
   * A null count leaves the notificationCount key out entirely, which is the missing case; title
   * is always present.
   */
  private fun message(notificationCount: String?) = RemoteMessage.Builder("elvevo@fcm.googleapis.com")
    .apply { if (notificationCount != null) addData("notificationCount", notificationCount) }
    .addData("title", "Workout")
    .build()

  private fun heardEvents(vararg counts: String?): List<Pair<String, Map<String, Any?>>> {
    val app = RunningApp()
    val heard = mutableListOf<Pair<String, Map<String, Any?>>>()
    app.reactContext.addDeviceEventListener { name, data -> heard += name to (data as ReadableMap).toHashMap() }
    val service = Robolectric.buildService(NotificationService::class.java).create().get()
    counts.forEach { service.onMessageReceived(message(it)) }
    return heard
  }

  @Test
  fun aPushMessageReachesJavaScriptWithItsBadge() {
    assertEquals(
      listOf("onPushReceived" to mapOf("badge" to 7), "onPushReceived" to mapOf("badge" to 12)),
      heardEvents("7", "12"),
    )
  }

  @Test
  fun aMissingOrNonNumericCountLeavesTheBadgeOut() {
    // Both the missing key and the non-numeric "seven" must still give an onPushReceived event,
    // with an empty map rather than no event.
    assertEquals(listOf("onPushReceived" to emptyMap(), "onPushReceived" to emptyMap<String, Any?>()), heardEvents(null, "seven"))
  }

  @Test
  fun beforeAnyReactContextAMessageSendsNothing() {
    val service = Robolectric.buildService(NotificationService::class.java).create().get()
    service.onMessageReceived(message("3"))
    service.onNewToken("token")
    val application = RuntimeEnvironment.getApplication() as MainApplication
    assertNull(application.reactNativeHost.reactInstanceManager.currentReactContext)
  }
}
