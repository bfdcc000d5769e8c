/*
 * Callbacks a presentation uses to report that its app mounted or that its display went away.
 */
package expo.modules.organicexternalscreen

interface PresentationLifecycleListener {
    fun onCreate()

    fun onDisplayRemoved()
}
