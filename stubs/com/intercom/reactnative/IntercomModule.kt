// Stand-in for Intercom's React Native module. Intercom is a hosted support-chat service that
// can't be reached here; initialize only keeps the application.
package com.intercom.reactnative

import android.app.Application

class IntercomModule {
  companion object {
    var application: Application? = null
      private set

    @JvmStatic
    fun initialize(application: Application, apiKey: String, appId: String) {
      this.application = application
    }
  }
}
