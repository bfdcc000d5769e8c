// Stand-in for Expo's type converters: turns what JavaScript passes (numbers as Double, strings,
// lists, objects as maps) into the types that a module's functions, properties and props declare:
// numbers, enums (by value or name), records and lists of them. A value that already has the
// declared type, such as a shared object, passes as it is; other types are refused.
package expo.modules.kotlin.types

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

@OptIn(ExperimentalStdlibApi::class)
inline fun <reified T> jsType(): Type = typeOf<T>().javaType

object JSTypeConverter {
  fun convert(value: Any?, type: Type): Any? {
    if (value == null) return null
    if (type is WildcardType) return convert(value, type.upperBounds[0])
    if (type is ParameterizedType) {
      val raw = type.rawType as Class<*>
      if (List::class.java.isAssignableFrom(raw)) return (value as List<*>).map { convert(it, type.actualTypeArguments[0]) }
      return convert(value, raw)
    }
    val cls = type as Class<*>
    return when {
      cls.kotlin == Int::class -> (value as Number).toInt()
      cls.kotlin == Float::class -> (value as Number).toFloat()
      cls.kotlin == Double::class -> (value as Number).toDouble()
      cls.isInstance(value) -> value
      cls.isEnum -> enumConstant(cls, value)
      Record::class.java.isAssignableFrom(cls) -> record(cls, value as Map<*, *>)
      else -> throw IllegalArgumentException("Cannot convert $value to $type")
    }
  }

  private fun enumConstant(cls: Class<*>, value: Any): Any {
    val valueField = cls.declaredFields.firstOrNull { !it.isEnumConstant && !Modifier.isStatic(it.modifiers) }
    valueField?.isAccessible = true
    return cls.enumConstants.first { (valueField?.get(it) ?: (it as Enum<*>).name) == value }
  }

  private fun record(cls: Class<*>, map: Map<*, *>): Any {
    val record = cls.getDeclaredConstructor().newInstance()
    for (field in cls.declaredFields) {
      val key = field.getAnnotation(Field::class.java)?.key?.ifEmpty { field.name } ?: continue
      if (map.containsKey(key)) {
        field.isAccessible = true
        field.set(record, convert(map[key], field.genericType))
      }
    }
    return record
  }
}
