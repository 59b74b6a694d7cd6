/*
 * Blocks reversing a message when the user's cash balance for the current accounting date is
 * already closed. On reversal it takes the currency of the movements of the message being reversed
 * and finds the current balance for user, accounting date and currency. If that balance's status
 * is CLOSED ("CER"), it throws CAJ006. Normal execution does nothing.
 */
package com.torravio.cash;

import com.torravio.common.ApplicationDates;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.hb.persistence.cash.Tbalancecashier;
import com.torravio.hb.persistence.loc.Taccountingdatebranch;
import com.torravio.processor.maintenance.MaintenanceCommand;

/**
 * 	VERIFICA SI SE PUEDE EXTORNAR UN CIERRE DE CAJA
 * */
public class VerifyCloseCash extends MaintenanceCommand {
	@Override
	public Detail executeNormal(Detail pDetail) throws Exception {
	
		return pDetail;
	}
	
	@Override
	public Detail executeReverse(Detail pDetail) throws Exception {
		
		// The currency comes from the Tmovement rows recorded under the message id being reversed.
		String vMoneda = getMoney(pDetail.getMessageidreverse().toString());
		Taccountingdatebranch vFecha = FinancialHelper.getInstance().getAccountingdate(pDetail.getCompany(),pDetail.getOriginbranch());
		
		UtilHB utilHB = new UtilHB();
		utilHB.setSentence(hQLCierre);
		utilHB.setString("vUsuario", pDetail.getUser().toString());
		utilHB.setDate("vFechaCuadre", vFecha.getFcontable());
		utilHB.setTimestamp("v_timestamp", ApplicationDates.getDefaultExpiryTimestamp());
		utilHB.setString("vMoneda", vMoneda);
		
		Tbalancecashier tbalancecashier=(Tbalancecashier)utilHB.getObject();		
		
		if(tbalancecashier!=null && 
		   tbalancecashier.getEstatuscuadre().compareTo(StatusClose.CLOSED.getStatus())==0){
			throw new TorravioException("CAJ006", "YA SE ENCUENTRA CERRADA LA CAJA", new Object[0]);
		}
			
		return pDetail;
	}
	
	/**
	 * Filters on user, closing date, currency and current row only; company, branch and office are
	 * not part of the match.
	 */
	private static String hQLCierre = "from com.torravio.hb.persistence.cash.Tbalancecashier T " +
									"where T.pk.cusuario=:vUsuario " +
									"AND T.pk.fcuadre =:vFechaCuadre " +
									"AND T.pk.fhasta =:v_timestamp " +
									"AND T.pk.cmoneda=:vMoneda ";
	
	/**
	 * Groups by the account currency so each currency of the message appears once.
	 */
	private static String hQLReverse = "SELECT T.cmoneda_cuenta from com.torravio.hb.persistence.fin.Tmovement T " +
									   "WHERE T.pk.numeromensaje=:vMensaje " +
									   "GROUP BY T.cmoneda_cuenta ";
	
	private String getMoney(String vMensaje) throws Exception {
		
		UtilHB utilHB = new UtilHB();
		utilHB.setSentence(hQLReverse);
		utilHB.setString("vMensaje", vMensaje);
		return (String) utilHB.getObject();
	}
	
}
