/*
 * Rejects a cash close when the user's balance row for the current accounting date is already
 * marked closed. process reads the accounting date and binds it, together with the user, company,
 * currency, branch, office and the default expiry timestamp, into the HQL query. It fetches at
 * most one Tbalancecashier, and only a found row whose status equals the closed status raises an
 * error.
 */
package com.torravio.common;

import com.torravio.cash.StatusClose;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.hb.persistence.cash.Tbalancecashier;
import com.torravio.hb.persistence.loc.Taccountingdatebranch;

public class CashCloseVerify {
	/**
	 * Every key column of the balance is bound, and fhasta is matched to the default expiry
	 * timestamp, so the query looks only at the current version of one user's balance for one
	 * currency, branch and office.
	 */
	private static String HQL_Cierre="from com.torravio.hb.persistence.cash.Tbalancecashier T "+
										"where T.pk.cpersona_compania=:vCompania "+
										"AND T.pk.cusuario=:vUsuario "+
										"AND T.pk.fcuadre =:vFechaCuadre "+
										"AND T.pk.fhasta =:v_timestamp "+
										"AND T.pk.cmoneda=:vMoneda " +
										"AND T.pk.csucursal = :vSucursal "+
										"AND T.pk.coficina = :vOficina ";
	/**
	 * The accounting date is read for the company passed as pCpersona, so the balance of that
	 * company is matched against its current date.
	 */
	public void process(String pMoneda,String pUsuario,Integer pSucursal,Integer pOficina,Integer pCpersona) throws Exception{
		Taccountingdatebranch vFecha=FinancialHelper.getInstance().getAccountingdate(pCpersona,0);
		UtilHB utilHB=new UtilHB();
		utilHB.setSentence(HQL_Cierre);
		utilHB.setInteger("vCompania", pCpersona);
		utilHB.setString("vUsuario", pUsuario);
		utilHB.setDate("vFechaCuadre", vFecha.getFcontable());
		utilHB.setTimestamp("v_timestamp", ApplicationDates.getDefaultExpiryTimestamp());
        utilHB.setString("vMoneda", pMoneda);
		utilHB.setInteger("vSucursal", pSucursal);
        utilHB.setInteger("vOficina", pOficina);
    	Tbalancecashier tbalancecashier=(Tbalancecashier) utilHB.getObject();
		// A missing row passes, so a user without a balance for that date is not treated as
		// closed. On a found row, compareTo needs a non-null status.
		if (tbalancecashier!=null&&tbalancecashier.getEstatuscuadre().compareTo(StatusClose.CLOSED.getStatus())==0) {
				throw new TorravioException("CAJ010","EL USUARIO {0} YA CERRO LA CAJA",
						new Object[]{pUsuario});
		}
	}
}
