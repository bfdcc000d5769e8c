/*
 * Raised by ColumnDefinition.validated() when values don't fit the column type.
 */
package expo.modules.organicwheelpicker

class InvalidColumnDefinitionException(message: String) : IllegalArgumentException(message)
