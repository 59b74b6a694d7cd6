/*
 * Stops a cashier from using the cash desk until the initial transfer has been received.
 * executeNormal loads the current user record. When the user is flagged as a cashier, it searches
 * for transfers to that user on the current accounting date with fixed subsystem, transaction,
 * version and status values, and throws CAJ025 when there are none. Users not flagged as cashiers
 * pass untouched, and executeReverse changes nothing.
 */
package com.torravio.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.SqlHelper;
import com.torravio.dto.management.Detail;
import com.torravio.hb.persistence.cash.Ttransferencecashier;
import com.torravio.hb.persistence.safe.Tuser;
import com.torravio.hb.persistence.safe.TuserKey;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.util.List;

/**
 * 
 * Mantenimiento que dice si se recibio el efectivo inicial para poder usar la
 * caja o no.
 * 
 */
public class CashOpenValidation extends MaintenanceCommand {

	private static final long serialVersionUID = 1L;

	
	/**
	 * A transfer counts only if it is current (fhasta at the default expiry), falls on the
	 * accounting date and names the user as beneficiary.
	 */
	private static final String HQL=
			"from com.torravio.hb.persistence.cash.Ttransferencecashier "+
			" where pk.fhasta = :activedate"+
			" and csubsistema = :subsystem"+
			" and ctransaccion = :transaction " +			
			" and versiontransaccion = :version"+
			" and fcontable = :accountingdate " +			
			" and estatustransferencia = :status"+			
			" and cusuario_beneficiario = :user";		
		
	
	
	public Detail executeNormal(Detail pDetail) throws Exception {
		
		// Si es cajero debe verificar que un ingreso desde boveda
		// hubiere sido recibido.
		TuserKey key = new TuserKey(pDetail.getUser(), ApplicationDates.getDefaultExpiryTimestamp());
		// The key carries the default expiry timestamp, so the current version of the user is
		// loaded.
		Tuser user = (Tuser) Helper.getBean(Tuser.class, key);
		// Only an escajero value of exactly "1" triggers the check; compareTo needs the loaded
		// user and its flag to be non-null.
		if (user.getEscajero().compareTo("1") == 0) {
			UtilHB utilHB = new UtilHB(HQL);
			utilHB.setTimestamp("activedate", ApplicationDates.getDefaultExpiryTimestamp());
			utilHB.setDate("accountingdate", SqlHelper.getInstance().getAccountingdate(pDetail.getCompany(),Constant.BD_ZERO_INTEGER).getFcontable());
			// These fixed values select the kind of transfer being sought, so changing any of them
			// changes which transfers count.
			utilHB.setString("subsystem", "03");
			utilHB.setString("transaction", "6001");
			utilHB.setString("version", "01");
			utilHB.setString("status", "REC");
			utilHB.setString("user", pDetail.getUser());
			List<Ttransferencecashier> transferlist = utilHB.getList(false);			
			// A null list is treated like an empty one; a single matching transfer is enough to
			// pass.
			if (transferlist == null || transferlist.isEmpty()){
				throw new TorravioException("CAJ025", "NO HA RECIBIDO TRANSFERENCIA INICIAL DE BOVEDA", new Object []{});
			}
		}		
	return pDetail;
	
	}

	/**
	 * No realiza ninguna accion en reverso.
	 * 
	 * @param pDetail
	 * @return
	 * @throws Exception
	 */
	public Detail executeReverse(Detail pDetail) throws Exception {
		return pDetail;
	}
}
