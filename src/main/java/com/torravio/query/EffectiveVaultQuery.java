/*
 * Builds the cash on hand per denomination for one office, branch and currency. It runs the same
 * native query twice, once for transfers with status REC and once for status ENV, and subtracts
 * the second from the first row by row. Each net row becomes a record in the
 * TCAJATRANSFERENCIASDETALLE table, and the sum of the net amounts goes into the TOTAL field. The
 * two cursors are read in step, so the code relies on both queries returning matching rows in the
 * same order: by denomination type, then by value descending.
 */
package com.torravio.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.helper.Constant;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.query.QueryCommand;

import java.math.BigDecimal;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;

public class EffectiveVaultQuery extends QueryCommand {

	/**
	 * The UNION ALL adds a zero row for every denomination of the currency. Each denomination
	 * therefore appears even without transfers, and both status queries return the same rows in
	 * the same order.
	 */
	private String sqlEfectivoBoveda = " SELECT TEMP.CTIPODENOMINACION, TIP.DESCRIPCION, TEMP.VALORDENOMINACION, "
			+ "	SUM(TEMP.NUMERODENOMINACION) NUMERODENOMINACION , "
			+ "	SUM(TEMP.MONTODENOMINACION) MONTODENOMINACION  "
			+ "FROM ( "
			+ "	SELECT DET.CTIPODENOMINACION, DET.VALORDENOMINACION, "
			+ "		DET.NUMERODENOMINACION, DET.MONTODENOMINACION "
			+ "	FROM TCAJATRANSFERENCIAS TRAN, TCAJATRANSFERENCIASDETALLE DET "
			+ "	WHERE TRAN.CUSUARIO = DET.CUSUARIO "
			+ "		AND TRAN.CMONEDA = DET.CMONEDA "
			+ "		AND TRAN.FTRANSFERENCIA = DET.FTRANSFERENCIA "
			+ "		AND TRAN.CSUCURSAL = DET.CSUCURSAL "
			+ "		AND TRAN.COFICINA = DET.COFICINA "
			+ "		AND TRAN.COFICINA = :voficina "
			+ "		AND TRAN.CSUCURSAL = :vsucursal "
			+ "		AND TRAN.ESTATUSTRANSFERENCIA = :vestatus "
			+ "		AND TRAN.CMONEDA = :vmoneda "
			+ "		AND TRAN.FHASTA = :vfhasta "
			+ "		AND DET.FHASTA = :vfhasta  "
			+ "	UNION ALL "
			+ "	SELECT DEN.CTIPODENOMINACION, DEN.VALORDENOMINACION, 0, 0 "
			+ "	FROM TMONEDADENOMINACIONES DEN "
			+ "	WHERE DEN.CMONEDA = :vmoneda  "
			+ "	) TEMP, TTIPOSDENOMINACION TIP  "
			+ "WHERE TIP.CTIPODENOMINACION = TEMP.CTIPODENOMINACION "
			+ "	AND TIP.FHASTA = :vfhasta  "
			+ "GROUP BY TIP.DESCRIPCION, TEMP.CTIPODENOMINACION, TEMP.VALORDENOMINACION  "
			+ "ORDER BY 1, 3 DESC ";

	@Override
	public Detail execute(Detail detail) throws Exception {
		// Both cursors are declared outside the try so the finally block can close whichever was
		// opened.
		ScrollableResults rs_rec = null;
		ScrollableResults rs_env = null;
		// A field with a null value leaves its parameter as an empty string.
		String vmoneda = "";
		String voficina = "";
		String vsucursal = "";
		BigDecimal total = Constant.BD_ZERO;
		Table tabla = detail.findTableByName("TCAJATRANSFERENCIASDETALLE");

		if (detail.findFieldByName("COD_MONEDA").getValue() != null)
			vmoneda = detail.findFieldByName("COD_MONEDA").getValue().toString();
		if (detail.findFieldByName("OFICINA").getValue() != null)
			voficina = detail.findFieldByName("OFICINA").getValue().toString();
		if (detail.findFieldByName("SUCURSAL").getValue() != null)
			vsucursal = detail.findFieldByName("SUCURSAL").getValue().toString();
		try {
			rs_rec = getBalances("REC", vmoneda, voficina, vsucursal);
			rs_env = getBalances("ENV", vmoneda, voficina, vsucursal);
			tabla.clearRecords();
			// The REC cursor drives the loop, and the ENV cursor is advanced once per REC row.
			while (rs_rec.next()) {
				rs_env.next();
				Object[] obj_rec = rs_rec.get();
				Object[] obj_env = rs_env.get();

				Record rec = new Record();
				rec.findFieldByNameCreate("CTIPODENOMINACION").setValue(
						(String) BeanManager.convertObject(obj_rec[0], String.class));
				rec.findFieldByNameCreate("TTIPOSDENOMINACION:DESCRIPCION").setValue(
						(String) BeanManager.convertObject(obj_rec[1], String.class));
				rec.findFieldByNameCreate("VALORDENOMINACION").setValue(
						(BigDecimal) BeanManager.convertObject(obj_rec[2], BigDecimal.class));
				// Counts are netted the same way as amounts: 7 notes received and 3 sent give 4.
				Integer numeroDenominancionRec = (Integer) BeanManager.convertObject(obj_rec[3], Integer.class);
				Integer numeroDenominancionEnv = (Integer) BeanManager.convertObject(obj_env[3], Integer.class);
				rec.findFieldByNameCreate("NUMERODENOMINACION").setValue(
						numeroDenominancionRec - numeroDenominancionEnv);
				BigDecimal montoDenominacionRec = (BigDecimal) BeanManager.convertObject(obj_rec[4], BigDecimal.class);
				BigDecimal montoDenominacionEnv = (BigDecimal) BeanManager.convertObject(obj_env[4], BigDecimal.class);
				// If a denomination has a received amount of 500 and a sent amount of 200, the
				// record holds 300 and the total rises by 300.
				rec.findFieldByNameCreate("MONTODENOMINACION").setValue(
						montoDenominacionRec.subtract(montoDenominacionEnv));
				total = total.add(montoDenominacionRec.subtract(montoDenominacionEnv));
				tabla.addRecord(rec);
			}
		} finally {
			// Each result set is closed if it was opened.
			if (rs_rec != null) {
				rs_rec.close();
			}
			if (rs_env != null) {
				rs_env.close();
			}
			// TOTAL is set inside finally, so it is written even when the loop throws, holding the
			// sum built up to that point.
			detail.findFieldByName("TOTAL").setValue(total);
		}

		return detail;
	}

	private ScrollableResults getBalances(String vestatus, String vmoneda, String voficina, String vsucursal)
			throws Exception {
		// Creates the query on the current session and returns a forward-only cursor; the caller
		// must close it.
		SQLQuery sql = Helper.getSession().createSQLQuery(sqlEfectivoBoveda);
		sql.setString("vestatus", vestatus);
		sql.setString("vmoneda", vmoneda);
		sql.setString("voficina", voficina);
		sql.setString("vsucursal", vsucursal);
		// One vfhasta value filters transfer headers, transfer details and denomination types, so
		// only rows with that fhasta are joined.
		sql.setTimestamp("vfhasta", ApplicationDates.getDefaultExpiryTimestamp());
		return sql.scroll(ScrollMode.FORWARD_ONLY);
	}

}
