/*
 * Lists, ten per page, the credit movements a user posted on one accounting date that may be
 * offered for reversal, and writes them as records into the TMOVIMIENTOS table of the Detail.
 * execute reads the user and date criteria from that table, runs a read-only native query, clears
 * the table and passes each result row to fillDetail. fillDetail turns each column into a string
 * and adds one record. The SELECT column order and the indexes read in fillDetail are tied to each
 * other.
 */
package com.torravio.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.query.QueryCommand;

import java.util.List;

import org.hibernate.SQLQuery;

/**
 * Consulta las transacciones de un usuario en una fecha contable que pueden
 * presentarse para reverso
 */
public class TransactionsToReverse extends QueryCommand {

	/**
	 * A movement qualifies when its transaction version is flagged PRESENTARENREVERSO='1' and it
	 * is a credit. Its message number must also either have a TUCITRANSACCIONESDIA row with
	 * AUTORIZAREVERSO='0' or have no row there at all. The description comes from a scalar
	 * subquery on the same subsystem and transaction, limited to the bound FHASTA value.
	 */
	private String sqlTmovimientos = "SELECT tm0.CSUBSISTEMA_TRANSACCION,"
			+ "tm0.CTRANSACCION, " + "tm0.VERSIONTRANSACCION,"
			+ "tm0.CCUENTA, " + "tm0.NUMERODOCUMENTO,"
			+ "tm0.FREAL, "
			+ "tm0.VALORMONEDACUENTA,"
			+ "tm0.CMONEDA_CUENTA,"
			+ "tm0.DETALLE,"
			+ "tm0.REVERSO,"
			+ "tm0.CPERSONA_COMPANIA,"
			+ "tm0.COFICINA_CUENTA,"
			+ "tm0.CSUCURSAL_CUENTA,"
			+ "tm0.CUSUARIO,"
			+ "tm0.FCONTABLE,"
			+ "tm0.CCLASIFICACIONCONTABLE, "
			+ "tm0.NUMEROMENSAJE, "
			+ "(select DESCRIPCION from tsubsistematransacciones where csubsistema = tm0.csubsistema_transaccion and ctransaccion = tm0.ctransaccion and fhasta = :fhasta) DESCRIPCION "
			+ "FROM TMOVIMIENTOS tm0 "
			+ "JOIN TSUBSISTEMATRANSACCIONESID tst0 ON tm0.CSUBSISTEMA_TRANSACCION = tst0.CSUBSISTEMA "
			+ " AND tm0.CTRANSACCION = tst0.CTRANSACCION  "
			+ "  AND tm0.VERSIONTRANSACCION = tst0.VERSIONTRANSACCION "
			+ "WHERE   tm0.CUSUARIO = :cusuario AND tm0.FCONTABLE = to_date(:fcontable, 'YYYY-MM-dd') "
			+ "AND tst0.PRESENTARENREVERSO='1'  AND tm0.DEBITOCREDITO= 'C'  AND (tm0.NUMEROMENSAJE IN (SELECT NUMEROMENSAJE FROM TUCITRANSACCIONESDIA WHERE "
			+ "NUMEROMENSAJE=tm0.NUMEROMENSAJE AND AUTORIZAREVERSO='0')  OR tm0.NUMEROMENSAJE NOT IN (SELECT NUMEROMENSAJE FROM TUCITRANSACCIONESDIA "
			+ "WHERE NUMEROMENSAJE=tm0.NUMEROMENSAJE))";

	/**
	 * Recupera los datos y los muestra en la tabla especificada
	 * 
	 * @return Detail con los campos requeridos
	 */
	@Override
	public Detail execute(Detail detail) throws Exception {

                Table temp = detail.findTableByName("TMOVIMIENTOS");
		final String cusuario = temp.findCriterionByName("CUSUARIO").getValue().toString();
		// FCONTABLE is passed as text and converted by to_date with the 'YYYY-MM-dd' mask, so the
		// criterion text has to be written as year-month-day.
		final String fcontable = temp.findCriterionByName("FCONTABLE").getValue().toString();

		SQLQuery query = Helper.createSQLQuery(this.sqlTmovimientos);
		query.setString("cusuario", cusuario);
		query.setString("fcontable", fcontable);
		query.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		// Marks whatever the query loads as read-only in the Hibernate session.
		query.setReadOnly(true);
		// Pages of 10 rows, so page 2 starts at row 10. A page number of 0 or null would give a
		// negative offset or throw.
		query.setFirstResult((temp.getPageNumber() - 1) * 10);
		query.setMaxResults(10);

                // Cleared before the query runs, so an empty page or a failing query leaves the
                // table without records.
                temp.clearRecords();
		
		// Rows come back as Object[] with 18 entries because the native query has no entity
		// mapping.
		List<Object[]> list = query.list();
		for (Object[] objects : list) {
			this.fillDetail(objects, temp);
		}

		return detail;
	}

	/**
	 * Coloca los datos recuperados de la consulta en el registro de la Tabla Detail
	 */
	private void fillDetail(Object[] objects, Table temp) throws Exception {
		
		// Each null column is replaced by an empty string before conversion. Indexes 0 to 17
		// follow the SELECT order, and 17 is the description subquery.
		String csubtrasaccion = ((String) BeanManager.convertObject(objects[0] == null ? "": objects[0], String.class)).toString();
		String ctransaccion = ((String) BeanManager.convertObject(objects[1] == null ? "": objects[1], String.class)).toString();
		String versiontransaccion = ((String) BeanManager.convertObject(objects[2] == null ? "": objects[2], String.class)).toString();
		String ccuenta = ((String) BeanManager.convertObject(objects[3] == null ? "": objects[3], String.class)).toString();
		String numerodocumento = ((String) BeanManager.convertObject(objects[4] == null ? "": objects[4], String.class)).toString();
		String freal = ((String) BeanManager.convertObject(objects[5] == null ? "": objects[5], String.class)).toString();
		String valormonedacuenta = ((String) BeanManager.convertObject(objects[6] == null ? "": objects[6], String.class)).toString();
		String cmoneda_cuenta = ((String) BeanManager.convertObject(objects[7] == null ? "": objects[7], String.class)).toString();
		String detalle = ((String) BeanManager.convertObject(objects[8] == null ? "": objects[8], String.class)).toString();
		String reverso = ((String) BeanManager.convertObject(objects[9] == null ? "": objects[9], String.class)).toString();
		String cpersona_compania = ((String) BeanManager.convertObject(objects[10] == null ? "": objects[10], String.class)).toString();
		String coficial_cuenta = ((String) BeanManager.convertObject(objects[11] == null ? "": objects[11], String.class)).toString();
		String csurcusal_cuenta = ((String) BeanManager.convertObject(objects[12] == null ? "": objects[12], String.class)).toString();
		String cusuario = ((String) BeanManager.convertObject(objects[13] == null ? "": objects[13], String.class)).toString();
		String fcontable = ((String) BeanManager.convertObject(objects[14] == null ? "": objects[14], String.class)).toString();
		String cclasificacioncontable = ((String) BeanManager.convertObject(objects[15] == null ? "": objects[15], String.class)).toString();
		String numeromensaje = ((String) BeanManager.convertObject(objects[16] == null ? "": objects[16], String.class)).toString();
		String descripcion = ((String) BeanManager.convertObject(objects[17] == null ? "": objects[17], String.class)).toString();
		
		Record record = new Record();

		// Field names repeat the column names, except that the description is stored as
		// DESCRIPCION_TRANSACCION. Dates and amounts go in as whatever text BeanManager produced.
		record.addField(new Field("CSUBSISTEMA_TRANSACCION", csubtrasaccion));
		record.addField(new Field("CTRANSACCION", ctransaccion));
		record.addField(new Field("VERSIONTRANSACCION", versiontransaccion));
		record.addField(new Field("CCUENTA", ccuenta));
		record.addField(new Field("NUMERODOCUMENTO", numerodocumento));
		record.addField(new Field("FREAL", freal));
		record.addField(new Field("VALORMONEDACUENTA", valormonedacuenta));
		record.addField(new Field("CMONEDA_CUENTA",
				cmoneda_cuenta));
		record.addField(new Field("DETALLE", detalle));
		record.addField(new Field("REVERSO", reverso));
		record.addField(new Field("CPERSONA_COMPANIA", cpersona_compania));
		record.addField(new Field("COFICINA_CUENTA",
				coficial_cuenta));
		record.addField(new Field("CSUCURSAL_CUENTA", csurcusal_cuenta));
		record.addField(new Field("CUSUARIO", cusuario));
		record.addField(new Field("FCONTABLE", fcontable));
		record.addField(new Field("CCLASIFICACIONCONTABLE",
				cclasificacioncontable));
		record.addField(new Field("NUMEROMENSAJE", numeromensaje));
		record.addField(new Field("DESCRIPCION_TRANSACCION", descripcion));

		// Records are appended in the order the query returns them, and the SQL has no ORDER BY,
		// so the row order within a page is left to the database.
		temp.addRecord(record);
	}
}
