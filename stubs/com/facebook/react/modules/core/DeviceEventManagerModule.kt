// Stand-in for React Native's DeviceEventManagerModule, whose RCTDeviceEventEmitter carries device
// events to JavaScript.
package com.facebook.react.modules.core

import com.facebook.react.bridge.JavaScriptModule

class DeviceEventManagerModule {
  interface RCTDeviceEventEmitter : JavaScriptModule {
    fun emit(eventName: String, data: Any?)
  }
}
