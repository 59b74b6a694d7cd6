/*
 * Fills the detail's TCAJATRANSFERENCIASDETALLE table with per-denomination counts and amounts for
 * one cashier transfer. execute passes the detail to filldata, which runs the native SQL query
 * built by getlistTtransferencecashier with filters read from the detail's fields, then replaces
 * the table's records with one record per result row. The query unions the transfer's detail rows
 * with a zero row for each denomination of the currency, so denominations the transfer does not
 * hold still appear with count and amount zero.
 */
package com.torravio.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.query.QueryCommand;

import java.math.BigDecimal;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;

/**
 * Entrega de Boveda a caja
 */
public class VaultCashReception extends QueryCommand {
	
	/**
	 * The UNION branch adds a (type, value, 0, 0) row for each TMONEDADENOMINACIONES entry of the
	 * currency, and GROUP BY then sums it with any matching transfer rows. For example, if the
	 * transfer holds 3 notes of 20 totalling 60 and the currency lists 20 and 10, the result has
	 * 20 with 3 and 60, and 10 with 0 and 0. Rows are ordered by type code, then by value from
	 * high to low.
	 */
	private String HQL_TRANSFERCASHIER=" SELECT TEMP.CTIPODENOMINACION, TIP.DESCRIPCION, TEMP.VALORDENOMINACION, " +
								"	SUM(TEMP.NUMERODENOMINACION) NUMERODENOMINACION , " +
								"	SUM(TEMP.MONTODENOMINACION) MONTODENOMINACION " +
								" FROM ( " +
								"	SELECT DET.CTIPODENOMINACION, DET.VALORDENOMINACION, " +
								"		DET.NUMERODENOMINACION, DET.MONTODENOMINACION " +
								"	FROM TCAJATRANSFERENCIAS TRAN, VCAJATRANSFERENCIASDETALLE DET " +
								"	WHERE TRAN.CUSUARIO = DET.CUSUARIO " +
								"		AND TRAN.CMONEDA = DET.CMONEDA " +
								"		AND TRAN.CSUCURSAL = DET.CSUCURSAL " +
								"		AND TRAN.COFICINA = DET.COFICINA " +
								"		AND TRAN.COFICINA = :voficina " +
								"		AND TRAN.CSUCURSAL = :vsucursal " +
								"		AND TRAN.ESTATUSTRANSFERENCIA = :vestatus " +
								"               AND TRAN.CUSUARIO = :vusuario " +
								"               AND TRAN.TOTALEFECTIVO = :vtotal " +
								"               AND DET.FTRANSFERENCIA = :vftransferencia " +
								"		AND TRAN.CMONEDA = :vmoneda " +
								" AND TRAN.FHASTA = :vfhasta " +
								" 	UNION " +
								"	SELECT DEN.CTIPODENOMINACION, DEN.VALORDENOMINACION, 0, 0 " +
								"	FROM TMONEDADENOMINACIONES DEN " +
								"	WHERE DEN.CMONEDA = :vmoneda " +
								" ) TEMP, TTIPOSDENOMINACION TIP " +
								" WHERE TIP.CTIPODENOMINACION = TEMP.CTIPODENOMINACION " +
								"	AND TIP.FHASTA = :vfhasta " +
								" GROUP BY TIP.DESCRIPCION, TEMP.CTIPODENOMINACION, TEMP.VALORDENOMINACION " +
								" ORDER BY 1, 3 DESC ";

	
	/**
	 * The same detail instance is returned, changed in place.
	 */
	public Detail execute(Detail detail) throws Exception {
		this.filldata(detail);
		
		return detail;
	}
	
	private void filldata(Detail pDetail) throws Exception {
		Table tabletransferencecashier = pDetail.findTableByName("TCAJATRANSFERENCIAS");
		Table tabletransferencecashierdetail = pDetail.findTableByName("TCAJATRANSFERENCIASDETALLE");
		ScrollableResults rs = this.getlistTtransferencecashier(tabletransferencecashier, tabletransferencecashierdetail, pDetail);
		
		// Existing records are dropped, so afterwards the table holds only the query rows.
		tabletransferencecashierdetail.clearRecords();
		try {
			while (rs.next()) {			
				// Array positions follow the SELECT column order: 0 type code, 1 description, 2
				// value, 3 summed count, 4 summed amount.
				Object []obj = rs.get();
				Record rec = new Record();
			
				rec.findFieldByNameCreate("CTIPODENOMINACION").setValue((String)BeanManager.convertObject(obj[0], String.class));
				rec.findFieldByNameCreate("TTIPOSDENOMINACION:DESCRIPCION").setValue((String)BeanManager.convertObject(obj[1], String.class));
				rec.findFieldByNameCreate("VALORDENOMINACION").setValue((BigDecimal)BeanManager.convertObject(obj[2], BigDecimal.class));
			
				// The summed count is converted to Integer through BeanManager, whatever numeric
				// type the driver returns for SUM.
				Integer numeroDenominancionRec = (Integer)BeanManager.convertObject(obj[3], Integer.class);
				rec.findFieldByNameCreate("NUMERODENOMINACION").setValue(numeroDenominancionRec);
			
				BigDecimal montoDenominacionRec = (BigDecimal)BeanManager.convertObject(obj[4], BigDecimal.class);
				rec.findFieldByNameCreate("MONTODENOMINACION").setValue(montoDenominacionRec);
			
				tabletransferencecashierdetail.addRecord(rec);
			}//while
		} finally {
			// The cursor is closed however the loop ends.
			rs.close();
		}
	}//filldata

	
	/**
	 * Each filter is read from the detail by field name and turned into text first. FF4OFICINA and
	 * FF4SUCURSAL must hold integer text and FF4VALOR decimal text, or parsing throws
	 * NumberFormatException.
	 */
	public ScrollableResults getlistTtransferencecashier(Table tablaTtransferencecashier, Table tabletransferencecashierdetail, Detail pDetail)throws Exception {		
        SQLQuery sql = Helper.getSession().createSQLQuery(HQL_TRANSFERCASHIER);
        //Setea Filtros
        sql.setInteger("voficina",Integer.parseInt(pDetail.findFieldByName("FF4OFICINA").getValue().toString()));
        sql.setInteger("vsucursal",Integer.parseInt(pDetail.findFieldByName("FF4SUCURSAL").getValue().toString()));
        sql.setString("vestatus", pDetail.findFieldByName("FF4ESTADO").getValue().toString());
        // vmoneda and vfhasta each occur twice in the SQL; binding a named parameter once applies
        // it at every occurrence.
        sql.setString("vmoneda", pDetail.findFieldByName("FF4CMONEDA").getValue().toString());
        sql.setString("vusuario", pDetail.findFieldByName("FF1CUSUARIO").getValue().toString());
        sql.setBigDecimal("vtotal", new BigDecimal(pDetail.findFieldByName("FF4VALOR").getValue().toString()));
        sql.setString("vftransferencia", pDetail.findFieldByName("DSAF").getValue().toString());
        sql.setTimestamp("vfhasta", ApplicationDates.getDefaultExpiryTimestamp());
        // The forward-only cursor must be closed by the caller, as filldata does.
        return sql.scroll(ScrollMode.FORWARD_ONLY);
  }//getlistTtransferencecashier

}//VaultCashReception
