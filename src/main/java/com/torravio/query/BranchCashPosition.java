/*
 * Answers the VCAJAPOSICIONSUCURSAL query with cash positions for one branch and currency. execute
 * reads both criteria into instance fields, then setFilters runs the native SQL with them and
 * replaces the table's records with one record per result row built by fillDetail. Because
 * criSucursal and criMoneda are shared instance state, execute must set them before setFilters
 * reads them on the same instance.
 */
package com.torravio.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.query.QueryCommand;

import java.util.List;

import org.hibernate.SQLQuery;

/**
 * @fbtable
 */
public class BranchCashPosition extends QueryCommand
{
	
	/**
	 * Branch and currency criteria carried from execute to setFilters; if the table is absent they
	 * keep whatever values a previous call left.
	 */
	private String criSucursal = null;
	private String criMoneda = null;

	/**
	 * Sums balances of type SAL in categories CAJA and CABO per company, branch, office,
	 * accounting date and currency, using the branch's current accounting date when it falls
	 * inside each balance's validity range. Sums come back as text with six decimals through
	 * to_char, and the office name comes from the office row valid at :fhasta.
	 */
	public String SQL = " select "
				+ "CPERSONA_COMPANIACUENTA, "
				+ "CSUCURSAL_ORIGEN, "
				+ "COFICINA_ORIGEN, "
				+ "FCONTABLE, "
				+ "CMONEDA_CUENTA, "
				+ " SUMAMONEDACUENTA, SUMAMONEDAOFICIAL, DESCRIPCION_OFICINA "
			+ " from (  "
			// consulta de saldos de cuentas
				+ " select a.CPERSONA_COMPANIA CPERSONA_COMPANIACUENTA, "
				+ "a.CSUCURSAL CSUCURSAL_ORIGEN, a.COFICINA COFICINA_ORIGEN, "
				+ " (select NOMBRE FROM TOFICINAS tof1 WHERE tof1.COFICINA = a.COFICINA AND tof1.FHASTA = :fhasta) DESCRIPCION_OFICINA, "
				+ "b.FCONTABLE, a.CMONEDA_CUENTA, "
				+ " to_char(sum(SALDOMONEDACUENTA),'9999999999999999.999999') SUMAMONEDACUENTA, "
				+ " to_char(sum(SALDOMONEDAOFICIAL),'9999999999999999.999999') SUMAMONEDAOFICIAL "
				+ " from TSALDOS a, TSUCURSALFECHACONTABLE b "
				+ " where a.CSUCURSAL = b.CSUCURSAL\n  "
				+ " and a.CSUCURSAL= :csucursal"
				+ " and a.CMONEDA_CUENTA = :cmoneda "
				+ " and b.FCONTABLE between a.FCONTABLEDESDE and a.FCONTABLEHASTA "
				+ " and a.CTIPOSALDOCATEGORIA = 'SAL' "
				+ " and a.CATEGORIA in ('CAJA','CABO') "
				+ " and b.FHASTA = :fhasta "
				+ " group by a.CPERSONA_COMPANIA, a.CSUCURSAL, a.COFICINA, b.FCONTABLE, a.CMONEDA_CUENTA "
				+ ")";

	@Override
	public Detail execute(Detail detail) throws Exception
	{
		//Recupera el table
		Table table = detail.findTableByName("VCAJAPOSICIONSUCURSAL");
		// Both criteria are required, and a missing one stops the query with CASH-01 naming the
		// absent criterion; values pass through toString, so a null value would throw.
		if (table != null) {
			if (table.findCriterionByName("CSUCURSAL_ORIGEN")==null)
				throw new TorravioException("CASH-01","CRITERIOS NO DEFINIDOS: CSUCURSAL_ORIGEN",new Object[]{});
			criSucursal = table.findCriterionByName("CSUCURSAL_ORIGEN").getValue().toString();

			if (table.findCriterionByName("CMONEDA_CUENTA")==null)
				throw new TorravioException("CASH-01","CRITERIOS NO DEFINIDOS: CMONEDA_CUENTA",new Object[]{});
			criMoneda = table.findCriterionByName("CMONEDA_CUENTA").getValue().toString();

		}
		
		// coloca filtros
		setFilters(table);
		
		return detail;
	}

	/**
	 * Establece el filtro
	 * @param table Tabla que contiene los datos para filtrar
	 * @throws Exception
	 */
	private void setFilters(Table table) throws Exception
	{
		// 1) query que trae los datos de acuerdo al filtro
		SQLQuery query = Helper.createSQLQuery(this.SQL);
		
		// 1.1 Parametros
		query.setTimestamp("fhasta",ApplicationDates.getDefaultExpiryTimestamp());
		query.setString("csucursal", criSucursal);
		query.setString("cmoneda", criMoneda);
		
		 
		// Each row is an Object[] in the outer select's column order, and fillDetail reads it by
		// that index.
		List<Object[]> list = query.list();

		// limpia la tabla
		table.clearRecords();

		// The table was cleared just before this loop, so it ends up holding only this query's
		// rows.
		for (Object[] objects : list) {
			fillDetail(objects,table);
		}

	}

	/**
	 * Rellena el detalle con el objeto enviado y la tabla enviada
	 * @param objects
	 * @param temp
	 * @throws Exception 
	 */
	private void fillDetail(Object[] objects, Table temp) throws Exception
	{
		// Indexes 0 to 7 follow the outer select list, and every column, including FCONTABLE and
		// both sums, is converted to String.
		String doficinaf = "";
		// 0) conversion de datos
		String cpersonaf = (String)BeanManager.convertObject(objects[0],String.class);
		String csucursalf = (String)BeanManager.convertObject(objects[1],String.class);
		String coficinaf = (String)BeanManager.convertObject(objects[2],String.class);
		String fcontablef = (String)BeanManager.convertObject(objects[3],String.class);
		String cmonedaf = (String)BeanManager.convertObject(objects[4],String.class);
		String sumacuentaf = (String)BeanManager.convertObject(objects[5],String.class);
		String sumaoficialf = (String)BeanManager.convertObject(objects[6],String.class);
		doficinaf = (String)BeanManager.convertObject(objects[7],String.class);
		
		// Field names repeat the SQL column aliases, so each record lines up with the table's
		// columns.
		Record record = new Record();
		// 1)  crea campos
		Field f1 = new Field("CPERSONA_COMPANIACUENTA", cpersonaf);
		record.addField(f1);
		Field f2 = new Field("CSUCURSAL_ORIGEN", csucursalf);
		record.addField(f2);
		Field f3 = new Field("COFICINA_ORIGEN", coficinaf);
		record.addField(f3);
		Field f4 = new Field("FCONTABLE", fcontablef);
		record.addField(f4);
		Field f5 = new Field("CMONEDA_CUENTA", cmonedaf);
		record.addField(f5);
		Field f6 = new Field("SUMAMONEDACUENTA", sumacuentaf);
		record.addField(f6);
		Field f7 = new Field("SUMAMONEDAOFICIAL", sumaoficialf);
		record.addField(f7);
		Field f8 = new Field("DESCRIPCION_OFICINA", doficinaf);
		record.addField(f8);

		// 2) agrega el record a la salida..
		temp.addRecord(record);
	}
	
}
