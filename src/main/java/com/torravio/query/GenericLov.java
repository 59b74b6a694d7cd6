package com.torravio.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.dto.management.Criterion;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;

import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.transform.ResultTransformer;

/**
 * A list of values: fills a table of the Detail with a page of the rows of a SQL query, one record
 * a row with each column under its label. Each parameter of the query takes the value of the
 * table's criterion of the same name, and FHASTA the expiry of current rows.
 */
public class GenericLov {

    private String table;

    private String query;

    /**
     * Name of the Detail's table that the list fills
     */
    public void setTable(String table) {
        this.table = table;
    }

    /**
     * SQL of the list, with named parameters
     */
    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * Runs the query for the table's page (page, records) and sets its has-more-pages flag; a
     * parameter with no criterion is refused with CASH-01.
     */
    @SuppressWarnings("unchecked")
    public Detail execute(Detail pDetail) throws Exception {
        // A missing table is not checked here, so a wrong table name fails on the first criterion
        // lookup.
        Table lov = pDetail.findTableByName(table);
        SQLQuery sql = Helper.createSQLQuery(query);
        for (String name : sql.getNamedParameters()) {
            // FHASTA is never looked up among the criteria, so a criterion of that name has no
            // effect.
            if ("FHASTA".equals(name)) {
                sql.setTimestamp(name, ApplicationDates.getDefaultExpiryTimestamp());
            } else {
                Criterion criterion = lov.findCriterionByName(name);
                // This check runs before the query executes, so a missing criterion reads no rows
                // and leaves the table as it was.
                if (criterion == null) {
                    throw new TorravioException("CASH-01", "CRITERIOS NO DEFINIDOS: {0}", new Object[] { name });
                }
                // Every other parameter is bound as a string, whatever the type of the criterion's
                // value.
                sql.setString(name, (String) BeanManager.convertObject(criterion.getValue(), String.class));
            }
        }
        Integer page = lov.getPageNumber();
        Integer records = lov.getRequestedRecords();
        if (page != null && records != null) {
            // one row past the page tells whether another page follows
            sql.setFirstResult((page - 1) * records);
            sql.setMaxResults(records + 1);
        }
        sql.setResultTransformer(new ResultTransformer() {
            private static final long serialVersionUID = 1L;

            public Object transformTuple(Object[] tuple, String[] aliases) {
                Record record = new Record();
                for (int i = 0; i < tuple.length; i++) {
                    // ROWNUM_ is the paging column that the database's paging adds
                    if (!"ROWNUM_".equalsIgnoreCase(aliases[i])) {
                        record.addField(new Field(aliases[i], tuple[i]));
                    }
                }
                return record;
            }

            @SuppressWarnings("rawtypes")
            public List transformList(List list) {
                // The rows are returned unchanged, in the order the database gave them.
                return list;
            }
        });
        List<Record> rows = sql.list();
        // The table is cleared only after the query has run, so a failing query leaves the table's
        // earlier records in place.
        lov.clearRecords();
        lov.setHasMorePages("0");
        for (Record record : rows) {
            // Pages of 20 fetch up to 21 rows. The 21st row is not added and only sets the flag to
            // "1". Without page and records, every row is kept and the flag stays "0".
            if (records != null && lov.getRecords().size() == records) {
                lov.setHasMorePages("1");
                break;
            }
            lov.addRecord(record);
        }
        return pDetail;
    }
}
