/*
 * Checks whether a cashier close may proceed: it takes the first non-null account currency among
 * the request items, throws CAJ018 if there is none, then passes currency, user, origin branch,
 * origin office and company to CashCloseVerify.process.
 */
package com.torravio.transaction;

import com.torravio.common.CashCloseVerify;
import com.torravio.common.exception.TorravioException;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.fin.common.Voucher;
import com.torravio.fin.helper.EndTransactionCommand;

import java.util.List;

/**
 * Valida si se puede realizar un cierre de caja
 * 
 */
public class ValidateCashierClose implements EndTransactionCommand {


	public void executeReverse(Voucher pVoucher) throws Exception {}

	public void executeNormal(Voucher pVoucher) throws Exception {

	    List<ItemRequest> items = pVoucher.getFinancialRequest().getItems();
	    
	    String vMoneda=null;
	    // The loop stops at the first item with a currency; an empty item list leaves it null.
	    for (ItemRequest itemRequest : items) {
            //Obtiene moneda
            vMoneda = itemRequest.getAccountcurrency();
            if (vMoneda!=null) {
                break;
            }//if
	    }//for
	    
	    if (vMoneda==null) {
	        throw new TorravioException("CAJ018","MONEDA NO ENVIADA",new Object[]{});
	    }//if
	    
	    FinancialRequest financialRequest=pVoucher.getFinancialRequest();
	    
		CashCloseVerify cashCloseVerify = new CashCloseVerify();

        // Whether the close is allowed is decided inside CashCloseVerify; this method adds no
        // check after it.
        cashCloseVerify.process(vMoneda,
                                financialRequest.getUser().toString(),
                                financialRequest.getOriginbranch(),
                                financialRequest.getOriginoffice(),
                                financialRequest.getCompany());

	}

}
