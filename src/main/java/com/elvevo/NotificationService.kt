/*
 * Relays every incoming Firebase push to JavaScript as an onPushReceived device event, reaching
 * the running React context through MainApplication's host.
 */
package com.elvevo

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class NotificationService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val reactNativeHost = (application as MainApplication).reactNativeHost
        val reactContext = reactNativeHost.reactInstanceManager.currentReactContext
        val params: WritableMap = Arguments.createMap()
        // A missing or non-numeric value such as "abc" leaves params empty, while "7" yields badge
        // 7.
        val notificationCount = remoteMessage.data["notificationCount"]?.toIntOrNull()
        if (notificationCount != null) {
            params.putInt("badge", notificationCount)
        }
        // If no React context is currently running, the event is silently dropped.
        reactContext?.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)?.emit("onPushReceived", params)
    }
}
