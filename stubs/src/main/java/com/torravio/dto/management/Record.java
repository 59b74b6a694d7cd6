/*
 * Stand-in for the core's Record: one numbered row of a request table.
 */
package com.torravio.dto.management;

import com.torravio.common.helper.XMLParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Record implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer number;

    private final List<Field> fields = new ArrayList<Field>();

    /** Reads <RECORD number="..">, with its FIELD elements. */
    Record(Element element) {
        number = Integer.valueOf(element.getAttribute("number"));
        for (Element field : XMLParser.children(element, "FIELD")) {
            fields.add(new Field(field));
        }
    }

    public Integer getNumber() {
        return number;
    }

    public Field findFieldByName(String name) {
        return Field.find(fields, name);
    }

    Element toElement(Document document) {
        Element element = document.createElement("RECORD");
        element.setAttribute("number", String.valueOf(number));
        for (Field field : fields) {
            element.appendChild(field.toElement(document));
        }
        return element;
    }

    /** A new record, numbered when a table adds it. */
    public Record() {
    }

    void setNumber(Integer number) {
        this.number = number;
    }

    public void addField(Field field) {
        fields.add(field);
    }

    /** The field of that name, added with no value when the record has none. */
    public Field findFieldByNameCreate(String name) {
        return Field.findCreate(fields, name);
    }
}
