/*
 * Stand-in for the core's Dependence: ties a field that shows a value of another table to the
 * field of a record (of the table with that alias) whose value selects it, by that table's column.
 */
package com.torravio.dto.management;

import java.io.Serializable;

public class Dependence implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String alias;

    private final String field;

    private final String column;

    private Object value;

    public Dependence(String alias, String field, String column) {
        this.alias = alias;
        this.field = field;
        this.column = column;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
