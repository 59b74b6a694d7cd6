/*
 * Reads a cashier's cash and check balances for one person in the local currency and writes them
 * into the request detail as SALDOEFECTIVO and SALDOCHEQUES. executeNormal takes the person from
 * the financial request, or from the detail's CPERSONAC field when the request has none. It then
 * looks up the current Tmultipletransactioncashier row for user, person, currency and company and
 * copies its two balances. The reverse path does nothing.
 */
package com.torravio.transaction;

import com.torravio.common.ApplicationDates;
import com.torravio.common.RequestData;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.common.properties.PropertiesHandler;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.fin.common.Voucher;
import com.torravio.fin.helper.EndTransactionCommand;
import com.torravio.hb.persistence.cash.Tmultipletransactioncashier;

import java.math.BigDecimal;

/**
 * Recupera saldos de la caja
 * 
 */
public class MultipleCashBalancesRecovery implements EndTransactionCommand {
    
    /**
     * Saldo Efectivo
     */
    private BigDecimal saldoEfectivo = new BigDecimal(0);
    
    /**
     * Saldo Cheques
     */
    private BigDecimal saldoCheques = new BigDecimal(0);    
    
    /**
     * Binding vFhasta to the default expiry timestamp selects the current row for the key.
     */
    private static final String HQL_CAJAMULTPLE_SALDOS ="from com.torravio.hb.persistence.cash.Tmultipletransactioncashier T " +
    "where T.pk.cusuario=:vUsuario " +
    "AND T.pk.cpersona=:vPersona " +
    "AND T.pk.cmoneda=:vMoneda " +
    "AND T.pk.cpersona_compania=:vCia " +    
    "AND T.pk.fhasta =:vFhasta";  
    
	/**
	 * Both balances start at zero on each call, so if no row is found the detail gets zeros.
	 */
	public void executeNormal(Voucher pVoucher) throws Exception {
	    
	    Detail detail=RequestData.getDetail();	    
	    FinancialRequest financialRequest=pVoucher.getFinancialRequest();	        
	    // The currency is always the configured local currency, not one taken from the request.
	    String vMoneda=this.getLocalCurrency();	            
	        
	    //Obtiene Persona
	    Field vPersona=financialRequest.getTransactionperson()==null?null:new Field("CPERSONAC",financialRequest.getTransactionperson());        
	    if (vPersona==null) {
	        vPersona=detail.findFieldByName("CPERSONAC");
	        if (vPersona==null) {
	            throw new TorravioException("CAJ055","NO HAY SOCIO NI CONDUCTOR",new Object[]{});
	        }
	    }//if
	    
	    UtilHB utilHB = new UtilHB();
        utilHB.setSentence(HQL_CAJAMULTPLE_SALDOS);

        utilHB.setString("vUsuario",detail.getUser().toString());
        utilHB.setInteger("vPersona",vPersona.getIntegerValue());
        utilHB.setString("vMoneda",vMoneda);
        utilHB.setInteger("vCia",detail.getCompany());
        utilHB.setTimestamp("vFhasta", ApplicationDates.getDefaultExpiryTimestamp());

        // A null result means no row matched, which leaves both balances at zero.
        Tmultipletransactioncashier tmtc=(Tmultipletransactioncashier)utilHB.getObject();
        // The balances are instance fields, so they are reset here rather than keeping values from
        // an earlier call.
        saldoEfectivo=new BigDecimal(0);
        saldoCheques=new BigDecimal(0);
        if (tmtc!=null) {
            saldoEfectivo=tmtc.getSaldoefectivo();
            saldoCheques=tmtc.getSaldocheques();      
        }//if
       
        //Setea valores al detalle
        detail.findFieldByNameCreate("SALDOEFECTIVO").setValue(saldoEfectivo);
        detail.findFieldByNameCreate("SALDOCHEQUES").setValue(saldoCheques);            
	}//executeNormal
	
    /**
     * Obtiene la moneda local del sistema bancario
     * @return Moneda Local
     */
    public String getLocalCurrency() {
        // Any exception while reading the localCurrency property is logged as a warning and USD is
        // returned, so the lookup still runs.
        try {
        PropertiesHandler fin=new PropertiesHandler("financial");
        return fin.getStringValue("localCurrency");
        } catch(Exception e){
            TorravioLogger.getLogger().warn(e,e);
            return "USD";
        }
    }//getLocalCurrency	

	public void executeReverse(Voucher pVoucher) throws Exception {
	}

}//MultipleCashBalancesRecovery
