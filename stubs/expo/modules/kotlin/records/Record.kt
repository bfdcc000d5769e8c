// Stand-in for Expo's Record and Field: a class whose @Field properties are filled from a
// JavaScript object's keys.
package expo.modules.kotlin.records

interface Record

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Field(val key: String = "")
