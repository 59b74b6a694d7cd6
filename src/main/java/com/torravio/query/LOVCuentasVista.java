/*
 * Fills a list of values of demand accounts for one person. execute reads the person, an excluded
 * product group, the company and the language from criteria on the table named VCUENTASVISTATEMP.
 * It then runs a native SQL query that joins the accounts view with the product and product group
 * descriptions, and replaces the table's records with the requested page. fillDetail maps the nine
 * columns of each row, by position, to named fields of a new record. Product and group rows are
 * joined only in the given language and only where fhasta equals the default expiry timestamp.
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

public class LOVCuentasVista extends QueryCommand {

	/**
	 * ROWNUM keeps the rows up to the end of the page asked for; the offset set by setFirstResult
	 * then skips the pages before it.
	 */
	private String sqlCuentasVista = "SELECT vcv.CCUENTA,vcv.CRELACIONPRODUCTO,vcv.NOMBRECUENTA,vcv.CPRODUCTO,vcv.CGRUPOPRODUCTO,vcv.LIBRETA,vcv.CSUBSISTEMA,tp.DESCRIPCION,tg.DESCRIPCION DESCRIPCIONGRUPO "
			+ "FROM TPRODUCTO tp, VCUENTASVISTA vcv, TGRUPOSPRODUCTO tg "
			+ "WHERE vcv.CPRODUCTO = tp.CPRODUCTO "
			+ "AND vcv.CGRUPOPRODUCTO = tp.CGRUPOPRODUCTO "
			+ "AND vcv.CSUBSISTEMA = tp.CSUBSISTEMA "
			+ "AND vcv.CGRUPOPRODUCTO = tg.CGRUPOPRODUCTO "
			+ "AND vcv.CSUBSISTEMA = tg.CSUBSISTEMA "
			+ "AND (vcv.CGRUPOPRODUCTO NOT IN (:cgrupoProducto)) "
			+ "AND vcv.CPERSONA = :cpersona "
			+ "AND vcv.CPERSONA_COMPANIA = :cpersonaCompania "
			+ "AND tp.CIDIOMA = :cidioma "
			+ "AND tp.CPERSONA_COMPANIA = :cpersonaCompania "
			+ "AND tp.FHASTA = :fhasta "
			+ "AND tg.CIDIOMA = :cidioma "
			+ "AND tg.CPERSONA_COMPANIA = :cpersonaCompania "
			+ "AND tg.FHASTA = :fhasta "
			+ "AND ROWNUM <= :maxResults";
	
	
	@Override
	public Detail execute(Detail pDetail) throws Exception {
		Table temp = pDetail.findTableByName("VCUENTASVISTATEMP");		
		// Criteria values go through toString before parsing, so person and company may arrive as
		// text or as numbers; a criterion with a null value makes toString throw.
		Integer cpersona = Integer.valueOf(temp.findCriterionByName("CPERSONA").getValue().toString());
		String cgrupoProducto = temp.findCriterionByName("CGRUPOPRODUCTO").getValue().toString();
		Integer cpersonaCompania = Integer.valueOf(temp.findCriterionByName("CPERSONACOMPANIA").getValue().toString());
		String cidioma = temp.findCriterionByName("CIDIOMA").getValue().toString();
		
		SQLQuery query = Helper.createSQLQuery(sqlCuentasVista);
		query.setInteger("cpersona", cpersona);
		// The group code is bound as one string, so the NOT IN list excludes exactly one group.
		query.setString("cgrupoProducto", cgrupoProducto);
		query.setInteger("cpersonaCompania", cpersonaCompania);
		query.setString("cidioma", cidioma);
		query.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
		// For page 2, ROWNUM keeps up to 20 rows and setFirstResult(10) skips the first 10,
		// leaving rows 11 to 20.
		query.setInteger("maxResults", temp.getPageNumber() * 10);
		query.setReadOnly(true);
		query.setFirstResult((temp.getPageNumber() - 1) * 10);
		
		// Previous records are dropped just before the query runs, so the table ends up holding
		// only this page.
		temp.clearRecords();

		List<Object[]> list = query.list();
		for (Object[] objects : list) {
			fillDetail(objects, temp);
		}
				
		return pDetail;
	}
	
	/**
	 * Column indexes must follow the select list: index 7 is the product description and index 8
	 * is the group description aliased DESCRIPCIONGRUPO.
	 */
	private void fillDetail(Object[] objects, Table temp) throws Exception {
		String ccuenta = ((String) BeanManager.convertObject(objects[0], String.class)).toString();
		String crelacionproducto = ((String) BeanManager.convertObject(objects[1], String.class)).toString();
		String nombreCuenta = ((String) BeanManager.convertObject(objects[2], String.class)).toString();
		String cproducto = ((String) BeanManager.convertObject(objects[3], String.class)).toString();
		String cgrupoProducto = ((String) BeanManager.convertObject(objects[4], String.class)).toString();
		String libreta = ((String) BeanManager.convertObject(objects[5], String.class)).toString();
		String csubsistema = ((String) BeanManager.convertObject(objects[6], String.class)).toString();
		String descripcionProducto = ((String) BeanManager.convertObject(objects[7], String.class)).toString();
		String descripcionGrupoProducto = ((String) BeanManager.convertObject(objects[8], String.class)).toString();
		Record record = new Record();
		record.addField(new Field("CCUENTA", ccuenta));
		record.addField(new Field("CRELACIONPRODUCTO", crelacionproducto));
		record.addField(new Field("NOMBRECUENTA", nombreCuenta));
		record.addField(new Field("CPRODUCTO", cproducto));
		record.addField(new Field("CGRUPOPRODUCTO", cgrupoProducto));
		record.addField(new Field("LIBRETA", libreta));
		record.addField(new Field("CSUBSISTEMA",csubsistema));
		record.addField(new Field("DESCRIPCIONPRODUCTO", descripcionProducto));
		record.addField(new Field("DESCRIPCIONGRUPOPRODUCTO", descripcionGrupoProducto));

		temp.addRecord(record);
	}

}
