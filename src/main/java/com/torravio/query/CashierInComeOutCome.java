/*
 * Fills the two cashier-closing tables VCAJACUADREINGRESOS and VCAJACUADREEGRESOS with movement
 * counts and sums grouped by transaction, for one user and currency. execute reads the user, the
 * currency and an optional status from criteria on the incomes table. It then runs doQuery once
 * with debit/credit flag D for incomes and once with C for outcomes. doQuery joins the head query,
 * a status condition and the tail query into one SQL text, binds its parameters and hands each
 * result row to fillTable, which turns the six columns into a Record.
 */
package com.torravio.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.dto.management.Criterion;
import com.torravio.dto.management.Dependence;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.FieldType;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.query.QueryCommand;

import java.util.List;

import org.hibernate.SQLQuery;

public class CashierInComeOutCome extends QueryCommand {

    /**
     * Tail of the inner query. It continues the WHERE clause with balance type SAL, the bound
     * debit/credit flag, categories marked EFECTIVO '1', non-reversed movements, rows of b and c
     * valid at :fhasta and the bound currency. It then groups by company, branch, office, user,
     * account, date, currency and transaction, and closes the subquery as trans.
     */
    private static final String	INCOMESOUTCOMES2	= "	AND CTIPOSALDOCATEGORIA = 'SAL' " +
															"	AND DEBITOCREDITO = :debitocredito " +
															"	AND CATEGORIA  IN (SELECT tcd.CATEGORIA FROM TCATEGORIASDETALLE tcd WHERE  tcd.EFECTIVO = '1') " +
															"	AND NUMEROMENSAJE_REVERSO IS NULL " +
															"	AND REVERSO = '0' " +
															"	AND b.FHASTA = :fhasta " +
															"	AND c.FHASTA = :fhasta " +
															"	AND c.CMONEDA = :currency " +
															"	GROUP BY " +
															"		a.CPERSONA_COMPANIA, " +
															"		CSUCURSAL_ORIGEN, " +
															"		COFICINA_ORIGEN, " +
															"		a.CUSUARIO, " +
															"		CCUENTA, " +
															"		a.FCONTABLE, " +
															"		CMONEDA_CUENTA, " +
															"		a.CSUBSISTEMA_TRANSACCION, " +
															"		a.CTRANSACCION, " +
															"		a.VERSIONTRANSACCION, " +
															"		REVERSO " +
															"	) trans";
	/**
	 * Head of the query. The outer select returns, per grouped transaction, the subsystem,
	 * transaction, count, account-currency sum, a description looked up in
	 * TSUBSISTEMATRANSACCIONES and ROWNUM as the sequence, in the column order fillTable reads.
	 * The inner select joins movements to branch accounting dates and to the TCAJACUADRE rows of
	 * the bound user, and leaves its WHERE clause open so a status condition can follow.
	 */
	private static final String	INCOMESOUTCOMES		= "SELECT CSUBSISTEMA_TRANSACCION, " +
															"	CTRANSACCION, " +
															"	NUMEROTRANSACCIONES, " +
															"	SUMAMONEDACUENTA, " + 
															" (SELECT tst.DESCRIPCION FROM TSUBSISTEMATRANSACCIONES tst " +
															"    WHERE tst.CSUBSISTEMA=trans.CSUBSISTEMA_TRANSACCION "+
															" 	  AND     tst.FHASTA=fncfhasta "+
															" 	  AND     tst.CTRANSACCION=trans.CTRANSACCION "+
															" 	 AND     tst.VERSIONTRANSACCION=trans.VERSIONTRANSACCION) DESCRIPCION_TRANSACCION, "+
															"	ROWNUM secuencia " +
															"	FROM (" +
															"		SELECT " +
															"			a.CPERSONA_COMPANIA CPERSONA_COMPANIACUENTA, " +
															"			CSUCURSAL_ORIGEN, " +
															"			COFICINA_ORIGEN, " +
															"			a.CUSUARIO, " +
															"			CCUENTA, " +
															"			a.FCONTABLE FCONTABLEDESDE, " +
															"			CMONEDA_CUENTA, " +
															"			a.CSUBSISTEMA_TRANSACCION, " +
															"			a.CTRANSACCION, " +
															"			a.VERSIONTRANSACCION, " +
															"			REVERSO, " +
															"			COUNT(*) NUMEROTRANSACCIONES, " +
															"			SUM(VALORMONEDACUENTA) SUMAMONEDACUENTA, " +
															"			SUM(VALORMONEDAOFICIAL) SUMAMONEDAOFICIAL " +
															"		FROM " +
															"			TMOVIMIENTOS a, " +
															"			TSUCURSALFECHACONTABLE b, " +
															"			TCAJACUADRE c " +
															"		WHERE " +
															"			a.CPERSONA_COMPANIA = b.CPERSONA_COMPANIA " +
															"		AND CSUCURSAL_ORIGEN = b.CSUCURSAL " +
															"		AND a.FCONTABLE = b.FCONTABLE " +
															"		AND c.FCUADRE = a.FCONTABLE " +
															"		AND a.CPERSONA_COMPANIA = c.CPERSONA_COMPANIA " +
															"		AND CSUCURSAL_ORIGEN = c.CSUCURSAL " +
															"		AND COFICINA_ORIGEN = c.COFICINA " +
															"		AND a.CUSUARIO = c.CUSUARIO " +
															"		AND c.CUSUARIO = :cusuario " +
															"		AND CMONEDA_CUENTA = c.CMONEDA " ;

    /**
     * Status filter used when no status is given: closings in ING, APR or PRO.
     */
    private String statusCondition = 	"	AND ESTATUSCUADRE IN('ING','APR','PRO') ";
    
	@Override
	public Detail execute(Detail pDetail) throws Exception {
		Table vIncomes = pDetail.findTableByName("VCAJACUADREINGRESOS");
		Table vOutcomes = pDetail.findTableByName("VCAJACUADREEGRESOS");
		// Both tables are needed, since one call fills both; if either is missing the detail is
		// returned untouched.
		if (vIncomes == null || vOutcomes == null )
			return pDetail;

		// User and currency are read only from the incomes table and are applied to both queries.
		Criterion criUsuario = vIncomes.findCriterionByName("CUSUARIO");
		Criterion criMoneda = vIncomes.findCriterionByName("CMONEDA");
		// Without a user or currency value no query runs, and both tables keep their current
		// records.
		if (criUsuario == null || criUsuario.getValue() == null || criMoneda == null || criMoneda.getValue() == null )
			return pDetail;
		
		Criterion stCondition = vIncomes.findCriterionByName("ESTATUSCUADRE");
		// Stays null when the criterion is absent or has no value, which makes doQuery fall back
		// to statusCondition.
		String estatusCuadre = null;
		if (stCondition != null)
			// the status is passed to the query as a single bound value
			estatusCuadre = (String) stCondition.getValue();
		
		String cusuario = (String) criUsuario.getValue();
		String cmoneda = (String) criMoneda.getValue();
		
		// D fills incomes and C fills outcomes; each call clears and refills only its own table.
		doQuery(vIncomes, "D", cusuario, cmoneda, estatusCuadre);
		doQuery(vOutcomes, "C", cusuario, cmoneda, estatusCuadre);
		
		return pDetail;
	}

	private void doQuery(Table table, String debitoCredito, String cusuario, String cmoneda) throws Exception {
		// Passing null selects the default status set in statusCondition.
		doQuery(table, debitoCredito, cusuario, cmoneda, null);
	}

	private void doQuery(Table table, String debitoCredito, String cusuario, String cmoneda, String estatusCuadre) throws Exception {
		// The condition must sit between the two query halves, because it extends the inner WHERE
		// clause before GROUP BY. For example, estatusCuadre APR yields IN(:estatuscuadre) bound
		// to APR, while null yields the fixed ING, APR, PRO list with no extra parameter.
		String condition = (estatusCuadre == null) ? statusCondition : "	AND ESTATUSCUADRE IN(:estatuscuadre) ";
		SQLQuery query = Helper.createSQLQuery(INCOMESOUTCOMES+condition+INCOMESOUTCOMES2);
		// The parameter exists only in the bound form of the condition, so it is set only in that
		// case.
		if (estatusCuadre != null)
			query.setString("estatuscuadre", estatusCuadre);
		query.setString("debitocredito", debitoCredito);
		query.setString("cusuario", cusuario);
		query.setString("currency", cmoneda);
		// :fhasta appears twice in the tail, and this single binding covers both places.
		query.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		
		List<Object[]> list = query.list();
		// Records are cleared before the loop, so an empty result leaves the table empty instead
		// of holding the previous rows.
		table.clearRecords();
		for (Object[] objects : list) {
			fillTable(objects, table);
		}
	}

	private void fillTable(Object[] objects, Table temp) throws Exception {
		// Indices 0 to 5 follow the outer SELECT order, and every value, counts and sums included,
		// is stored as a String.
		String csubsistema = (String) BeanManager.convertObject(objects[0], String.class);
		String ctransaccion = (String) BeanManager.convertObject(objects[1], String.class);
		String numerotransacciones = (String) BeanManager.convertObject(objects[2], String.class);
		String sumamonedacuenta = (String) BeanManager.convertObject(objects[3], String.class);
		String descripcionTrans = (String) BeanManager.convertObject(objects[4], String.class);
		String secuencia = (String) BeanManager.convertObject(objects[5], String.class);

		Record record = new Record();
		
		Field f1 = new Field("CSUBSISTEMA_TRANSACCION", csubsistema);
		record.addField(f1);
		Field f2 = new Field("CTRANSACCION", ctransaccion);
		record.addField(f2);
		Field f3 = new Field("NUMEROTRANSACCIONES", numerotransacciones);
		record.addField(f3);
		Field f4 = new Field("SUMAMONEDACUENTA", sumamonedacuenta);
		record.addField(f4);
		
		// The description becomes an inner-select field on tsubsistematransacciones, with its old
		// value set equal to its current one.
		Field f5=new Field("tsubsistematransacciones","DESCRIPCION",descripcionTrans);
		f5.setType(FieldType.INNER_SELECT);
		f5.setOldValue(descripcionTrans);
		
		// The two dependences tie the field to this table's alias, mapping CSUBSISTEMA_TRANSACCION
		// to CSUBSISTEMA and CTRANSACCION to CTRANSACCION, the same keys the query's description
		// subselect uses; their values start empty.
		Dependence subDep = new Dependence(temp.getAlias(), "CSUBSISTEMA_TRANSACCION", "CSUBSISTEMA");
		subDep.setValue("");
		
		Dependence tranDep = new Dependence(temp.getAlias(), "CTRANSACCION", "CTRANSACCION");
		tranDep.setValue("");
		
		f5.addDependence(subDep);
		f5.addDependence(tranDep);
		record.addField(f5);

		Field f6 = new Field("SECUENCIA", secuencia);
		record.addField(f6);

		// One record is appended per result row, in result order.
		temp.addRecord(record);
	}

}
