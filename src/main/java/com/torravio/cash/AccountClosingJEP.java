/*
 * Applies the CLOSEDJEP account status in the normal direction and the ACTIVE status on reversal,
 * saving through Helper.update. getAccount finds the account from the request held in RequestData,
 * keyed by the first item's account, the default expiry timestamp and the company. A missing row
 * leaves the account untouched, and the Detail comes back unchanged.
 */
package com.torravio.cash;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.RequestData;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.management.Detail;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.TaccountKey;
import com.torravio.processor.maintenance.MaintenanceCommand;
import com.torravio.view.acco.AccountStatusTypes;

public class AccountClosingJEP extends MaintenanceCommand{


	   private Taccount getAccount()throws Exception{
		   
		   FinancialRequest fr=RequestData.getDetail().toFinancialRequest();
		   Integer cia=fr.getCompany();
		   String cAccount=fr.getItems().get(0).getAccount();
		   TaccountKey aKey = new TaccountKey(cAccount, ApplicationDates.getDefaultExpiryTimestamp(),cia);
		   return (Taccount) Helper.getSession().get(Taccount.class, aKey);
	   }
   
	   
	public Detail executeNormal(Detail pDetail) throws Exception {
		TorravioLogger.getLogger().info("Secuencia de procesos transaccion Fondos.processNormal");
		Taccount acc=getAccount();
		if(acc!=null){
		   acc.setCestatuscuenta(AccountStatusTypes.CLOSEDJEP.getStatus());
		   Helper.update(acc);
		}
	  return pDetail;
	}

	public Detail executeReverse(Detail pDetail) throws Exception {
		TorravioLogger.getLogger().info("Secuencia de procesos transaccion Fondos.processNormal");
		Taccount acc=getAccount();
		// Reversal sets ACTIVE whatever status the account holds at that moment, not only after
		// CLOSEDJEP.
		if (acc!=null){
		acc.setCestatuscuenta(AccountStatusTypes.ACTIVE.getStatus());
		Helper.update(acc);}
		return
	  pDetail;
	}
}
