/*
 * Checks that the requesting user's cash balance for the chosen currency has been approved before
 * an outgoing cash balance goes ahead. execute reads the currency from the CMONEDA_CUENTA
 * criterion of the table aliased cajacuadreegreso, and takes user, company, branch and office from
 * the detail. It writes the current accounting date into the FCONTABLE field, then looks up the
 * matching Tbalancecashier row. It throws CAJ021 unless that row's status equals the approved
 * status.
 */
package com.torravio.cash.validate;

import com.torravio.cash.StatusClose;
import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Table;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.hb.persistence.cash.Tbalancecashier;
import com.torravio.processor.query.QueryCommand;

import java.sql.Date;

public class ValidateCashCount extends QueryCommand{
	
	private String HQL_APROBACION = "from com.torravio.hb.persistence.cash.Tbalancecashier tbc "
	+ "where tbc.pk.cpersona_compania= :compania and "
	+ "tbc.pk.cusuario= :usuario and tbc.pk.fcuadre = :fechacontable and tbc.pk.cmoneda= :moneda "
	+ "and tbc.pk.csucursal= :sucursal and tbc.pk.coficina= :oficina and tbc.pk.fhasta= :fhasta ";
	
	public Detail execute(Detail detail) throws Exception {
		Table tabla = detail.findTableByAlias("cajacuadreegreso");
		
		String moneda = (String) tabla.findCriterionByName("CMONEDA_CUENTA").getValue();
		String usuario = detail.getUser();
        Integer sucursal = detail.getOriginbranch();
        Integer oficina = detail.getOriginoffice();
        Integer compania = detail.getCompany();
        FinancialHelper financialHelper = FinancialHelper.getInstance();
    	Date fechacontable = financialHelper.getAccountingdate(
					detail.getCompany(), new Integer(0)).getFcontable();
    	// The date is written into the detail before the query runs, so the field is already set
    	// even when the check then throws.
    	detail.findFieldByName("FCONTABLE").setValue(fechacontable);
    	
    	UtilHB utilHB = new UtilHB();
    	utilHB.setSentence(HQL_APROBACION);
    	// Only the balance row whose fhasta equals the default expiry date is looked up.
    	utilHB.setDate("fhasta", ApplicationDates.getDefaultExpiryDate());
    	utilHB.setInteger("compania", compania);
		utilHB.setInteger("sucursal", sucursal);
		utilHB.setInteger("oficina", oficina);
		utilHB.setString("moneda", moneda);
		utilHB.setString("usuario", usuario);
		utilHB.setDate("fechacontable", (Date) BeanManager.convertObject(fechacontable, Date.class));
		
		Tbalancecashier cuadrecaja = (Tbalancecashier)utilHB.getObject();
		
		// With no balance row there is no status, which is rejected below with CAJ021.
		String estatuscuadre = cuadrecaja == null ? null : cuadrecaja.getEstatuscuadre();
		
		// The comparison starts from the approved constant, so a null status fails the equality
		// test instead of raising a null pointer error.
		if (!StatusClose.APROVEED.getStatus().equals(estatuscuadre))
			throw new TorravioException("CAJ021", "CIERRE DE CAJA NO APROBADO", new Object[] {});
		
		return detail;
	}

}
