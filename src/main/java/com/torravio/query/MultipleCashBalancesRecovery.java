/*
 * Reads the current cash and cheque balances of the calling user for one person in the local
 * currency from the multiple-transaction cashier record. It writes them to the SALDOEFECTIVO and
 * SALDOCHEQUES fields of the detail. The currency comes from the financial properties through
 * getLocalCurrency. executeReverse returns the detail unchanged.
 */
package com.torravio.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.common.properties.PropertiesHandler;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.hb.persistence.cash.Tmultipletransactioncashier;
import com.torravio.processor.query.QueryCommand;

import java.math.BigDecimal;

public class MultipleCashBalancesRecovery extends QueryCommand {
	
	/**
	 * The balances start at zero on each call, so a person without a record gets zeros.
	 */
	private BigDecimal saldoEfectivo = new BigDecimal(0);
	private BigDecimal saldoCheques = new BigDecimal(0);
	
	private final String HQL_CAJAMULTPLE_SALDOS="from com.torravio.hb.persistence.cash.Tmultipletransactioncashier T where T.pk.cusuario=:vUsuario AND " +
												"T.pk.cpersona=:vPersona AND T.pk.cmoneda=:vMoneda AND T.pk.cpersona_compania=:vCia AND T.pk.fhasta =:vFhasta";
	
	public Detail execute(Detail pDetail) throws Exception {		
		Field vPersona;
		UtilHB utilHB;
		String vMoneda = getLocalCurrency();
		
		// CPERSONAC must exist as a field; otherwise error CAJ055 is thrown before any query runs.
		if((vPersona=pDetail.findFieldByName("CPERSONAC")) == null)
			throw new TorravioException("CAJ055", "NO HAY SOCIO NI CONDUCTOR", new Object[]{});
		
		utilHB = new UtilHB();
		utilHB.setSentence(HQL_CAJAMULTPLE_SALDOS);
		// The lookup key combines the detail's user and company, the person from CPERSONAC, the
		// currency and the default expiry timestamp.
		utilHB.setString("vUsuario", pDetail.getUser().toString());
		utilHB.setInteger("vPersona", vPersona.getIntegerValue());
		utilHB.setString("vMoneda", vMoneda);
		utilHB.setInteger("vCia", pDetail.getCompany());
		utilHB.setTimestamp("vFhasta", ApplicationDates.getDefaultExpiryTimestamp());
			
		// Expects at most one current row for the key. If there is none, the zeros below are
		// returned.
		Tmultipletransactioncashier tmtc = (Tmultipletransactioncashier)utilHB.getObject();
		saldoEfectivo = new BigDecimal(0);
		saldoCheques = new BigDecimal(0);
		
		if (tmtc != null){
			// The stored values are used as they are, so the output fields take whatever the
			// record holds.
			saldoEfectivo = tmtc.getSaldoefectivo();	
			saldoCheques = tmtc.getSaldocheques();
		}
		
		pDetail.findFieldByNameCreate("SALDOEFECTIVO").setValue(saldoEfectivo);
		pDetail.findFieldByNameCreate("SALDOCHEQUES").setValue(saldoCheques);
		
		return pDetail;
	}
	
	/**
	 * Reads localCurrency from the financial properties; any exception is logged as a warning and
	 * USD is returned instead.
	 */
	public String getLocalCurrency(){
		try {
			PropertiesHandler fin = new PropertiesHandler("financial");
			return fin.getStringValue("localCurrency");
		} catch (Exception e) {
			TorravioLogger.getLogger().warn(e,e);
			return "USD";//Moneda local por defecto
		}		
	}
	
	public Detail executeReverse(Detail pDetail) throws Exception {
		return pDetail;
	}

}
