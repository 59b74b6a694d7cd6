package com.torravio.transaction;

import com.torravio.common.exception.TorravioException;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.fin.common.Item;
import com.torravio.fin.common.Voucher;
import com.torravio.fin.helper.EndTransactionCommand;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.view.acco.AccountBalances;
import com.torravio.view.common.ViewHelper;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.List;

/**
 * Antes de efectuar el cargo valida que el saldo de la cuenta no sea inferior al saldo minimo de dicha cuenta
 */
public class DebitValidateMinimumBalance implements EndTransactionCommand {
    
    /**
     * Set on every executeNormal call and read by process, so one instance must not be shared
     * between concurrent vouchers.
     */
    private Integer pCompany;

    public void executeNormal(Voucher pVoucher) throws Exception {
        //Obtiene los items del voucher
        List<Item> listItem = pVoucher.getItems();
        FinancialRequest financialRequest = pVoucher.getFinancialRequest();
        pCompany = financialRequest.getCompany();
        
        //Obtiene la fecha contable
        Date accountingDate = pVoucher.getFinancialRequest().getAccountingDate();
        
        for (Item item : listItem) {
            // Only debit movements are checked; credits cannot lower the balance. A null
            // debit/credit flag throws.
            if (item.getMovement().getDebitocredito().compareTo("D")==0) {
                process(item, accountingDate);
            }
        }        
    }//executeNormal
    
    
    private void process(Item item, Date dateAccounting) throws Exception {
        //Obtiene los datos de la cuenta del detalle de la transaccion
        Taccount taccount = TransactionHelper.getTransactionData().getAccount(pCompany, 
                                                item.getMovement().getCcuenta());
        
        //Obtiene los datos del saldo minimo de la cuenta
        BigDecimal minValue = ViewHelper.getInstance().minimunBalance(taccount.getCgrupoproducto(), 
                                         taccount.getCproducto(), taccount.getCmoneda(), 
                                         taccount.getCtipobanca(), taccount.getCsubsistema(), taccount.getPk().getCpersona_compania());
        
        // A null result means the product has no minimum defined, so the debit passes unchecked.
        if (minValue==null) {
        	return;
        }
        
        //Obtiene el saldo disponible
        AccountBalances accountbalances = new AccountBalances(taccount, dateAccounting);
        // The available balance is taken at the accounting date, and the check is made at
        // transaction end. A balance equal to the minimum passes; only a strictly lower one fails.
        BigDecimal balance  = accountbalances.getAvailable();
        
        //Valida que el saldo disponible no sea menor al saldo minimo
        if (balance.compareTo(minValue) < 0) {
            throw new  TorravioException("DVI353",
            "TRANSACCION NO PUEDE REALIZARSE. SALDO INFERIOR AL SALDO MINIMO PERMITIDO", new Object[]{});
        }        
    }

	/**
	 * A reversal does not debit, so nothing is checked.
	 */
	public void executeReverse(Voucher pVoucher) throws Exception {
	}
}//DebitValidateMinimumBalance
