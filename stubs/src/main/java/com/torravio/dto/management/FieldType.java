/*
 * Stand-in for the core's FieldType: the kind of a field; INNER_SELECT shows a value of another
 * table, selected through the field's dependences.
 */
package com.torravio.dto.management;

public enum FieldType {
    INNER_SELECT
}
