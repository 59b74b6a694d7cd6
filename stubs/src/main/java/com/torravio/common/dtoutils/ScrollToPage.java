/*
 * Stand-in for the core's ScrollToPage: fills a table with the rows of a query that starts at the
 * table's page and reads one row past it, which tells whether more pages follow.
 */
package com.torravio.common.dtoutils;

import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;

import org.hibernate.ScrollableResults;

public class ScrollToPage {

    /**
     * Replaces the table's records with the rows, each column under the name of its position; with
     * no records asked, all of them. The cursor is closed.
     */
    public ScrollToPage(ScrollableResults rs, Table table, String[] columns) {
        try {
            Integer requested = table.getRequestedRecords();
            table.clearRecords();
            table.setHasMorePages("0");
            for (int count = 0; rs.next(); count++) {
                if (requested != null && count == requested) {
                    table.setHasMorePages("1");
                    break;
                }
                Object[] row = rs.get();
                Record record = new Record();
                for (int i = 0; i < columns.length; i++) {
                    record.addField(new Field(columns[i], row[i]));
                }
                table.addRecord(record);
            }
        } finally {
            rs.close();
        }
    }
}
