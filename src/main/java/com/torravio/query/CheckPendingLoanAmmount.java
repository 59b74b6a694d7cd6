/*
 * Reads the pending total loan amount for the person in field CPERSONA by calling the database
 * function valorPendienteCobroTotal over the session's JDBC connection. The returned text is
 * stored in field PENDING_LOAN_VALUE.
 */
package com.torravio.query;

import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.processor.query.QueryCommand;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.hibernate.jdbc.Work;

public class CheckPendingLoanAmmount extends QueryCommand {

	/**
	 * JDBC call escape: parameter 1 receives the function's return value, and parameter 2 is the
	 * person code.
	 */
	private static final String SQL_PENDING_LOAN =
        "{? = call valorPendienteCobroTotal(?)}";

    public Detail execute(Detail pDetail)
                   throws Exception {

        // Read before the database work, so a missing CPERSONA throws before any call is made; it
        // is final so the anonymous Work can use it.
        final String cpersona = getFieldValue(pDetail,"CPERSONA");
    	

        Helper.getSession().doWork(new Work() {
            public void execute(Connection conn)
                         throws SQLException {
                CallableStatement statement = conn.prepareCall(
                        SQL_PENDING_LOAN);
                try {

                    // Registered as VARCHAR, so the amount is read and stored as a String.
                    statement.registerOutParameter(1, Types.VARCHAR);
                    statement.setString(2, cpersona);
                

                    statement.execute();

                    // The result is read from parameter 1, the routine's value.
                    pDetail.findFieldByNameCreate("PENDING_LOAN_VALUE")
                	    .setValue(statement.getString(1));
                } finally {
                    // Closing in finally releases the statement even when execute throws.
                    statement.close();
                }
            }
        });

        return pDetail;
    }


    /**
     * Returns the field's string value, or throws TorravioException FIT003 with the field name
     * when the field is missing or its value is null.
     */
    private String getFieldValue(Detail pDetail, String name) {
		Field field = pDetail.findFieldByName(name);

		if (field == null || field.getValue() == null)
			throw new TorravioException("FIT003",
					"EL CAMPO {0} NO EXISTE O NO TIENE VALOR",
					new Object[] { name });

		return field.getStringValue();
	}
	
}
