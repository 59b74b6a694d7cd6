/*
 * Lists the cashier closings of one branch and office that are not in status CER, writing one
 * record per closing into table TCONSULTAREPORTEPARAMETROS. filldata builds the SQL from the base
 * text plus an optional closing-date condition and binds branch, office, user and name filters
 * taken from detail fields. It then passes each row to completeDetail, which maps the user,
 * closing date and legal name to PARAMETRO1, PARAMETRO2 and PARAMETRO3.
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.hibernate.SQLQuery;

/**
 * Consulta de cuadres pendientes para los cajeros
 */
public class CashiersPendingClosure extends QueryCommand {

	/**
	 * SQL that joins closings to users and persons, all valid at :vfhasta. User and legal name are
	 * matched with LIKE, so callers may pass patterns.
	 */
	private String HQL_CASHIER = "SELECT a.CUSUARIO, c.NOMBRELEGAL, a.FCUADRE,b.CPERSONA "
	+ " FROM TCAJACUADRE a,TUSUARIOS b, TPERSONA c "
    + " WHERE a.cusuario= b.cusuario "
    + " AND b.cpersona= c.cpersona "
    + " AND a.csucursal= :vcsucursal "
    + " AND a.coficina= :vcoficina "
    + " AND a.fhasta= :vfhasta AND c.fhasta= :vfhasta AND b.fhasta= :vfhasta "
    + " AND a.estatuscuadre NOT IN ('CER') "
    + " AND a.cusuario like :vcusuario "
    + " AND c.nombrelegal like :vnombre ";

	public Detail execute(Detail detail) throws Exception {
		filldata(detail);
		return detail;
	}

	/** Gets the cashiers pending to close for a branch or office
     */
    private void filldata(Detail pDetail) throws Exception {
		Table tbalancecashier = pDetail.findTableByName("TCONSULTAREPORTEPARAMETROS");

		// The date condition goes on a local copy of the query, so it is not kept for a later call
		// on the same instance.
		String HQL_CASHIER = this.HQL_CASHIER;
		// The date condition is added only when FCUADRE has a value, and the matching check
		// further down binds :vfecha, so both checks must agree.
		if (pDetail.findFieldByName("FCUADRE").getValue()!=null){
			HQL_CASHIER += " and a.fcuadre = :vfecha ";
		}

		SQLQuery sql = Helper.getSession().createSQLQuery(HQL_CASHIER);
		sql.setTimestamp("vfhasta", ApplicationDates.getDefaultExpiryTimestamp());
		// CSUCURSAL and COFICINA must hold integer text; anything else makes parseInt throw.
		sql.setInteger("vcsucursal", Integer.parseInt(pDetail.findFieldByName(
				"CSUCURSAL").getValue().toString()));
		sql.setInteger("vcoficina", Integer.parseInt(pDetail.findFieldByName(
				"COFICINA").getValue().toString()));
		// Filters are uppercased before LIKE, so user abc is bound as ABC. A null filter becomes
		// %, which matches any non-null value.
		if (pDetail.findFieldByName("CUSUARIO").getValue() != null) {
			sql.setString("vcusuario", pDetail.findFieldByName("CUSUARIO")
					.getValue().toString().toUpperCase());
		} else {
			sql.setString("vcusuario", "%");
		}
		if (pDetail.findFieldByName("NOMBRE").getValue() != null) {
			sql.setString("vnombre", pDetail.findFieldByName("NOMBRE")
					.getValue().toString().toUpperCase());
		} else {
			sql.setString("vnombre", "%");
		}
		if (pDetail.findFieldByName("FCUADRE").getValue()!=null){
		Date fecha = (Date) BeanManager.convertObject(pDetail.findFieldByName("FCUADRE").getValue(), Date.class);
		// The date is bound as a date; its text in day-abbreviated-month-year form, for example
		// 05-Mar-2024, is written back into FCUADRE.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
		String fechaCuadre = sdf.format(fecha);
		// The Date itself is bound; only afterwards does the formatted text replace the field's
		// value.
		sql.setDate("vfecha",fecha);
		pDetail.findFieldByName("FCUADRE").setValue(fechaCuadre);
		}
		// The table is cleared before the query runs, so a query with no rows leaves it empty.
		tbalancecashier.clearRecords();
		List<Object> resultado =  sql.list();
		if (!resultado.isEmpty()){
			for (int i=0;i<resultado.size();i++){
				Object[] fec = (Object[])resultado.get(i);
				completeDetail(fec,tbalancecashier,pDetail);
			}
		}
	}	

	private void completeDetail(Object[] Objeto,Table table,Detail pDetail) throws Exception{
		Record record = new Record();
		Field usuario = new Field("PARAMETRO1", (String) BeanManager.convertObject(Objeto[0], String.class));
		record.addField(usuario);
		// Column order differs from field order: column 2, the closing date, goes to PARAMETRO2
		// and column 1, the name, goes to PARAMETRO3, all as strings.
		Field fecha = new Field("PARAMETRO2", (String) BeanManager.convertObject(Objeto[2], String.class));
		record.addField(fecha);
		Field nombre = new Field("PARAMETRO3", (String) BeanManager.convertObject(Objeto[1], String.class));
		record.addField(nombre);
		table.addRecord(record);
		
	}

}
