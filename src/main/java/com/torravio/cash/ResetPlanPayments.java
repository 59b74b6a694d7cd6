/*
 * Resets the payment plan of plan-product accounts listed in the FINANCIERO table and moves their
 * accrued interest. For each such account it sets the scheduled capitalization date and saves the
 * period control row. It then posts a reversal of the accrued-interest provision and capitalizes
 * the previous accrued interest under the movement sequence that posting produced. The request is
 * kept in the detail field so processResetPlan can tell whether it is a reversal. executeReverse
 * marks the request as one and reruns the same steps, which then restore the scheduled date
 * instead of pushing it forward.
 */
package com.torravio.cash;

import com.torravio.balance.helper.BalanceData;
import com.torravio.balance.helper.BalanceHelper;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.Dates;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.fin.common.FinancialTransaction;
import com.torravio.fin.helper.BalancegroupTypes;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.Transaction;
import com.torravio.fin.helper.TransactionData;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.TaccountKey;
import com.torravio.hb.persistence.acco.view.Tprocessdateaccount;
import com.torravio.hb.persistence.acco.view.TprocessdateaccountKey;
import com.torravio.hb.persistence.acco.view.Tviewaccountperiodcontrol;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.prod.Tproducttermsdefinition;
import com.torravio.hb.persistence.prod.TproducttermsdefinitionKey;
import com.torravio.hb.persistence.trans.Titemdefinition;
import com.torravio.hb.persistence.trans.Tsubsystemtransactionevent;
import com.torravio.processor.maintenance.MaintenanceCommand;
import com.torravio.view.acco.AccountBalances;
import com.torravio.view.acco.capitalize.CapitalizeAccount;
import com.torravio.view.common.ProcessTypes;
import com.torravio.view.common.ViewHelper;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Calendar;
import java.util.Iterator;

public class ResetPlanPayments extends MaintenanceCommand{

	private final String HQL_TCUENTASVISTACONTROLCORTE = "from com.torravio.hb.persistence.acco.view.Tviewaccountperiodcontrol tvc " + 
														 " where tvc.pk.ccuenta=:ccuenta " +
														 " and tvc.pk.cpersona_compania=:company "; 
	/**
	 * Set at the start of executeNormal and read by processResetPlan and executeReverse, so it
	 * must be set before either uses it.
	 */
	private Detail detail;
	
	/**
	 * Any exception is logged and passed on, so the caller's transaction is rolled back.
	 */
	@Override
	public Detail executeNormal(Detail pDetail) throws Exception{
		detail = pDetail;
		TaccountKey taKey = null;
		Taccount ta = null;
		TprocessdateaccountKey tpdaKey = null;
		Tprocessdateaccount tpda = null; 
		try{
			Table financiero = detail.findTableByName("FINANCIERO");
			for(Iterator<Record> it=financiero.getRecords().iterator();it.hasNext();){
				Record rubro = it.next();
				String ccuenta=rubro.findFieldByName("CUENTA").getStringValue();
				Integer cia=rubro.findFieldByName("COMPANIA").getIntegerValue();
				taKey = new TaccountKey (ccuenta,ApplicationDates.getDefaultExpiryTimestamp(),cia);
				ta = (Taccount)Helper.getBean(Taccount.class,taKey);
				// Records whose account is not found with the default expiry timestamp, or is not
				// a plan product, are skipped.
				if (ta!=null && ViewHelper.getInstance().isPlanProduct(ta)){	
					tpdaKey = new TprocessdateaccountKey(ccuenta,ta.getPk().getCpersona_compania());
					tpda = (Tprocessdateaccount)Helper.getBean(Tprocessdateaccount.class,tpdaKey);
					// Without a process-date row the plan reset is skipped, but the provision
					// reversal and capitalization below still run.
					if (tpda!=null)
						processResetPlan(tpda, ta);
					// Must run before capitalizeByCategory, which reads the movement sequence left
					// by this posting.
					reverseAccumultaionProvision(detail.toFinancialRequest(), ta, detail.getAccountingDate(), com.torravio.view.acco.BalanceTypes.PASIVE_INTEREST_ACCUMULATION.getCategory()); //Reverso interes acumulado
					capitalizeByCategory(detail.toFinancialRequest(), ta, detail.getAccountingDate()); //Capitaliza interes acumulado
				}
			}
		}catch(Exception e){
			TorravioLogger.getLogger().error("ERROR AL ANALIZAR LA CUENTA",e);
			throw e;
		}
		return detail;
	}
	
	/**
	 * Posts the reversal of the provision balance of the given category as of the accounting date.
	 * The transaction codes come from the REVERSO_PROVISION_ACUMULACION event for the account's
	 * subsystem and company. The item pair uses the income item definition for the account's
	 * status.
	 */
	public void reverseAccumultaionProvision(FinancialRequest pFinancialRequest, Taccount pTaccount, Date accountingDate, String categoria) throws Exception {
		Tsubsystemtransactionevent tsubsystemtransactionevent = FinancialHelper.getInstance().getTsubsystemtransactionevent(pTaccount.getCsubsistema(), 
				"REVERSO_PROVISION_ACUMULACION", pTaccount.getPk().getCpersona_compania());

		pFinancialRequest.cleanItems();
		pFinancialRequest.setSubsystem(tsubsystemtransactionevent.getCsubsistema_transaccion());
		pFinancialRequest.setTransaction(tsubsystemtransactionevent.getCtransaccion());
		pFinancialRequest.setVersion(tsubsystemtransactionevent.getVersiontransaccion());
		
		BalanceData balance = new BalanceData();
		TransactionBalance.setBalanceData(balance);
		AccountBalances accobal = new AccountBalances(pTaccount, ApplicationDates.getDefaultExpiryDate());
		// Takes the category's balance row in the account's branch, office and currency.
		Tbalance tbalance = (Tbalance) accobal.getTbalances().getBalanceByCategory(categoria,
				0, 0, pTaccount.getCsucursal(), pTaccount.getCoficina(), pTaccount.getCmoneda());
		BigDecimal amount = BalanceHelper.getProvisionBalance(tbalance, accountingDate, false);
		Transaction transaction = new Transaction(tsubsystemtransactionevent.getCsubsistema_transaccion(),
				tsubsystemtransactionevent.getCtransaccion(), tsubsystemtransactionevent.getVersiontransaccion());
		Titemdefinition titemdef = (Titemdefinition) transaction.getTitemdefinition(categoria, BalancegroupTypes.INCOME.getCode(),
				pTaccount.getCestatuscuenta());
		addItemRequest(pFinancialRequest, amount, tsubsystemtransactionevent.getRubro(), titemdef, pTaccount);
		// Provision calculation is off only for this posting and turned back on afterward; a new
		// TransactionData is set first, and capitalizeByCategory reads from it.
		pFinancialRequest.setCalculateprovision(false);
		TransactionHelper.setTransactionData(new TransactionData());
		new FinancialTransaction(pFinancialRequest);
		pFinancialRequest.setCalculateprovision(true);
	}
	
	private void capitalizeByCategory(FinancialRequest pFinancialRequest, Taccount pTaccount, Date accountigDate) throws Exception {
		// Reads the sequence before the transaction data is replaced, so capitalization is
		// recorded under the same movement sequence as the reversal.
		Integer secuencia = TransactionHelper.getTransactionData().getFinancialTransaction().getFinancialResponse().getSequencemovement();
		TransactionHelper.setTransactionData(new TransactionData());
		CapitalizeAccount capitalizeAccount = new CapitalizeAccount(ProcessTypes.CAPITALIZE_ACUMULACION.getProcess());
		pFinancialRequest.setAccountingDate(accountigDate);
		pFinancialRequest.setSequencemovement(secuencia);		
		capitalizeAccount.process(pFinancialRequest, pTaccount, com.torravio.view.acco.BalanceTypes.PASIVE_PREVIOUS_INTEREST_ACCUMULATION.getCategory());
	}
	
	/**
	 * Builds the item for the event's rubro on the account's BD_SUBACCOUNT and, when the item
	 * definition names a paired rubro, a second item with the same amount and account. Both set
	 * the daily provision to zero and expire the category; only the first carries the account
	 * status.
	 */
	private void addItemRequest(FinancialRequest fr,BigDecimal amount, Integer item,Titemdefinition titemdef, Taccount pTaccount )
	throws Exception{  
	
		ItemRequest itemdeb=new ItemRequest(item,pTaccount.getPk().getCpersona_compania(),
				pTaccount.getPk().getCcuenta(), Constant.BD_SUBACCOUNT ,amount , pTaccount.getCmoneda());
		itemdeb.setAccountstatus(pTaccount.getCestatuscuenta());
		itemdeb.setUpdateDailyProvisionToZero(true);
		itemdeb.setExpirecategory(true);
	    fr.addItem(itemdeb);
	    
		if(titemdef.getRubro_par()!=null){
		    ItemRequest itemcre=new ItemRequest(titemdef.getRubro_par(),pTaccount.getPk().getCpersona_compania(), 
		    		pTaccount.getPk().getCcuenta(), Constant.BD_SUBACCOUNT ,amount , pTaccount.getCmoneda());
			itemcre.setUpdateDailyProvisionToZero(true);
			itemcre.setExpirecategory(true);
		    fr.addItem(itemcre);
		  }
		}
	
	/**
	 * Reads the product term in days from the terms definition keyed by company, subsystem,
	 * product group, product, the value 1 and the default expiry timestamp; if no definition
	 * exists it raises PLAN-01, naming the subsystem, group and product.
	 */
	private Integer getDiasPlazo(Taccount ta) throws Exception{						    
	    TproducttermsdefinitionKey tptdKey = new TproducttermsdefinitionKey(ta.getPk().getCpersona_compania(),ta.getCsubsistema(),
	    		ta.getCgrupoproducto() , ta.getCproducto(), 1,ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
	    Tproducttermsdefinition tptd = (Tproducttermsdefinition)Helper.getBean(Tproducttermsdefinition.class,tptdKey);
	    if (tptd!=null){
	    	return tptd.getPlazo();
	    }else
	    	throw new TorravioException("PLAN-01", "PLAZO NO DEFINIDO EN TPRODUCTODEFINICIONPLAZOS PARA SUBSISTEMA: "+ta.getCsubsistema()+
	    			"GRUPO: "+ta.getCgrupoproducto()+ "PRODUCTO: "+ta.getCproducto(), new Object[] {});
	}
	
	
	@SuppressWarnings("unchecked")
	private void processResetPlan(Tprocessdateaccount tpda, Taccount ta) throws Exception{
		
		// On reversal the scheduled capitalization date goes back to the reopening date, or to the
		// opening date when there is none.
		if ("1".equals(detail.getReverse()))
			tpda.setFcapitalizaprogramado((ta.getFreapertura()!=null)?ta.getFreapertura():ta.getFapertura());
		else {
			// Otherwise it is the accounting date plus the term; for example March 1 with a 90-day
			// term gives May 30, rolling into the next year when needed.
			Dates d = new Dates(detail.getAccountingDate());
			d.addField(Calendar.DAY_OF_YEAR,getDiasPlazo(ta));
			tpda.setFcapitalizaprogramado(d.getDate());
		}
		UtilHB utilHb = new UtilHB(HQL_TCUENTASVISTACONTROLCORTE);
		utilHb.setString("ccuenta", ta.getPk().getCcuenta());
		utilHb.setInteger("company", ta.getPk().getCpersona_compania());
		Tviewaccountperiodcontrol tvapc = (Tviewaccountperiodcontrol)utilHb.getObject();
		if (tvapc!=null){
			if ("1".equals(detail.getReverse()))
				tvapc.setPlazocumplido(null);
			else
				tvapc.setPlazocumplido(null);
			// The period control row is saved only when it exists; the process-date row is saved
			// either way.
			Helper.saveOrUpdate(tvapc);
		}
		Helper.saveOrUpdate(tpda);
	}

	@Override
	public Detail executeReverse(Detail detail) throws Exception{
		// Marks the request as a reversal before rerunning executeNormal, and returns the detail
		// field, which executeNormal has just set to this same request.
		detail.setReverse("1");
		executeNormal(detail);
		return this.detail;
	}
	
}
