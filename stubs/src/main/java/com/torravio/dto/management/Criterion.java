/*
 * Stand-in for the core's Criterion: a filter that a query screen sends for one of its tables.
 */
package com.torravio.dto.management;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Criterion implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    private final Object value;

    /** Reads <CRITERION name="..">value</CRITERION>; an empty element has no value. */
    Criterion(Element element) {
        name = element.getAttribute("name");
        value = element.getTextContent().isEmpty() ? null : element.getTextContent();
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    Element toElement(Document document) {
        Element element = document.createElement("CRITERION");
        element.setAttribute("name", name);
        element.setTextContent(value == null ? null : value.toString());
        return element;
    }
}
