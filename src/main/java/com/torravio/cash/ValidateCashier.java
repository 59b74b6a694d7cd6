/*
 * Rejects any further cashier movement once the user's balance for the current accounting date at
 * the origin branch and office is in CLOSED status ("CER"), throwing CIERRE001.
 */
package com.torravio.cash;

import com.torravio.common.ApplicationDates;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.sql.Date;

public class ValidateCashier extends MaintenanceCommand{
	
	/**
	 * Only current rows (fhasta at the default expiry timestamp) with the given status count; any
	 * single match is enough.
	 */
	public static String hqlVALIDACAJA ="SELECT t.estatuscuadre FROM com.torravio.hb.persistence.cash.Tbalancecashier t WHERE t.pk.cusuario = :cusuario AND t.pk.csucursal = :csucursal AND t.pk.coficina = :coficina AND t.estatuscuadre = :estatus AND t.pk.fcuadre = :cuadre AND t.pk.fhasta = :v_timestamp";

	@Override
	public Detail executeNormal(Detail pDetail) throws Exception {
		String cusuario=pDetail.getUser().toString();
		Integer csucursal=pDetail.getOriginBranch();
		Integer coficina=pDetail.getOriginOffice();
		String estatus=StatusClose.CLOSED.getStatus();
		// The company is parsed from its string form, so a non-numeric value fails with
		// NumberFormatException.
		Integer vPersonaCompania=Integer.parseInt(pDetail.getCompany().toString());
	    FinancialHelper financialHelper = FinancialHelper.getInstance();	
		Date cuadre = new Date(0, 0, 0);
		// The closing date checked is the accounting date FinancialHelper returns for the company
		// and origin branch.
		cuadre=financialHelper.getAccountingdate(vPersonaCompania, csucursal).getFcontable();
		
		
		
			UtilHB utilHB = new UtilHB();

			utilHB.setSentence(hqlVALIDACAJA);
			utilHB.setString("cusuario",cusuario);
			utilHB.setInteger("csucursal", csucursal);
			utilHB.setInteger("coficina", coficina);
			utilHB.setString("estatus", estatus);
			utilHB.setDate("cuadre", cuadre);
			utilHB.setTimestamp("v_timestamp",ApplicationDates.getDefaultExpiryTimestamp());
			utilHB.setReadonly(true);
			Object resultado = utilHB.getObject();

			if (resultado != null) {
				throw new TorravioException("CIERRE001", "CIERRE DE CAJA YA ESTA APROBADO, NO PUEDE REALIZAR MAS MOVIMIENTOS", new Object[0]);
			}

		return pDetail;
	}

	/**
	 * Reversal performs no check.
	 */
	@Override
	public Detail executeReverse(Detail pDetail) throws Exception {
		
		return pDetail;
	}

}
