// Stand-in for React Native's ReactHost, the host of the new architecture. This app runs with
// isNewArchEnabled = false, so nothing here uses it.
package com.facebook.react

interface ReactHost
