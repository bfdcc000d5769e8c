// Stand-in for Expo's Enumerable: an enum that JavaScript gives by its value (or else its name).
package expo.modules.kotlin.types

interface Enumerable
