/*
 * Exposes secondary presentation displays to JavaScript as a set of display ids (scenesPool) and
 * lets JS create one scene object per display id to show a React app there. On create it registers
 * a pool-diff listener and a display listener with the shared display manager object and seeds the
 * pool from the current presentation displays. Display added and removed callbacks change the pool
 * and send a change event with no payload, so JS reads scenesPool again. On resume, the pool-diff
 * listener compares the pool with the full id list and replays the add and remove callbacks for
 * the differences.
 */
package expo.modules.organicexternalscreen

import android.content.Context
import android.hardware.display.DisplayManager
import android.util.Log
import com.facebook.react.ReactApplication
import expo.modules.kotlin.RuntimeContext
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

/**
 * Sent with no body; JS reads scenesPool or calls getCurrentDisplays to see the new ids.
 */
const val ORGANIC_EXTERNAL_SCREEN_ON_SCENES_POOL_CHANGED = "OrganicExternalScreen_scenesPoolChanged"

class OrganicExternalScreenModule : Module() {
  companion object {
    private const val TAG = "OrganicExternalScreenModule"
  }

  /**
   * Each getter reads at call time, so it reflects the current activity; currentActivityContext
   * throws IllegalStateException when there is no activity, and currentReactApplication casts the
   * application context to ReactApplication.
   */
  private val contextObtainer = object : ReactContextObtainer {
    override val currentRuntimeContext: RuntimeContext
      get() = this@OrganicExternalScreenModule.runtimeContext

    override val currentActivityContext: Context
      get() = this@OrganicExternalScreenModule.appContext.activityProvider?.currentActivity ?: throw IllegalStateException("No activity available")

    override val currentReactApplication: ReactApplication?
      get() = this@OrganicExternalScreenModule.appContext.reactContext?.let { it.applicationContext as ReactApplication }
  }

  /**
   * A set, so an id that is seeded in OnCreate and then reported again by onDisplayAdded appears
   * only once.
   */
  private val scenesPool: MutableSet<Int> = mutableSetOf()

  private val mDisplayListener = object : DisplayManager.DisplayListener {
    override fun onDisplayAdded(displayId: Int) {
      Log.d(TAG, "Display #$displayId added.")
      scenesPool.add(displayId)
      // The event is sent even when the id was already in the set.
      this@OrganicExternalScreenModule.sendEvent(ORGANIC_EXTERNAL_SCREEN_ON_SCENES_POOL_CHANGED)
    }

    // Property changes leave the pool unchanged, so no event is sent.
    override fun onDisplayChanged(displayId: Int) {
      Log.d(TAG, "Display #$displayId changed.")
    }

    override fun onDisplayRemoved(displayId: Int) {
      Log.d(TAG, "Display #$displayId removed.")
      scenesPool.remove(displayId)
      this@OrganicExternalScreenModule.sendEvent(ORGANIC_EXTERNAL_SCREEN_ON_SCENES_POOL_CHANGED)
    }
  }

  private val mScenesPoolUpdatedListener = object : OrganicExternalScreenScenesPoolUpdatedListener {
    // Example: pool [1, 3] against scenesPool {1, 2} gives poolToSet {3} and poolToRemove {2}, so
    // one add and one remove each send an event.
    override fun onScenesPoolNeedBeUpdated(pool: List<Int>) {
      val poolToSet: MutableSet<Int> = mutableSetOf()
      val poolToRemove: MutableSet<Int> = mutableSetOf()

      for (i in pool) {
        if (!scenesPool.contains(i)) {
          poolToSet.add(i)
        }
      }

      for (i in scenesPool) {
        if (!pool.contains(i)) {
          poolToRemove.add(i)
        }
      }

      // Both diffs are built before anything is applied because onDisplayAdded and
      // onDisplayRemoved change scenesPool, and changing it while the loops above walk it would
      // throw ConcurrentModificationException. Each added or removed id fires its own event, so a
      // pool that already matches sends none.
      for (i in poolToSet) {
        mDisplayListener.onDisplayAdded(i)
      }

      for (i in poolToRemove) {
        mDisplayListener.onDisplayRemoved(i)
      }
    }
  }

  // Each module class must implement the definition() method and define the module's
  // functionality.
  override fun definition() = ModuleDefinition {
    // Sets the name of the module that JavaScript code will use to refer to the module.
    Name("OrganicExternalScreen")

    Property("isConnected") { false }

    // Returns the live set, read again on each access.
    Property("scenesPool") { scenesPool }

    Events(ORGANIC_EXTERNAL_SCREEN_ON_SCENES_POOL_CHANGED)

    Function("getCurrentDisplays") {
      // Asks the system directly instead of reading scenesPool, so the two can differ while
      // observation is stopped.
      OrganicExternalScreenDisplayManager.getDisplays().map { it.displayId }
    }

    OnStartObserving {
      // Also registered in OnCreate; registering again replaces the stored reference with the same
      // object.
      OrganicExternalScreenDisplayManager.registerDisplayListener(mDisplayListener)
    }

    OnStopObserving {
      OrganicExternalScreenDisplayManager.unregisterDisplayListener()
    }

    OnCreate {
      OrganicExternalScreenDisplayManager.registerScenesPoolUpdatedListener(mScenesPoolUpdatedListener)
      // If the activity has not handed over a manager yet, getDisplays below returns empty and the
      // pool stays empty until resume pushes the ids.
      OrganicExternalScreenDisplayManager.registerDisplayListener(mDisplayListener)

      val displays = OrganicExternalScreenDisplayManager.getDisplays()
      for (display in displays) {
        Log.d(TAG, "display id - ${display.displayId}")
        scenesPool.add(display.displayId)
      }
    }

    OnDestroy {
      // Reverses the two registrations made in OnCreate.
      OrganicExternalScreenDisplayManager.unregisterDisplayListener()
      OrganicExternalScreenDisplayManager.unregisterScenesPoolUpdatedListener()
    }

    Class(OrganicExternalScreenScene::class) {
      // displayId is not checked here; showIfPossible returns without action if that display does
      // not exist.
      Constructor { displayId: Int ->
        return@Constructor OrganicExternalScreenScene(
          appContext = appContext,
          contextObtainer = contextObtainer,
          displayId = displayId,
        )
      }

      Property("isPresenting").get {
        return@get it.isPresenting
      }

      // Write-only from JS; null is stored but the presentation ignores it, so the current color
      // stays.
      Property("bgColor")
        .set { scene, color: Int? -> scene.bgColor = color }

      // The string is passed on as the name of the React app that the presentation starts.
      Function("showIfPossible") { scene: OrganicExternalScreenScene, displayIndex: String ->
        scene.showIfPossible(displayIndex)
      }

      Function("hideIfPossible") { scene: OrganicExternalScreenScene ->
        scene.hideIfPossible()
      }
    }
  }
}
