/*
 * Stand-in for the core's UtilHB: runs an HQL sentence in the current session. Only the
 * parameters that the sentence names are bound; setParametersValue replaces those bound before.
 */
package com.torravio.common.hb;

import com.torravio.common.Helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.type.StandardBasicTypes;
import org.hibernate.type.Type;

public class UtilHB {

    private String sentence;

    private final Map<String, Object> values = new HashMap<String, Object>();

    private final Map<String, Type> types = new HashMap<String, Type>();

    private boolean readonly;

    public UtilHB() {
    }

    public UtilHB(String sentence) {
        this.sentence = sentence;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public void setParametersValue(Map<String, Object> parameters) {
        values.clear();
        types.clear();
        values.putAll(parameters);
    }

    public void setString(String name, String value) {
        bind(name, value, StandardBasicTypes.STRING);
    }

    public void setInteger(String name, Integer value) {
        bind(name, value, StandardBasicTypes.INTEGER);
    }

    public void setDate(String name, java.util.Date value) {
        bind(name, value, StandardBasicTypes.DATE);
    }

    public void setTimestamp(String name, java.util.Date value) {
        bind(name, value, StandardBasicTypes.TIMESTAMP);
    }

    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
    }

    /** The first row of the result, or null when there is none. */
    public Object getObject() {
        List<?> result = query().setMaxResults(1).list();
        return result.isEmpty() ? null : result.get(0);
    }

    /** The result, or its page when one is set. */
    @SuppressWarnings("rawtypes")
    public List getList() {
        return getList(true);
    }

    /** The page set (setPage, setRecordperpage) when paging; else, or with no page set, the whole result. */
    @SuppressWarnings("rawtypes")
    public List getList(boolean pPaging) {
        Query query = query();
        if (pPaging && page != null && recordperpage != null) {
            query.setFirstResult((page - 1) * recordperpage).setMaxResults(recordperpage);
        }
        return new ArrayList<Object>(query.list());
    }

    private void bind(String name, Object value, Type type) {
        values.put(name, value);
        types.put(name, type);
    }

    private Query query() {
        Query query = Helper.getSession().createQuery(sentence);
        query.setReadOnly(readonly);
        for (String name : query.getNamedParameters()) {
            if (types.containsKey(name)) {
                query.setParameter(name, values.get(name), types.get(name));
            } else if (values.containsKey(name)) {
                query.setParameter(name, values.get(name));
            }
        }
        return query;
    }

    private Integer page;

    private Integer recordperpage;

    /** The page that getList gives, counted from 1. */
    public void setPage(Integer page) {
        this.page = page;
    }

    public void setRecordperpage(Integer recordperpage) {
        this.recordperpage = recordperpage;
    }

    /** The result, or its page when one is set, as getList. */
    @SuppressWarnings("rawtypes")
    public List getResults() {
        return getList();
    }
}
