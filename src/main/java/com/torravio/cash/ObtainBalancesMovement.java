/*
 * Totals the account-currency value of cash movements for one user, company, currency and
 * debit/credit side on one accounting date. Both process overloads run the same HQL_Movement query
 * and return its single sum; one takes every filter from a cashier balance key, the other uses the
 * company's current accounting date.
 */
package com.torravio.cash;

import com.torravio.common.hb.UtilHB;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.hb.persistence.cash.Tbalancecashier;
import com.torravio.hb.persistence.loc.Taccountingdatebranch;

import java.math.BigDecimal;

public class ObtainBalancesMovement {
    
    /**
     * Only balance type SAL rows in categories whose Tcategorydetail has efectivo '1' are counted,
     * and reversed rows are skipped. COALESCE returns 0 instead of null when no row matches, so
     * callers receive zero for an empty day.
     */
    private  static String HQL_Movement = "select  COALESCE(sum(T.valormonedacuenta), 0) from com.torravio.hb.persistence.fin.Tmovement T "+
    "WHERE T.cusuario=:vUsuario AND T.cpersona_compania=:vCompania AND T.fcontable =:vFechaCuadre AND T.cmoneda_cuenta=:vMoneda AND "+
    "T.ctiposaldocategoria='SAL' AND T.debitocredito=:vDebitoCredito AND T.categoria in (select pk.categoria from Tcategorydetail where efectivo='1') AND "+
    "T.numeromensaje_reverso IS NULL AND T.reverso=0 ";
    
    /**
     * The date filter is the balance key's fcuadre, so this overload can total any reconciliation
     * date already stored in Tbalancecashier.
     */
    public BigDecimal process(Tbalancecashier pTbalancecashier, String pDebitCredit)throws Exception{
        
        UtilHB utilHB = new UtilHB();
        
        utilHB.setSentence( HQL_Movement);
        utilHB.setString( "vUsuario" ,pTbalancecashier.getPk().getCusuario());
        utilHB.setInteger( "vCompania" ,pTbalancecashier.getPk().getCpersona_compania());
        utilHB.setDate( "vFechaCuadre" ,pTbalancecashier.getPk().getFcuadre());
        utilHB.setString( "vMoneda" ,pTbalancecashier.getPk().getCmoneda());
        utilHB.setString( "vDebitoCredito" ,pDebitCredit);
        return (BigDecimal) utilHB.getObject();
    }
    
    /**
     * Gives the same total for the company's current accounting date, without needing a balance
     * row.
     */
    public BigDecimal process(String pUser, Integer pCompany, String pMoneda, String pDebitCredit)throws Exception{
        
        Taccountingdatebranch vFecha;
        // The accounting date is looked up per call with 0 as the second argument, the same pair
        // InitialCash uses for its header date.
        vFecha = FinancialHelper.getInstance().getAccountingdate(pCompany,0);
        
        UtilHB utilHB = new UtilHB();
        
        utilHB.setSentence( HQL_Movement);
        utilHB.setString( "vUsuario" ,pUser);
        utilHB.setInteger( "vCompania" ,pCompany);
        utilHB.setDate( "vFechaCuadre" ,vFecha.getFcontable());
        utilHB.setString( "vMoneda" ,pMoneda);
        utilHB.setString( "vDebitoCredito" ,pDebitCredit);
        return (BigDecimal) utilHB.getObject();
    }

        
   
}
