// Stand-in for Expo's UseCSSProps. The CSS props it adds (shadows, borders) are drawn by React
// Native's renderer, which is not here, so it adds none.
package expo.modules.kotlin.views.decorators

import android.view.View
import expo.modules.kotlin.views.ViewDefinitionBuilder

fun <T : View> ViewDefinitionBuilder<T>.UseCSSProps() {}
