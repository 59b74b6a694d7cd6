/*
 * Marks a single account as closed in the normal direction and as active again in the reverse
 * direction, saving the change through Helper.update. Both directions find the account the same
 * way through getAccount, which reads the current request from RequestData rather than the Detail
 * passed in. When no account row is found, neither direction changes anything and the Detail is
 * returned as received.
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

public class AccountClosing extends MaintenanceCommand{


	   private Taccount getAccount()throws Exception{
		   
		   FinancialRequest fr=RequestData.getDetail().toFinancialRequest();
		   Integer cia=fr.getCompany();
		   // Only the first request item's account is looked up; any further items are ignored.
		   String cAccount=fr.getItems().get(0).getAccount();
		   TaccountKey aKey = new TaccountKey(cAccount, ApplicationDates.getDefaultExpiryTimestamp(),cia);
		   return (Taccount) Helper.getSession().get(Taccount.class, aKey);
	   }
   
	   
	public Detail executeNormal(Detail pDetail) throws Exception {
		TorravioLogger.getLogger().info("Secuencia de procesos transaccion Fondos.processNormal");
		Taccount acc=getAccount();
		if(acc!=null){
		   acc.setCestatuscuenta(AccountStatusTypes.CLOSED.getStatus());
		   Helper.update(acc);
		}
	  return pDetail;
	}

	public Detail executeReverse(Detail pDetail) throws Exception {
		TorravioLogger.getLogger().info("Secuencia de procesos transaccion Fondos.processNormal");
		Taccount acc=getAccount();
		if (acc!=null){
		acc.setCestatuscuenta(AccountStatusTypes.ACTIVE.getStatus());
		Helper.update(acc);}
		return
	  pDetail;
	}
}
