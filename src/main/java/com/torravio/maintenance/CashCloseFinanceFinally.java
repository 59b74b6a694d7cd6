/*
 * Runs the closed-cash check for the current transaction. It takes MONEDA from the detail, plus
 * the user, origin branch, origin office and company, and hands them to CashCloseVerify.process,
 * which throws if that user's balance is already closed. executeReverse changes nothing.
 */
package com.torravio.maintenance;

import com.torravio.cash.CashVerifyControlField;
import com.torravio.common.CashCloseVerify;
import com.torravio.dto.management.Detail;
import com.torravio.processor.maintenance.MaintenanceCommand;

public class CashCloseFinanceFinally extends MaintenanceCommand {

	@Override
	public Detail executeNormal(Detail pDetail) throws Exception {
		CashVerifyControlField cashVerifyControlField=new CashVerifyControlField();
		cashVerifyControlField.existField(pDetail, "MONEDA");
		CashCloseVerify cashCloseVerify=new CashCloseVerify();
		String pMoneda=pDetail.findFieldByName("MONEDA").getValue().toString();
		String pUsuario=pDetail.getUser().toString();
		Integer pSucursal=pDetail.getOriginbranch();
		Integer pOficina=pDetail.getOriginoffice();
		Integer pCpersona=pDetail.getCompany();
		cashCloseVerify.process(pMoneda, pUsuario, pSucursal, pOficina, pCpersona);
		return pDetail;
	}

	@Override
	public Detail executeReverse(Detail pDetail) throws Exception {
		return pDetail;
	}

}
