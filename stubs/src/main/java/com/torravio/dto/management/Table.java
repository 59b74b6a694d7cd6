/*
 * Stand-in for the core's Table: a table of a request, with its records and the criteria a
 * query screen sends for it.
 */
package com.torravio.dto.management;

import com.torravio.common.helper.XMLParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Table implements Serializable {

    private static final long serialVersionUID = 1L;

    /** name, alias, page, records (the records asked for a page), readonly, special. */
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    private final List<Criterion> criteria = new ArrayList<Criterion>();

    private final List<Record> records = new ArrayList<Record>();

    /** Reads <TABLE name=".." alias=".." page=".." records="..">, with its criteria and records. */
    Table(Element element) {
        XMLParser.readAttributes(element, attributes);
        for (Element criterion : XMLParser.children(element, "CRITERION")) {
            criteria.add(new Criterion(criterion));
        }
        for (Element record : XMLParser.children(element, "RECORD")) {
            records.add(new Record(record));
        }
    }

    public String getName() {
        return attributes.get("name");
    }

    public String getAlias() {
        return attributes.get("alias");
    }

    public List<Record> getRecords() {
        return records;
    }

    /** The records that the request holds. */
    public List<Record> getRealData() {
        return records;
    }

    public Record findRecordByNumber(Integer number) {
        for (Record record : records) {
            if (record.getNumber().equals(number)) {
                return record;
            }
        }
        return null;
    }

    public Criterion findCriterionByName(String name) {
        for (Criterion criterion : criteria) {
            if (criterion.getName().equals(name)) {
                return criterion;
            }
        }
        return null;
    }

    public void setReadonly(boolean readonly) {
        attributes.put("readonly", readonly ? "1" : "0");
    }

    public void setSpecial(boolean special) {
        attributes.put("special", special ? "1" : "0");
    }

    Element toElement(Document document) {
        Element element = document.createElement("TABLE");
        XMLParser.writeAttributes(attributes, element);
        for (Criterion criterion : criteria) {
            element.appendChild(criterion.toElement(document));
        }
        for (Record record : records) {
            element.appendChild(record.toElement(document));
        }
        return element;
    }

    /** The page asked for, counted from 1. */
    public Integer getPageNumber() {
        return integer("page");
    }

    /** The records asked for a page. */
    public Integer getRequestedRecords() {
        return integer("records");
    }

    public List<Criterion> getCriteria() {
        return criteria;
    }

    public void clearRecords() {
        records.clear();
    }

    /** Adds a record, numbered after those the table holds. */
    public void addRecord(Record record) {
        record.setNumber(records.size());
        records.add(record);
    }

    /** "1" when the query has records past this page, else "0". */
    public void setHasMorePages(String hasMorePages) {
        attributes.put("hasmorepages", hasMorePages);
    }

    private Integer integer(String name) {
        String value = attributes.get(name);
        return value == null || value.isEmpty() ? null : Integer.valueOf(value);
    }
}
