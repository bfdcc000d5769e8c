/*
 * Receives the full list of presentation display ids so the receiver can reconcile its own set.
 */
package expo.modules.organicexternalscreen

interface OrganicExternalScreenScenesPoolUpdatedListener {
    fun onScenesPoolNeedBeUpdated(pool: List<Int>)
}
