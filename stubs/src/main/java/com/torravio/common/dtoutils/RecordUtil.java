/*
 * Stand-in for the core's RecordUtil: makes the entity of a database table from a request record:
 * each property of the entity and of its key takes the record's field of the same name.
 */
package com.torravio.common.dtoutils;

import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.dto.management.Record;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import org.hibernate.EntityMode;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.persister.entity.AbstractEntityPersister;

public class RecordUtil {

    private final Record record;

    private final String table;

    public RecordUtil(Record record, String table) {
        this.record = record;
        this.table = table;
    }

    public Object getBean() throws Exception {
        for (ClassMetadata metadata : Helper.getSession().getSessionFactory().getAllClassMetadata().values()) {
            if (((AbstractEntityPersister) metadata).getTableName().equalsIgnoreCase(table)) {
                Object bean = fill(metadata.getMappedClass(EntityMode.POJO));
                Field pk = bean.getClass().getDeclaredField("pk");
                pk.setAccessible(true);
                pk.set(bean, fill(pk.getType()));
                return bean;
            }
        }
        throw new IllegalArgumentException("No entity of table " + table);
    }

    /** A new instance of the type, its properties set from the record's fields of their names. */
    private Object fill(Class<?> type) throws Exception {
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object bean = constructor.newInstance();
        for (Field property : type.getDeclaredFields()) {
            com.torravio.dto.management.Field field = record.findFieldByName(property.getName().toUpperCase());
            if (field != null) {
                property.setAccessible(true);
                property.set(bean, BeanManager.convertObject(field.getValue(), property.getType()));
            }
        }
        return bean;
    }
}
