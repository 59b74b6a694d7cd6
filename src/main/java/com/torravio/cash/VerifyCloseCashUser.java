/*
 * Rejects a cash movement when the beneficiary named on it has already closed their cash balance.
 * The check covers the movement's account currency, the company's current accounting date, and the
 * origin branch and office. executeNormal builds the lookup from the movement and runs one HQL
 * query for the matching Tbalancecashier row. It throws CAJ010 only when that row exists and its
 * status equals the closed status.
 */
package com.torravio.cash;

import com.torravio.balance.Movement;
import com.torravio.common.ApplicationDates;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.ValidateItem;
import com.torravio.hb.persistence.cash.Tbalancecashier;
import com.torravio.hb.persistence.loc.Taccountingdatebranch;

/**
 * @torravio.dochelp Valida que el usuario beneficiario no haya cerrado caja para la moneda correspondiente
 */
public class VerifyCloseCashUser implements ValidateItem {


	private static String HQL_Cierre="from com.torravio.hb.persistence.cash.Tbalancecashier T where" +
	" T.pk.cusuario=:vUsuario" +
	" AND T.pk.fcuadre =:vFechaCuadre" +
	" AND T.pk.fhasta =:v_timestamp" +
	" AND T.pk.cmoneda=:vMoneda" +
	" AND T.pk.csucursal = :vSucursal" +
	" AND T.pk.coficina = :vOficina ";
	
	public void executeNormal(Movement pMovement) throws Exception {

		String vMoneda = pMovement.getCmoneda_cuenta();
		// The user checked is the beneficiary, not the movement's own user; toString throws before
		// any query runs if the beneficiary name is null.
		String vUsuarioRx = pMovement.getNombrebeneficiario().toString();
		Taccountingdatebranch vFecha = FinancialHelper.getInstance().getAccountingdate(pMovement.getCpersona_compania(),0);
		
		UtilHB utilHB=new UtilHB();
		
		/*
		 * verifica que el usuario beneficiario no haya cerrado su caja para la mooneda y fecha respectiva
		 */
		utilHB.setSentence(HQL_Cierre);
		utilHB.setString("vUsuario", vUsuarioRx);
		utilHB.setDate("vFechaCuadre", vFecha.getFcontable());
		// Only balance rows whose fhasta equals the default expiry timestamp are matched; fhasta
		// is never taken from the movement.
		utilHB.setTimestamp("v_timestamp", ApplicationDates.getDefaultExpiryTimestamp());
		utilHB.setString("vMoneda", vMoneda);
		utilHB.setInteger("vSucursal", pMovement.getCsucursal_origen());
		utilHB.setInteger("vOficina", pMovement.getCoficina_origen());
		Tbalancecashier tbalancecashier=(Tbalancecashier) utilHB.getObject();		
		// A missing row, or a row in any status other than closed, lets the movement through.
		if(tbalancecashier!=null&&
			tbalancecashier.getEstatuscuadre().compareTo(StatusClose.CLOSED.getStatus())==0)
				throw new TorravioException("CAJ010","EL USUARIO {0} YA CERRO LA CAJA",new Object[]{vUsuarioRx});

	}//executeNormal

}
