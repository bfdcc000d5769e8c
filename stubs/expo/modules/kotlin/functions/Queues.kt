// Stand-in for Expo's Queues: where an AsyncFunction runs (MAIN: the main looper; DEFAULT: the
// modules' background queue).
package expo.modules.kotlin.functions

enum class Queues {
  MAIN,
  DEFAULT,
}
