/*
 * Lists cashier positions one page at a time. execute reads four filter criteria from the table
 * aliased TEMP and binds them into a native SQL query over the cashier position view. It then
 * replaces the table's records with one record per returned row. The filters and the page number
 * are kept in instance fields between setFilters and executeQuery, so setFilters must run first on
 * each call. Users are limited to those whose company role matches the role filter and whose row
 * has fhasta equal to the default expiry timestamp.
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

public class ConsTransDiarias extends QueryCommand {

	/**
	 * Page number counted from 1, taken from the table before each query.
	 */
	private Integer npg = 1;
	/**
	 * The ALIAS column is a scalar subquery on the user table, so it needs at most one row per
	 * user for the given fhasta. Rows are ordered by branch only.
	 */
	public String sql = "select VCAJAPOSICIONCAJERO.CUSUARIO, "+
							"VCAJAPOSICIONCAJERO.CSUCURSAL_ORIGEN,"+
							"VCAJAPOSICIONCAJERO.SALDOMONEDACUENTA, VCAJAPOSICIONCAJERO.COFICINA_ORIGEN, (select ALIAS FROM tusuarios where cusuario=v1.CUSUARIO and fhasta = :fhasta) ALIAS " +						
							"from VCAJAPOSICIONCAJERO,(select tr.cusuario from tcompaniausuarios tr "+
							"where tr.fhasta = :fhasta and tr.crol like :rol) v1 "+				
							"where VCAJAPOSICIONCAJERO.CUSUARIO = v1.CUSUARIO "+
							"AND VCAJAPOSICIONCAJERO.SALDOMONEDACUENTA >= decode(:valorSaldo, '%%', VCAJAPOSICIONCAJERO.SALDOMONEDACUENTA, :valorSaldo) "+
							"AND VCAJAPOSICIONCAJERO.CSUCURSAL_ORIGEN like :sucursalOrigen "+
							"AND VCAJAPOSICIONCAJERO.COFICINA_ORIGEN like :oficinaOrigen "+
							"order by CSUCURSAL_ORIGEN ";
	/**
	 * Filters default to "%%", which the query's LIKE matches with any value; a balance of "%%"
	 * compares the balance with itself.
	 */
	private String rol = "%%";
	private String valorSaldo = "%%";
	private String sucursalOrigen = "%%";
	private String oficinaOrigen = "%%";
	/**
	 * Returns the same detail it was given; the results are written into its TEMP table as a side
	 * effect.
	 */
	public Detail execute(Detail pDetail) throws Exception {
		setFilters(pDetail);
		return pDetail;
	}
	private void setFilters(Detail pDetail) throws Exception {
		Table temp = pDetail.findTableByAlias("TEMP");
		rol = (String)temp.findCriterionByName("ROL").getValue();
		valorSaldo = (String)temp.findCriterionByName("VALORSALDO").getValue();
		sucursalOrigen = (String)temp.findCriterionByName("SUCURSALORIGEN").getValue();
		oficinaOrigen = (String)temp.findCriterionByName("OFICINAORIGEN").getValue();
		// A criterion with a null value falls back to the match-anything default, so each call
		// starts from the criteria and not from the previous call's filters.
		if (rol==null){
			rol="%%";
		}
		if (valorSaldo==null){
			valorSaldo="%%";
		}
		if (sucursalOrigen==null){
			sucursalOrigen="%%";
		}
		if (oficinaOrigen==null){
			oficinaOrigen="%%";
		}
		// Old records are removed before the query so the table holds only the page being asked
		// for.
		temp.clearRecords();
		npg = temp.getPageNumber();
		executeQuery(temp);
	}
	private void executeQuery(Table temp) throws Exception {
		SQLQuery query = Helper.createSQLQuery(sql);
		// This one binding serves both uses of :fhasta, in the alias subquery and in the role
		// subquery.
		query.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
		query.setMaxResults(10);
		// Ten rows per page: page 3 skips (3 - 1) * 10 = 20 rows and returns rows 21 to 30.
		query.setFirstResult((npg - 1) * 10);
		query.setString("rol", rol);
		query.setString("valorSaldo", valorSaldo);
		query.setString("sucursalOrigen", sucursalOrigen);
		query.setString("oficinaOrigen", oficinaOrigen);
		List<Object[]> list = query.list();
		for (Object[] objects : list) {
			fillDetail(objects, temp);
		}
	}

	/**
	 * Columns are read by position in the select list: user, branch, balance, office, alias. The
	 * balance is kept as a String, and the office is stored under the name COFICINA, not
	 * COFICINA_ORIGEN.
	 */
	private void fillDetail(Object[] objects, Table temp) throws Exception {
		String cusuario = (String) BeanManager.convertObject(objects[0],
				 String.class);
		String csucursal = (String) BeanManager.convertObject(objects[1],
				 String.class);
		String csaldoMoneda = (String) BeanManager.convertObject(objects[2],
				 String.class);
		String coficina = (String) BeanManager.convertObject(objects[3],
				 String.class);
		String calias = (String) BeanManager.convertObject(objects[4],
				 String.class);
		Record record = new Record();	
		Field f1 = new Field("CUSUARIO",cusuario);
		record.addField(f1);
		Field f2 = new Field("CSUCURSAL_ORIGEN",csucursal);
		record.addField(f2);		
		Field f3 = new Field("SALDOMONEDACUENTA",csaldoMoneda);
		record.addField(f3);
		Field f4 = new Field("COFICINA",coficina);
		record.addField(f4);
		Field f5 = new Field("ALIAS",calias);
		record.addField(f5);
		temp.addRecord(record);
	}
}
