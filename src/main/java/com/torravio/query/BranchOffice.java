/*
 * Fills TOFICINASSUCURSAL with one page of branch/office pairs, excluding the request's origin
 * office. getlistTbranchoffice extends the base HQL with a LIKE filter for each non-blank
 * criterion, binds the values, reads the requested page, then reads the following page to set the
 * more-pages flag. filldata clears the table and maps each returned row into a record.
 */
package com.torravio.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Criterion;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.query.QueryCommand;

import java.util.List;

/**
 * @fbinhibition
 * @fbtable
 */
public class BranchOffice extends QueryCommand{

	/**
	 * The base query. Each call appends its filters to a local copy of the same name, so they
	 * don't accumulate when the same instance runs more than once.
	 */
	private String HQL_TBRANCHOFFICE = "select to.pk.coficina, tf.nombre, "
										+ " to.pk.csucursal , "
										+ " ts.nombre from com.torravio.hb.persistence.loc.Tbranchoffice to , "
										+ " com.torravio.hb.persistence.loc.Toffice tf, com.torravio.hb.persistence.loc.Tbranch  ts "
										+ " where  tf.pk.coficina=to.pk.coficina " 
										+ " and tf.pk.fhasta = :vfhasta "
										+ " and ts.pk.csucursal=to.pk.csucursal "
										+ " and to.pk.coficina!=:voficinaOr "
										+ " and ts.pk.fhasta =:vfhasta ";
	
	@Override
	public Detail execute(Detail detail) throws Exception
	{
		this.filldata(detail);
		
		return detail;
	}
	private void filldata(Detail pDetail) throws Exception {
		
		Table tableoficce = pDetail.findTableByName("TOFICINASSUCURSAL");
		
		List<Object[]> list = this.getlistTbranchoffice(tableoficce,pDetail);
		tableoficce.clearRecords();
		for (Object[] obj : list) {
			Record recordFormulario = new Record();
			// Row columns follow the select order, with 0 as office code, 1 as office name, 2 as
			// branch code and 3 as branch name; the record lists the branch first.
			Field campo1 = new Field("CSUCURSAL", obj[2]);
			recordFormulario.addField(campo1);
			campo1 = new Field("TSUCURSALES+NOMBRE", obj[3]);
			recordFormulario.addField(campo1);
			campo1 = new Field("COFICINA", obj[0]);
			recordFormulario.addField(campo1);
			campo1 = new Field("TOFICINAS+NOMBRE", obj[1]);
			recordFormulario.addField(campo1);

			tableoficce.addRecord(recordFormulario);
		}
	}
	/**
	 * Obtiene la lista paginada de oficinas por sucursal, excluyendo la oficina de origen
	 * @throws Exception 
	 */
	public List<Object[]> getlistTbranchoffice(Table tablaTbranchoffice,Detail pDetail) throws Exception{
		// The origin office is bound to voficinaOr so the query never returns it.
		Integer voficinaO = pDetail.getOriginoffice();
		Integer page = tablaTbranchoffice.getPageNumber();
		Integer recordperpage = tablaTbranchoffice.getRequestedRecords();
		UtilHB utilHB = new UtilHB();
		String HQL_TBRANCHOFFICE = this.HQL_TBRANCHOFFICE;
		Criterion adicional1 = null;
		Criterion adicional2 = null;
		Criterion adicional3 = null;
		Criterion adicional4 = null;
		
		//obteniendo los criterios
		if(tablaTbranchoffice.getCriteria().size()>0){
			adicional1 = tablaTbranchoffice.findCriterionByName("CSUCURSAL");
			adicional2 = tablaTbranchoffice.findCriterionByName("TSUCURSALES+NOMBRE");
			adicional3 = tablaTbranchoffice.findCriterionByName("COFICINA");
			adicional4 = tablaTbranchoffice.findCriterionByName("TOFICINAS+NOMBRE");
		}
		
		//agregando al query los criterios
		if(adicional1!=null && (adicional1.getValue().toString().trim().compareTo("")!=0))
				HQL_TBRANCHOFFICE+=" and to.pk.csucursal like :vsucursal ";
		if(adicional2!=null && (adicional2.getValue().toString().trim().compareTo("")!=0))
			HQL_TBRANCHOFFICE+=" and  ts.nombre like :vnsucursal ";
		if(adicional3!=null && (adicional3.getValue().toString().trim().compareTo("")!=0))
			HQL_TBRANCHOFFICE+=" and to.pk.coficina like :voficina ";
		if(adicional4!=null && (adicional4.getValue().toString().trim().compareTo("")!=0))
			HQL_TBRANCHOFFICE+=" and tf.nombre like :vnoficina ";
		
		
		//agregando los parametros al query
		utilHB.setSentence(HQL_TBRANCHOFFICE);
		
		// Branch and office codes are parsed as integers, so a non-numeric value throws
		// NumberFormatException; for example, "12" binds 12. Names are bound as entered, so any
		// wildcard comes from the criterion value itself.
		if(adicional1!=null && (adicional1.getValue().toString().trim().compareTo("")!=0))
			utilHB.setInteger("vsucursal",Integer.parseInt(adicional1.getValue().toString()));
		if(adicional2!=null && (adicional2.getValue().toString().trim().compareTo("")!=0))
			utilHB.setString("vnsucursal",adicional2.getValue().toString());
		if(adicional3!=null && (adicional3.getValue().toString().trim().compareTo("")!=0))
			utilHB.setInteger("voficina",Integer.parseInt(adicional3.getValue().toString()));
		if(adicional4!=null && (adicional4.getValue().toString().trim().compareTo("")!=0))
			utilHB.setString("vnoficina",adicional4.getValue().toString());
		
		// One vfhasta value selects the current rows of both the office and the branch.
		utilHB.setTimestamp("vfhasta", ApplicationDates.getDefaultExpiryTimestamp());
		utilHB.setInteger("voficinaOr", voficinaO);
		
		utilHB.setReadonly(true);
		utilHB.setPage(page);
		utilHB.setRecordperpage(recordperpage);
		//obteniendo la lista
		List<Object[]> list =  utilHB.getList(true);
		// Fetches the next page; any record there means another page exists and sets the "1" flag.
		utilHB.setPage(page+1);
		// Example: with page 3 and 10 records per page, the list holds that page's rows, and the
		// flag becomes "1" only if page 4 returns at least one record.
		Integer recnextpage = utilHB.getList().size();
		if(recnextpage>0){
			tablaTbranchoffice.setHasMorePages("1");
		}else{
			tablaTbranchoffice.setHasMorePages("0");
		}
		return list;
	}
}
