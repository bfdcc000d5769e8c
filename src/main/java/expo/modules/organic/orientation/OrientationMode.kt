/*
 * Orientation modes, each carrying the integer code sent to JavaScript.
 */
package expo.modules.organic.orientation

enum class OrientationMode(val code: Int) {
    LandscapeRight(-1),
    Portrait(0),
    Landscape(1)
}
