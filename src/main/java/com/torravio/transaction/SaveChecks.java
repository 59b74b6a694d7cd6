/*
 * Records deposited checks from the detail's CHEQUES table as held checks, and on reversal deletes
 * them by message number. executeNormal keeps the accounting date, message id and detail in
 * fields, picks the local and remittance accounts from the voucher's movements by balance
 * category, then maps each check record to a Tlocalcheckaccount. The zone of each check's transit
 * route decides its retention type and days; the release date comes from FinancialHelper, and
 * checks whose type is REM are saved as remittances while the rest are saved as local checks. The
 * private methods share this field state, so the accounts must be read before any check is saved.
 */
package com.torravio.transaction;

import com.torravio.cash.BalanceTypes;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.RequestData;
import com.torravio.common.dtoutils.RecordUtil;
import com.torravio.common.exception.TorravioException;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.fin.common.Item;
import com.torravio.fin.common.Voucher;
import com.torravio.fin.helper.EndTransactionCommand;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.hb.persistence.acco.view.Tlocalcheckaccount;
import com.torravio.hb.persistence.acco.view.Tremitcheckaccount;
import com.torravio.hb.persistence.acco.view.TremitcheckaccountKey;
import com.torravio.hb.persistence.gene.Ttrafficroute;
import com.torravio.hb.persistence.gene.Ttrafficroutezone;
import com.torravio.view.common.ViewHelper;

import java.sql.Date;
import java.util.Iterator;
import java.util.List;

import org.hibernate.SQLQuery;

/**
 * Graba cheques en tablas correspondientes
 */
public class SaveChecks implements EndTransactionCommand {

	/**
	 * Fecha contable del Detalle
	 */
	private java.sql.Date accountingDate;

	/**
	 * Numero de mensaje de cabecera
	 */
	private String messageNumber;

	/**
	 * Detalle
	 */
	private Detail detail;

	/**
	 * Cuenta Locales
	 */
	private String localaccount;

	/**
	 * Cuenta Remesas
	 */
	private String remitaccount;
	
	/**
	 * Used only on reversal; it removes local checks stamped with the given message number.
	 */
	private static final String SQL_LOCAL ="delete from tcuentachequeslocales " +
                                           "where numeromensaje = :message";
	
	private static final String SQL_REMIT ="delete from tcuentachequesremesas " +
                                           "where numeromensaje = :message";

	/**
	 * The fields are set first because saveLocalChecks and saveRemitChecks read them.
	 */
	public void executeNormal(Voucher pVoucher) throws Exception {

		accountingDate = pVoucher.getFinancialRequest().getAccountingdate();
		messageNumber = pVoucher.getFinancialRequest().getMessageid();
		detail = RequestData.getDetail();
		// Obtiene datos de cuentas
		this.getCashAccounts(pVoucher);
		Table table = detail.findTableByAlias("CHEQUES");
		// Without a CHEQUES table no check is saved, though the accounts are still read.
		if (table != null) {
			this.saveHoldChecks(table);
		}//if
	}//executeNormal

	/**
	 * Normal processing stamps each saved check with the request's message id, so deleting by the
	 * reversed message id removes those checks from both tables.
	 */
	public void executeReverse(Voucher voucher) throws Exception {
		this.deleteChecksByMessage(voucher.getFinancialRequest().getMessageidreverse());
	}//executeReverse

	/**
	 * Obtiene las Cuentas de Remesas y Locales del Voucher de cheques
	 * 
	 * @param pVoucher
	 * @throws Exception
	 */
	private void getCashAccounts(Voucher pVoucher) throws Exception {
		// A REMOTP movement gives the local account and a REMESA movement the remittance account;
		// if several match, the last one wins, and if none does the field keeps its prior value.
		if (pVoucher.getItems().size() > 0) {
			List<Item> items = pVoucher.getItems();
			for (Item item : items) {
				if (item.getMovement().getCategoria().compareTo(
						BalanceTypes.REMOTP.getCategory()) == 0) {
					localaccount = item.getMovement().getCcuenta();
				}//if
				if (item.getMovement().getCategoria().compareTo(
						BalanceTypes.REMESA.getCategory()) == 0) {
					remitaccount = item.getMovement().getCcuenta();
				}//if
			}//for
		}//if		
	}//getCashAccounts

	/**
	 * Guarda Remesas y Cheques Locales en Detalle
	 * 
	 * @param pTable
	 * @throws Exception
	 */
	private void saveHoldChecks(Table pTable) throws Exception {
		Iterator<Record> itr = pTable.getRecords().iterator();
		while (itr.hasNext()) {
			Record record = itr.next();
			this.saveLocalChecks(record);
		}//while
	}//saveHoldChecks

	/**
	 * Guarda un cheque como cheque local o como remesa segun el tipo de retencion
	 * 
	 * @param pRecord
	 * @throws Exception
	 */
	private void saveLocalChecks(Record pRecord) throws Exception {
		// RecordUtil maps the check record onto a TCUENTACHEQUESLOCALES bean, which supplies the
		// route, drawn account, check number and value.
		RecordUtil recordUtil = new RecordUtil(pRecord, "TCUENTACHEQUESLOCALES");
		Tlocalcheckaccount tlocalcheckaccount = (Tlocalcheckaccount) recordUtil.getBean();
		//Setea Valores
		tlocalcheckaccount.getPk().setParticion("1");
	  	tlocalcheckaccount.getPk().setFreal(ApplicationDates.getInstance().getDataBaseTimestamp());		
		// Both the load date and the deposit accounting date are the request's accounting date.
		tlocalcheckaccount.setFcarga(this.accountingDate);
		tlocalcheckaccount.setFcontabledeposito(this.accountingDate);
		// New checks start unconfirmed and not returned, both flagged "0".
		tlocalcheckaccount.setConfirmado("0");
		tlocalcheckaccount.setDevuelto("0");
		tlocalcheckaccount.setCsucursal(this.detail.getOriginbranch());
		tlocalcheckaccount.setCoficina(this.detail.getOriginoffice());
		tlocalcheckaccount.setNumeromensaje(this.messageNumber);
		// This must follow setCsucursal and setFcarga, because setDeliveryDate reads both to
		// compute the release date.
		String retentiontype = this.setDeliveryDate(tlocalcheckaccount);
		// Only the exact code "REM" goes to remittances; any other retention type is saved locally
		// under the local account.
		if (retentiontype.compareTo("REM") == 0) {   //Retencion por Bancos
			//Graba Remesa
			this.saveRemitChecks(tlocalcheckaccount);			
		} else { //Retencion Local
			tlocalcheckaccount.setCcuenta(this.localaccount);
			Helper.save(tlocalcheckaccount);
		}//if
	}//saveLocalChecks

	/**
	 * Setea la fecha de liberacion de pago
	 * 
	 * @param tlocalcheckaccount
	 * @return Tipo de retencion de la zona
	 * @throws Exception
	 */
	private String setDeliveryDate(Tlocalcheckaccount tlocalcheckaccount)
			throws Exception {
		// The route comes from the check's transit route, and the zone from that route's zone
		// code.
		Ttrafficroute ttrafficroute = ViewHelper.getInstance().getTtrafficroute(
				tlocalcheckaccount.getPk().getRutatransito());
		Ttrafficroutezone ttrafficroutezone = ViewHelper.getInstance()
				.getTtrafficroutezone(ttrafficroute.getZonarutatransito());
		// Both the retention type and the retention days must be set for the zone; either missing
		// stops the transaction with its own error code naming the zone.
		if (ttrafficroutezone.getCtiporetencion() == null) {
			throw new TorravioException("DVI208",
					"TIPO DE RETENCION NO DEFINIDA PARA LA ZONA {0} EN TZONASRUTATRANSITO",
					new Object[] { ttrafficroutezone.getPk().getZonarutatransito() });
		}//if
		if (ttrafficroutezone.getDiasretencion() == null) {
			throw new TorravioException("DVI207",
					"DIAS DE RETENCION NO DEFINIDOS PARA LA ZONA {0} EN TZONASRUTATRANSITO",
					new Object[] { ttrafficroutezone.getPk().getZonarutatransito() });
		}//if
		// The release date is derived from branch, company, load date and the zone's retention
		// days.
		java.sql.Date d = FinancialHelper.getInstance().getHoldCheckDate(
				tlocalcheckaccount.getCsucursal(),
				tlocalcheckaccount.getCpersona_compania(),
				tlocalcheckaccount.getFcarga(),
				ttrafficroutezone.getDiasretencion());
		// The release date is set on the bean and the retention type is returned to decide where
		// the check is saved.
		tlocalcheckaccount.setFaliberar(d);
		return ttrafficroutezone.getCtiporetencion();
	}//setDeliveryDate

	/**
	 * Guarda Remesas
	 * @param pTlocalcheckaccount
	 * @throws Exception
	 */
	private void saveRemitChecks(Tlocalcheckaccount pTlocalcheckaccount) throws Exception {
		// The remittance copies the check's key and data but takes a fresh database timestamp and
		// the remittance account; in this path the local bean is not saved.
		TremitcheckaccountKey key = new TremitcheckaccountKey();
		Tremitcheckaccount tremitcheckaccount = new Tremitcheckaccount();
		tremitcheckaccount.setPk(key);
		tremitcheckaccount.getPk().setRutatransito(pTlocalcheckaccount.getPk().getRutatransito());
		tremitcheckaccount.getPk().setCuentagirada(pTlocalcheckaccount.getPk().getCuentagirada());
		tremitcheckaccount.getPk().setParticion(pTlocalcheckaccount.getPk().getParticion());
		tremitcheckaccount.getPk().setNumerocheque(pTlocalcheckaccount.getPk().getNumerocheque());
	  	tremitcheckaccount.getPk().setFreal(ApplicationDates.getInstance().getDataBaseTimestamp());
  		tremitcheckaccount.setFcarga(pTlocalcheckaccount.getFcarga());
   		tremitcheckaccount.setFcontabledeposito(pTlocalcheckaccount.getFcontabledeposito());
		tremitcheckaccount.setCpersona_compania(pTlocalcheckaccount.getCpersona_compania());
		tremitcheckaccount.setCcuenta(this.remitaccount);
		tremitcheckaccount.setCoficina(pTlocalcheckaccount.getCoficina());
		tremitcheckaccount.setCsucursal(pTlocalcheckaccount.getCsucursal());
		tremitcheckaccount.setValorcheque(pTlocalcheckaccount.getValorcheque());
		tremitcheckaccount.setFaliberar(pTlocalcheckaccount.getFaliberar());
		tremitcheckaccount.setNumeromensaje(pTlocalcheckaccount.getNumeromensaje());
		tremitcheckaccount.setConfirmado("0");
		tremitcheckaccount.setDevuelto("0");
		Helper.save(tremitcheckaccount);
	}//saveRemitChecks
	
	/*
	 * Borra los cheques por numero de mensaje        
	 */
	private void deleteChecksByMessage(String pMessageReverse) throws Exception {	    
	    // Local checks are deleted before remittances, both through the same session.
	    SQLQuery sqllocal = Helper.getSession().createSQLQuery(SQL_LOCAL);
	    sqllocal.setString("message",pMessageReverse);
        sqllocal.executeUpdate();	
        
        SQLQuery sqlremit = Helper.getSession().createSQLQuery(SQL_REMIT);
        sqlremit.setString("message",pMessageReverse);
        sqlremit.executeUpdate();	        
	}//deleteChecksByMessage
	
}//SaveChecks
