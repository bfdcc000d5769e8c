/*
 * Exposes the splash controller to JavaScript as OrganicSplashScreen. setProgress, hide and show
 * run asynchronously on the main queue, and getIsHidden is a synchronous read.
 */
package expo.modules.organicsplashscreen

import expo.modules.kotlin.functions.Queues
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class OrganicSplashScreenModule : Module() {
  override fun definition() = ModuleDefinition {
    Name("OrganicSplashScreen")

    AsyncFunction("setProgress") { progress: Float ->
      OrganicSplashScreenViewController.setProgress(progress)
    }.runOnQueue(Queues.MAIN)

    AsyncFunction("hide") {
      OrganicSplashScreenViewController.hide()
    }.runOnQueue(Queues.MAIN)

    AsyncFunction("show") {
      OrganicSplashScreenViewController.show()
    }.runOnQueue(Queues.MAIN)

    // Turns true only after the fade started by hide has finished, not when hide is called.
    Function("getIsHidden") {
      OrganicSplashScreenViewController.getIsHidden()
    }
  }
}
