// Stand-in for SoLoader, which loads React Native's native libraries. Those libraries are built
// for Android devices and are not here, and the real init fails on the JVM, so init only records
// that it ran and with which mapping.
package com.facebook.soloader

import android.content.Context

object SoLoader {
  var externalSoMapping: ExternalSoMapping? = null
    private set

  @JvmStatic
  fun init(context: Context, externalSoMapping: ExternalSoMapping?) {
    this.externalSoMapping = externalSoMapping
  }
}
