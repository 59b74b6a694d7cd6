/*
 * Stand-in for the core's Field: a named value of a request, at its top level or in a record.
 */
package com.torravio.dto.management;

import com.torravio.common.BeanManager;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Field implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    private Object value;

    public Field(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    /** Reads <FIELD name="..">value</FIELD>; an empty element has no value. */
    Field(Element element) {
        this(element.getAttribute("name"), element.getTextContent().isEmpty() ? null : element.getTextContent());
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getStringValue() {
        return value == null ? null : value.toString();
    }

    /** True for "1" or "true". */
    public boolean getBooleanValue() {
        return "1".equals(getStringValue()) || "true".equalsIgnoreCase(getStringValue());
    }

    public Integer getIntegerValue() {
        return (Integer) BeanManager.convertObject(value, Integer.class);
    }

    public BigDecimal getBigDecimalValue() {
        return (BigDecimal) BeanManager.convertObject(value, BigDecimal.class);
    }

    Element toElement(Document document) {
        Element element = document.createElement("FIELD");
        element.setAttribute("name", name);
        element.setTextContent(getStringValue());
        return element;
    }

    /** The table of a field that shows a value of another table (an inner select). */
    private String table;

    private FieldType type;

    private Object oldValue;

    private final List<Dependence> dependences = new ArrayList<Dependence>();

    public Field(String table, String name, Object value) {
        this(name, value);
        this.table = table;
    }

    public void setType(FieldType type) {
        this.type = type;
    }

    public void setOldValue(Object oldValue) {
        this.oldValue = oldValue;
    }

    public void addDependence(Dependence dependence) {
        dependences.add(dependence);
    }

    public java.sql.Date getRealDateValue() {
        return (java.sql.Date) BeanManager.convertObject(value, java.sql.Date.class);
    }

    /** The field of that name in a list, or null. */
    static Field find(List<Field> fields, String name) {
        for (Field field : fields) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        return null;
    }

    /** The field of that name in a list, added there with no value when it has none. */
    static Field findCreate(List<Field> fields, String name) {
        Field field = find(fields, name);
        if (field == null) {
            field = new Field(name, null);
            fields.add(field);
        }
        return field;
    }

    /** A field without a value, which a command adds to a request. */
    public Field(String name) {
        this(name, null);
    }
}
