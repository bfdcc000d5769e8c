package expo.modules.organicexternalscreen

/**
 * Event name for scenes pool changes. Renaming it changes what subscribers receive.
 */
const val ORGANIC_EXTERNAL_SCREEN_ON_SCENES_POOL_CHANGED = "OrganicExternalScreen_scenesPoolChanged"
