/*
 * Rejects sending or updating a cash transfer when the movement's own user has already closed
 * their cash balance. The check covers the movement's account currency, the company's current
 * accounting date, and the origin branch and office. It runs the same HQL lookup as the
 * beneficiary check, except that the user comes from getCusuario. It throws CAJ010 naming that
 * user when the row found has the closed status.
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
 * @torravio.dochelp Valida que el usuario no haya cerrado caja, 
 * para la moneda correspondiente al generar un envio de transferencia o actualizarlo 
 */
public class VerifyCloseCashUserSend implements ValidateItem {


	private static String HQL_Cierre="from com.torravio.hb.persistence.cash.Tbalancecashier T where" +
	" T.pk.cusuario=:vUsuario" +
	" AND T.pk.fcuadre =:vFechaCuadre" +
	" AND T.pk.fhasta =:v_timestamp" +
	" AND T.pk.cmoneda=:vMoneda" +
	" AND T.pk.csucursal = :vSucursal" +
	" AND T.pk.coficina = :vOficina ";
	
	public void executeNormal(Movement pMovement) throws Exception {

		String vMoneda = pMovement.getCmoneda_cuenta();
		String vUsuario = pMovement.getCusuario();
		Taccountingdatebranch vFecha = FinancialHelper.getInstance().getAccountingdate(pMovement.getCpersona_compania(),0);
		UtilHB utilHB=new UtilHB();
		
		/*
		 * verifica que el usuario no haya cerrado su caja para la mooneda y fecha respectiva
		 */
		utilHB.setSentence(HQL_Cierre);
		utilHB.setString("vUsuario", vUsuario);
		utilHB.setDate("vFechaCuadre", vFecha.getFcontable());
		// Only balance rows whose fhasta equals the default expiry timestamp are matched, so rows
		// with any other fhasta never block the transfer.
		utilHB.setTimestamp("v_timestamp", ApplicationDates.getDefaultExpiryTimestamp());
		utilHB.setString("vMoneda", vMoneda);
		utilHB.setInteger("vSucursal", pMovement.getCsucursal_origen());
		utilHB.setInteger("vOficina", pMovement.getCoficina_origen());
		Tbalancecashier tbalancecashier=(Tbalancecashier) utilHB.getObject();		
		// A missing row passes, as does a row in any other status.
		if(tbalancecashier!=null&&
			tbalancecashier.getEstatuscuadre().compareTo(StatusClose.CLOSED.getStatus())==0)
				throw new TorravioException("CAJ010","EL USUARIO {0} YA CERRO LA CAJA",new Object[]{vUsuario});

	}//executeNormal

}
