/*
 * Adds nothing to DefaultReactActivityDelegate; the component name and Fabric flag pass straight
 * through.
 */
package com.elvevo

import com.facebook.react.ReactActivity
import com.facebook.react.defaults.DefaultReactActivityDelegate

class ElveVoReactActivityDelegate(
    reactActivity: ReactActivity,
    mainComponentName: String,
    fabricEnabled: Boolean,
) : DefaultReactActivityDelegate(reactActivity, mainComponentName, fabricEnabled)
