// Stand-in for React Native's ReactMethod: marks the methods of a native module that JavaScript calls.
package com.facebook.react.bridge

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class ReactMethod
