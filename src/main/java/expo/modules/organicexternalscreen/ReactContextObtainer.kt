/*
 * Accessors for the current activity, React application and runtime context, read each time they
 * are used instead of captured once.
 */
package expo.modules.organicexternalscreen

import android.content.Context
import com.facebook.react.ReactApplication
import expo.modules.kotlin.RuntimeContext

interface ReactContextObtainer {
    val currentActivityContext: Context
    val currentReactApplication: ReactApplication?
    val currentRuntimeContext: RuntimeContext
}
